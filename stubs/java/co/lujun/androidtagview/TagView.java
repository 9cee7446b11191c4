// Stand-in for AndroidTagView (co.lujun.androidtagview.TagView), written from the project's callers: one tag of a
// TagContainerLayout; a tap or long press reports the tag's position and text to the OnTagClickListener.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Unlike the library's TagView, which extends View and draws its own text, this is a TextView and
 * draws no cross, so onTagCrossClick is never called.
 */
public class TagView extends TextView {

    private final String text;
    private int position;
    private OnTagClickListener listener;
    private final GradientDrawable background = new GradientDrawable();

    public TagView(Context context, String text) {
        super(context);
        this.text = text;
        setText(text);
        setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        background.setCornerRadius(pad);
        setBackgroundDrawable(background);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagClick(position, TagView.this.text);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onTagLongClick(position, TagView.this.text);
                    return true;
                }
                return false;
            }
        });
        setSelected(false);
    }

    void setPosition(int position) {
        this.position = position;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /** A selected tag is drawn filled. */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        background.setColor(selected ? Color.parseColor("#33B5E5") : Color.TRANSPARENT);
        background.setStroke(1, Color.parseColor("#33B5E5"));
        setTextColor(selected ? Color.WHITE : Color.DKGRAY);
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }
}
