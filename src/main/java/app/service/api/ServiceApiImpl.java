/*
 * Implements ServiceApi by handing each request to the matching ServerApi call, wrapped in a
 * response class that parses the JSON reply and calls back; each response also holds this instance
 * as its owner.
 */
package app.service.api;

import app.net.ServerApi;

public class ServiceApiImpl implements ServiceApi {
    @Override
    public void requestCardType(CardTypeCallback callback) {
        ServerApi.checkTerminal(new CardTypeResponse(this, callback));
    }

    @Override
    public void requestHomePage(HomePageCallback callback) {
        ServerApi.loadHomepage(new HomePageResponse(this, callback));
    }

    @Override
    public void requestCardInfo(int terminalId, CardInfoCallback callback) {
        ServerApi.loadTerminalDetail(terminalId, new CardInfoResponse(this, callback));
    }

    @Override
    public void requestWeather(double lat, double lon, WeatherCallback callback) {
        ServerApi.loadWeather(lat, lon, new WeatherResponse(this, callback));
    }
}
