/*
 * Holds a weather report made of a response status and a forecast of days, each day carrying its
 * own finer periods. Weather treats the earliest-dated day as today and hands its text,
 * temperatures and image through to callers. A report counts as valid only when the status is ok
 * and the forecast was generated less than three hours ago. Days and periods share
 * WeatherDescription, which turns the date string into epoch milliseconds, formats wind,
 * precipitation and snow values, and maps the weather code to a drawable found by reflection on
 * R.drawable, caching both the id and a Base64 PNG string of the image.
 */
package de.mirorix.objects;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.images.ImageLoader;
import de.mirorix.images.ImageUtils;
import de.mirorix.utils.DateParser;
import de.mirorix.utils.LanguageUtils;
import de.mirorix.utils.Log;
import de.mirorix.utils.WeatherFormat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Weather {

    private Response response;
    private Forecast forecast;

    private String location;

    public boolean isValid() {
        return response != null && response.isValid() && forecast != null && forecast.isUpToDate();
    }

    public void setLocationString(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location != null ? location : "";
    }

    public boolean hasForecast() {
        // The only getter here that tolerates a missing today; the getters below dereference
        // getToday() directly, so callers check this (or isValid) first.
        return getToday() != null && getToday().hasForecast();
    }

    public String getForecast() {
        return getToday().getForecast();
    }

    public String getMaxTemperature() {
        return getToday().getMaxTemperature();
    }
    public String getMinTemperature() {
        return getToday().getMinTemperature();
    }


    public boolean hasImage() {
        // An empty string means no drawable was resolved for today's weather code.
        return ! getToday().getImageString().equals("");
    }
    public String getImageString() {
        return  getToday().getImageString();
    }

    public int getCountOfDays() {
        // Dereferences forecast directly, so it needs a forecast to be present, as isValid
        // confirms.
        return forecast.getCountOfDays();
    }

    public DayDescription getDay(int i) {
        return forecast.getDay(i);
    }

    /**
     * Today is the day with the smallest time, not the first list entry; null when there are no
     * days.
     */
    private DayDescription getToday() {
        return forecast.getEarliestDay();
    }



    private class Forecast {

        private String forecast_generated;
        private ArrayList<DayDescription> days;

        public DayDescription getDay(int i) {
            return days.get(i);
        }

        /**
         * Keeps the day with the smallest time, so list order does not matter; on equal times the
         * first one wins.
         */
        public DayDescription getEarliestDay() {
            DayDescription earliest = null;
            if (days != null && days.size() > 0) {
                for (DayDescription day : days) {
                    if (earliest == null || day.getTime() < earliest.getTime()) {
                        earliest = day;
                    }
                }
            }
            return earliest;
        }

        public boolean isUpToDate() {
            // Example: generated at 09:00 means up to date until just before 12:00; with no
            // generated string lastGenerated is 0, so the forecast is always stale.
            long now = System.currentTimeMillis();
            long lastGenerated = (forecast_generated != null ? DateParser.getDateFromString(forecast_generated) : 0);
            long threeHours = 3*60*60*1000;
            return (lastGenerated + threeHours) > now;
        }

        public int getCountOfDays() {
            return days != null ? days.size() : 0;
        }
    }

    private class Response {
        private String status;

        public boolean isValid() {
            // Case-sensitive: only the exact status "ok" is accepted.
            return status != null && status.equals("ok");
        }
    }

    public class DayDescription extends WeatherDescription {
        private Temperature temperature;
        private PeriodDescription [] periods;

        public String getMaxTemperature() {
            return WeatherFormat.getTemperature(temperature.high);
        }
        public String getMinTemperature() {
           return WeatherFormat.getTemperature(temperature.low);
        }


        public List<PeriodDescription> getPeriods() {

            // Keeps, in array order, periods that have text and began less than three hours ago or
            // lie ahead. With now at 14:00, a period at 11:30 stays (14:30 > 14:00) and one at
            // 11:00 is dropped (14:00 is not greater than 14:00).
            List<PeriodDescription> res = new ArrayList<PeriodDescription>();
            if (periods != null) {
                long now = System.currentTimeMillis();
                for (int i=0;i<periods.length;i++) {
                    PeriodDescription period = periods[i];
                    if (period != null && period.hasForecast()) {
                        if (period.getTime() + (3*60*60*1000) > now ) {
                            res.add(period);
                        }
                    }
                }

            }
            return res;
        }


    }
    public class PeriodDescription extends WeatherDescription {
        private int temperature;

        public String getTemperature() {
            return WeatherFormat.getTemperature(temperature);
        }
    }
    public class WeatherDescription {
        private String label;
        private String date;
        private String text;
        private String code;
        private int mImageId;

        private String mImageString;

        private float precipitation;
        private String windDirection;
        private int windSpeed;
        private int snowLine;

        private float snowFallTotal;


        public String getLabel() {
            return label != null ? label : "";
        }

        public String getDateString() {
            long epochTime = getTime();
            return DateParser.getReadableDayOfWeekString(epochTime) + ", " + DateParser.getReadableDateString(epochTime);
        }

        public String getTimeOfDayString() {
            long epochTime = getTime();
            return DateParser.getReadableHourOfDayString(epochTime);
        }

        public long getTime() {
            return DateParser.getDateFromString(this.date);
        }

        public boolean hasForecast() {
            return text != null && !text.trim().equals("");
        }

        public String getForecast() {
            return this.text;
        }

        public int getImageId(){
            // 0 doubles as "not resolved yet" and "not found", so a code without a drawable is
            // looked up again on every call.
            if (mImageId == 0) {
                String resource = "";
                if (code != null) {
                    // Each uppercase letter S, N, C, O, R or L becomes an underscore plus its
                    // lowercase form; other characters stay. Example: code "SC" becomes "_sC",
                    // then "_s_c".
                    resource = code.replace("S", "_s")
                            .replace("N", "_n")
                            .replace("C", "_c")
                            .replace("O", "_o")
                            .replace("R", "_r")
                            .replace("L","_l");
                }
                // Drops the underscore added before a leading letter, so "_s_c" becomes the
                // resource name "s_c".
                if (resource.startsWith("_")) {
                    resource = resource.substring(1);
                }

                mImageId = getImageIdFromResourceName(resource);
            }
            return  mImageId;
        }

        public String getImageString() {
            if (mImageString == null) {
                // Called for its side effect of filling mImageId before it is tested.
                getImageId();
                // The encoded image is computed once; an unresolved id caches the empty string,
                // which hasImage reads as no image.
                mImageString = mImageId > 0 ? ImageUtils.getBase64EncodedPngString(ImageLoader.getImage(mImageId)) : "";
            }
            return mImageString;
        }

        public String getPrecipitation() {
            return WeatherFormat.getPrecipitation(this.precipitation);
        }

        public String getWindDirection() {
            return LanguageUtils.getGeographicDirection(windDirection);
        }

        public int getWindDirectionImageId() {
            // Example: direction "NW" looks up the drawable "wind_direction_nw"; a null direction
            // gives 0 without a lookup.
            return windDirection == null ? 0 : getImageIdFromResourceName("wind_direction_" + windDirection.toLowerCase(Locale.GERMANY));
        }

        public String getWindSpeed() {
            // Shows the formatted speed followed by its Beaufort value in parentheses.
            return String.format(Locale.getDefault(), "%s (%s)", WeatherFormat.getWindspeed(this.windSpeed), WeatherFormat.getWindspeedBeaufort(windSpeed));
        }

        public String getSnowLine() {
            return WeatherFormat.getSnowLine(this.snowLine);
        }

        public String getSnowfall() {
            return WeatherFormat.getSnowfall(this.snowFallTotal);
        }

        // Looks up a drawable id by its field name in R.drawable; 0 if missing
        private int getImageIdFromResourceName(String resourceName) {
            int resource = 0;

            try {
                Class<R.drawable> res = R.drawable.class;
                // getField only sees public fields; getInt(null) works because the generated
                // drawable ids are static.
                Field field = res.getField(resourceName);
                resource = field.getInt(null);
            } catch (Exception e) {
                // Any failure, such as an unknown name, is only logged, and the method falls
                // through to return 0.
                Log.e(getClass(), "resource could not be found: " + resourceName + ".png" + " - " +  e.getMessage());
            }
            return resource;
        }
    }


    private class Temperature {
        private int high;
        private int low;
    }



}
