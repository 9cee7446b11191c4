/*
 * Adapts a list of comments to ListView rows. It inflates the row layout only for new views and
 * caches the four child views in a holder kept as the view's tag. Each getView call loads the
 * commenter's avatar through the shared image loader, using rounded options sized once at
 * construction. It then sets the nickname and the formatted time and builds the content text. A
 * comment that answers another comment by a different user gets a reply label and that user's name
 * in front, and each part of the text is coloured by its own span.
 */
package app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilalio.cartools.bean.SquareInfo;
import com.prilalio.kkcar.R;

import app.util.DateTimeUtil;
import app.util.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    /**
     * Holds a row's child views so that recycled rows skip repeated findViewById lookups.
     */
    private static class CommentViewHolder {
        public TextView time;
        public ImageView faceImage;
        public TextView nicknameView;
        public TextView content;
    }

    public DisplayImageOptions faceOptions;
    public Context mContext;
    public List<SquareInfo.Comment> comments;
    public ListView mListView;
    public LayoutInflater mInflater;

    public CommentListAdapter(Context context, List<SquareInfo.Comment> comments, ListView listView) {
        super();
        this.mContext = context;
        this.comments = comments;
        this.mListView = listView;
        this.mInflater = LayoutInflater.from(context);
        // Rounded avatar options are built once here from the face-size dimension and reused for
        // every row.
        faceOptions = BitmapUtils.createRoundedOptions(context.getResources().getDimensionPixelOffset(R.dimen.square_details_comment_face_size));
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            // Inflating without a parent means the row root's layout attributes from the XML are
            // not resolved against the list.
            convertView = mInflater.inflate(R.layout.square_details_list_item, null);
            holder = new CommentViewHolder();
            holder.faceImage = convertView.findViewById(R.id.iv_comment_face);
            holder.nicknameView = convertView.findViewById(R.id.tv_comment_nickname);
            holder.time = convertView.findViewById(R.id.tv_comment_time);
            holder.content = convertView.findViewById(R.id.tv_comment_content);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        final SquareInfo.Comment comment = comments.get(position);

        ImageLoader.getInstance().displayImage(comment.getUseravatar(), holder.faceImage, faceOptions);
        holder.nicknameView.setText(comment.getUsername());
        SpannableString spannableString;
        // The reply prefix is shown only when the comment answers another comment and the
        // replied-to user is someone else. Self-replies and plain comments show just the content.
        if (comment.getReplycommentid() != 0 && comment.getUserid() != comment.getReplyuserid()) {
            spannableString = new SpannableString(mContext.getResources().getString(R.string.reply) + " " + comment.getReplyusername() + "：" + comment.getCommentcontent());
            // These offsets expect the reply label to fill characters 0 and 1 and the space to sit
            // at 2, so they line up only for a two-character label. With a replied-to name of
            // "Tom": the label spans 0 to 2, the name 3 to 6, the full-width colon 6 to 7, and the
            // content 7 to the end.
            int start1 = 0;
            int end1 = 2;
            int start2 = 3;
            int end2 = start2 + comment.getReplyusername().length();
            int start3 = end2;
            int end3 = start3 + 1;
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.fragmentvideopager_time_text_color)), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.fragment_square_list_item_comment_username_color)), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.fragmentvideopager_time_text_color)), start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.square_details_comment_content)), end3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.content.setText(spannableString);

        } else {
            holder.content.setText(comment.getCommentcontent());
        }

        holder.time.setText(DateTimeUtil.formatForFragmentEvent(comment.getCommenttime()));

        return convertView;
    }
}
