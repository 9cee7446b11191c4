/*
 * Turns a flat list of PhotoInfo entries into a sticky-header list in which each row shows two
 * photos side by side and each header groups rows by calendar day. notifyDataSetChanged pads the
 * list with blank entries so that every day fills whole rows. It then rebuilds the row index where
 * each day starts and that day's label, which the SectionIndexer methods use. getView binds both
 * cells of a row and tags their views with flat list indices, so onClick can toggle selection or
 * report a photo click to the listener. PhotoSyncManager callbacks change the download status of
 * entries matched by source path, without redrawing any rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.util.FileUtils;
import com.prilalio.kkcar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.download.task.PhotoSyncManager;
import app.net.ApiUrls;
import app.util.BitmapUtils;
import app.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CloudPhotoAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer, View.OnClickListener, PhotoSyncManager.PhotoListener {

    public final Context mContext;
    public LayoutInflater mInflater;
    public List<PhotoInfo> photos;
    /**
     * Row index, not flat index, at which each day begins, in ascending order. It is rebuilt from
     * photos whenever the data changes.
     */
    public int[] mSectionIndices;
    /**
     * One yyyy-MM-dd label per entry of mSectionIndices, returned by getSections.
     */
    public String[] mSectionLetters;
    public DisplayImageOptions imageOptions;
    public OnPhotoActionListener listener;
    public ExpandableStickyListHeadersListView mListView;
    /**
     * Collects every row view returned by getView and is emptied on each data change.
     */
    public HashSet<View> attachedViews;
    public View currentView = null;
    public int lastPosition = -1;

    public CloudPhotoAdapter(Context context, List<PhotoInfo> list, ExpandableStickyListHeadersListView listView) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.photos = list;

        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();

        imageOptions = BitmapUtils.createVideoOptions();
        mListView = listView;
        attachedViews = new HashSet();
    }

    class HeaderHolder {
        public TextView text;
    }

    class PhotoRowHolder {
        public RelativeLayout left, right;

        public ImageView leftPhoto, rightPhoto;
        public TextView leftTime, rightTime, leftSize, rightSize;
        public ImageView leftCheck, rightCheck;
    }



    @Override
    public int getCount() {
        // Each row holds two entries, so the row count is half the list size. For example, 6
        // padded entries give 3 rows, while an unpadded 5 would give 2 and leave the last entry
        // without a row.
        return photos.size() / 2;
    }

    @Override
    public long getHeaderId(int i) {
        // The header id is the day of the row's left entry, parsed back to a number with the same
        // pattern. All rows of one day therefore share one id and one sticky header.
        int idx = i * 2;
        String timeString = formatDate(photos.get(idx).getTime());
        return DateTimeUtil.parseToMillis(timeString, "yyyy-MM-dd");
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        HeaderHolder holder;
        if (view == null) {
            holder = new HeaderHolder();
            view = mInflater.inflate(R.layout.fragmentcloudfilepager_list_header, viewGroup, false);
            holder.text = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            holder = (HeaderHolder) view.getTag();
        }
        String time = DateTimeUtil.formatTime(photos.get(i * 2).getTime(), "yyyy-MM-dd");
        holder.text.setText(time);
        return view;
    }

    @Override
    public Object getItem(int i) {
        // Returns a new list holding the row's two entries, which may include a blank placeholder.
        return new ArrayList<PhotoInfo>(photos.subList(i * 2, i * 2 + 2));
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PhotoRowHolder holder = null;
        if (view == null) {
            holder = new PhotoRowHolder();
            view = mInflater.inflate(R.layout.fragmentcloudphotomanager_list_item, viewGroup, false);
            holder.left = (RelativeLayout) view.findViewById(R.id.rl_left);
            holder.right = (RelativeLayout) view.findViewById(R.id.rl_right);
            holder.leftPhoto = (ImageView) view.findViewById(R.id.iv_left_photo);
            holder.rightPhoto = (ImageView) view.findViewById(R.id.iv_right_photo);
            holder.leftTime = (TextView) view.findViewById(R.id.tv_left_time);
            holder.rightTime = (TextView) view.findViewById(R.id.tv_right_time);
            holder.rightCheck = (ImageView) view.findViewById(R.id.iv_right_check);
            holder.leftCheck = (ImageView) view.findViewById(R.id.iv_left_check);
            holder.leftSize = (TextView) view.findViewById(R.id.tv_left_size);
            holder.rightSize = (TextView) view.findViewById(R.id.tv_right_size);
            view.setTag(holder);
        } else {
            holder = (PhotoRowHolder) view.getTag();
        }
        attachedViews.add(view);

        PhotoInfo leftInfo = this.photos.get(i * 2);
        PhotoInfo rightInfo = photos.get(i * 2 + 1);
        // A blank right entry is padding. INVISIBLE keeps its space in the layout, unlike GONE, so
        // the left cell does not shift.
        if (rightInfo.isBlank()) {
            holder.right.setVisibility(View.INVISIBLE);

            ImageLoader.getInstance().displayImage(ApiUrls.serverBaseUrl + leftInfo.getThumbnail(), holder.leftPhoto, imageOptions
            );
            holder.leftTime.setText(DateTimeUtil.formatTime(leftInfo.getTime(), "MM-dd HH:mm:ss"));
            setCheckVisibility(leftInfo, holder.leftCheck);
            setSizeText(leftInfo, holder.leftSize);
        } else {
            holder.right.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(ApiUrls.serverBaseUrl + leftInfo.getThumbnail(), holder.leftPhoto, imageOptions
            );
            ImageLoader.getInstance().displayImage(ApiUrls.serverBaseUrl + rightInfo.getThumbnail(), holder.rightPhoto, imageOptions
            );
            holder.leftTime.setText(DateTimeUtil.formatTime(leftInfo.getTime(), "MM-dd HH:mm:ss"));
            holder.rightTime.setText(DateTimeUtil.formatTime(rightInfo.getTime(), "MM-dd HH:mm:ss"));
            setCheckVisibility(leftInfo, holder.leftCheck);
            setCheckVisibility(rightInfo, holder.rightCheck);
            setSizeText(leftInfo, holder.leftSize);
            setSizeText(rightInfo, holder.rightSize);
        }

        // Tags hold flat indices into photos rather than the row index, so onClick can look
        // entries up directly. Row 3, for example, tags its views 6 and 7.
        int left_idx = i * 2;
        int right_idx = 2 * i + 1;
        holder.leftCheck.setTag(left_idx);
        holder.rightCheck.setTag(right_idx);

        // Listeners and tags are set again on every bind because recycled views still carry the
        // indices of their previous row.
        holder.leftCheck.setOnClickListener(this);
        holder.rightCheck.setOnClickListener(this);
        holder.leftPhoto.setTag(left_idx);
        holder.rightPhoto.setTag(right_idx);
        holder.leftPhoto.setOnClickListener(this);
        holder.rightPhoto.setOnClickListener(this);

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Order matters: padding changes positions, section starts are computed from the padded
        // list, and the labels read mSectionIndices, so they must come last.
        fillBlankPhotos();
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        attachedViews.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int i) {
        // With no photos there are no sections, and every lookup maps to row 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }

        // Out-of-range section numbers are clamped to the first or last section rather than
        // failing.
        if (i >= mSectionIndices.length) {
            i = mSectionIndices.length - 1;
        } else if (i < 0) {
            i = 0;
        }
        return mSectionIndices[i];
    }

    @Override
    public int getSectionForPosition(int i) {
        // Finds the first section starting after row i and returns the section before it. For
        // starts [0,3,5], row 4 stops at j=2 and yields 1, and row 7 falls through to the last
        // section, 2.
        for (int j = 0; j < mSectionIndices.length; j++) {
            if (i < mSectionIndices[j]) {
                return j - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    /**
     * Records the row of each flat index where the formatted day changes. Padding puts every day's
     * first entry at an even flat index, so i/2 is exact. For example, A,A,A,blank,B,blank gives
     * [0,2].
     */
    public final int[] getSectionIndices() {
        if (photos.size() <= 0) {
            return new int[0];
        }

        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        PhotoInfo first = photos.get(0);
        String lastTime = formatDate(first.getTime());
        sectionIndices.add(0);
        for (int i = 1; i < photos.size(); i++) {
            PhotoInfo photo = photos.get(i);
            String time = formatDate(photo.getTime());
            if (!time.equals(lastTime)) {
                sectionIndices.add(i / 2);
                lastTime = time;
            }
        }

        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }


    public final String[] getSectionLetters() {
        // Depends on mSectionIndices already being assigned, so it must run after
        // getSectionIndices.
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            // 每组第一行的首个数据
            letters[i] = formatDate(photos.get(mSectionIndices[i] * 2).getTime());
        }
        return letters;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    /**
     * Grouping compares these day strings, so two entries share a section exactly when their
     * formatted dates are equal.
     */
    public static String formatDate(long date) {
        return DateTimeUtil.formatTime(date, "yyyy-MM-dd");
    }

    public void setListener(OnPhotoActionListener listener) {
        this.listener = listener;
    }

    /**
     * onPhotoClick receives a flat index into photos. onSelectionChanged fires after each check
     * toggle.
     */
    public interface OnPhotoActionListener {
        void onPhotoClick(int position);

        void onSelectionChanged();
    }

    @Override
    public void onClick(View view) {
        int pos = -1;
        switch (view.getId()) {
            case R.id.iv_left_check:
            case R.id.iv_right_check:
                // Flips the entry's selection flag and mirrors it into the check view's selected
                // state. The list is left unchanged.
                pos = (int) view.getTag();
                PhotoInfo photo = photos.get(pos);
                photo.setIsselected(!photo.isselected());
                view.setSelected(photo.isselected());
                if (listener != null) {
                    listener.onSelectionChanged();
                }
                break;
            case R.id.iv_left_photo:
            case R.id.iv_right_photo:
                pos = (int) view.getTag();
                photo = photos.get(pos);
                // Photo taps are not reported while the entry is in batch mode, when the check
                // icon is shown instead.
                if (listener != null && !photo.isBatch()) {
                    listener.onPhotoClick((int) view.getTag());
                }
                break;
        }
    }

    @Override
    public void onPhotoChanged(PhotoInfo photoInfo) {

        //遍历并更新状态
        for (int i = 0; i < this.photos.size(); i++) {
            PhotoInfo pi = this.photos.get(i);
            // Only the first entry with the matching source path is marked finished. Rows already
            // on screen keep their old content until they are rebound.
            if (photoInfo.getSrcPath().equals(pi.getSrcPath())) {
                pi.setStatus(PhotoInfo.DOWNLOAD_FINISH);
                break;
            }
        }
    }

    /**
     * 拆分布局,保证每行固定2个数据
     */
    public final void fillBlankPhotos() {
        // Existing blanks are removed first, so repeated calls re-pad from scratch and do not pile
        // up placeholders.
        List<PhotoInfo> removedPhotos = new ArrayList();
        for (int j = 0; j < photos.size(); j++) {
            if (photos.get(j).isBlank()) {
                removedPhotos.add(photos.get(j));
            }
        }
        photos.removeAll(removedPhotos);
        if (photos.size() > 0) {
            String lastTime = formatDate(photos.get(0).getTime());
            int count = photos.size();
            int sectionCount = 1;
            // sectionCount counts the entries of the current day seen so far, inserted blanks
            // included.
            for (int i = 1; i < count; i++) {
                if (lastTime.equals(formatDate(photos.get(i).getTime()))) {
                    //相等代表是同一组的
                    sectionCount++;
                    //判断是否是单数,并且是最后一个条数
                    if (sectionCount % 2 != 0 && i == count - 1) {
                        PhotoInfo blank = new PhotoInfo();
                        blank.setTime(photos.get(i).getTime());
                        blank.setIsBlank(true);
                        photos.add(blank);
                    }
                } else {
                    //不相等判断是否是双数,如果是双数则不补,否则补1
                    if (sectionCount % 2 == 0) {
                        lastTime = formatDate(photos.get(i).getTime());
                        sectionCount = 1;
                        // A day change on the final entry leaves that day with one entry, so a
                        // blank is appended. A,A,A,B therefore ends as A,A,A,blank,B,blank.
                        if (i == count - 1) {
                            PhotoInfo blank = new PhotoInfo();
                            blank.setTime(photos.get(i).getTime());
                            blank.setIsBlank(true);
                            photos.add(blank);
                        }
                    } else {
                        PhotoInfo blank = new PhotoInfo();
                        blank.setTime(photos.get(i - 1).getTime());
                        blank.setIsBlank(true);
                        photos.add(i, blank);
                        count = count + 1;
                        sectionCount++;
                    }
                }
            }
            // count is still 1 only when the list held a single entry and the loop never ran. That
            // entry gets a blank partner to fill its row.
            if (count == 1) {
                PhotoInfo blank = new PhotoInfo();
                blank.setTime(photos.get(0).getTime());
                blank.setIsBlank(true);
                photos.add(blank);
            }
        }
    }


    public final void setSizeText(PhotoInfo pi, TextView sv) {
        // Sizes of zero or below are shown as a fixed zero text rather than being formatted.
        if (pi.getFileSize() > 0) {
            String size = FileUtils.formatFileSize(pi.getFileSize());
            sv.setText(size);
        } else {
            sv.setText("0.00K");
        }
    }

    public final void setCheckVisibility(PhotoInfo pi, ImageView iv) {
        // The check icon appears only in batch mode, showing the entry's current selection, and is
        // removed from the layout otherwise.
        if (pi.isBatch()) {
            iv.setVisibility(View.VISIBLE);
            iv.setSelected(pi.isselected());
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPhotosRemoved(List<PhotoInfo> removedPhotos) {
        // Each removed photo marks the first entry with the same source path as not downloaded.
        // Entries stay in the list, and views are not refreshed here.
        for (int i = 0; i < removedPhotos.size(); i++) {
            PhotoInfo photoInfo = removedPhotos.get(i);
            for (int j = 0; j < photos.size(); j++) {
                PhotoInfo pi = photos.get(j);
                if (photoInfo.getSrcPath().equals(pi.getSrcPath())) {
                    pi.setStatus(PhotoInfo.DOWNLOAD_UNDWONLOAD);
                    break;

                }
            }
        }
    }
}
