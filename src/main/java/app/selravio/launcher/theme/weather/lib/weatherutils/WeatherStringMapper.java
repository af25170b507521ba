/*
 * Maps a numeric weather condition code to a string resource id. It uses the same code groups and
 * the same not-available fallback as WeatherIconMapper, so an icon and its caption stay paired.
 */
package app.selravio.launcher.theme.weather.lib.weatherutils;

import app.selravio.launcher.theme.weather.lib.R;

public class WeatherStringMapper {
	/**
	 * iconName is never read. For example, 211 is in the 2xx list and returns w11d, and 804
	 * returns w04d, the same as 803.
	 */
	public static int getWeatherString(String iconName, int weatherId) {
		if (weatherId == 800) {
			return R.string.w01d;
		} else if (weatherId == 801) {
			return R.string.w02d;
		} else if (weatherId == 802) {
			return R.string.w03d;
		} else if (weatherId == 803) {
			return R.string.w04d;
		} else if (weatherId == 804) {
			return R.string.w04d;
		} else if ((weatherId == 300) || (weatherId == 301)
				|| (weatherId == 302) || (weatherId == 310)
				|| (weatherId == 311) || (weatherId == 312)
				|| (weatherId == 313) || (weatherId == 314)
				|| (weatherId == 321)) {
			return R.string.w09d;
		} else if ((weatherId == 500) || (weatherId == 501)
				|| (weatherId == 502) || (weatherId == 503)
				|| (weatherId == 504) || (weatherId == 511)
				|| (weatherId == 520) || (weatherId == 521)
				|| (weatherId == 522) || (weatherId == 531)) {
			return R.string.w10d;
		} else if ((weatherId == 200) || (weatherId == 201)
				|| (weatherId == 202) || (weatherId == 210)
				|| (weatherId == 211) || (weatherId == 212)
				|| (weatherId == 221) || (weatherId == 230)
				|| (weatherId == 231) || (weatherId == 232)) {
			return R.string.w11d;
		} else if ((weatherId == 600) || (weatherId == 601)
				|| (weatherId == 602) || (weatherId == 611)
				|| (weatherId == 612) || (weatherId == 615)
				|| (weatherId == 616) || (weatherId == 620)
				|| (weatherId == 621) || (weatherId == 622)) {
			return R.string.w13d;
		} else if ((weatherId == 701) || (weatherId == 711)
				|| (weatherId == 721) || (weatherId == 731)
				|| (weatherId == 741) || (weatherId == 751)
				|| (weatherId == 761) || (weatherId == 771)
				|| (weatherId == 781)) {
			return R.string.w50d;
		}
		// Any code outside the lists, such as 900, gets the not-available string.
		return R.string.weather_na;
	}
}
