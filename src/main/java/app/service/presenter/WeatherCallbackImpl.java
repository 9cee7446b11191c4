package app.service.presenter;

import com.prilalio.cartools.homepage.bean.WeatherBean;

import app.service.api.ServiceApi;

/**
 * Forwards weather results to the presenter's current view. Responses that arrive after the view
 * is released are dropped.
 */
public class WeatherCallbackImpl implements ServiceApi.WeatherCallback {
    public final MainPresenter owner;

    public WeatherCallbackImpl(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onWeatherLoaded(WeatherBean bean) {
        if (MainPresenter.getView(owner) != null) {
            MainPresenter.getView(owner).showWeather(bean);
        }
    }

    @Override
    public void onWeatherFailure(String error) {
        if (MainPresenter.getView(owner) != null) {
            MainPresenter.getView(owner).showWeatherError(error);
        }
    }
}
