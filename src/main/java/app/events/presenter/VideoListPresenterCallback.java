/*
 * Groups one page of video events into display rows appended to the caller's list, which is
 * changed in place. Rows are either a one-entry date header with a null thumbnail URL or up to two
 * events from the same date. Each event row keeps the thumbnail and video URLs, full event time,
 * pos, type and id. A one-entry row at the end of the list is reopened on the next page so it can
 * be filled. The page is then recorded on the presenter and the list, offset and count go to the
 * view.
 */
package app.events.presenter;

import com.prilalio.cartools.personpage.bean.CustomBean;
import com.prilalio.cartools.personpage.bean.EventVideoBean;
import com.prilalio.cartools.personpage.bean.EventlistBean;

import app.events.api.EventListApi;

import java.util.ArrayList;
import java.util.List;

public class VideoListPresenterCallback implements EventListApi.VideoListCallback {

    private final EventListPresenter presenter;
    private final List<CustomBean> items;
    private final int page;

    public VideoListPresenterCallback(EventListPresenter presenter, List<CustomBean> items, int page) {
        this.presenter = presenter;
        this.items = items;
        this.page = page;
    }

    @Override
    public void onVideoSuccess(EventVideoBean videoBean) {
        List<EventlistBean> temp = videoBean.getResult().getEventlist();
        List<CustomBean> urlsGroup = items;
        List<CustomBean.ImgBean> urlsGroup_child = new ArrayList<>();

        // Day holds the previous event's date; "0" on an empty list makes the first event normally
        // open a date header.
        String Day;
        if (items.size() != 0) {
            //取最后一组的日期，若该组只有一项，将其取出继续填充
            Day = ((CustomBean.ImgBean) (urlsGroup.get(urlsGroup.size() - 1).getImgBean().get(0))).getDay();
            if (urlsGroup.get(urlsGroup.size() - 1).getImgBean().size() == 1) {
                urlsGroup_child.add((CustomBean.ImgBean) urlsGroup.get(urlsGroup.size() - 1).getImgBean().get(0));
                urlsGroup.remove(urlsGroup.size() - 1);
            }
        } else {
            //判断是不是第一次请求，初始值为0
            Day = "0";
        }
        // Example on an empty list with events D1 x, D2 y, D2 z: x emits header [D1] and opens
        // [x]; y flushes [x], emits header [D2] and opens [y]; z closes row [y, z]. Nothing is
        // left open at the end.
        for (int i = 0; i < temp.size(); i++) {
            // event_time must contain a space: the part before it is the date used for grouping
            // and the part after it is the shown time.
            String time[] = temp.get(i).getEvent_time().split(" ");
            if (time[0].equals(Day)) {
                if (urlsGroup_child.size() == 0) {
                    //第一个同一天的item添加到child
                    urlsGroup_child.add(new CustomBean.ImgBean(temp.get(i).getKey_thum_url(), time[1], time[0], temp.get(i).getKey_video_url(), temp.get(i).getEvent_time(), temp.get(i).getPos(), temp.get(i).getEvent_type(), temp.get(i).getEventid()));
                } else {
                    //不是第一个，添加到child后添加到item
                    urlsGroup_child.add(new CustomBean.ImgBean(temp.get(i).getKey_thum_url(), time[1], time[0], temp.get(i).getKey_video_url(), temp.get(i).getEvent_time(), temp.get(i).getPos(), temp.get(i).getEvent_type(), temp.get(i).getEventid()));
                    urlsGroup.add(new CustomBean(urlsGroup_child));
                    urlsGroup_child = new ArrayList<>();
                }
            } else {
                if (urlsGroup_child.size() != 0) {
                    //不是第一次或新的一天,将之前的item添加到绑定数组
                    urlsGroup.add(new CustomBean(urlsGroup_child));
                    urlsGroup_child = new ArrayList<>();
                }
                //添加到child(日期对象)
                urlsGroup_child.add(new CustomBean.ImgBean(null, time[0], time[0]));
                urlsGroup.add(new CustomBean(urlsGroup_child));
                urlsGroup_child = new ArrayList<>();
                //添加到item
                urlsGroup_child.add(new CustomBean.ImgBean(temp.get(i).getKey_thum_url(), time[1], time[0], temp.get(i).getKey_video_url(), temp.get(i).getEvent_time(), temp.get(i).getPos(), temp.get(i).getEvent_type(), temp.get(i).getEventid()));
            }
            Day = time[0];
        }
        if (urlsGroup_child.size() != 0) {
            //将之前的item添加到绑定数组
            urlsGroup.add(new CustomBean(urlsGroup_child));
        }

        // Recording the page only here means a failed request leaves lastVideoPage unchanged, so
        // the same offset can be requested again.
        presenter.setLastVideoPage(page);
        presenter.getView().showVideoList(urlsGroup, videoBean.getResult().getOffset(), videoBean.getResult().getCount());
    }

    @Override
    public void onVideoError(String msg) {
        presenter.getView().showVideoError(msg);
    }
}
