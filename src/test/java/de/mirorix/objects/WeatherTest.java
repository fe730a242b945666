/*
 * Robolectric tests for the weather forecast and the avalanche report, both parsed from API JSON
 * through DataObjectsTest.json. Timestamps are built relative to the current clock with at, so the
 * rules that compare against now are tested with offsets in hours rather than fixed dates. The
 * weather helper builds one forecast with two days and four periods for today, and its status and
 * generation time are chosen per call.
 */
package de.mirorix.objects;

import android.graphics.drawable.LayerDrawable;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import de.mirorix.alpregio.Buga.R;

import static de.mirorix.objects.DataObjectsTest.json;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	/**
	 * One hour in milliseconds.
	 */
	static final long H = 3600 * 1000;

	// a time relative to now, as the API writes it
	static String at(long offset) {
		// Formatted in the default time zone with no zone suffix, and wrapped in single quotes for
		// the JSON helper to turn into double quotes.
		return "'" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMAN).format(new Date(System.currentTimeMillis() + offset)) + "'";
	}

	static Weather weather(String status, long generated) {
		// Day 0 is tomorrow and day 1 today, so today must be found by date rather than position.
		// Today's periods lie 4 and 2 hours before and 2 and 3 hours after now, and the one at +2
		// hours has only a blank text.
		return json("{'response':{'status':'" + status + "'},'forecast':{'forecast_generated':" + at(generated) + ",'days':[{'date':" + at(24 * H)
				+ ",'text':'Regen','code':'R'},{'date':" + at(0) + ",'text':'Sonnig','code':'SC','temperature':{'high':12,'low':-3},'precipitation':2.5,"
				+ "'windDirection':'SW','windSpeed':25,'snowLine':1800,'snowFallTotal':4.6,'periods':[{'date':" + at(-4 * H) + ",'text':'früh'},{'date':"
				+ at(-2 * H) + ",'text':'vormittags','temperature':5},{'date':" + at(2 * H) + ",'text':' '},{'date':" + at(3 * H) + ",'text':'abends'}]}]}}",
				Weather.class);
	}

	@Test
	public void weatherFromJson() {
		// valid with status exactly "ok" and a forecast generated less than three hours ago
		Weather w = weather("ok", -H);
		// The status check is case-sensitive, and a forecast generated three hours and one minute
		// ago is stale.
		assertEquals(asList(true, false, false), asList(w.isValid(), weather("OK", -H).isValid(), weather("ok", -3 * H - 60000).isValid()));
		// no days: no forecast
		assertFalse(json("{'response':{'status':'ok'},'forecast':{'forecast_generated':" + at(0) + ",'days':[]}}", Weather.class).hasForecast());
		// "today" is the earliest day wherever it stands; its icon "SC" is the drawable s_c, as Base64 PNG
		Weather.DayDescription today = w.getDay(1), tomorrow = w.getDay(0);
		// A PNG file holds the letters PNG at offsets 1 to 3, which identifies the decoded image.
		// Tomorrow's code R maps to no drawable, giving image id 0 and an empty image string.
		assertEquals(asList(2, "Sonnig", "12 °C", "-3 °C", true, "PNG", R.drawable.s_c, 0, "", R.drawable.wind_direction_sw, 0),
				asList(w.getCountOfDays(), w.getForecast(), w.getMaxTemperature(), w.getMinTemperature(), w.hasImage(),
						new String(Base64.decode(w.getImageString(), Base64.DEFAULT), 1, 3), today.getImageId(), tomorrow.getImageId(), tomorrow.getImageString(),
						today.getWindDirectionImageId(), tomorrow.getWindDirectionImageId()));
		// periods with text that started at most three hours ago, in order
		List<String> periods = new ArrayList<String>();
		// The period at -4 hours is too old and the one at +2 hours has a blank text, which leaves
		// two; a period without temperature shows 0 °C.
		for (Weather.PeriodDescription p : today.getPeriods()) {
			periods.add(p.getForecast() + " " + p.getTemperature());
		}
		assertEquals(asList("vormittags 5 °C", "abends 0 °C"), periods);
		// Snowfall of 4.6 cm rounds to 5 cm, 25 km/h is shown with Beaufort 4, and tomorrow has no
		// periods at all.
		assertEquals(asList("2.5 mm", "SW", "25 km/h (4 Bft)", "1800 m", "5 cm", true, true), asList(today.getPrecipitation(), today.getWindDirection(),
				today.getWindSpeed(), today.getSnowLine(), today.getSnowfall(), today.getTimeOfDayString().endsWith(" Uhr"), tomorrow.getPeriods().isEmpty()));
	}

	@Test
	public void avalancheReportFromJson() {
		// Five regions: a full report, one from 47 hours ago without validTo, one from 49 hours
		// ago without dangers, an empty report and no report.
		List<AvalancheReport.Region> regions = json("{'regions':[{'id':'r1','report':{'meta':{'date':{'validFrom':" + at(-H) + ",'validTo':" + at(H) + "}},"
				+ "'dangers':[{'beginTime':'12:00','dangerLevel':3,'expositionStr':'nn,SO,xx, ww'},{'beginTime':'08:00','dangerLevel':2},"
				+ "{'isWholeDay':true,'beginTime':'07:00','dangerLevel':1},{'dangerLevel':2}],'history':[{'dangerLevel':1},{'dangerLevel':2},"
				+ "{'dangerLevel':3},{'dangerLevel':2},{'dangerLevel':1},{'dangerLevel':4}]}},{'report':{'meta':{'date':{'validFrom':" + at(-47 * H) + "}},"
				+ "'dangers':[]}},{'report':{'meta':{'date':{'validFrom':" + at(-49 * H) + "}}}},{'report':{}},{}]}", AvalancheReport.class).getRegions();
		AvalancheReport.Report report = regions.get(0).getReport();
		// grouped by begin time; whole day and no begin time share the first key ""
		AvalancheReport.Danger exposed = report.getDangerMap().get("12:00").get(0);
		assertEquals(asList("[, 08:00, 12:00]", 2, 3, asList("1", "2", "3", "2", "1"), 3, null), asList(report.getDangerMap().keySet().toString(),
				report.getDangerMap().get("").size(), report.getMaxDangerLevel(), asList(report.getHistoryStringArray()),
				// the blank star and one layer per recognised code ("xx" and " ww" are not)
				((LayerDrawable) exposed.getExpositionDrawable(RuntimeEnvironment.getApplication())).getNumberOfLayers(),
				report.getDangerMap().get("08:00").get(0).getExpositionDrawable(RuntimeEnvironment.getApplication())));
		// without validTo valid for two days; no dates or no report: not valid
		assertEquals(asList(true, true, false, false, false, -1, -1, 0, 0L), asList(regions.get(0).hasValidReport(), regions.get(1).hasValidReport(),
				regions.get(2).hasValidReport(), regions.get(3).hasValidReport(), regions.get(4).hasValidReport(), regions.get(1).getReport().getMaxDangerLevel(),
				regions.get(2).getReport().getMaxDangerLevel(), regions.get(2).getReport().getDangerMap().size(), regions.get(3).getReport().getValidToMillis()));
	}
}
