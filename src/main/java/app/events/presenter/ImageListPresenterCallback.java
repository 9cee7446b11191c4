/*
 * Turns one page of captured images into display rows appended to the caller's list, which is
 * changed in place. A row is either a one-entry date header with a null URL or up to two images
 * from the same date. A one-entry row left at the end of the list is reopened on the next page so
 * it can be filled. Afterwards the page is recorded on the presenter and the list goes to the
 * view.
 */
package app.events.presenter;

import com.prilalio.cartools.personpage.bean.CustomBean;
import com.prilalio.cartools.personpage.bean.EventImageBean;
import com.prilalio.cartools.personpage.bean.ImgListBean;

import app.events.api.EventListApi;

import java.util.ArrayList;
import java.util.List;

public class ImageListPresenterCallback implements EventListApi.ImageListCallback {

    private final EventListPresenter presenter;
    private final List<CustomBean> items;
    private final int page;

    public ImageListPresenterCallback(EventListPresenter presenter, List<CustomBean> items, int page) {
        this.presenter = presenter;
        this.items = items;
        this.page = page;
    }

    @Override
    public void onImageSuccess(EventImageBean imageBean) {
        List<ImgListBean> temp = imageBean.getResult().getImgList();
        List<CustomBean> urlsGroup = items;
        List<CustomBean.ImgBean> urlsGroup_child = new ArrayList<>();

        // Day holds the date of the previous entry; on an empty list it starts at "0" so the first
        // entry normally opens with a date header.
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

        // Example on an empty list with entries D1 a, D1 b, D2 c: a emits header [D1] and opens
        // [a]; b closes row [a, b]; c emits header [D2] and opens [c]; the tail step adds [c]. The
        // next page then reopens [c].
        for (int i = 0; i < temp.size(); i++) {
            // createTime must hold a date and a time separated by a space; time[0] is used as the
            // date and time[1] is always read.
            String time[] = temp.get(i).getCreateTime().split(" ");
            if (time[0].equals(Day)) {
                if (urlsGroup_child.size() == 0) {
                    //第一个同一天的item添加到child
                    urlsGroup_child.add(new CustomBean.ImgBean(temp.get(i).getKeyImageUrl(), time[1], time[0]));

                } else {
                    //不是第一个，添加到child后添加到item
                    urlsGroup_child.add(new CustomBean.ImgBean(temp.get(i).getKeyImageUrl(), time[1], time[0]));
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
                urlsGroup_child.add(new CustomBean.ImgBean(temp.get(i).getKeyImageUrl(), time[1], time[0]));
            }
            Day = time[0];
        }
        // Flushes a row with one image so the page's last entry is shown.
        if (urlsGroup_child.size() != 0) {
            //将之前的item添加到绑定数组
            urlsGroup.add(new CustomBean(urlsGroup_child));
        }

        presenter.setLastImagePage(page);
        presenter.getView().showImageList(urlsGroup, imageBean.getResult().getPIndex(), imageBean.getResult().getTotal());
    }

    @Override
    public void onImageError(String msg) {
        presenter.getView().showImageError(msg);
    }
}
