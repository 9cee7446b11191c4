// Stand-in for PhotoPicker (donglua, me.iwf.photopicker.PhotoPagerActivity), written from the project's callers
// (photopicker.ui.AddPathClickListener, DismissClickListener, FinishClickListener, PageChangeListener,
// app.image.PhotoPicker): shows the photos of EXTRA_PHOTOS from EXTRA_CURRENT_ITEM, titled "n/total"; delete
// removes the shown photo with an undo bar, and deleting the last one asks first and then finishes with RESULT_OK
// and no data; back finishes with RESULT_OK and the remaining paths under PhotoPickerActivity.KEY_SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.iwf.photopicker.fragment.ImagePagerFragment;
import photopicker.ui.AddPathClickListener;
import photopicker.ui.DismissClickListener;
import photopicker.ui.FinishClickListener;

public class PhotoPagerActivity extends FragmentActivity {

    public static final String EXTRA_PHOTOS = "PHOTOS";
    public static final String EXTRA_CURRENT_ITEM = "current_item";
    private static final int CONTAINER_ID = 0x0f1e0002;
    private static final String FRAGMENT_TAG = "photo_pager";

    private ImagePagerFragment pagerFragment;
    private TextView titleView;
    private TextView undoBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is built in code with a plain bar and a delete Button. The library uses a
        // toolbar with a delete menu item.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(this);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button delete = new Button(this);
        delete.setText("删除");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });
        bar.addView(delete);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        undoBar = new TextView(this);
        undoBar.setVisibility(View.GONE);
        root.addView(undoBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        pagerFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (pagerFragment == null) {
            ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
            pagerFragment = ImagePagerFragment.newInstance(paths == null ? new ArrayList<String>() : paths,
                    getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0));
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, pagerFragment, FRAGMENT_TAG).commitNow();
        }
        updateActionBarTitle();
    }

    public void updateActionBarTitle() {
        String title = (pagerFragment.getCurrentItem() + 1) + "/" + pagerFragment.getPaths().size();
        titleView.setText(title);
        setTitle(title);
    }

    private void deleteCurrent() {
        final int index = pagerFragment.getCurrentItem();
        if (index < 0 || index >= pagerFragment.getPaths().size()) {
            return;
        }
        if (pagerFragment.getPaths().size() <= 1) {
            new AlertDialog.Builder(this)
                    .setTitle("删除")
                    .setMessage("要删除这张照片吗？")
                    .setPositiveButton("删除", new FinishClickListener(this))
                    .setNegativeButton("取消", new DismissClickListener(this))
                    .show();
            return;
        }
        final String path = pagerFragment.getPaths().remove(index);
        pagerFragment.getViewPager().getAdapter().notifyDataSetChanged();
        updateActionBarTitle();
        final AddPathClickListener undo = new AddPathClickListener(this, index, path);
        // The undo bar stays until it is tapped or replaced by the next delete. The library's
        // Snackbar hides itself after a short time.
        undoBar.setText("已删除 1 张照片，点此撤销");
        undoBar.setVisibility(View.VISIBLE);
        undoBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoBar.setVisibility(View.GONE);
                undo.onClick(v);
                updateActionBarTitle();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS, pagerFragment.getPaths());
        setResult(RESULT_OK, data);
        finish();
    }

    public static ImagePagerFragment getPhotoPagerFragment(PhotoPagerActivity activity) {
        return activity.pagerFragment;
    }
}
