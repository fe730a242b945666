/*
 * Exposes app-wide configuration through static accessors, most of which read a resource through
 * the inherited getBoolean, getInteger or getString on first call and keep the result in a
 * nullable static field. A null field means the value has not been loaded yet, and later calls
 * return the cached value. Feature checks such as hasCommunity or hasTourPlanner are not cached
 * themselves; instead they search the navigation tree that getNavigationMenu builds once from the
 * navigationItems array. Settings objects and the menu colour scheme are created lazily and then
 * shared, and the colour scheme is fixed by the season at first access. Several permissions
 * combine a cached resource flag with a live menu check.
 */
package de.mirorix.application;

import android.content.res.Resources;

import com.google.android.gms.maps.model.LatLng;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.navigation.NavigationItem;
import de.mirorix.navigation.NavigationItemsHelper;
import de.mirorix.navigation.UriParser;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds only static members and extends PropertyLoader to use its resource lookups getBoolean,
 * getInteger, getString, getResources and getContext.
 */
public class AppProperties extends PropertyLoader {

    // logic keys
    public static final String FORCE_REFRESH_KEY = "FORCE_REFRESH";
    public static final String ACTIVITY_MODE_KEY = "ACTIVITY_MODE";
    public static final String ACTIVITY_RESULT_KEY = "ACTIVITY_RESULT_KEY";

    // request codes for android activities
    public static final int NEW_CONDITION_REQUEST = 432;
    public static final int SHOW_DETAILS_REQUEST = 433;
    public static final int NEW_COMMENT_REQUEST = 434;
    public static final int NEW_TOUR_REQUEST = 435;

    public static final String DEFAULT_DATA_FOLDER_NAME = "AlpRegio";

    /**
     * Cached resource flags: null means not read yet, and the first accessor call fills the field.
     * None of these Boolean fields is set back to null in this class.
     */
    private static Boolean includeRegionFilter = null;
    private static Boolean includeWhatWhereFilter = null;

    private static Boolean includeAdMob = null;

    private static Boolean includeAudioGuide = null;
    private static Boolean includeVideoGuide = null;

    /**
     * Filled by getMenuBackground by comparing two resolved table colours, not read from a flag
     * resource.
     */
    private static Boolean alternatingMenuList = null;
    private static Boolean seasonalBackgroundImage = null;

    private static Boolean enableTracing = null;
    private static Boolean enableWeather = null;
    private static Boolean enableAvalancheReports = null;
    private static Boolean enableProtectedAreas = null;
    private static Boolean enableGeogaming = null;
    private static Boolean includeNavigation = null;

    private static Boolean shareWithFriends = null;
    private static Boolean canCreateConditions = null;
    private static Boolean canCreateTours = null;
    private static Boolean canEditFavoriteBaskets = null;

    private static Boolean extendedPdfLayoutOptions = null;

    private static Boolean callDelegateAfterAsynchronousUpdates = null;

    private static Boolean showAugmentedReality = null;
    private static Boolean useAPKXApiCache = null;
    private static Integer apkxMainFileVersionCode = null;
    private static Integer apkxPatchFileVersionCode = null;
    private static Long apkxMainFileSize = null;
    private static Long apkxPatchFileSize = null;

    private static Boolean startMapAtUserPosition = null;
    private static Boolean supportsTwitter = null;
    private static Boolean supportsFacebook = null;
    private static Boolean hasIntroMessage = null;

    private static Integer regionTreeMode = null;
    private static Integer objectListPreselectedItem = null;

    private static Boolean showAllObjectsOptionInLists = null;

    private static String[] mediaFiles = null;

    private static NavigationItem navigationMenu = null;
    private static NavigationItem infoMenu = null;

    /**
     * Settings objects built on first request and then shared by every caller of the matching
     * getter.
     */
    private static OfflineSettings offlineSettings = null;
    private static MapLayerSettings mapLayerSettings = null;
    private static ApiSettings apiSettings = null;
    private static MenuLayoutSettings menuLayoutSettings = null;
    /**
     * Picked once by isSummer() at first access, so a season change while the process keeps
     * running does not switch the palette.
     */
    private static IMenuColorSettings menuColors = null;

