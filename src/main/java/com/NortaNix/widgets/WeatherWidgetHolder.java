/*
 * Shows current campus weather: a background AsyncTask downloads a JSON feed, copies selected
 * fields into a WeatherItem, and setUpWeather writes that item into the card's views. onBind first
 * shows a loading wheel and a placeholder item reading "loading...", then starts or restarts the
 * task. The mWeather field is shared state: the task replaces it on the background thread, and
 * onPostExecute renders it on the main thread. Temperatures arrive as strings and are converted to
 * Celsius only when the stored preference asks for it.
 */
package com.NortaNix.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.NortaNix.R;
import com.NortaNix.util.JSONParser;
import com.NortaNix.widgets.util.WeatherItem;
import com.NortaNix.widgets.util.WidgetHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View holder for weather widget
 */

public class WeatherWidgetHolder extends WidgetHolder {
    /**
     * Preference key holding an int, either FAHRENHEIT or CELSIUS, read by setUpWeather.
     */
    public static final String TEMP_UNIT_PREF = "weatherTempUnits";
    public static final int FAHRENHEIT = 0;
    public static final int CELSIUS = 1;

    /**
     * Rounded to the nearest degree: 75F gives 24 (23.9), 20F gives -7 (-6.67).
     */
    private int toCelsius(int fTemp){
        return Math.round((fTemp - 32f) * (5f / 9f));
    }

    /**
     * Maps the icon names reported by the feed to drawables; a name with no entry leaves the image
     * view's current drawable unchanged.
     */
    private static Hashtable<String, Integer> weatherTable = new Hashtable<>();

    {
        // The table is filled by an instance initializer, so it is filled again with the same
        // entries each time a holder is created.
        weatherTable.put("cloudy", R.drawable.weather_cloudy);
        weatherTable.put("sleet", R.drawable.weather_sleet);
        weatherTable.put("noweather_black.png", R.drawable.weather_noweather_black);
        weatherTable.put("partly-cloudy-day", R.drawable.weather_partly_cloudy);
        weatherTable.put("partly-cloudy-night", R.drawable.weather_partly_cloudy_night);
        weatherTable.put("rain", R.drawable.weather_rain);
        weatherTable.put("snow", R.drawable.weather_snow);
        weatherTable.put("clear-day", R.drawable.weather_clear_day);
        weatherTable.put("thunderstorm.png", R.drawable.weather_thunderstorms);
        weatherTable.put("wind", R.drawable.weather_wind);
        weatherTable.put("clear-night", R.drawable.weather_clear_night);
        weatherTable.put("fog", R.drawable.weather_fog);
    }

    /**
     * Stays null until the first onBind, which uses it to decide whether to start a new task.
     */
    private GetWeatherData weatherDataTask;

    /**
     * Starts as an empty item; it is replaced by onBind with a placeholder and by the task with
     * the downloaded data.
     */
    private WeatherItem mWeather;

