// Stand-in for the photo picker library's grid helper (photo.picker.core.view.PhotoGridHelper), written from the
// project's callers: shows an app.image.PhotoPicker's photos in a grid, followed by an "add" cell (while fewer
// than maxCount are picked) whose click goes to the add-image listener. A tap on a photo opens it in the pager;
// a long press enters edit mode, where each photo shows the delete image and a tap removes it.
package photo.picker.core.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

import app.image.PhotoPicker;

public class PhotoGridHelper {

    private final GridView grid;
    private final PhotoPicker picker;
    private final int maxCount;
    private int addPhotoImage;
    private int deletePhotoImage;
    private View.OnClickListener addImageListener;
    private boolean editMode = false;
    private final BaseAdapter adapter;

    public PhotoGridHelper(GridView grid, PhotoPicker picker, int numColumns, int maxCount) {
        this.grid = grid;
        this.picker = picker;
        this.maxCount = maxCount;
        grid.setNumColumns(numColumns);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(view, position);
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= photoCount()) {
                    return false;
                }
                setEditMode(true);
                return true;
            }
        });
        picker.setOnChangedListener(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    private int photoCount() {
        return picker.scannedFiles.size();
    }

    private void onCellClick(View view, int position) {
        if (position >= photoCount()) {
            if (editMode) {
                setEditMode(false);
            } else if (addImageListener != null) {
                addImageListener.onClick(view);
            }
        } else if (editMode) {
            picker.remove((File) picker.scannedFiles.get(position));
        } else {
            picker.preview(position);
        }
    }

    public void setAddPhotoImage(int resId) {
        addPhotoImage = resId;
        notifyDataSetChanged();
    }

    public void setDeletePhotoImage(int resId) {
        deletePhotoImage = resId;
        notifyDataSetChanged();
    }

    public void setAddImageListener(View.OnClickListener addImageListener) {
        this.addImageListener = addImageListener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /** How many more photos may be picked. */
    public int getRemainingCount() {
        return Math.max(0, maxCount - photoCount());
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photoCount() + (photoCount() < maxCount ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position < photoCount() ? picker.scannedFiles.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(context);
                int size = grid.getColumnWidth() > 0 ? grid.getColumnWidth() : PhotoPickerInit.getThumbnailSize();
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView delete = new ImageView(context);
                cell.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            ImageView image = (ImageView) cell.getChildAt(0);
            ImageView delete = (ImageView) cell.getChildAt(1);
            if (position < photoCount()) {
                image.setImageBitmap(picker.getThumbnail((File) picker.scannedFiles.get(position)));
                if (deletePhotoImage != 0) {
                    delete.setImageResource(deletePhotoImage);
                }
                delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
            } else {
                if (addPhotoImage != 0) {
                    image.setImageResource(addPhotoImage);
                } else {
                    image.setImageDrawable(null);
                }
                delete.setVisibility(View.GONE);
            }
            return cell;
        }
    }
}
