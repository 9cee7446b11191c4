/*
 * Shows a list of photos as a two-column grid under sticky date headers, where each list row holds
 * two consecutive entries of the flat photos list. notifyDataSetChanged sorts that list, pads it
 * with blank entries so no row mixes two days, and recomputes the section arrays that getHeaderId,
 * getSectionForPosition and getPositionForSection read. getView stores flat list indices as view
 * tags, so onClick can find the tapped photo and report clicks or selection toggles to the
 * OnPhotoActionListener. onPhotoChanged inserts a new photo and reruns the same rebuild.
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

import app.download.task.PhotoSyncManager;
import app.util.BitmapUtils;
import app.util.DateTimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class PhotoGridAdapter extends BaseAdapter implements View.OnClickListener, StickyListHeadersAdapter,
		SectionIndexer, PhotoSyncManager.PhotoListener {

	/**
	 * Flat list in which entries 2r and 2r+1 form row r; after padRows its size is even and blank
	 * entries fill out days with an odd photo count.
	 */
	public List<PhotoInfo> photos;

	public final Context mContext;

	/**
	 * Row index where each date group starts, ascending, with one entry per distinct day;
	 * mSectionLetters holds the matching yyyy-MM-dd labels.
	 */
	public int[] mSectionIndices;
	public String[] mSectionLetters;
	public LayoutInflater mInflater;
	public DisplayImageOptions imageOptions;
	public ExpandableStickyListHeadersListView mListView;
	/**
	 * Collects every row view handed out by getView; it is emptied on each data change and by
	 * clearVisibleViews.
	 */
	public HashSet<View> visibleViews;

	public View placeholderView = null;
	public int selectedPosition = -1;

	public Comparator<PhotoInfo> timeComparator;

	public PhotoGridAdapter(Context context, List<PhotoInfo> photos,
			ExpandableStickyListHeadersListView list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		timeComparator = new PhotoTimeComparator();
		this.photos = photos;
		// Sections are built from the list as given; sorting and padding only happen in
		// notifyDataSetChanged.
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
		imageOptions = BitmapUtils.createVideoOptions();
		this.mListView = list;
		visibleViews = new HashSet<View>();
	}

	public OnPhotoActionListener actionListener;

	public void setOnPhotoActionListener(OnPhotoActionListener _listener) {
		this.actionListener = _listener;
	}

	public static String formatDate(long millis) {
		return DateTimeUtil.formatTime(millis, "yyyy-MM-dd");
	}

	@Override
	public int getCount() {
		// Integer division: a padded list of 6 gives 3 rows, while an odd size such as 5 gives 2
		// and leaves the last entry unshown.
		return photos.size() / 2;
	}

	@Override
	public long getHeaderId(int position) {
		// Formatting to yyyy-MM-dd and parsing back drops the time of day, so every row of the
		// same date gets the same header id.
		String time = formatDate(photos.get(position * 2).getTime());
		return DateTimeUtil.parseToMillis(time, "yyyy-MM-dd");
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		final HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(
					R.layout.fragmentcloudfilepager_list_header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		String headerText = DateTimeUtil.formatTime(
				photos.get(position * 2).getTime(), "yyyy-MM-dd");
		holder.text.setText(headerText);
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		// Returns a new two-element list, so changing it does not alter photos.
		return new ArrayList<PhotoInfo>(photos.subList(position * 2, position * 2 + 2));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	/**
	 * 给定一个group的位置，返回这个group的第一个list的位置
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		if (mSectionIndices.length == 0) {
			return 0;
		}

		// Out-of-range section indexes are clamped: with sections [0, 3, 5], index 7 returns 5 and
		// index -2 returns 0.
		if (sectionIndex >= mSectionIndices.length) {
			sectionIndex = mSectionIndices.length - 1;
		} else if (sectionIndex < 0) {
			sectionIndex = 0;
		}
		return mSectionIndices[sectionIndex];
	}

	/**
	 * 给定一个list的位置，返回这个list所属的group的位置
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the group before the first start that lies past position: with [0, 3, 5],
		// position 4 stops at i=2 and gives 1.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		// Positions at or past the last start belong to the last group; an empty array gives -1.
		return mSectionIndices.length - 1;
	}

	public final int[] getSectionIndices() {
		if (photos.size() <= 0) {
			return new int[0];
		}
		// 分组后的每组中的第一个的列表位置
		ArrayList<Integer> indices = new ArrayList<Integer>();

		String lastFirstChar = formatDate(photos.get(0).getTime());
		indices.add(0);
		for (int i = 1; i < photos.size(); i++) {
			String firstChar = formatDate(photos.get(i).getTime());
			if (!firstChar.equals(lastFirstChar)) {
				// i/2 turns a flat index into its row; after padding each day starts on an even
				// index, so the division is exact.
				indices.add(i / 2);
				lastFirstChar = firstChar;
			}
		}

		int[] sections = new int[indices.size()];
		for (int i = 0; i < indices.size(); i++) {
			sections[i] = indices.get(i);
		}
		return sections;
	}

	public final String[] getSectionLetters() {
		String[] letters = new String[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			// Reads the left photo of each group's first row, whose date names the group.
			letters[i] = formatDate(photos.get(mSectionIndices[i] * 2).getTime());
		}
		return letters;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PhotoViewHolder holder;
		if (convertView == null) {
			holder = new PhotoViewHolder();
			convertView = mInflater.inflate(
					R.layout.fragmentcloudphotomanager_list_item, parent, false);
			holder.left = (RelativeLayout) convertView
					.findViewById(R.id.rl_left);
			holder.right = (RelativeLayout) convertView
					.findViewById(R.id.rl_right);
			holder.leftPhoto = (ImageView) convertView
					.findViewById(R.id.iv_left_photo);
			holder.rightPhoto = (ImageView) convertView
					.findViewById(R.id.iv_right_photo);
			holder.leftTime = (TextView) convertView
					.findViewById(R.id.tv_left_time);
			holder.rightTime = (TextView) convertView
					.findViewById(R.id.tv_right_time);
			holder.rightCheck = (ImageView) convertView
					.findViewById(R.id.iv_right_check);
			holder.leftCheck = (ImageView) convertView
					.findViewById(R.id.iv_left_check);
			holder.leftSize = (TextView) convertView
					.findViewById(R.id.tv_left_size);
			holder.rightSize = (TextView) convertView
					.findViewById(R.id.tv_right_size);
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}

		visibleViews.add(convertView);

		PhotoInfo left = photos.get(position * 2);
		PhotoInfo right = photos.get(position * 2 + 1);
		// A blank right entry marks the padded slot of a day with an odd count; INVISIBLE keeps
		// its space so the left cell keeps its width.
		if (right.isBlank()) {
			holder.right.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().displayImage("file://" + left.getLocalpath(),
					holder.leftPhoto, imageOptions);
			holder.leftTime.setText(DateTimeUtil.formatTime(left.getTime(),
					"MM-dd HH:mm:ss"));
			this.bindCheck(left, holder.leftCheck);
			bindSize(left, holder.leftSize);
		} else {
			holder.right.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("file://" + left.getLocalpath(),
					holder.leftPhoto, imageOptions);
			ImageLoader.getInstance().displayImage("file://" + right.getLocalpath(),
					holder.rightPhoto, imageOptions);
			holder.leftTime.setText(DateTimeUtil.formatTime(left.getTime(),
					"MM-dd HH:mm:ss"));
			holder.rightTime.setText(DateTimeUtil.formatTime(right.getTime(),
					"MM-dd HH:mm:ss"));
			this.bindCheck(left, holder.leftCheck);
			this.bindCheck(right, holder.rightCheck);
			bindSize(left, holder.leftSize);
			bindSize(right, holder.rightSize);
		}

		// Tags hold flat list indices, not row positions, so onClick can index photos directly.
		holder.leftCheck.setTag(position * 2);
		holder.rightCheck.setTag(position * 2 + 1);
		holder.leftCheck.setOnClickListener(this);
		holder.rightCheck.setOnClickListener(this);

		holder.leftPhoto.setTag(position * 2);
		holder.rightPhoto.setTag(position * 2 + 1);
		holder.leftPhoto.setOnClickListener(this);
		holder.rightPhoto.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Order matters: padding needs the list sorted so each day's photos are adjacent, and
		// sections must be rebuilt from the padded list before the view asks for rows.
		Collections.sort(photos, timeComparator);
		this.padRows();
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
		visibleViews.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_photo:
		case R.id.iv_right_photo:
			PhotoInfo photo = photos.get((Integer) v.getTag());
			// Photo taps are forwarded only outside batch mode; in batch mode the check icons
			// handle the tap.
			if (this.actionListener != null && !photo.isBatch())
				actionListener.onPhotoClick((Integer) v.getTag());
			break;
		case R.id.iv_left_check:
		case R.id.iv_right_check:
			PhotoInfo photo2 = photos.get((Integer) v.getTag());
			// Flips the stored flag and mirrors it on the icon at once, without rebuilding the
			// row.
			photo2.setIsselected(!photo2.isselected());
			v.setSelected(photo2.isselected());
			if (this.actionListener != null)
				actionListener.onSelectionChanged();
			break;
		}
	}

	public interface OnPhotoActionListener {
		void onPhotoClick(int position);

		void onSelectionChanged();
	}

	/**
	 * Removes old blank entries, then adds one per day with an odd count. Example: days A,A,A,B
	 * get a blank inserted at index 3 when B is reached, and then a blank appended after the final
	 * B, giving A,A,A,blank,B,blank and three rows.
	 */
	public final void padRows() {
		List<PhotoInfo> deletes = new ArrayList<PhotoInfo>();
		for (int i = 0; i < photos.size(); i++) {
			if (photos.get(i).isBlank()) {
				deletes.add(photos.get(i));
			}
		}
		photos.removeAll(deletes);
		if (photos.size() > 0) {
			String time = formatDate(photos.get(0).getTime());
			int count = 1;
			int len = photos.size();
			for (int i = 1; i < len; i++) {
				String time2 = formatDate(photos.get(i).getTime());
				if (time.equals(time2)) {
					count++;
					// An odd run of the same day at the end of the list gets a blank appended.
					if (count % 2 != 0 && i == len - 1) {
						PhotoInfo p = new PhotoInfo();
						p.setTime(photos.get(i).getTime());
						p.setIsBlank(true);
						photos.add(p);
					}
				} else {
					if (count % 2 == 0) {// 与前一个不是同一天，但数量为偶数，
						time = formatDate(photos.get(i).getTime());
						if (i == len - 1) {
							PhotoInfo p = new PhotoInfo();
							p.setTime(photos.get(i).getTime());
							p.setIsBlank(true);
							photos.add(p);
						}
						count = 1;
					} else {// 与前一个不是同一天，而前一天数量为奇数，补一个属于同一天的
						// The blank takes the earlier day's time and is inserted before index i,
						// so count and len both grow; time keeps the earlier day's value, so the
						// next step compares the same new photo again and goes through the even
						// branch.
						PhotoInfo p = new PhotoInfo();
						p.setTime(photos.get(i - 1).getTime());
						p.setIsBlank(true);
						photos.add(i, p);
						count++;
						len++;
					}
				}
			}
			// A single photo never enters the loop, so it gets its blank partner here.
			if (len == 1) {
				PhotoInfo p = new PhotoInfo();
				p.setTime(photos.get(0).getTime());
				p.setIsBlank(true);
				photos.add(p);
			}
		}
	}

	class HeaderViewHolder {
		public TextView text;

	}

	class PhotoViewHolder {
		public RelativeLayout left;
		public RelativeLayout right;
		public ImageView leftPhoto;
		public ImageView rightPhoto;
		public TextView leftTime;
		public TextView rightTime;
		public ImageView leftCheck;
		public ImageView rightCheck;
		public TextView leftSize;
		public TextView rightSize;
	}

	public void clearVisibleViews() {
		visibleViews.clear();
	}

	public final void bindSize(PhotoInfo info, TextView view) {
		// Sizes of zero or less show a fixed text instead of being formatted.
		if (info.getFileSize() > 0)
			view.setText(FileUtils.formatFileSize(info.getFileSize()));
		else
			view.setText("0.00K");
	}

	public final void bindCheck(PhotoInfo info, ImageView check) {
		// The check icon shows only in batch mode and reflects the stored selection.
		if (info.isBatch()) {
			check.setVisibility(View.VISIBLE);
			check.setSelected(info.isselected());
		} else {
			check.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPhotoChanged(PhotoInfo _photo) {
		if (photos.size() > 0) {
			// The new photo follows the batch mode of the current first entry and starts
			// unselected.
			_photo.setBatch(photos.get(0).isBatch());
			_photo.setIsselected(false);
		} else {
			_photo.setBatch(false);
			_photo.setIsselected(false);
		}
		// Insertion at the front is temporary; notifyDataSetChanged then sorts and pads the list.
		photos.add(0, _photo);
		notifyDataSetChanged();
	}

	@Override
	public void onPhotosRemoved(List<PhotoInfo> _removed) {

	}

}
