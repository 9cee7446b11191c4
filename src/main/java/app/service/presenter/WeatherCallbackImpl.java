package app.service.presenter;

import com.prilalio.cartools.homepage.bean.WeatherBean;

import app.service.api.ServiceApi;

/**
 * Forwards weather results to the presenter's current view. The view must still be set when the
 * response arrives.
 */
public class WeatherCallbackImpl implements ServiceApi.WeatherCallback {
    public final MainPresenter owner;

    public WeatherCallbackImpl(MainPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onWeatherLoaded(WeatherBean bean) {
        MainPresenter.getView(owner).showWeather(bean);
    }

    @Override
    public void onWeatherFailure(String error) {
        MainPresenter.getView(owner).showWeatherError(error);
    }
}
