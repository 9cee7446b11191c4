/*
 * Feeds a sticky-header list of recorded videos grouped by day, showing two videos per row, and
 * keeps download state and progress up to date for rows on screen. videoList holds the entries in
 * order, and padRowsToPairs inserts blank entries so each day has an even count. That lets row r
 * map to list indices 2r and 2r+1, and it makes each day start on a new row. Section start rows
 * and date labels are rebuilt after padding in notifyDataSetChanged, and both the sticky headers
 * and the section indexer use them. Download callbacks find an entry by file name, update it, and
 * redraw only a matching row view kept in visibleViews, while taps on a row go to
 * VideoActionListener as list indices.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.util.FileUtils;
import com.prilalio.cartools.widget.DownloadController;
import com.prilalio.kkcar.R;

import app.util.BitmapUtils;
import app.util.DateTimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * 云盘文件列表适配器
 */
public class CloudVideoAdapter2 extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer, View.OnClickListener, DownloadListener2,
        View.OnLongClickListener {
    /**
     * The caller's list reference is kept, not copied, and changed in place: padding inserts and
     * removes blank entries and deletions remove entries, so all row and section indices are
     * relative to its current contents.
     */
    public List<VideoFileInfo> videoList;

    public final Context mContext;
    public DisplayImageOptions displayOptions;

    /**
     * Row index where each day begins, in list order, as computed by getSectionIndices.
     */
    public int[] mSectionIndices;
    /**
     * Date label for each entry of mSectionIndices, at the same index.
     */
    public String[] mSectionLetters;

    public ExpandableStickyListHeadersListView mListView;
    /**
     * May be null; the click handlers then skip their callbacks, though a checkbox tap still flips
     * the entry's selection.
     */
    public VideoActionListener actionListener;

    public LayoutInflater mInflater;
    /**
     * Row views bound by getView since the last data change; findVisibleHolder searches them to
     * redraw one entry without a full refresh. A recycled view appears once in the set and carries
     * its latest binding in its tags.
     */
    public HashSet<View> visibleViews;

    public CloudVideoAdapter2(Context context, List<VideoFileInfo> videoList,
                              ExpandableStickyListHeadersListView listView) {

        this.mContext  = context;
        mInflater = LayoutInflater.from(context);

        this.videoList = videoList;

        // Section arrays are computed from the list as passed; blank padding is only added when
        // notifyDataSetChanged runs. getSectionLetters reads mSectionIndices, so this order is
        // required.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();

        displayOptions = BitmapUtils.createVideoOptions();

        this.mListView = listView;
        visibleViews = new HashSet<View>();
    }

    /**
     * Static accessor for code that holds only the adapter.
     */
    public static Context contextOf(CloudVideoAdapter2 adapter) {
        return adapter.mContext;
    }

    /**
     * Returns the live list, so changes made through it affect the adapter directly.
     */
    public static List videoListOf(CloudVideoAdapter2 adapter) {
        return adapter.videoList;
    }

    public void cacheThumbnail(String uri, Bitmap image) {
        // Runs on the thread pool executor so that saves do not queue behind other AsyncTasks on
        // the default serial executor.
        new ThumbnailSaveTask(this, image).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
    }

    /**
     * Each row shows two entries, so the row count is half the list size; an odd size would drop
     * the last entry, which padding prevents. E.g. 6 entries give 3 rows.
     */
    @Override
    public int getCount() {

        return videoList.size() / 2;
    }

    @Override
    public Object getItem(int position) {

        // Returns a new list of the row's two entries; position * 2 + 2 must not exceed the list
        // size.
        return new ArrayList<VideoFileInfo>(videoList.subList(position * 2, position * 2 + 2));
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the day of the row's left entry parsed back to milliseconds, so every row from
        // the same day shares one id and one header. Blank padding carries the previous entry's
        // start time, so a padding row stays under its day.
        position = position * 2;
        String dateStr = formatDate(videoList.get(position).getStarttime());
        long timestamp = DateTimeUtil.parseToMillis(dateStr, "yyyy-MM-dd");

        return timestamp;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder;
        if (convertView == null) {
            headerHolder = new HeaderHolder();
            convertView = mInflater.inflate(R.layout.fragmentcloudfilepager_list_header, parent, false);
            headerHolder.text = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }

        // The header text uses the row's left entry, which always belongs to the day that row
        // starts or continues.
        position =  position * 2;
        String timestamp = DateTimeUtil.formatTime(videoList.get(position).getStarttime(), "yyyy-MM-dd");
        headerHolder.text.setText(timestamp);

        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        // With no sections row 0 is returned; out-of-range sections are clamped to the first or
        // last day so the array is never read outside its bounds.
        if (mSectionIndices.length == 0) {
            return 0;
        }

        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }

        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start row greater than position. E.g. with starts
        // {0, 2, 5}, position 3 stops at i = 2 and returns 1, and position 6 passes all of them
        // and returns 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }

        return mSectionIndices.length - 1;
    }

    /** 获取所有的排序分组信息 */
    public final int[] getSectionIndices() {
        // An empty list gives no sections, and getSectionLetters then returns an empty array too.
        int count = videoList.size();
        if(count <= 0){
            return new int[0];
        }

        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // The first entry always starts a section; later entries start one only when their
        // formatted day differs from the previous entry's.
        String sectionName = formatDate(videoList.get(0).getStarttime());
        sectionIndices.add(0);

        for (int i = 1; i < videoList.size(); i++) {
            String timestamp = formatDate(videoList.get(i).getStarttime());
            if (!timestamp.equals(sectionName)) {
                sectionName = timestamp;
                sectionIndices.add(i);
            }
        }

        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            // Halving turns list indices into row indices, which is exact when each day has an
            // even count, as padding ensures. E.g. A, A, A, blank, B, blank gives list starts 0
            // and 4, hence rows 0 and 2.
            sections[i] = sectionIndices.get(i) / 2;
        }

        return sections;
    }

    /** 获取视频的所有创建日期，用于分组 */
    public final String[] getSectionLetters() {
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            // Converts the start row back to the row's left list index to read its date.
            int position = mSectionIndices[i] * 2;
            letters[i] = formatDate(videoList.get(position).getStarttime());
        }

        return letters;
    }

    /** 返回分组标题 */
    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    /** 格式化日期为分组标题 */
    public final String formatDate(long timestamp) {
        // Days are grouped by comparing these formatted strings, so grouping follows this
        // day-level format.
        return DateTimeUtil.formatTime(timestamp, "yyyy-MM-dd");
    }

    /**
     * Binds one row from list entries 2 * position and 2 * position + 1, reusing the holder stored
     * in the view's tag when the view is recycled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.fragmentlocalvideomanager_list_item, parent, false);
            viewHolder.left = (RelativeLayout) convertView.findViewById(R.id.rl_left);
            viewHolder.right = (RelativeLayout) convertView.findViewById(R.id.rl_right);

            viewHolder.leftPhoto = (ImageView) convertView.findViewById(R.id.iv_left_photo);
            viewHolder.rightPhoto = (ImageView) convertView.findViewById(R.id.iv_right_photo);

            viewHolder.leftType = (TextView) convertView.findViewById(R.id.tv_left_videotype);
            viewHolder.rightType = (TextView) convertView.findViewById(R.id.tv_right_videotype);

            viewHolder.leftTime = (TextView) convertView.findViewById(R.id.tv_left_time);
            viewHolder.rightTime = (TextView) convertView.findViewById(R.id.tv_right_time);

            viewHolder.leftCheck = (ImageView) convertView.findViewById(R.id.iv_left_check);
            viewHolder.rightCheck = (ImageView) convertView.findViewById(R.id.iv_right_check);

            viewHolder.leftController = (DownloadController) convertView.findViewById(R.id.left_controller);
            viewHolder.rightController = (DownloadController) convertView.findViewById(R.id.right_controller);

            viewHolder.leftPlay = (ImageView) convertView.findViewById(R.id.iv_left_play);
            viewHolder.rightPlay = (ImageView) convertView.findViewById(R.id.iv_right_play);

            viewHolder.leftSize = (TextView) convertView.findViewById(R.id.tv_left_size);
            viewHolder.rightSize = (TextView) convertView.findViewById(R.id.tv_right_size);

            viewHolder.leftDuration = (TextView) convertView.findViewById(R.id.tv_left_duration);
            viewHolder.rightDuration = (TextView) convertView.findViewById(R.id.tv_right_duration);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Recorded on every bind so download callbacks can find this row later.
        visibleViews.add(convertView);

        // From here on position is the left entry's list index; the right entry is position + 1.
        position =  position * 2;
        VideoFileInfo leftInfo = videoList.get(position);
        VideoFileInfo rightInfo = videoList.get(position + 1);

        // A blank right entry is padding, so the right half is hidden but keeps its space, and
        // only the left half is bound.
        if (rightInfo.isBlank()) {
            viewHolder.right.setVisibility(View.INVISIBLE);
            bindPlayButton(leftInfo, viewHolder.leftPlay, viewHolder.leftController);
            loadThumbnail(viewHolder.leftPhoto, leftInfo);
            bindEventType(leftInfo, viewHolder.leftType);
            viewHolder.leftTime.setText(DateTimeUtil.formatTime(leftInfo.getStarttime(), "MM-dd HH:mm:ss"));
            bindSelection(leftInfo, viewHolder.leftCheck);
            bindFileSize(leftInfo, viewHolder.leftSize);
            // Duration is end minus start time, in the units DateTimeUtil.formatElapsed takes.
            long durationTime = leftInfo.getEndtime() - leftInfo.getStarttime();
            viewHolder.leftDuration.setText(DateTimeUtil.formatElapsed(durationTime));
            setProgressPercent(viewHolder.leftController, leftInfo.getCurrentsize(), leftInfo.getSize());

        } else {
            viewHolder.right.setVisibility(View.VISIBLE);
            bindPlayButton(leftInfo, viewHolder.leftPlay, viewHolder.leftController);
            bindPlayButton(rightInfo, viewHolder.rightPlay, viewHolder.rightController);

            loadThumbnail(viewHolder.leftPhoto, leftInfo);
            loadThumbnail(viewHolder.rightPhoto, rightInfo);

            bindEventType(leftInfo, viewHolder.leftType);
            bindEventType(rightInfo, viewHolder.rightType);
            viewHolder.leftTime.setText(DateTimeUtil.formatTime(leftInfo.getStarttime(), "MM-dd HH:mm:ss"));
            viewHolder.rightTime.setText(DateTimeUtil.formatTime(rightInfo.getStarttime(), "MM-dd HH:mm:ss"));
            bindSelection(leftInfo, viewHolder.leftCheck);
            bindSelection(rightInfo, viewHolder.rightCheck);

            bindFileSize(leftInfo, viewHolder.leftSize);
            bindFileSize(rightInfo, viewHolder.rightSize);
            long durationTime = leftInfo.getEndtime() - leftInfo.getStarttime();
            viewHolder.leftDuration.setText(DateTimeUtil.formatElapsed(durationTime));
            durationTime = rightInfo.getEndtime() - rightInfo.getStarttime();
            viewHolder.rightDuration.setText(DateTimeUtil.formatElapsed(durationTime));
            setProgressPercent(viewHolder.leftController, leftInfo.getCurrentsize(), leftInfo.getSize());
            setProgressPercent(viewHolder.rightController, rightInfo.getCurrentsize(), rightInfo.getSize());
        }

        // These tags carry list indices (left even, right odd) that onClick uses to find the
        // entry. They are reset on every bind because recycled views keep their old tags.
        viewHolder.leftController.setTag(position);
        viewHolder.rightController.setTag(position + 1);

        viewHolder.leftController.setOnClickListener(this);
        viewHolder.rightController.setOnClickListener(this);

        // File name tags let findVisibleHolder match a download callback to the row now showing
        // that file.
        viewHolder.leftTime.setTag(leftInfo.getFilename());
        viewHolder.rightTime.setTag(rightInfo.getFilename());

        viewHolder.leftCheck.setTag(position);
        viewHolder.rightCheck.setTag(position + 1);
        viewHolder.leftCheck.setOnClickListener(this);
        viewHolder.rightCheck.setOnClickListener(this);

        viewHolder.leftPlay.setTag(position);
        viewHolder.rightPlay.setTag(position + 1);
        viewHolder.leftPlay.setOnClickListener(this);
        viewHolder.rightPlay.setOnClickListener(this);

        // Long presses are not consumed, because onLongClick returns false.
        viewHolder.leftPlay.setOnLongClickListener(this);
        viewHolder.rightPlay.setOnLongClickListener(this);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Stale views are dropped first, then the list is re-padded and sections are rebuilt. The
        // super call comes last so the list view reads the updated arrays.
        visibleViews.clear();
        padRowsToPairs();

        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();

        super.notifyDataSetChanged();
    }

    /** 当同一天的视频数是奇数个时，补充空白窗口使之变成偶数个 */
    public final void padRowsToPairs() {
        // Example: A, A, A, B becomes A, A, A, blank, B, blank. At i = 3 the date changes with
        // count 3, so a blank is inserted. At i = 4 the change is seen again with count 4, and
        // since B is last a blank is appended.
        String latest;
        int count;
        List<VideoFileInfo> removeList = new ArrayList<VideoFileInfo>();
        // Old padding is removed first so repeated calls do not stack blanks.
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).isBlank()) {
                removeList.add(videoList.get(i));
            }
        }

        videoList.removeAll(removeList);
        if (videoList.size() > 0) {
            latest = formatDate(videoList.get(0).getStarttime());
            count = 1;
            int length = videoList.size();
            for (int i = 1; i < length; i++) {
                VideoFileInfo info;
                // A date change ends the previous day; an odd count for that day means its last
                // row lacks a right entry.
                if (!latest.equals(formatDate(videoList.get(i).getStarttime()))) {
                    if (count % 2 != 0) {
                        info = new VideoFileInfo();
                        // The blank takes the previous entry's start time so it groups with the
                        // ending day. Inserting at i shifts the current entry to i + 1, so the
                        // next pass sees the same date change with an even count and starts the
                        // new day there.
                        info.setStarttime(videoList.get(i - 1).getStarttime());
                        info.setIsBlank(true);

                        videoList.add(i, info);
                        length++;
                        count++;
                    } else {
                        // A new day whose only entry is the last one gets a trailing blank; the
                        // append goes past length, so the loop ends after it.
                        if (i == length - 1) {
                            latest = formatDate(videoList.get(i).getStarttime());
                            info = new VideoFileInfo();
                            info.setStarttime(videoList.get(i).getStarttime());
                            info.setIsBlank(true);
                            videoList.add(info);
                        }
                        latest = formatDate(videoList.get(i).getStarttime());
                        count = 1;
                    }
                } else {
                    count++;
                    // Within a day, an odd count on the last entry means the final row needs a
                    // blank.
                    if (count % 2 != 0) {
                        if (i == length - 1) {
                            info = new VideoFileInfo();
                            info.setStarttime(videoList.get(i).getStarttime());
                            info.setIsBlank(true);
                            videoList.add(info);
                        }
                    }
                }
            }

            // A list of one entry never enters the loop, so it is padded here.
            if (length == 1) {
                VideoFileInfo info = new VideoFileInfo();
                info.setStarttime(videoList.get(0).getStarttime());
                info.setIsBlank(true);
                videoList.add(info);
            }
        }
    }

    public void clearVisibleViews() {
        visibleViews.clear();
    }

    public void setActionListener(VideoActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Maps event codes to a label and icon; code 7 and any unlisted code show the normal video
     * label and icon.
     */
    public final void bindEventType(VideoFileInfo info, TextView typeView) {
        Drawable d;
        if (info.getEventtype() == 3) {
            typeView.setText(mContext.getResources().getString(R.string.brake));
            d = mContext.getResources().getDrawable(R.drawable.ic_cloudfile_braking);
        } else if (info.getEventtype() == 4) {
            typeView.setText(mContext.getResources().getString(R.string.lockvideo));
            d = mContext.getResources().getDrawable(R.drawable.ic_cloudfile_lockvideo);
        } else if (info.getEventtype() == 1) {
            typeView.setText(mContext.getResources().getString(R.string.startcar));
            d = mContext.getResources().getDrawable(R.drawable.ic_cloudfile_fireball);
        } else if (info.getEventtype() == 2) {
            typeView.setText(mContext.getResources().getString(R.string.stopcar));
            d = mContext.getResources().getDrawable(R.drawable.ic_cloudfile_flameout);
        } else if (info.getEventtype() == 5) {
            typeView.setText(mContext.getResources().getString(R.string.speedfast));
            d = mContext.getResources().getDrawable(R.drawable.ic_cloudfile_speedfast);
        } else if (info.getEventtype() == 6) {
            typeView.setText(mContext.getResources().getString(R.string.speedslow));
            d = mContext.getResources().getDrawable(R.drawable.ic_cloudfile_speedslow);
        } else if (info.getEventtype() == 7) {
            typeView.setText(mContext.getResources().getString(R.string.normalvideo));
            d = mContext.getResources().getDrawable(R.drawable.ic_cloudfile_speednormal);
        } else if (info.getEventtype() == 103) {
            typeView.setText(mContext.getResources().getString(R.string.zhuapai));
            d = mContext.getResources().getDrawable(R.drawable.ic_cloudfile_zhuapai);
        } else {
            typeView.setText(mContext.getResources().getString(R.string.normalvideo));
            d = mContext.getResources().getDrawable(R.drawable.ic_cloudfile_speednormal);
        }

        // setCompoundDrawables draws a drawable within its bounds, so the bounds are set to the
        // intrinsic size first.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        typeView.setCompoundDrawables(d, null, null, null);
    }

    public void loadThumbnail(ImageView imageView, VideoFileInfo info) {
        if (TextUtils.isEmpty(info.getLocalthumbnail())) {
            ImageLoader.getInstance().displayImage(info.getThumbnail(), imageView, displayOptions,
                    new ThumbnailLoadListener(this));
        } else {
            ImageLoader.getInstance().displayImage("file://" + info.getLocalthumbnail(), imageView, displayOptions);
        }
    }

    public final void bindFileSize(VideoFileInfo info, TextView sizeView) {
        // Zero or negative sizes show fixed text instead of going through the formatter.
        if (info.getSize() > 0) {
            sizeView.setText(FileUtils.formatFileSize(info.getSize()));
        } else {
            sizeView.setText("0.00M");
        }
    }

    public final void bindSelection(VideoFileInfo info, ImageView selected) {
        // The checkbox is shown only in batch mode, and its selected state mirrors the entry.
        if (info.isBatch()) {
            selected.setVisibility(View.VISIBLE);
            selected.setSelected(info.isselected());
        } else {
            selected.setVisibility(View.GONE);
        }
    }

    public final void bindPlayButton(VideoFileInfo info, ImageView button, DownloadController controller) {
        // 表示已经下载完成
        if (info.getStatus() == VideoFileInfo.DOWLOAD_STATUS_FINISHED) {
            controller.setVisibility(View.GONE);
            button.setImageResource(R.drawable.ic_fragmentvideoplayer_play);
        } else {
            controller.setVisibility(View.VISIBLE);
            controller.setDownloadStatus(info.getStatus());
            button.setImageResource(R.color.transparent);
        }
    }

    public final void setProgressPercent(DownloadController controller, int currentSize, int size) {
        // Integer percent, truncated. E.g. 512 of 2048 gives 0.25 * 100 = 25; a size of zero or
        // less leaves 0 and avoids dividing by zero.
        int percent = 0;
        if (size > 0) {
            percent = (int) (currentSize * 1.0 / size * 100);
        }

        controller.setProgress(percent);
    }

    /** 绑定视频的下载状态 */
    public final void bindDownloadState(VideoFileInfo info, DownloadController controller, ImageView button) {
        // Unlike bindPlayButton, only the finished case changes visibility; other statuses leave
        // the controller and button as getView set them, which suits in-place updates.
        if (info.getStatus() == VideoFileInfo.DOWLOAD_STATUS_FINISHED) {
            controller.setVisibility(View.GONE);
            button.setImageResource(R.drawable.ic_fragmentvideoplayer_play);
        }

        controller.setDownloadStatus(info.getStatus());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_controller:
            case R.id.right_controller:
                if (actionListener != null) {
                    // The tag holds the list index set in getView, so the entry is read directly
                    // from videoList.
                    int position = (Integer) v.getTag();
                    VideoFileInfo info = videoList.get(position);
                    // Entries whose status is not the file-deleted status go to onDownloadClick;
                    // the file-deleted status goes to onStopClick.
                    if (info.getStatus() != VideoFileInfo.DOWLOAD_STATUS_FILE_DELETED) {
                        actionListener.onDownloadClick(position);
                    } else {
                        actionListener.onStopClick(position);
                    }
                }
                break;
            case R.id.iv_left_check:
            case R.id.iv_right_check:
                int position = (Integer) v.getTag();
                VideoFileInfo info = videoList.get(position);
                // The toggle happens even with no listener; the view's selected state is updated
                // at once, without rebinding the row.
                info.setIsselected(!info.isselected());
                v.setSelected(info.isselected());
                if (actionListener != null) {
                    actionListener.onSelectionChanged();
                }
                break;
            case R.id.iv_left_play:
            case R.id.iv_right_play:
                if (actionListener != null) {
                    int index = (Integer) v.getTag();
                    info = videoList.get(index);
                    // In batch mode a tap on the play icon does nothing, so it cannot start
                    // playback while entries are being selected.
                    if (!info.isBatch()) {
                        actionListener.onPlayClick(index);
                    }
                }
                break;
            case R.id.fl_download:
                if (actionListener != null) {
                    // The view's Integer tag is passed as the position.
                    actionListener.onDownloadClick((Integer) v.getTag());
                }
                break;
        }
    }

    @Override
    public void setDownloadStatus(String fileName, int status) {
        // The entry is updated even when no row shows it, so the next getView reflects the new
        // status.
        int position = indexOfFile(fileName);
        if (position <= -1) {
            return;
        }

        VideoFileInfo info = videoList.get(position);
        info.setStatus(status);
        ViewHolder holder = findVisibleHolder(position, fileName);
        if (holder != null) {
            // Rows start at even list indices, so parity tells whether the entry sits in the left
            // or right half.
            if (position % 2 == 0) {
                bindDownloadState(info, holder.leftController, holder.leftPlay);

            } else {
                bindDownloadState(info, holder.rightController, holder.rightPlay);
            }
        }
    }

    @Override
    public void onDeleteDownload(List<String> fileNames) {
        // Only entries that are not finished are removed; finished files stay listed.
        List<VideoFileInfo> removeList = new ArrayList<VideoFileInfo>();
        for (int i = 0; i < fileNames.size(); i++) {
            int position = indexOfFile(fileNames.get(i));
            if (position > -1) {
                VideoFileInfo info = videoList.get(position);
                if (info.getStatus() != VideoFileInfo.DOWLOAD_STATUS_FINISHED) {
                    removeList.add(info);
                }
            }
        }

        if (removeList.size() > 0) {
            videoList.removeAll(removeList);
            // Re-pads the list and rebuilds sections, since removals can leave a day with an odd
            // count.
            notifyDataSetChanged();
        }
    }

    @Override
    public void setFileSize(String fileName, int fileSize) {
        int position = indexOfFile(fileName);
        if (position <= -1) {
            return;
        }

        VideoFileInfo info = videoList.get(position);
        // The view is not redrawn here; the new size is used by the next progress update or bind.
        info.setSize(fileSize);
    }

    @Override
    public void onDownloadProgress(String fileName, int currentSize) {
        // Stores the progress and redraws only the matching half of a row that is on screen.
        int position = indexOfFile(fileName);
        if (position <= -1) {
            return;
        }

        VideoFileInfo info = videoList.get(position);
        info.setCurrentsize(currentSize);
        ViewHolder holder = findVisibleHolder(position, fileName);
        if (holder != null) {
            if (position % 2 == 0) {
                setProgressPercent(holder.leftController, info.getCurrentsize(), info.getSize());
            } else {
                setProgressPercent(holder.rightController, info.getCurrentsize(), info.getSize());
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    /** 获取文件在列表中的位置 */
    public final int indexOfFile(String fileName) {
        // Linear scan returning the first match or -1; fileName must be non-null because equals is
        // called on it.
        for(int i = 0; i< videoList.size(); i++) {
            if(fileName.equals(videoList.get(i).getFilename())) {
                return i;
            }
        }

        return -1;
    }

    /** 查找文件对应的正在显示的窗口 */
    public final ViewHolder findVisibleHolder(int position, String fileName) {
        // Matches by the file name tags from getView rather than by position, because recycled
        // views may now show other rows. Returns the first holder with a match on either side, or
        // null when no bound view shows the file.
        for (View view : visibleViews) {
            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (fileName.equals((String) holder.leftTime.getTag())
                        || fileName.equals((String) holder.rightTime.getTag())) {
                    return holder;
                }
            }
        }

        return null;
    }

    /**
     * Cached header view lookup, stored in the header view's tag.
     */
    class HeaderHolder {
        public TextView text;
    }

    /**
     * Cached child views for both halves of a row, stored in the row view's tag.
     */
    class ViewHolder {
        public RelativeLayout left;
        public ImageView leftPhoto;
        public TextView leftType;
        public TextView leftTime;
        public ImageView leftCheck;
        public DownloadController leftController;
        public ImageView leftPlay;
        public TextView leftSize;
        public TextView leftDuration;

        public RelativeLayout right;
        public ImageView rightPhoto;
        public TextView rightType;
        public TextView rightTime;
        public ImageView rightCheck;
        public DownloadController rightController;
        public ImageView rightPlay;
        public TextView rightSize;
        public TextView rightDuration;
    }

    /**
     * Every callback position is an index into videoList, not a row position.
     */
    public interface VideoActionListener {
        void onPlayClick(int position);

        void onDownloadClick(int position);
        void onStopClick(int position);

        void onSelectionChanged();
    }
}
