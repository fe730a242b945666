/*
 * Models an avalanche report: a status and a list of regions, each with an optional Report holding
 * dangers, details, a danger-level history and meta dates. The shown code only reads the fields,
 * which have no setters. Report turns the meta dates into a validity window via DateParser, and
 * Region.hasValidReport relies on that window. Because all types are nested in one class, Report
 * reads Danger's private dangerLevel directly.
 */
package de.mirorix.objects;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.utils.DateParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AvalancheReport {

    private List<Region> regions;

    private String status;

    public String getStatus() {
        return status;
    }

    public List<Region> getRegions() {
        return regions;
    }

    public class ReportMeta extends Meta {
        private String validFrom;
        private String validTo;

        public String getValidFrom() {
            return validFrom;
        }

        public String getValidTo() {
            return validTo;
        }
    }

    public class Details {
        public String avalancheDanger;
        private String highlights;
        private String snowpackStructure;
        private String trend;

        public String getHighlights() {
            return highlights;
        }

        public String getTrend() {
            return trend;
        }

        public String getAvalancheDanger() {
            return avalancheDanger;
        }

        public String getSnowpackStructure() {
            return snowpackStructure;
        }
    }

    public class History {
        private int dangerLevel;
        private boolean detailsAvailable;

        public int getDangerLevel() {
            return dangerLevel;
        }

        public boolean isDetailsAvailable() {
            return detailsAvailable;
        }
    }

    public class Elevation {
        private int begin;
        private int end;

        public int getBegin() {
            return begin;
        }

        public int getEnd() {
            return end;
        }
    }

    public class Danger {
        private String beginTime;
        private boolean isWholeDay;
        private String expositionStr;
        private int dangerLevel;
        private Elevation elevation;

        /**
         * Never returns null: whole-day dangers and those without a begin time give an empty
         * string, which lets getDangerMap sort and key on it and puts those dangers first in its
         * ascending map.
         */
        public String getBeginTime() {
            if (isWholeDay() || beginTime == null) {
                return new String("");
            } else {
                return beginTime.toString();
            }
        }

        public boolean isWholeDay() {
            return isWholeDay;
        }

        public String getExpositionStr() {
            return expositionStr;
        }

        /**
         * Splits the comma-separated exposition codes and stacks one layer per recognized code
         * over the blank star base; unrecognized codes add nothing. For example "NN,so,xx" yields
         * three layers: base, nn and so. Returns null when no exposition string is set.
         */
        public Drawable getExpositionDrawable(final Context ctx) {
            if (expositionStr != null) {
                final String[] divided = expositionStr.split(",");
                if (divided.length > 0) {
                    final List<Drawable> drawableList = new ArrayList<Drawable>();
                    drawableList.add(ctx.getResources().getDrawable(R.drawable.exposition_star_blanko));
                    for (int i = 0; i < divided.length; i++) {
                        final int resourceId = getExpositionDrawableId(divided[i]);
                        if (resourceId != 0) {
                            drawableList.add(ctx.getResources().getDrawable(resourceId));
                        }
                    }
                    final Drawable[] drawables = drawableList.toArray(new Drawable[drawableList.size()]);
                    return new LayerDrawable(drawables);
                }
            }

            return null;
        }

        /**
         * Matches case-insensitively and returns 0 when the code is none of the eight known ones,
         * which the caller takes as no layer.
         */
        private int getExpositionDrawableId(final String exposition) {
            int value = 0;

            if (exposition.equalsIgnoreCase("nn")) {
                value = R.drawable.exposition_star_nn;
            } else if (exposition.equalsIgnoreCase("no")) {
                value = R.drawable.exposition_star_no;
            } else if (exposition.equalsIgnoreCase("nw")) {
                value = R.drawable.exposition_star_nw;
            } else if (exposition.equalsIgnoreCase("oo")) {
                value = R.drawable.exposition_star_oo;
            } else if (exposition.equalsIgnoreCase("so")) {
                value = R.drawable.exposition_star_so;
            } else if (exposition.equalsIgnoreCase("ss")) {
                value = R.drawable.exposition_star_ss;
            } else if (exposition.equalsIgnoreCase("sw")) {
                value = R.drawable.exposition_star_sw;
            } else if (exposition.equalsIgnoreCase("ww")) {
                value = R.drawable.exposition_star_ww;
            }

            return value;
        }

        public int getDangerLevel() {
            return dangerLevel;
        }

        public Elevation getElevation() {
            return elevation;
        }
    }

    public class Report {
        private List<Danger> dangers;
        private Meta meta;
        private Details details;
        private List<History> history;

        /**
         * An empty list still counts as having dangers; only a missing list does not.
         */
        public boolean hasDangers() {
            return dangers != null;
        }

        /**
         * Sorting happens in place on the report's own list, since the local variable is that same
         * list, so later reads of dangers see the new order. Collections.sort is stable, so
         * dangers with equal begin times keep their relative order inside each map entry. Begin
         * times "", "12:00", "" give key "" with two dangers and "12:00" with one, and the TreeMap
         * returns keys in ascending string order. Without dangers the map is empty.
         */
        public Map<String, List<Danger>> getDangerMap() {
            final Map<String, List<Danger>> dangerMap = new TreeMap<String, List<Danger>>();
            if (hasDangers()) {
                final List<Danger> dangersSortedByBeginTime = dangers;

                Collections.sort(dangersSortedByBeginTime, new Comparator<Danger>() {

                    @Override
                    public int compare(final Danger d1, final Danger d2) {
                        return d1.getBeginTime().compareTo(d2.getBeginTime());
                    }
                });

                for (final Danger danger : dangersSortedByBeginTime) {
                    if (dangerMap.containsKey(danger.getBeginTime())) {
                        dangerMap.get(danger.getBeginTime()).add(danger);
                    } else {
                        final List<Danger> dangerList = new ArrayList<Danger>();
                        dangerList.add(danger);
                        dangerMap.put(danger.getBeginTime(), dangerList);
                    }
                }
            }

            return dangerMap;
        }

        /**
         * Gives -1 when the list is missing or empty; otherwise the highest level among all
         * dangers.
         */
        public int getMaxDangerLevel() {
            int maxDangerLevel = -1;

            if (dangers != null) {
                for (final Danger danger : dangers) {
                    if (maxDangerLevel < danger.dangerLevel) {
                        maxDangerLevel = danger.dangerLevel;
                    }
                }
            }

            return maxDangerLevel;
        }

        /**
         * Needs a history of at least five entries: the first five levels become strings, e.g.
         * levels 2,3,3,1,2 give {"2","3","3","1","2"}; a shorter or missing history throws.
         */
        public String[] getHistoryStringArray() {
            final String[] historyLevels = new String[5];

            for (int i = 0; i < historyLevels.length; i++) {
                historyLevels[i] = Integer.toString(getHistory().get(i).getDangerLevel());
            }

            return historyLevels;
        }

        public List<History> getHistory() {
            return history;
        }

        public Details getDetails() {
            return details;
        }

        public Meta getMeta() {
            return meta;
        }

        /**
         * Gives 0 when meta, its date or validFrom is missing.
         */
        public long getValidFromMillis() {
            if (meta != null && meta.getDate() != null && meta.getDate().getValidFrom() != null) {
                return DateParser.getDateFromString(meta.getDate().getValidFrom());
            } else {
                return 0;
            }
        }

        public long getValidToMillis() {
            long validToMillis = 0;

            // Without validTo, the report counts as valid for two days after validFrom.
            if (meta != null && meta.getDate() != null) {

                if (meta.getDate().getValidTo() != null) {
                    validToMillis = DateParser.getDateFromString(meta.getDate().getValidTo());
                } else if (meta.getDate().getValidFrom() != null) {
                    // 2 × 24 × 3600 × 1000 = 172,800,000 ms, which still fits in int arithmetic
                    // before widening to long.
                    final long twoDaysMillis = 2 * 24 * 3600 * 1000;
                    validToMillis = DateParser.getDateFromString(meta.getDate().getValidFrom()) + twoDaysMillis;
                }
            }

            // Stays 0 when meta or both dates are missing, which makes isValid false.
            return validToMillis;
        }

        /**
         * Compares against the device clock; a report with no usable dates is never valid.
         */
        public boolean isValid() {
            return System.currentTimeMillis() < getValidToMillis();
        }
    }

    public class Region {
        private String parentId;
        private String id;
        private String name;
        private Report report;

        public String getId() {
            return id;
        }

        public String getParentId() {
            return parentId;
        }

        public String getName() {
            return name;
        }

        public Report getReport() {
            return report;
        }

        /**
         * False both for a missing report and for one whose validity window has passed.
         */
        public boolean hasValidReport() {
            return report != null && report.isValid();
        }
    }

}
