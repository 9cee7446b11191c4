// Stand-in for PhotoPicker (donglua, me.iwf.photopicker) grid adapter, written from the project's callers: the
// picker's photos with a check mark on the selected ones; a tap asks the SelectionListener and then checks or
// unchecks the photo.
package me.iwf.photopicker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoFiles;
import photopicker.ui.entity.PhotoItem;
import photopicker.ui.listener.SelectionListener;

public class PhotoGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<PhotoItem> photos;
    private final List<PhotoItem> selectedPhotos = new ArrayList<PhotoItem>();
    private SelectionListener selectionListener;
    private Runnable onSelectionChanged;
    private final int cellSize;

    public PhotoGridAdapter(Context context, List<PhotoItem> photos) {
        this.context = context;
        this.photos = photos;
        this.cellSize = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /** Runs after each change of the selection. */
    public void setOnSelectionChanged(Runnable onSelectionChanged) {
        this.onSelectionChanged = onSelectionChanged;
    }

    public List<PhotoItem> getSelectedPhotos() {
        return selectedPhotos;
    }

    public ArrayList<String> getSelectedPhotoPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        for (PhotoItem photo : selectedPhotos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    public void toggleSelection(int position) {
        PhotoItem photo = photos.get(position);
        boolean checked = selectedPhotos.contains(photo);
        if (selectionListener != null
                && !selectionListener.onSelectionChanged(position, photo, checked, selectedPhotos.size())) {
            return;
        }
        if (checked) {
            selectedPhotos.remove(photo);
        } else {
            selectedPhotos.add(photo);
        }
        notifyDataSetChanged();
        if (onSelectionChanged != null) {
            onSelectionChanged.run();
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public PhotoItem getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            CheckBox check = new CheckBox(context);
            check.setClickable(false);
            check.setFocusable(false);
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));
        }
        // This stub decodes each thumbnail synchronously on the calling thread, while the donglua
        // library loads grid images asynchronously through Glide.
        PhotoItem photo = photos.get(position);
        ((ImageView) cell.getChildAt(0)).setImageBitmap(PhotoFiles.decodeThumbnail(photo.getPath(), cellSize));
        ((CheckBox) cell.getChildAt(1)).setChecked(selectedPhotos.contains(photo));
        return cell;
    }
}
