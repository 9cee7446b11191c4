package app.service.presenter;

import com.prilalio.cartools.servicepage.bean.CardInfoBean;

import app.service.api.ServiceApi;

/**
 * Forwards card info results to the presenter's current view. Results that arrive after the view
 * has been cleared are dropped.
 */
public class CardInfoCallbackImpl implements ServiceApi.CardInfoCallback {
    public final MainPresenter owner;

    public CardInfoCallbackImpl(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onCardInfoLoaded(CardInfoBean bean) {
        if (MainPresenter.getView(owner) != null) {
            MainPresenter.getView(owner).showCardInfo(bean);
        }
    }

    @Override
    public void onCardInfoFailure(String error) {
        if (MainPresenter.getView(owner) != null) {
            MainPresenter.getView(owner).showCardInfoError(error);
        }
    }
}
