/*
 * Handles a tap on the left cell of a MediaAdapter thumbnail row by opening the list's first item.
 * An adapter type of 1 starts PhotoPreviewActivity with the image URL, and 0 builds an EventInfo
 * from the item and starts VideoShowActivity. Type and Context are read through MediaAdapter's
 * static accessors when the tap happens, so the adapter's type at that moment decides the screen,
 * not the type when the row was bound.
 */
package app.personpage.adapter;

import android.content.Intent;
import android.view.View;

import com.prilalio.cartools.bean.EventInfo;
import com.prilalio.cartools.personpage.PhotoPreviewActivity;
import com.prilalio.cartools.personpage.VideoShowActivity;
import com.prilalio.cartools.personpage.bean.CustomBean;

import java.util.List;

public class FirstMediaClickListener implements View.OnClickListener {
    /**
     * Raw list whose entries are cast to CustomBean.ImgBean; index 0 must exist and hold one.
     */
    public final List imgBeans;
    public final MediaAdapter mediaAdapter;

    public FirstMediaClickListener(MediaAdapter mediaAdapter, List imgBeans) {
        this.mediaAdapter = mediaAdapter;
        this.imgBeans = imgBeans;
    }

    @Override
    public void onClick(View v) {
        // Any type other than 0 or 1 makes the tap do nothing.
        if (MediaAdapter.getType(mediaAdapter) == 1) {
            Intent intent = new Intent(MediaAdapter.getContext(mediaAdapter), PhotoPreviewActivity.class);
            intent.putExtra("imageurl", ((CustomBean.ImgBean) imgBeans.get(0)).getImgurl());
            MediaAdapter.getContext(mediaAdapter).startActivity(intent);
        } else if (MediaAdapter.getType(mediaAdapter) == 0) {
            Intent intent = new Intent(MediaAdapter.getContext(mediaAdapter), VideoShowActivity.class);
            // Constructor arguments in order: GPS time, event type, image URL, video URL,
            // position.
            EventInfo info = new EventInfo(((CustomBean.ImgBean) imgBeans.get(0)).getGpstime(),
                    ((CustomBean.ImgBean) imgBeans.get(0)).getEventtype(), ((CustomBean.ImgBean) imgBeans.get(0)).getImgurl(),
                    ((CustomBean.ImgBean) imgBeans.get(0)).getVideourl(), ((CustomBean.ImgBean) imgBeans.get(0)).getPos());
            // 事件 id 随之传递, 事件详情页的删除要用它
            info.setEventid(((CustomBean.ImgBean) imgBeans.get(0)).eventid);
            // The receiving screen reads the event from the "info" extra.
            intent.putExtra("info", info);
            MediaAdapter.getContext(mediaAdapter).startActivity(intent);
        }
    }
}
