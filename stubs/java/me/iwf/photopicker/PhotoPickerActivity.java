// Stand-in for PhotoPicker (donglua, me.iwf.photopicker.PhotoPickerActivity), written from the project's callers
// (photopicker.ui.SelectionCallback, PopBackStackRunnable, app.image.PhotoPicker): a screen (built in code) with a
// grid of photos to check, up to EXTRA_MAX_COUNT; the done item (a MenuItem that SelectionCallback enables and
// titles, shown as the bar's done button) finishes with RESULT_OK and the checked paths under
// KEY_SELECTED_PHOTOS; back finishes with RESULT_CANCELED.
package me.iwf.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import me.iwf.photopicker.fragment.PhotoPickerFragment;
import photopicker.ui.PopBackStackRunnable;

public class PhotoPickerActivity extends FragmentActivity {

    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final int DEFAULT_MAX_COUNT = 9;
    private static final int CONTAINER_ID = 0x0f1e0001;
    private static final String FRAGMENT_TAG = "photo_picker";

    private PhotoPickerFragment pickerFragment;
    private MenuItem menuDoneItem;
    private Button doneButton;
    private int maxCount = DEFAULT_MAX_COUNT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        doneButton = new Button(this);
        bar.addView(doneButton);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // The done item comes from a PopupMenu that is never shown, and its title and enabled
        // state are copied onto doneButton. In the library it is an options-menu item in the
        // action bar.
        menuDoneItem = new PopupMenu(this, doneButton).getMenu().add("完成");
        menuDoneItem.setEnabled(false);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuDoneItem.isEnabled()) {
                    Intent data = new Intent();
                    data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, pickerFragment.getPhotoAdapter().getSelectedPhotoPaths());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        onSelectionChanged();

        pickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (pickerFragment == null) {
            pickerFragment = new PhotoPickerFragment();
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, pickerFragment, FRAGMENT_TAG).commitNow();
        }
        setResult(RESULT_CANCELED);
    }

    /** Shows the done item's state (set by SelectionCallback) on the done button. */
    public void onSelectionChanged() {
        doneButton.setText(menuDoneItem.getTitle());
        doneButton.setEnabled(menuDoneItem.isEnabled());
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            new PopBackStackRunnable(this).run();
        } else {
            super.onBackPressed();
        }
    }

    public PhotoPickerActivity getActivity() {
        return this;
    }

    public static MenuItem getDoneMenuItem(PhotoPickerActivity activity) {
        return activity.menuDoneItem;
    }

    public static int getMaxCount(PhotoPickerActivity activity) {
        return activity.maxCount;
    }

    public static PhotoPickerFragment getPhotoPickerFragment(PhotoPickerActivity activity) {
        return activity.pickerFragment;
    }
}
