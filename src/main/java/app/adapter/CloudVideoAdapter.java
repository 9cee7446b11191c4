/*
 * Binds a flat list of cloud video records to a sticky-header list in which each row shows two
 * videos side by side, grouped under one header per calendar day. Entries 2p and 2p+1 of videoList
 * form row p, so the list must hold an even number of entries. rebuildBlankPadding keeps it even
 * by inserting blank placeholder records wherever a day has an odd count. notifyDataSetChanged
 * reruns that padding and then recomputes the group start rows and date labels used by the header
 * and section-index callbacks. Thumbnail and check-mark clicks map back to flat list indices
 * through view tags and go to an OnVideoActionListener, while download callbacks update records by
 * filename and refresh the status text of rows still held among the views handed out by getView.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.prilalio.cartools.bean.VideoInfo;
import com.prilalio.cartools.util.FileUtils;
import com.prilalio.kkcar.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.net.ApiUrls;
import app.util.BitmapUtils;
import app.util.DateTimeUtil;
import app.util.GlobalLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Acts as the click listener for every thumbnail and check image it binds, and as a
 * DownloadListener2 that receives status, size and deletion updates keyed by filename.
 */
public class CloudVideoAdapter extends BaseAdapter
        implements StickyListHeadersAdapter, SectionIndexer, View.OnClickListener, DownloadListener2 {

    public final Context mContext;
    public DisplayImageOptions imageOptions;// 视频缩略图
    public LayoutInflater mInflater;
    public List<VideoInfo> videoList;
    /**
     * Row number at which each day's group starts, in ascending order with 0 first when the list
     * is non-empty; rebuilt from videoList by getSectionIndices.
     */
    public int[] mSectionIndices;
    /**
     * yyyy-MM-dd label for each group, parallel to mSectionIndices and returned by getSections.
     */
    public String[] mSectionLetters;
    public ExpandableStickyListHeadersListView mListView;
    /**
     * May be null, in which case check clicks only change local state and the other clicks do
     * nothing.
     */
    public OnVideoActionListener listener;
    /**
     * Every row view returned by getView since the last clear; findHolderByName scans it to reach
     * rows still on screen when a download update arrives.
     */
    public HashSet<View> visibleViews;
    public View placeholderView = null;
    public int lastPosition = -1;

    public CloudVideoAdapter(Context context, List<VideoInfo> list,
            ExpandableStickyListHeadersListView listView) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.videoList = list;
        // The indices must be computed before the letters, because getSectionLetters reads
        // mSectionIndices; both read videoList, so it must already be assigned.
        this.mSectionIndices = getSectionIndices();
        this.mSectionLetters = getSectionLetters();
        this.imageOptions = BitmapUtils.createVideoOptions();
        this.mListView = listView;
        this.visibleViews = new HashSet();
    }

    /**
     * Reduces a timestamp to its calendar day; two records fall in the same group exactly when
     * these strings are equal.
     */
    public static String formatDate(long time) {
        return DateTimeUtil.formatTime(time, "yyyy-MM-dd");
    }

    public final void setFileSizeText(VideoInfo videoInfo, TextView textView) {
        // A size of zero or below shows a fixed 0.00M text instead of going through the formatter.
        if (videoInfo.getFileSize() > 0)
            textView.setText(FileUtils.formatFileSize(videoInfo.getFileSize()));
        else
            textView.setText("0.00M");
    }

    /**
     * Codes 1 to 7 and 103 each select their own string and drawable resource; any other code
     * falls back to the same pair as code 7.
     */
    public final void setEventTypeText(VideoInfo videoInfo, TextView textView) {
        Drawable drawable = null;
        if (videoInfo.getEventType() == 3) {
            textView.setText(this.mContext.getResources().getString(R.string.brake));
            drawable = this.mContext.getResources()
                    .getDrawable(R.drawable.ic_cloudfile_braking);
        } else if (videoInfo.getEventType() == 4) {
            textView.setText(this.mContext.getResources().getString(R.string.lockvideo));
            drawable = this.mContext.getResources()
                    .getDrawable(R.drawable.ic_cloudfile_lockvideo);
        } else if (videoInfo.getEventType() == 1) {
            textView.setText(this.mContext.getResources().getString(R.string.startcar));
            drawable = this.mContext.getResources()
                    .getDrawable(R.drawable.ic_cloudfile_fireball);
        } else if (videoInfo.getEventType() == 2) {
            textView.setText(this.mContext.getResources().getString(R.string.stopcar));
            drawable = this.mContext.getResources()
                    .getDrawable(R.drawable.ic_cloudfile_flameout);
        } else if (videoInfo.getEventType() == 5) {
            textView.setText(this.mContext.getResources().getString(R.string.speedfast));
            drawable = this.mContext.getResources()
                    .getDrawable(R.drawable.ic_cloudfile_speedfast);
        } else if (videoInfo.getEventType() == 6) {
            textView.setText(this.mContext.getResources().getString(R.string.speedslow));
            drawable = this.mContext.getResources()
                    .getDrawable(R.drawable.ic_cloudfile_speedslow);
        } else if (videoInfo.getEventType() == 7) {
            textView.setText(this.mContext.getResources().getString(R.string.normalvideo));
            drawable = this.mContext.getResources()
                    .getDrawable(R.drawable.ic_cloudfile_speednormal);
        } else if (videoInfo.getEventType() == 103) {
            textView.setText(this.mContext.getResources().getString(R.string.zhuapai));
            drawable = this.mContext.getResources()
                    .getDrawable(R.drawable.ic_cloudfile_zhuapai);
        } else {
            textView.setText(this.mContext.getResources().getString(R.string.normalvideo));
            drawable = this.mContext.getResources()
                    .getDrawable(R.drawable.ic_cloudfile_speednormal);
        }

        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // intrinsic size first; without bounds the icon would not appear.
        drawable.setBounds(0, 0, drawable
                .getIntrinsicWidth(), drawable
                .getIntrinsicHeight());

        textView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public int getCount() {
        // Each row holds two entries, so a 7-entry list would show only 3 rows and drop the last
        // entry; padding keeps the size even so that nothing is lost.
        return this.videoList.size() / 2;
    }

    @Override
    public long getHeaderId(int position) {
        // Uses the row's left entry and turns its day string back into milliseconds, so every row
        // of the same day returns the same id and shares one sticky header.
        String str = formatDate(this.videoList.get(position * 2)
                .getStartTime());
        return DateTimeUtil.parseToMillis(str, "yyyy-MM-dd");
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder = null;
        View view = null;
        if (convertView == null) {
            headerViewHolder = new HeaderViewHolder();
            view = mInflater
                    .inflate(R.layout.fragmentcloudfilepager_list_header, parent, false);
            headerViewHolder.text = ((TextView) view.findViewById(R.id.tv_time));
            view.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
            view = convertView;
        }
        // Shows the same day string, taken from the row's left entry, that getHeaderId uses for
        // this row.
        String dateTime = DateTimeUtil.formatTime(
                this.videoList.get(position * 2).getStartTime(), "yyyy-MM-dd");
        headerViewHolder.text.setText(dateTime);
        return view;
    }

    @Override
    public Object getItem(int position) {
        // Returns a new two-element list holding the row's left and right entries, the right one
        // possibly a blank placeholder; changing that list leaves videoList unchanged, though its
        // elements are the same objects.
        return new ArrayList<VideoInfo>(this.videoList.subList(position * 2, position * 2 + 2));
    }

    @Override
    public long getItemId(int position) {
        // The row number serves as the id.
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps the section: a negative value maps to the first group's row and one past the end
        // maps to the last group's row; with no groups the result is row 0. For indices {0, 3, 5},
        // section 7 gives row 5.
        int i = 0;
        if (this.mSectionIndices.length == 0) {
            i = 0;
        } else {
            if (section < this.mSectionIndices.length) {
                if (section >= 0) {
                    i = this.mSectionIndices[section];
                } else {
                    i = this.mSectionIndices[0];
                }
            } else {
                i = this.mSectionIndices[this.mSectionIndices.length - 1];
            }
        }
        return i;
    }

    @Override
    public int getSectionForPosition(int position) {

        // Returns the group whose start row is the last one not greater than position. With
        // indices {0, 3, 5}, position 4 stops at i = 2 (4 < 5) and yields group 1; position 6
        // passes every start and yields the last group, 2.
        for (int i = 0; i < this.mSectionIndices.length; i++) {
            if (position < this.mSectionIndices[i]) {
                return i - 1;
            }
        }
        return this.mSectionIndices.length - 1;
    }

    /**
     * 将视频列表按日期分组
     *
     * @return 每组第一行的行号
     */
    public final int[] getSectionIndices() {
        // The start row is taken as i / 2, which is exact when the day changes at an even index,
        // as it does once rebuildBlankPadding has made each day's count even. For days
        // A,A,A,blank,B,blank the change at i = 4 gives starts {0, 2}.
        if (this.videoList.size() <= 0) {
            return new int[0];
        }
        ArrayList<Integer> sectionStarts = new ArrayList<Integer>();
        String lastDate = formatDate(this.videoList.get(0).getStartTime());
        sectionStarts.add(0);
        for (int i = 1; i < this.videoList.size(); i++) {
            String date = formatDate(this.videoList.get(i).getStartTime());
            if (!date.equals(lastDate)) {
                sectionStarts.add(i / 2);
                lastDate = date;
            }
        }
        int[] indices = new int[sectionStarts.size()];
        for (int j = 0; j < sectionStarts.size(); j++) {
            indices[j] = sectionStarts.get(j).intValue();
        }
        return indices;
    }

    /**
     * 提取每组头部信息
     *
     * @return 每组的头信息
     */
    public final String[] getSectionLetters() {
        // Reads the day of each group's first left entry, at index start row times two; with
        // starts {0, 2} it reads entries 0 and 4.
        String[] letters = new String[this.mSectionIndices.length];
        for (int i = 0; i < this.mSectionIndices.length; i++) {
            letters[i] = formatDate(this.videoList.get(this.mSectionIndices[i] * 2).getStartTime());
        }
        return letters;
    }

    /**
     * 返回每组的日期标签
     */
    @Override
    public Object[] getSections() {
        return this.mSectionLetters;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder vh = null;
        View view = null;
        // A recycled row keeps its holder in its tag, so the view lookups below happen only when a
        // row is first inflated.
        if (convertView == null) {
            vh = new ItemViewHolder();
            view = this.mInflater.inflate(R.layout.fragmentcloudvideomanager_list_item,
                    parent, false);
            vh.left = ((RelativeLayout) view.findViewById(R.id.rl_left));
            vh.right = ((RelativeLayout) view.findViewById(R.id.rl_right));
            vh.leftPhoto = ((ImageView) view.findViewById(R.id.iv_left_photo));
            vh.rightPhoto = ((ImageView) view.findViewById(R.id.iv_right_photo));
            vh.leftType = ((TextView) view.findViewById(R.id.tv_left_videotype));
            vh.rightType = ((TextView) view.findViewById(R.id.tv_right_videotype));
            vh.leftStatus = ((TextView) view.findViewById(R.id.tv_left_status));
            vh.rightStatus = ((TextView) view.findViewById(R.id.tv_right_status));
            vh.leftTime = ((TextView) view.findViewById(R.id.tv_left_time));
            vh.rightTime = ((TextView) view.findViewById(R.id.tv_right_time));
            vh.leftCheck = ((ImageView) view.findViewById(R.id.iv_left_check));
            vh.rightCheck = ((ImageView) view.findViewById(R.id.iv_right_check));
            vh.leftSize = ((TextView) view.findViewById(R.id.tv_left_size));
            vh.rightSize = ((TextView) view.findViewById(R.id.tv_right_size));
            vh.leftDuration = ((TextView) view.findViewById(R.id.tv_left_duration));
            vh.rightDuration = ((TextView) view.findViewById(R.id.tv_right_duration));

            view.setTag(vh);
        } else {
            vh = (ItemViewHolder) convertView.getTag();
            view = convertView;
        }

        // The set holds view objects, and recycled rows are the same objects, so it grows only
        // with the number of rows ever created.
        visibleViews.add(view);
        VideoInfo leftVideoInfo = this.videoList.get(2 * position);
        VideoInfo rightVideoInfo = this.videoList.get(1 + position * 2);
        //单列
        if (rightVideoInfo.isBlank()) {
            // INVISIBLE rather than GONE keeps the right half's layout space, so the left half
            // stays where it is in full rows.
            vh.right.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance()
                    .displayImage(ApiUrls.serverBaseUrl + leftVideoInfo.getThumbnail(),
                            vh.leftPhoto, imageOptions);
            vh.leftTime.setText(DateTimeUtil.formatTime(leftVideoInfo.getStartTime(),
                    "MM-dd HH:mm:ss"));

            setEventTypeText(leftVideoInfo, vh.leftType);
            updateStatusText(leftVideoInfo, vh.leftStatus);
            updateCheckBox(leftVideoInfo, vh.leftCheck);
            setFileSizeText(leftVideoInfo, vh.leftSize);
            vh.leftDuration.setText(DateTimeUtil.formatTime(leftVideoInfo.getDuration(), "mm:ss"));

            vh.leftTime.setTag(leftVideoInfo.getFilename());
            // Clearing the right tag stops findHolderByName from matching a filename left over
            // from an earlier binding of this recycled row.
            vh.rightTime.setTag("");
        }
        //双列
        else {
            vh.right.setVisibility(View.VISIBLE);
            ImageLoader.getInstance()
                    .displayImage(ApiUrls.serverBaseUrl + leftVideoInfo.getThumbnail(),
                            vh.leftPhoto, imageOptions);
            ImageLoader.getInstance()
                    .displayImage(ApiUrls.serverBaseUrl + rightVideoInfo.getThumbnail(),
                            vh.rightPhoto, imageOptions);
            vh.leftTime.setText(DateTimeUtil.formatTime(leftVideoInfo.getStartTime(),
                    "MM-dd HH:mm:ss"));
            vh.rightTime.setText(DateTimeUtil.formatTime(rightVideoInfo.getStartTime(),
                    "MM-dd HH:mm:ss"));
            setEventTypeText(leftVideoInfo, vh.leftType);
            setEventTypeText(rightVideoInfo, vh.rightType);
            updateStatusText(leftVideoInfo, vh.leftStatus);
            updateStatusText(rightVideoInfo, vh.rightStatus);
            updateCheckBox(leftVideoInfo, vh.leftCheck);
            updateCheckBox(rightVideoInfo, vh.rightCheck);
            setFileSizeText(leftVideoInfo, vh.leftSize);
            setFileSizeText(rightVideoInfo, vh.rightSize);

            vh.leftTime.setTag(leftVideoInfo.getFilename());
            vh.rightTime.setTag(rightVideoInfo.getFilename());
            vh.leftDuration.setText(DateTimeUtil.formatTime(leftVideoInfo.getDuration(), "mm:ss"));
            vh.rightDuration
                    .setText(DateTimeUtil.formatTime(rightVideoInfo.getDuration(), "mm:ss"));

        }
        // Tags carry flat list indices, 2p for left and 2p+1 for right, and are rewritten on every
        // bind because recycled rows move to new positions; onClick reads them back. For row 3 the
        // tags are 6 and 7.
        vh.leftCheck.setTag(Integer.valueOf(position * 2));
        vh.rightCheck.setTag(Integer.valueOf(1 + position * 2));
        vh.leftCheck.setOnClickListener(this);
        vh.rightCheck.setOnClickListener(this);
        vh.leftPhoto.setTag(Integer.valueOf(position * 2));
        vh.rightPhoto.setTag(Integer.valueOf(1 + position * 2));
        vh.leftPhoto.setOnClickListener(this);
        vh.rightPhoto.setOnClickListener(this);
        return view;
    }

    /**
     * Matches the filename against the tags set on the two time views, so name must be non-null;
     * returns the first match in set iteration order, or null if no remembered row shows that
     * file.
     */
    public final ItemViewHolder findHolderByName(int position, final String name) {
        for (View view : this.visibleViews) {
            if (view == null) {
                continue;
            }
            final ItemViewHolder holder = (ItemViewHolder) view.getTag();
            if ((name.equals(holder.leftTime.getTag())) || (name
                    .equals(holder.rightTime.getTag()))) {
                return holder;
            }
        }
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        // Padding runs first because the section indices and letters are derived from the padded
        // list; the remembered views are cleared because every row is rebound and their old
        // filename tags may no longer fit.
        rebuildBlankPadding();
        this.mSectionIndices = getSectionIndices();
        this.mSectionLetters = getSectionLetters();
        this.visibleViews.clear();
        // Logs each entry's index, day and blank flag at verbose level.
        for (int i = 0; i < this.videoList.size(); i++) {
            GlobalLog.logVerbose("blank", "i=" + i + " :" + formatDate(videoList.get(i)
                    .getStartTime()) + ":" + videoList.get(i).isBlank());
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_check:
            case R.id.iv_right_check:
                // Toggles the record's selection and mirrors it on the clicked view at once
                // without rebinding the row, then lets the listener react.
                VideoInfo checkedInfo = this.videoList
                        .get(((Integer) view.getTag()).intValue());

                checkedInfo.setIsselected(!checkedInfo.isselected());
                view.setSelected(checkedInfo.isselected());
                if (this.listener != null)
                    this.listener.onCheckChanged();
                break;
            case R.id.iv_left_photo:
            case R.id.iv_right_photo:
                VideoInfo clickedInfo = this.videoList
                        .get(((Integer) view.getTag()).intValue());
                // Thumbnail clicks reach the listener only outside batch mode; in batch mode the
                // check marks handle selection instead.
                if ((this.listener != null) && (clickedInfo.isBatch() == false))
                    this.listener.onPhotoClick(((Integer) view.getTag()).intValue());

                break;
            case R.id.fl_download:
                // The download view must carry an Integer tag, or this cast fails.
                if (this.listener != null)
                    this.listener.onDownloadClick(((Integer) view.getTag()).intValue());
                break;
        }
    }

    @Override
    public void onDeleteDownload(List<String> filenames) {
        // Resets status, size and current size to 0 for each filename found and refreshes the
        // whole list once if any matched; unknown filenames are skipped. Status 0 later shows as
        // empty status text.
        ArrayList<VideoInfo> resetList = new ArrayList<VideoInfo>();
        for (int i = 0; i < filenames.size(); i++) {
            int j = indexOfFilename(filenames.get(i));
            if (j > -1) {
                VideoInfo videoInfo = this.videoList.get(j);
                videoInfo.setStatus(0);
                videoInfo.setSize(0);
                videoInfo.setCurrentsize(0);
                resetList.add(videoInfo);
            }
        }
        if (resetList.size() > 0)
            notifyDataSetChanged();
    }

    /**
     * Linear search returning the first index whose filename equals the argument, or -1; the
     * argument must be non-null because equals is called on it.
     */
    public final int indexOfFilename(String filename) {
        int i;
        for (i = 0; i < this.videoList.size(); ++i) {
            if (!filename.equals(this.videoList.get(i).getFilename()))
                continue;
            return i;
        }
        return -1;
    }

    @Override
    public void onDownloadProgress(String filename, int progress) {
    }

    @Override
    public void setDownloadStatus(String filename, int status) {
        // Updates the record, then refreshes only that entry's status text if its row is among the
        // remembered views; an even index means the left half and an odd one the right, so index 5
        // refreshes rightStatus.
        int i = indexOfFilename(filename);
        if (i <= -1)
            return;
        VideoInfo vi = videoList.get(i);
        vi.setStatus(status);
        ItemViewHolder holder = findHolderByName(i, filename);
        if (holder != null) {
            if (i % 2 == 0)
                updateStatusText(vi, holder.leftStatus);
            else
                updateStatusText(vi, holder.rightStatus);
        }
    }

    @Override
    public void setFileSize(String filename, int size) {
        // Only the record changes; no row view is touched here.
        int i = indexOfFilename(filename);
        if (i <= -1)
            return;
        VideoInfo videoInfo = this.videoList.get(i);

        videoInfo.setSize(size);
    }

    public void setListener(OnVideoActionListener listener) {
        this.listener = listener;
    }

    /**
     * Strips old placeholders, then walks the list counting adjacent entries of the same day so
     * that each day ends with an even count. When a day ends on an odd count, a blank carrying the
     * previous entry's time is inserted at i and termsCount grows, so the following pass revisits
     * the shifted entry as the boundary of a now even day.
     */
    public final void rebuildBlankPadding() {
        ArrayList<VideoInfo> blanks = new ArrayList<VideoInfo>();
        for (int i = 0; i < this.videoList.size(); i++) {
            if (this.videoList.get(i).isBlank()) {
                blanks.add(this.videoList.get(i));
            }
        }
        this.videoList.removeAll(blanks);
        if (this.videoList.size() > 0) {
            String lastDate = formatDate(this.videoList.get(0).getStartTime());
            int termsCount = videoList.size();
            int count = 1;
            // Trace for days A,A,A,B: i = 2 makes count 3; at i = 3 day B meets an odd count, so a
            // blank is inserted at 3 (count 4, termsCount 5); at i = 4 B meets an even count, is
            // the last entry and gets a blank appended, giving A,A,A,blank,B,blank.
            for (int i = 1; i < termsCount; i++) {
                if (lastDate.equals(formatDate(this.videoList.get(i).getStartTime()))) {
                    count++;
                    //当日期一致，但循环到结束时，若视频数为奇数的情况
                    if (count % 2 != 0 && i == termsCount - 1) {
                        // The appended blank lies at index termsCount, so the loop ends without
                        // visiting it.
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.setStartTime(this.videoList.get(i).getStartTime());
                        videoInfo.setIsBlank(true);
                        this.videoList.add(videoInfo);
                    }
                } else if (count % 2 == 0) {
                    //日期不一致开始新的日期分组
                    lastDate = formatDate(this.videoList.get(i).getStartTime());
                    // A new day that starts on the last entry has count 1, so it is padded at
                    // once; other new days are padded later, at their own end or at the next
                    // boundary.
                    if (i == termsCount - 1) {
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.setStartTime(this.videoList.get(i).getStartTime());
                        videoInfo.setIsBlank(true);
                        this.videoList.add(videoInfo);
                    }
                    count = 1;
                } else {
                    //上一个日期分组的视频数为奇数的情况，补一个空位后下一轮再处理新分组的首个视频
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setStartTime(this.videoList.get(i - 1).getStartTime());
                    videoInfo.setIsBlank(true);
                    // Inserting at i shifts the current entry to i + 1; raising count makes the
                    // previous day even, so the next pass takes the new-group branch for that
                    // entry.
                    this.videoList.add(i, videoInfo);
                    count++;
                    termsCount++;
                }
            }

            // termsCount only grows, so it equals 1 only for a list with one real entry, which
            // never enters the loop and is padded here to fill one row.
            if (termsCount == 1) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setStartTime(this.videoList.get(0).getStartTime());
                videoInfo.setIsBlank(true);
                this.videoList.add(videoInfo);
            }
        }
    }

    /**
     * Empties the set scanned by findHolderByName; rows bound afterwards are added again by
     * getView.
     */
    public void clearVisibleViews() {
        this.visibleViews.clear();
    }

    /**
     * In batch mode the check image shows with the record's selection state; otherwise it is
     * removed from the layout with GONE.
     */
    public final void updateCheckBox(VideoInfo videoInfo, ImageView imageView) {
        if (videoInfo.isBatch()) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setSelected(videoInfo.isselected());
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public final void updateStatusText(VideoInfo videoInfo, TextView textView) {
        // Status 0 clears the text and 1 to 4 each select a string resource; any other value
        // leaves the text as it was.
        switch (videoInfo.getStatus()) {
            case 0:
                textView.setText("");
                break;
            case 1:
                textView.setText(this.mContext.getString(R.string.downloading));
                break;
            case 2:
                textView.setText(this.mContext.getString(R.string.pause));
                break;
            case 3:
                textView.setText(this.mContext.getString(R.string.downloaded));
                break;
            case 4:
                textView.setText(this.mContext.getString(R.string.deleted));
                break;
        }
    }

    /**
     * onPhotoClick receives the flat videoList index read from the thumbnail's tag, not a row
     * number.
     */
    public static interface OnVideoActionListener {
        public abstract void onCheckChanged();

        public abstract void onDownloadClick(int position);

        public abstract void onPhotoClick(int position);
    }

    /**
     * Holds the views of both halves of a row so a recycled row is rebound without searching its
     * hierarchy; the two time views also carry the filename tags that findHolderByName matches.
     */
    class ItemViewHolder {
        public ImageView leftCheck;
        public TextView leftDuration;
        public ImageView leftPhoto;
        public TextView leftSize;
        public TextView leftStatus;
        public TextView leftTime;
        public TextView leftType;
        public RelativeLayout left;
        public ImageView rightCheck;
        public TextView rightDuration;
        public ImageView rightPhoto;
        public TextView rightSize;
        public TextView rightStatus;
        public TextView rightTime;
        public TextView rightType;
        public RelativeLayout right;

        public ItemViewHolder() {
        }
    }

    /**
     * Caches the date text view of a recycled header.
     */
    class HeaderViewHolder {
        public TextView text;

        public HeaderViewHolder() {
        }
    }
}