    /**
     * Guards getTestingServerData so the navigation array is scanned again only after a
     * missing-resource failure; testingServerData stays null when no matching entry exists.
     */
    private static boolean serverConfigInitialized = false;
    private static String testingServerData = null;

    public static boolean showAllObjectsOptionInLists() {
        if (showAllObjectsOptionInLists == null) {
            showAllObjectsOptionInLists = getBoolean(R.bool.show_all_objects_option_in_lists);
        }
        return showAllObjectsOptionInLists;
    }

    public static IOfflineSettings getOfflineSettings() {
        if (offlineSettings == null) {
            offlineSettings = new OfflineSettings();
        }
        return offlineSettings;
    }

    public static IMapLayerSettings getMapSettings() {
        if (mapLayerSettings == null) {
            mapLayerSettings = new MapLayerSettings();
        }
        return mapLayerSettings;
    }

    public static ApiSettings getApiSettings() {
        if (apiSettings == null) {
            apiSettings = new ApiSettings();
        }
        return apiSettings;
    }

    public static MenuLayoutSettings getMenuLayoutSettings() {
        if (menuLayoutSettings == null) {
            menuLayoutSettings = new MenuLayoutSettings();
        }
        return menuLayoutSettings;
    }

    public static IMenuColorSettings getMenuColors() {
        if (menuColors == null) {
            // Summer colours are used unless seasonal backgrounds are enabled and today falls
            // outside the window that isSummer computes.
            menuColors = isSummer() ? new SummerColors() : new WinterColors();
        }
        return menuColors;
    }

