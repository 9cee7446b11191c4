/*
 * Display side of the presenter: each of the four results has one show method for data and one for
 * an error message, called only while a view is attached.
 */
package app.service.view;

import com.prilalio.cartools.homepage.bean.HomePageBean;
import com.prilalio.cartools.homepage.bean.WeatherBean;
import com.prilalio.cartools.servicepage.bean.CardInfoBean;
import com.prilalio.cartools.servicepage.bean.CardType;

public interface MainView {
    void showCardType(CardType cardType);

    void showCardTypeError(String error);

    void showHomePage(HomePageBean bean);

    void showHomePageError(String error);

    void showCardInfo(CardInfoBean bean);

    void showCardInfoError(String error);

    void showWeather(WeatherBean mWeatherBean);

    void showWeatherError(String error);
}
