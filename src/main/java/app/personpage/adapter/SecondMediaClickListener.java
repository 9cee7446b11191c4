/*
 * Handles a tap on the right cell of a MediaAdapter thumbnail row by opening the list's second
 * item. An adapter type of 1 starts PhotoPreviewActivity with that item's image URL, and 0 builds
 * an EventInfo from it and starts VideoShowActivity. The type is read through MediaAdapter's
 * static accessor at tap time, so whatever the adapter holds then decides the screen.
 */
package app.personpage.adapter;

import android.content.Intent;
import android.view.View;

import com.prilalio.cartools.bean.EventInfo;
import com.prilalio.cartools.personpage.PhotoPreviewActivity;
import com.prilalio.cartools.personpage.VideoShowActivity;
import com.prilalio.cartools.personpage.bean.CustomBean;

import java.util.List;

public class SecondMediaClickListener implements View.OnClickListener {
    /**
     * Raw list cast entry by entry to CustomBean.ImgBean; it needs at least two entries, which
     * holds where MediaAdapter attaches this listener only for lists of exactly two.
     */
    public final List imgBeans;
    public final MediaAdapter mediaAdapter;

    public SecondMediaClickListener(MediaAdapter mediaAdapter, List imgBeans) {
        this.mediaAdapter = mediaAdapter;
        this.imgBeans = imgBeans;
    }

    @Override
    public void onClick(View v) {
        // Any type other than 0 or 1 leaves the tap without effect.
        if (MediaAdapter.getType(mediaAdapter) == 1) {
            Intent intent = new Intent(MediaAdapter.getContext(mediaAdapter), PhotoPreviewActivity.class);
            intent.putExtra("imageurl", ((CustomBean.ImgBean) imgBeans.get(1)).getImgurl());
            MediaAdapter.getContext(mediaAdapter).startActivity(intent);
        } else if (MediaAdapter.getType(mediaAdapter) == 0) {
            Intent intent = new Intent(MediaAdapter.getContext(mediaAdapter), VideoShowActivity.class);
            // Arguments in order: GPS time, event type, image URL, video URL, position of the
            // second item.
            EventInfo info = new EventInfo(((CustomBean.ImgBean) imgBeans.get(1)).getGpstime(),
                    ((CustomBean.ImgBean) imgBeans.get(1)).getEventtype(), ((CustomBean.ImgBean) imgBeans.get(1)).getImgurl(),
                    ((CustomBean.ImgBean) imgBeans.get(1)).getVideourl(), ((CustomBean.ImgBean) imgBeans.get(1)).getPos());
            // 事件 id 随之传递, 事件详情页的删除要用它
            info.setEventid(((CustomBean.ImgBean) imgBeans.get(1)).eventid);
            // The video screen reads the event from the "info" extra.
            intent.putExtra("info", info);
            MediaAdapter.getContext(mediaAdapter).startActivity(intent);
        }
    }
}