    /**
     * Starts with the image showing and the wheel hidden; onBind switches them while loading.
     */
    public WeatherWidgetHolder(View view) {
        super(view);
        weatherDataTask = null;
        mWeather = new WeatherItem();
        view.findViewById(R.id.loading_wheel).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.weather_image).setVisibility(View.VISIBLE);

    }

    /**
     * Renders mWeather into the views; it is called both with the placeholder and with downloaded
     * data, so every field read here may be unset.
     */
    @SuppressLint("SetTextI18n")
    private void setUpWeather(){
        if(itemView == null){
            return;
        }
        Context context = itemView.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Fahrenheit is assumed when no preference has been stored.
        int tempUnitPref = preferences.getInt(TEMP_UNIT_PREF, FAHRENHEIT);

        String temp = mWeather.getTemp();
        String minTemp = mWeather.getMin_Temp();
        String maxTemp = mWeather.getMax_Temp();

        // All three values are parsed before any is converted, so if one string is not an integer
        // (such as "72.5" or a missing value), all three keep the feed's original text.
        if(tempUnitPref == CELSIUS){
            try {
                int fTemp = Integer.parseInt(temp);
                int minFTemp = Integer.parseInt(minTemp);
                int maxFTemp = Integer.parseInt(maxTemp);
                temp = String.valueOf(toCelsius(fTemp));
                minTemp = String.valueOf(toCelsius(minFTemp));
                maxTemp = String.valueOf(toCelsius(maxFTemp));
            }catch (NumberFormatException e){
                //TODO handle this some how
            }
        }

        ImageView imageView = itemView.findViewById(R.id.weather_image);
        // Only known icon names change the image, which avoids passing null to setImageResource.
        if (weatherTable.containsKey(mWeather.getIcon_image())) {
            imageView.setImageResource(weatherTable.get(mWeather.getIcon_image()));
        }
        ((TextView) itemView.findViewById(R.id.forecast_string)).setText(mWeather.getSummary());
        ((TextView) itemView.findViewById(R.id.wind_string)).setText(mWeather.getWind_Speed()+"mph");
        ((TextView) itemView.findViewById(R.id.rain_chance_string)).setText(mWeather.getRain_Chance()+ '%');

        TextView textView = itemView.findViewById(R.id.cur_temp);
        StringBuilder tempStringBuilder = new StringBuilder();
        tempStringBuilder.append(temp);
        tempStringBuilder.append('\u00B0');
        tempStringBuilder.append(tempUnitPref == CELSIUS ? 'C' : 'F');
        String temperature = tempStringBuilder.toString();
        // Example: temperature "24°C" has length 4 and curTempString "24°C on Campus" has length
        // 14, so the size span covers indices 4 to 14, the " on Campus" part.
        String curTempString = String.format(Locale.US, "%s on Campus", temperature);
        Spannable span = new SpannableString(curTempString);
        int index = temperature.length();
        int size = context.getResources().getDimensionPixelSize(R.dimen.text_size_medium_large);
        span.setSpan(new AbsoluteSizeSpan(size), index, curTempString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
        ((TextView) itemView.findViewById(R.id.high_temp)).setText(maxTemp +"°");
        ((TextView) itemView.findViewById(R.id.low_temp)).setText(minTemp +"°");

        String attrString = context.getString(R.string.weather_provider);
        // A time of 0 means no update time is set, as in the placeholder, and the attribution is
        // then shown alone without the "Last updated" line.
        if(mWeather.getTime() != 0) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("MM/d/yyyy h:mm a", Locale.US);
            Date date = new Date(mWeather.getTime());
            calendar.setTime(date);
            String dateTime = format.format(calendar.getTime());
            attrString = String.format(Locale.US, "%s\nLast updated: %s", attrString, dateTime);
        }
        ((TextView) itemView.findViewById(R.id.info)).setText(attrString);
    }

    /**
     * Shows the loading state and renders the placeholder first, so the previous weather does not
     * remain on screen while the feed loads.
     */
    @Override
    public void onBind(){
        itemView.findViewById(R.id.loading_wheel).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.weather_image).setVisibility(View.INVISIBLE);

        mWeather = new WeatherItem();
        mWeather.setSummary("loading...");
        setUpWeather();
        // The first bind creates and runs a task.
        if (weatherDataTask == null) {
            weatherDataTask = new GetWeatherData();
            weatherDataTask.execute();
        } else if (weatherDataTask.getStatus() != AsyncTask.Status.RUNNING) {
            weatherDataTask.cancel(true);
            weatherDataTask = new GetWeatherData();
            weatherDataTask.execute();
        }

    }
    /**
     * Async Task to get weather data
     */
    @SuppressLint("StaticFieldLeak")
    private class GetWeatherData extends AsyncTask<Void, Void, Boolean> {

        /**
         * Returns false only when cancelled before work starts or when the fetch throws; a JSON
         * parse error inside the inner try is logged and still returns true, so the fields set
         * before the failure are rendered.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {

            if (isCancelled()) {
                return false;
            }

            try {

                // Get weather feed
                JSONParser jParser = new JSONParser();
                String json = jParser.getJsonUrlAndConnect("https://campus-data.example/weather.json");

                // A fresh item replaces the placeholder here, on the background thread, before any
                // parsing.
                mWeather = new WeatherItem();

                    if (json != null) {
                        try {
                            JSONObject jObj = new JSONObject(json);
                            JSONObject jCurrent = jObj.getJSONObject("currently");
                            JSONObject jHourly = jObj.getJSONObject("hourly");

                            JSONObject jDaily = jObj.getJSONObject("daily");
                            JSONArray jArray = jDaily.getJSONArray("data");
                            // The first entry of daily data is read as today's values for the
                            // maximum and minimum temperature and the chance of rain.
                            JSONObject jCurrentTodayTemps = jArray.getJSONObject(0);

                            mWeather.setSummary(jHourly.getString("summary"));

                            JSONObject jMin = jObj.getJSONObject("minutely");
                            mWeather.setIcon_image(jMin.getString("icon"));

                            mWeather.setTemp(jCurrent.getString("temperature"));
                            mWeather.setWind_Speed(jCurrent.getString("windSpeed"));

                            mWeather.setMax_Temp(jCurrentTodayTemps.getString("temperatureMax"));
                            mWeather.setMin_Temp(jCurrentTodayTemps.getString("temperatureMin"));

                            mWeather.setFeels_Like_Temp(jCurrent.getString("apparentTemperature"));
                            mWeather.setRain_Chance(jCurrentTodayTemps.getString("precipProbability"));
                            mWeather.setTime(jCurrent.getString("time"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                return true;

            } catch (Exception e) {
                Log.e("ASYNC Error", "Error in 'GetWeatherData' async task.");
                return false;
            }
        }

        /**
         * Runs on the main thread; when the task was cancelled or failed it returns early, leaving
         * the loading wheel visible and the image hidden.
         */
        @Override
        protected void onPostExecute(Boolean success) {

            if (isCancelled() || !success) {
                return;
            }
            setUpWeather();
            itemView.findViewById(R.id.loading_wheel).setVisibility(View.INVISIBLE);
            itemView.findViewById(R.id.weather_image).setVisibility(View.VISIBLE);
        }
        /**
         * End async task
         */
    }

}
