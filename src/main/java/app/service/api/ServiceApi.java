/*
 * Declares the four requests the presenter can make, each paired with a success and failure
 * callback. Results come back through the callback passed to the request, and failures carry only
 * a message string.
 */
package app.service.api;

import com.prilalio.cartools.homepage.bean.HomePageBean;
import com.prilalio.cartools.homepage.bean.WeatherBean;
import com.prilalio.cartools.servicepage.bean.CardInfoBean;
import com.prilalio.cartools.servicepage.bean.CardType;

public interface ServiceApi {

    void requestCardType(CardTypeCallback callback);

    void requestHomePage(HomePageCallback callback);

    /**
     * terminalId selects which terminal's details are loaded.
     */
    void requestCardInfo(int terminalId, CardInfoCallback callback);

    /**
     * The location is given as latitude and longitude.
     */
    void requestWeather(double lat, double lon, WeatherCallback callback);


    interface CardTypeCallback {
        void onCardTypeLoaded(CardType cardType);

        void onCardTypeFailure(String error);
    }

    interface HomePageCallback {
        void onHomePageLoaded(HomePageBean bean);

        void onHomePageFailure(String error);
    }

    interface CardInfoCallback {
        void onCardInfoLoaded(CardInfoBean bean);

        void onCardInfoFailure(String error);
    }

    interface WeatherCallback {
        void onWeatherLoaded(WeatherBean bean);

        void onWeatherFailure(String error);
    }
}
