/*
 * Gathers five belay flags through setters and renders the set ones as an HTML fragment of
 * localized bullet lines; hasValue tells beforehand whether that fragment would be non-empty.
 */
package de.mirorix.objects;

import android.content.Context;

import de.mirorix.alpregio.Buga.R;

public class BelayProperties {

    private boolean drillingBolt;
    private boolean mobileSaftyAgent;
    private boolean normalBolt;
    private boolean sporadicBolt;
    private boolean redirectionRoping;

    public void setDrillingBolt(final boolean b) {
        drillingBolt = b;
    }

    public void setMobileSafetyAgent(final boolean b) {
        mobileSaftyAgent = b;
    }

    public void setNormalBolt(final boolean b) {
        normalBolt = b;
    }

    public void setSporadicBolt(final boolean b) {
        sporadicBolt = b;
    }

    public void setRedirectionRoping(final boolean b) {
        redirectionRoping = b;
    }

    public boolean hasValue() {
        return drillingBolt || mobileSaftyAgent || normalBolt || sporadicBolt || redirectionRoping;
    }

    /**
     * Lines follow a fixed order, drillingBolt, mobileSaftyAgent, normalBolt, redirectionRoping,
     * sporadicBolt, regardless of setter order; each reads "- text<br />". With only normalBolt
     * and sporadicBolt set the result has two lines, normal first. With no flag set it returns "".
     */
    public String getPropertyString(final Context context) {
        String output = "";

        if (drillingBolt) {
            output += "- " + context.getString(R.string.mit_Bohrhaken) + "<br />";
        }

        if (mobileSaftyAgent) {
            output += "- " + context.getString(R.string.mobile_Sicherungsmittel) + "<br />";
        }

        if (normalBolt) {
            output += "- " + context.getString(R.string.Normalhaken) + "<br />";
        }

        if (redirectionRoping) {
            output += "- " + context.getString(R.string.mit_Umlenkungen_zum_Abseilen) + "<br />";
        }

        if (sporadicBolt) {
            output += "- " + context.getString(R.string.vereinzelt_Bohrhaken) + "<br />";
        }

        return output;
    }

}
