package app.service.presenter;

import com.prilalio.cartools.servicepage.bean.CardType;

import app.service.api.ServiceApi;

/**
 * Forwards card type results to the presenter's current view. Responses that arrive after the view
 * has been cleared are dropped.
 */
public class CardTypeCallbackImpl implements ServiceApi.CardTypeCallback {
    public final MainPresenter owner;

    public CardTypeCallbackImpl(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onCardTypeLoaded(CardType cardType) {
        if (MainPresenter.getView(owner) != null) {
            MainPresenter.getView(owner).showCardType(cardType);
        }
    }

    @Override
    public void onCardTypeFailure(String error) {
        if (MainPresenter.getView(owner) != null) {
            MainPresenter.getView(owner).showCardTypeError(error);
        }
    }
}
