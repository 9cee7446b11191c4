package app.service.presenter;

import com.prilalio.cartools.servicepage.bean.CardInfoBean;

import app.service.api.ServiceApi;

/**
 * Forwards card info results to the presenter's current view. The view must still be set when the
 * response arrives.
 */
public class CardInfoCallbackImpl implements ServiceApi.CardInfoCallback {
    public final MainPresenter owner;

    public CardInfoCallbackImpl(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onCardInfoLoaded(CardInfoBean bean) {
        MainPresenter.getView(owner).showCardInfo(bean);
    }

    @Override
    public void onCardInfoFailure(String error) {
        MainPresenter.getView(owner).showCardInfoError(error);
    }
}
