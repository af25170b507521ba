// Stand-in: Volley-based weatherlib client (replaces the unavailable weatherlib_volleyclient one).
package com.survivingwithandroid.weather.lib.client.volley;

import android.location.Criteria;
import android.location.Location;
import android.net.Uri;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.ApiKeyRequiredException;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.request.Params;
import com.survivingwithandroid.weather.lib.request.WeatherProviderFeature;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;
import com.survivingwithandroid.weather.lib.response.GenericResponseParser;
import java.util.Date;

public class WeatherClientDefault extends WeatherClient {
    private RequestQueue queue;

    public WeatherClientDefault() {}

    private interface Parser {
        void parse(String body) throws WeatherLibException;
    }

    private synchronized void get(String url, WeatherClientListener l, Parser p) {
        if (queue == null) queue = Volley.newRequestQueue(ctx);
        StringRequest r = new StringRequest(url, body -> {
            try {
                p.parse(body);
            } catch (WeatherLibException e) {
                l.onWeatherError(e);
            }
        }, l::onConnectionError);
        r.setShouldCache(false);
        queue.add(r);
    }

    private Parser cities(CityEventListener l) {
        return b -> l.onCityListRetrieved(provider.getCityResultList(b));
    }

    @Override
    public void searchCity(String name, CityEventListener l) throws ApiKeyRequiredException {
        get(provider.getQueryCityURL(Uri.encode(name)), l, cities(l));
    }

    @Override
    protected void searchCityByLocation(Location loc, CityEventListener l) throws ApiKeyRequiredException {
        get(provider.getQueryCityURLByLocation(loc), l, cities(l));
    }

    @Override
    public void searchCityByLocation(Criteria c, CityEventListener l) throws LocationProviderNotFoundException {
        handleLocation(c, l);
    }

    @Override
    public void getCurrentCondition(WeatherRequest req, WeatherEventListener l) throws ApiKeyRequiredException {
        get(provider.getQueryCurrentWeatherURL(req), l, b -> l.onWeatherRetrieved(provider.getCurrentCondition(b)));
    }

    @Override
    public void getCurrentCondition(String cityId, WeatherEventListener l) throws ApiKeyRequiredException {
        getCurrentCondition(new WeatherRequest(cityId), l);
    }

    @Override
    public void getForecastWeather(WeatherRequest req, ForecastWeatherEventListener l) throws ApiKeyRequiredException {
        get(provider.getQueryForecastWeatherURL(req), l, b -> l.onWeatherRetrieved(provider.getForecastWeather(b)));
    }

    @Override
    public void getForecastWeather(String cityId, ForecastWeatherEventListener l) throws ApiKeyRequiredException {
        getForecastWeather(new WeatherRequest(cityId), l);
    }

    /**
     * This method and every override after it throw UnsupportedOperationException in this stub,
     * while weatherlib's Volley client serves them with network requests whose results reach the
     * given listener.
     */
    @Override
    public void searchCity(double lon, double lat, CityEventListener l) { throw new UnsupportedOperationException(); }

    @Override
    public void getHourForecastWeather(String cityId, HourForecastWeatherEventListener l) { throw new UnsupportedOperationException(); }

    @Override
    public void getHourForecastWeather(WeatherRequest req, HourForecastWeatherEventListener l) { throw new UnsupportedOperationException(); }

    @Override
    public void getHistoricalWeather(String cityId, Date start, Date end, HistoricalWeatherEventListener l) { throw new UnsupportedOperationException(); }

    @Override
    public void getHistoricalWeather(WeatherRequest req, Date start, Date end, HistoricalWeatherEventListener l) { throw new UnsupportedOperationException(); }

    @Override
    public void getDefaultProviderImage(String icon, WeatherImageListener l) { throw new UnsupportedOperationException(); }

    @Override
    public void getWeatherImage(String city, Params params, WeatherImageListener l) { throw new UnsupportedOperationException(); }

    @Override
    public void getImage(String url, WeatherImageListener l) { throw new UnsupportedOperationException(); }

    @Override
    public <T extends WeatherProviderFeature, S> void getProviderWeatherFeature(WeatherRequest req, T feature,
            GenericResponseParser<S> parser, GenericRequestWeatherEventListener<S> l) { throw new UnsupportedOperationException(); }
}
