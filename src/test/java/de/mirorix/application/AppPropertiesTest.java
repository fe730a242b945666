/*
 * Compares what AppProperties returns with the resource values it is built from. It covers boolean
 * flags, the map start position and zoom, the APKX sizes and version codes, the API settings, and
 * the season-dependent menu colours. The season test works out summer from today's date itself, so
 * it holds on whatever day the suite runs.
 */
package de.mirorix.application;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

import de.mirorix.alpregio.Buga.R;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppPropertiesTest {

	@Test
	public void readsTheConfigurationFromResources() {
		Resources res = PropertyLoader.getResources();
		IOfflineSettings offline = AppProperties.getOfflineSettings();
		IMapLayerSettings map = AppProperties.getMapSettings();
		// flags and ids are parallel arrays: each pair must stay at the same index, and the
		// resource entry name labels a failing assertion.
		boolean[] flags = { AppProperties.includeRegionFilter(), AppProperties.enableTracing(), AppProperties.useAPKXApiCache(), offline.isInOfflineMode(),
				offline.swissTopoSavingEnabled(), map.enableLimesMaps(), map.activateWinterMap() };
		int[] ids = { R.bool.include_regionfilter, R.bool.enable_tracing, R.bool.use_apkx_apicache, R.bool.offline_mode,
				R.bool.offline_swisstopo_saving_enabled, R.bool.map_limes, R.bool.map_activate_winter_map };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(res.getResourceEntryName(ids[i]), res.getBoolean(ids[i]), flags[i]);
		}
		// The same offline settings object is returned on every call.
		assertSame(offline, AppProperties.getOfflineSettings());
		assertEquals(asList(Double.valueOf(res.getString(R.string.startpoint_lat)), Double.valueOf(res.getString(R.string.startpoint_lon)),
				res.getInteger(R.integer.zoom_level)), asList(AppProperties.getMapStartPosition().latitude, AppProperties.getMapStartPosition().longitude,
				AppProperties.getMapStartZoom()));
		// empty sizes give -1, as do the version codes
		assertEquals(asList(-1L, -1L, -1, -1), asList(AppProperties.getAPKXMainFileSize(), AppProperties.getAPKXPatchFileSize(),
				AppProperties.getAPKXMainFileVersionCode(), AppProperties.getAPKXPatchFileVersionCode()));
		// the menu array holds no config://TestingServer/ entry
		assertNull(AppProperties.getTestingServerData());
		ApiSettings api = AppProperties.getApiSettings();
		// The language follows the default locale.
		assertEquals(asList("stubkey", "alpregio", Locale.getDefault().getLanguage(), res.getString(R.string.api_base_url)),
				asList(api.getApiKey(), api.getProjectId(), api.getLanguage(), api.getBaseUrl()));

	}

	@Test
	public void seasonColoursAndAlternatingRows() {
		// summer from 15 March to 14 November
		Calendar now = Calendar.getInstance();
		// Month and day packed as MMDD: 15 March gives 315 and 14 November gives 1114, so summer
		// is one range check.
		int day = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		assertEquals(day >= 315 && day <= 1114, AppProperties.isSummer());
		IMenuColorSettings colors = AppProperties.getMenuColors();
		// The colour class follows the season.
		assertEquals(AppProperties.isSummer() ? SummerColors.class : WinterColors.class, colors.getClass());
		// the table colours differ, so even rows are plain and odd ones alternate
		Resources res = PropertyLoader.getResources();
		assertNotEquals(res.getColor(colors.getTableColorResId()), res.getColor(colors.getAlternatingTableColorResId()));
		int plain = colors.getListBackgroundSelector(), alternating = colors.getListAlternatingBackgroundSelector();
		assertEquals(asList(plain, alternating, plain, alternating), asList(AppProperties.getMenuBackground(0), AppProperties.getMenuBackground(1),
				AppProperties.getMenuBackground(2), AppProperties.getMenuBackground(3)));
		// Summer and winter use different list selectors.
		assertNotEquals(new SummerColors().getListBackgroundSelector(), new WinterColors().getListBackgroundSelector());
	}
}
