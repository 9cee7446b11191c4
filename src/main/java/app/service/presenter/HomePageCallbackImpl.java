package app.service.presenter;

import com.prilalio.cartools.homepage.bean.HomePageBean;

import app.service.api.ServiceApi;

/**
 * Forwards home page results to the presenter's current view. Results are dropped if no view is set when
 * the response arrives.
 */
public class HomePageCallbackImpl implements ServiceApi.HomePageCallback {
    public final MainPresenter owner;

    public HomePageCallbackImpl(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onHomePageLoaded(HomePageBean bean) {
        if (MainPresenter.getView(owner) != null) {
            MainPresenter.getView(owner).showHomePage(bean);
        }
    }

    @Override
    public void onHomePageFailure(String error) {
        if (MainPresenter.getView(owner) != null) {
            MainPresenter.getView(owner).showHomePageError(error);
        }
    }
}
