package app.service.presenter;

import com.prilalio.cartools.servicepage.bean.CardType;

import app.service.api.ServiceApi;

/**
 * Forwards card type results to the presenter's current view. The view must still be set when the
 * response arrives.
 */
public class CardTypeCallbackImpl implements ServiceApi.CardTypeCallback {
    public final MainPresenter owner;

    public CardTypeCallbackImpl(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onCardTypeLoaded(CardType cardType) {
        MainPresenter.getView(owner).showCardType(cardType);
    }

    @Override
    public void onCardTypeFailure(String error) {
        MainPresenter.getView(owner).showCardTypeError(error);
    }
}