    /**
     * Returns true when seasonal backgrounds are disabled; otherwise summer runs from 15 March to
     * 14 November inclusive. For example, 15 March gives month 3, day 15 and true; 15 November
     * gives month 11, day 15 and false; 2 December gives month 12 and false.
     */
    public static boolean isSummer() {
        if (seasonalBackgroundImage()) {
            Calendar now = Calendar.getInstance();
            int month = now.get(Calendar.MONTH) + 1; // Note: zero-based!
            int day = now.get(Calendar.DAY_OF_MONTH);

            // && binds tighter than ||, so each line is a separate case: April to October whole, 1
            // to 14 November, 15 to 31 March.
            if (month > 3 && month < 11
                    || month == 11 && day < 15
                    || month == 3 && day >= 15) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Chooses the winter or summer category id string and splits it on commas, e.g. "a,b" gives
     * {"a","b"}. Returns null when additional map content is switched off in Setting.map() or the
     * chosen string is null or empty.
     */
    public static String[] getMapContentPanelIds(boolean winter) {
        String mapContentPanelIds = getString(winter ? R.string.map_content_panel_winter_category_ids : R.string.map_content_panel_category_ids);
        if (Setting.map().showAdditionalMapContent() && mapContentPanelIds != null && mapContentPanelIds.length() > 0) {
            return mapContentPanelIds.split(",");
        }
        return null;
    }

    /**
     * True when the summer id list is non-empty. With an empty summer list it can still be true,
     * but only if one of the two winter layer settings of getMapSettings() is enabled and the
     * winter id list is non-empty.
     */
    public static boolean hasMapContentPanel() {
        String mapContentPanelIds = getString(R.string.map_content_panel_category_ids);

        if (mapContentPanelIds == null || mapContentPanelIds.length() <= 0) {
            if (getMapSettings().enableOutdoorActiveWinter() || getMapSettings().enableOSMWinter()) {
                String mapContentPanelWinterIds = getString(R.string.map_content_panel_winter_category_ids);
                return (mapContentPanelWinterIds != null && mapContentPanelWinterIds.length() > 0);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Compares the raw summer and winter id strings, so identical strings mean there is no
     * separate winter panel; equals is called on the summer string, so that resource must resolve
     * to a non-null value.
     */
    public static boolean hasWinterMapContentPanel() {
        return !(getString(R.string.map_content_panel_category_ids).equals(getString(R.string.map_content_panel_winter_category_ids)));
    }

    public static boolean seasonalBackgroundImage() {
        if (seasonalBackgroundImage == null) {
            seasonalBackgroundImage = getBoolean(R.bool.seasonal_background_image);
        }
        return seasonalBackgroundImage;
    }

    /**
     * Returns a row background selector for list position pos. The alternating mode is decided
     * once: if the two table colour resources resolve to different colours, even positions get the
     * normal selector and odd positions get the alternating one (pos 0 normal, pos 1 alternating,
     * pos 2 normal).
     */
    public static int getMenuBackground(int pos) {
        if (alternatingMenuList == null) {
            alternatingMenuList = (getResources()
                    .getColor(getMenuColors().getAlternatingTableColorResId()) != getResources()
                    .getColor(getMenuColors().getTableColorResId()));
        }

        if (alternatingMenuList) {
            return ((pos % 2 == 0) ? getMenuColors().getListBackgroundSelector() : getMenuColors().getListAlternatingBackgroundSelector());
        } else {
            return getMenuColors().getListBackgroundSelector();
        }
    }

    public static boolean includeRegionFilter() {
        if (includeRegionFilter == null) {
            includeRegionFilter = getBoolean(R.bool.include_regionfilter);
        }
        return includeRegionFilter;
    }

    public static boolean includeWhatWhereFilter() {
        if (includeWhatWhereFilter == null) {
            includeWhatWhereFilter = getBoolean(R.bool.include_whatwherefilter);
        }
        return includeWhatWhereFilter;
    }

    public static boolean includeAdMob() {
        if (includeAdMob == null) {
            includeAdMob = getBoolean(R.bool.include_admob);
        }
        return includeAdMob;
    }

    public static boolean includeAudioGuide() {
        if (includeAudioGuide == null) {
            includeAudioGuide = getBoolean(R.bool.include_audioguide);
        }
        return includeAudioGuide;
    }

    public static boolean includeVideoGuide() {
        if (includeVideoGuide == null) {
            includeVideoGuide = getBoolean(R.bool.include_videoguide);
        }
        return includeVideoGuide;
    }

    public static boolean startMapAtUserPosition() {
        if (startMapAtUserPosition == null) {
            startMapAtUserPosition = getBoolean(R.bool.start_map_at_user_position);
        }
        return startMapAtUserPosition;
    }

    /**
     * Parses the start latitude and longitude strings as decimals; a non-numeric value makes
     * Double.parseDouble throw NumberFormatException. The position is not cached, so every call
     * reads the resources again.
     */
    public static LatLng getMapStartPosition() {
        return new LatLng(Double.parseDouble(getString(R.string.startpoint_lat)), Double.parseDouble(getString(R.string.startpoint_lon)));
    }

    public static int getMapStartZoom() {
        // Passes 12 as the default zoom to getInteger; the zoom is not cached.
        return getInteger(R.integer.zoom_level, 12);
    }

    /**
     * Twitter counts as supported only when both the consumer key and the secret key strings are
     * non-empty. A missing resource caches false instead of throwing, so the lookup is not
     * retried.
     */
    public static boolean supportsTwitter() {
        if (supportsTwitter == null) {
            try {
                String consumer_key = getString(R.string.twitter_consumer_key);
                String secret_key = getString(R.string.twitter_secret_key);

                supportsTwitter = ((consumer_key.length() > 0) && (secret_key.length() > 0));
            } catch (Resources.NotFoundException e) {
                supportsTwitter = false;
                e.printStackTrace();
            }
        }
        return supportsTwitter;
    }

    /**
     * A non-empty id means supported; a missing resource caches false.
     */
    public static boolean supportsFacebook() {
        if (supportsFacebook == null) {
            try {
                String app_id = getString(R.string.facebook_id);
                supportsFacebook = (app_id.length() > 0);
            } catch (Resources.NotFoundException e) {
                supportsFacebook = false;
                e.printStackTrace();
            }
        }
        return supportsFacebook;
    }

    /**
     * Matches by title, unlike the checks below, which match URIs, so renaming that menu entry's
     * title changes the result.
     */
    public static boolean supportsRouteGuidance() {
        return (getNavigationMenu().getNavigationItemByTitle("A B Route Guide") != null);
    }

    /**
     * Searches the main navigation menu from getNavigationMenu, not the list that getInfoMenu
     * builds.
     */
    public static boolean hasInfoMenu() {
        return (getNavigationMenu().getNavigationItemByUri("menu://impressum") != null);
    }

    public static boolean hasTrackRecorder() {
        return (getNavigationMenu().getNavigationItemByUri("menu://trackRecorder") != null);
    }

    public static boolean hasCommunity() {
        return (getNavigationMenu().getNavigationItemByUri("menu://community") != null);
    }

    public static boolean hasConditions() {
        return (getNavigationMenu().getNavigationItemByUri("menu://conditions") != null);
    }

    public static boolean hasShortcomingsDetective() {
        return (getNavigationMenu().getNavigationItemByUri("menu://signErrorReport") != null);
    }

    /**
     * Precondition: hasShortcomingsDetective() must be true, because getTitle is called directly
     * on the found item.
     */
    public static String getShortcomingsDetectiveTitle() {
        return getNavigationMenu().getNavigationItemByUri("menu://signErrorReport").getTitle();
    }

    public static boolean hasTourPlanner() {
        return (getNavigationMenu().getNavigationItemByUri("menu://tourPlanner") != null);
    }

    /**
     * Precondition: hasTourPlanner() must be true, for the same reason.
     */
    public static String getTourPlanningTitle() {
        return getNavigationMenu().getNavigationItemByUri("menu://tourPlanner").getTitle();
    }

    /**
     * True if any of the three user-content entries is in the menu; each call walks the menu
     * again.
     */
    public static boolean supportsOwnContent() {
        return hasTrackRecorder() || hasTourPlanner() || hasCommunity();
    }

    public static boolean hasAltitudeCollector() {
        return getNavigationMenu().getAllNavigationItemsStartingWithUri("menu://altitudeCollector").size() > 0;
    }

    /**
     * A blank configured subject (null, empty or only whitespace) falls back to the title of the
     * first altitude-collector menu item. That fallback needs at least one such item, so
     * hasAltitudeCollector() should be true first.
     */
    public static String getAltitudeCollectorSubject() {
        String result = getString(R.string.altitude_collector_subject);

        if (result == null || result.trim().equals("")) {
            result = getNavigationMenu().getAllNavigationItemsStartingWithUri("menu://altitudeCollector").get(0).getTitle();
        }

        return result;
    }

    public static String getContentCollectorSubject() {
        String result = getString(R.string.content_collector_subject);

        if (result == null || result.trim().equals("")) {
            result = getNavigationMenu().getAllNavigationItemsStartingWithUri("menu://collector").get(0).getTitle();
        }

        return result;
    }

    /**
     * Returns the first collector item whose URI query equals "?autostart=true" exactly, including
     * the question mark, or null if none matches. A query with more parameters, such as
     * "?autostart=true&x=1", does not match.
     */
    public static NavigationItem getAutoStartContentCollectorNavigationItem() {
        NavigationItem result = null;

        ArrayList<NavigationItem> collectorNavigationItems = getNavigationMenu().getAllNavigationItemsStartingWithUri("menu://collector");
        for (NavigationItem ni : collectorNavigationItems) {
            String query = UriParser.getQuery(ni.getUri());
            if (query != null && query.equals("?autostart=true")) {
                result = ni;
                break;
            }
        }

        return result;
    }

    /**
     * Built once from the navigationItems string array via NavigationItemsHelper. Every has...
     * check and title lookup above reads this same cached tree, so getContext() and getResources()
     * must be usable at the first call.
     */
    public static NavigationItem getNavigationMenu() {
        if (navigationMenu == null) {
            String[] addNavItems = getResources().getStringArray(R.array.navigationItems);
            navigationMenu = NavigationItemsHelper.getNavigationMenu(getContext(), addNavItems);
        }
        return navigationMenu;
    }

    /**
     * True only when the additionalMedia array has at least one entry.
     */
    public static boolean hasMediaFiles() {
        return (getMediaFiles() != null && getMediaFiles().length > 0);
    }

    public static String[] getMediaFiles() {
        if (mediaFiles == null) {
            mediaFiles = getResources().getStringArray(R.array.additionalMedia);
        }
        return mediaFiles;
    }

    /**
     * Built once from menuMoreItems, then fixed entries are inserted at index 0. Because each
     * insert goes to the front, the final order is legal notice, data privacy, acknowledgements,
     * the optional audio download, and then the menuMoreItems entries.
     */
    public static NavigationItem getInfoMenu() {
        if (infoMenu == null) {
            String[] addNavItems = getResources().getStringArray(R.array.menuMoreItems);
            infoMenu = NavigationItemsHelper.getNavigationMenu(getContext(), addNavItems);

            // The audio download entry is added only when media files exist and the audio guide
            // flag is set.
            if (hasMediaFiles() && includeAudioGuide()) {
                infoMenu.addNavigationItem(0,
                        new NavigationItem(getString(R.string.download_audio_title),
                                "menu://downloadAdditionalMedia", R.drawable.iconnav_btn_hinweise));
            }

            infoMenu.addNavigationItem(0, new NavigationItem(getString(R.string.acknowledgements),
                    "file://Acknowledgements.html", R.drawable.iconnav_btn_lizenzhinweise));

            infoMenu.addNavigationItem(0, new NavigationItem(getString(R.string.data_privacy),
                    "file://Privacy.html", R.drawable.iconnav_btn_datenschutz));

            infoMenu.addNavigationItem(0, new NavigationItem(getString(R.string.legal_notice),
                    "file://impressum.html", R.drawable.iconnav_btn_impressum));
        }
        return infoMenu;
    }

    public static String getTestingServerData() {

        if (!serverConfigInitialized) {
            try {
                // Set before the lookup, so a scan that finds no entry is not repeated; the catch
                // below clears it so that a missing array is retried.
                serverConfigInitialized = true;
                String[] addNavItems = getResources().getStringArray(R.array.navigationItems);
                String testingServerUri = de.mirorix.navigation.NavigationItemsHelper.getNavigationUri(addNavItems, "config://TestingServer/");
                if (testingServerUri != null) {
                    testingServerData = testingServerUri.replace("config://TestingServer/", "");
                }
            } catch (Resources.NotFoundException e) {
                serverConfigInitialized = false;
                testingServerData = null;
                e.printStackTrace();
            }
        }
        return testingServerData;
    }

    public static boolean enableTracing() {
        if (enableTracing == null) {
            enableTracing = getBoolean(R.bool.enable_tracing);
        }
        return enableTracing;
    }

    public static boolean weatherEnabled() {
        if (enableWeather == null) {
            enableWeather = getBoolean(R.bool.enable_weather);
        }
        return enableWeather;
    }

    public static boolean avalancheReportsEnabled() {
        if (enableAvalancheReports == null) {
            enableAvalancheReports = getBoolean(R.bool.enable_avalanche_reports);
        }
        return enableAvalancheReports;
    }

    public static boolean protectedAreasEnabled() {
        if (enableProtectedAreas == null) {
            enableProtectedAreas = getBoolean(R.bool.enable_protected_areas);
        }
        return enableProtectedAreas;
    }

    public static boolean geogamingEnabled() {
        if (enableGeogaming == null) {
            enableGeogaming = getBoolean(R.bool.enable_geogaming);
        }
        return enableGeogaming;
    }

    public static boolean includeNavigation() {
        if (includeNavigation == null) {
            includeNavigation = getBoolean(R.bool.include_navigation);
        }
        return includeNavigation;
    }

    public static boolean shareWithFriends() {
        if (shareWithFriends == null) {
            shareWithFriends = getBoolean(R.bool.community_enable_share_with_friends);
        }
        return shareWithFriends;
    }

    /**
     * The flag alone is not enough: the community and conditions menu entries must both exist.
     * Only the flag is cached, and the two menu checks run on every call.
     */
    public static boolean canCreateConditions() {
        if (canCreateConditions == null) {
            canCreateConditions = getBoolean(R.bool.community_can_create_current_conditions);
        }
        return hasCommunity() && hasConditions() && (canCreateConditions);
    }

    /**
     * Also needs the community menu entry, which is checked on every call.
     */
    public static boolean canCreateTours() {
        if (canCreateTours == null) {
            canCreateTours = getBoolean(R.bool.community_can_create_tours);
        }
        return hasCommunity() && canCreateTours;
    }

    public static boolean canEditFavoriteBaskets() {
        if (canEditFavoriteBaskets == null) {
            canEditFavoriteBaskets = getBoolean(R.bool.community_can_add_and_delete_baskets);
        }
        return canEditFavoriteBaskets;
    }

    public static boolean extendedPdfLayoutOptions() {
        if (extendedPdfLayoutOptions == null) {
            extendedPdfLayoutOptions = getBoolean(R.bool.community_pdf_extended_layout_options);
        }
        return extendedPdfLayoutOptions;
    }

    public static boolean callDelegateAfterAsynchronousUpdates() {
        if (callDelegateAfterAsynchronousUpdates == null) {
            callDelegateAfterAsynchronousUpdates = getBoolean(R.bool.call_delegate_after_asynchronous_updates);
        }
        return callDelegateAfterAsynchronousUpdates;
    }

    public static boolean showAugmentedReality() {
        if (showAugmentedReality == null) {
            showAugmentedReality = getBoolean(R.bool.show_augmented_reality);
        }
        return showAugmentedReality;
    }

    public static boolean useAPKXApiCache() {
        if (useAPKXApiCache == null) {
            useAPKXApiCache = getBoolean(R.bool.use_apkx_apicache);
        }
        return useAPKXApiCache;
    }

    /**
     * Read with -1 as the getInteger default and cached; the patch version code below follows the
     * same pattern.
     */
    public static int getAPKXMainFileVersionCode() {
        if (apkxMainFileVersionCode == null) {
            apkxMainFileVersionCode = getInteger(R.integer.apkx_mainfile_versioncode, -1);
        }
        return apkxMainFileVersionCode;
    }

    public static int getAPKXPatchFileVersionCode() {
        if (apkxPatchFileVersionCode == null) {
            apkxPatchFileVersionCode = getInteger(R.integer.apkx_patchfile_versioncode, -1);
        }
        return apkxPatchFileVersionCode;
    }

    /**
     * Parses the size string as a long. A null string or a parse failure leaves the cache null and
     * returns -1, so the parse is tried again on the next call. For example, "1048576" yields
     * 1048576 and "12 MB" yields -1.
     */
    public static long getAPKXMainFileSize() {
        if (apkxMainFileSize == null) {
            String mainFileSize = getString(R.string.apkx_mainfile_size);
            if (mainFileSize != null) {
                try {
                    apkxMainFileSize = Long.parseLong(mainFileSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return apkxMainFileSize != null ? apkxMainFileSize : -1;
    }

    /**
     * Same parsing, caching and -1 fallback as getAPKXMainFileSize, applied to the patch file size
     * string.
     */
    public static long getAPKXPatchFileSize() {
        if (apkxPatchFileSize == null) {
            String patchFileSize = getString(R.string.apkx_patchfile_size);
            if (patchFileSize != null) {
                try {
                    apkxPatchFileSize = Long.parseLong(patchFileSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return apkxPatchFileSize != null ? apkxPatchFileSize : -1;
    }

    /**
     * Cached integer with 1 as the getInteger default; getObjectListPreselectedItem below works
     * the same way with a default of 0.
     */
    public static int getRegionTreeMode() {
        if (regionTreeMode == null) {
            regionTreeMode = getInteger(R.integer.region_tree, 1);
        }
        return regionTreeMode;
    }

    public static int getObjectListPreselectedItem() {
        if (objectListPreselectedItem == null) {
            objectListPreselectedItem = getInteger(R.integer.object_list_preselected_item, 0);
        }
        return objectListPreselectedItem;
    }

    /**
     * True only for a non-null, non-empty start message; a missing resource caches false instead
     * of throwing.
     */
    public static boolean hasIntroMessage() {
        if (hasIntroMessage == null) {
            try {
                String message = getString(R.string.app_start_message);
                hasIntroMessage = (message != null && message.length() > 0);
            } catch (Resources.NotFoundException e) {
                hasIntroMessage = false;
                e.printStackTrace();
            }
        }
        return hasIntroMessage;
    }

    /**
     * Exact, case-sensitive comparison with the API key from getApiSettings(); because equals is
     * called on the literal, a null key yields false.
     */
    public static boolean isAvApp() {
        return "alpenvereinaktiv".equals(getApiSettings().getApiKey());
    }

}
