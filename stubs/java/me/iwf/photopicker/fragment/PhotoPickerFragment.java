// Stand-in for PhotoPicker (donglua, me.iwf.photopicker) picker fragment, written from the project's callers: a
// grid of the photos PhotoFiles finds; a tap checks or unchecks one, as PhotoPickerActivity's SelectionCallback
// allows.
package me.iwf.photopicker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.adapter.PhotoGridAdapter;
import me.iwf.photopicker.utils.PhotoFiles;
import photopicker.ui.SelectionCallback;
import photopicker.ui.entity.PhotoItem;

public class PhotoPickerFragment extends Fragment {

    private PhotoGridAdapter photoAdapter;

    public PhotoGridAdapter getPhotoAdapter() {
        return photoAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<PhotoItem> photos = new ArrayList<PhotoItem>();
        for (String path : PhotoFiles.findPhotos()) {
            photos.add(new PhotoItem(path));
        }
        photoAdapter = new PhotoGridAdapter(getActivity(), photos);
        if (getActivity() instanceof PhotoPickerActivity) {
            final PhotoPickerActivity activity = (PhotoPickerActivity) getActivity();
            photoAdapter.setSelectionListener(new SelectionCallback(activity));
            photoAdapter.setOnSelectionChanged(new Runnable() {
                @Override
                public void run() {
                    activity.onSelectionChanged();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        grid.setAdapter(photoAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap anywhere on a cell toggles its check here. In the library a tap on the
                // photo opens it in the pager, and only the check mark toggles selection.
                photoAdapter.toggleSelection(position);
            }
        });
        return grid;
    }
}
