/*
 * Shows a QR code help screen whose WebView is filled from an HTML template with localized
 * scanning hints; tapping the WebView opens QRCodeActivity. ScannerIntroTemplate names the
 * template file and assigns each placeholder a string resource, so the page text follows the app's
 * language.
 */
package de.mirorix.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import de.mirorix.activities.ActionBarActivity;
import de.mirorix.alpregio.Buga.R;
import de.mirorix.templates.TemplateBase;

import net.sourceforge.jtpl.Template;

public class QRCodeHelpActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);

        setContentView(R.layout.qrcode_help);
        setActionBarTitle(R.string.qrcode_help_title);

        WebView qrCodeWebView = (WebView) findViewById(R.id.qrcodeHelpWebView);
        // Null is passed as the data value, since assignData uses only string resources and never
        // reads it.
        new ScannerIntroTemplate(this).populateWebView(null, qrCodeWebView);
        qrCodeWebView.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new scanner activity on top of this help screen.
                Intent intent = new Intent(QRCodeHelpActivity.this, QRCodeActivity.class);
                startActivity(intent);
            }
        });



    }



    /**
     * An inner class so that assignData can call the activity's getString.
     */
    private class ScannerIntroTemplate extends TemplateBase<String> {

        protected ScannerIntroTemplate(Context context) {
            super(context);
        }

        @Override
        protected String getTemplateFilename() {
            return "scannerIntroTemplate.html";
        }

        @Override
        protected void assignData(Template tpl, String data) {

            // Keys are placeholder names in scannerIntroTemplate.html and must change with it. The
            // second key and the distance key differ from their resource names.
            tpl.assign("Hinweise", getString(R.string.Hinweise));
            tpl.assign("Bitte_folgende_Hinweise_beachten", getString(R.string.Bitte_folgende_Hinweise_beachten_));
            tpl.assign("Licht_sollte_ausreichend_sein", getString(R.string.Licht_sollte_ausreichend_sein));
            tpl.assign("5_15_cm_Abstand_zum_QR_Code", getString(R.string.Abstand_zum_QR_Code));
            tpl.assign("Stillhalten", getString(R.string.Stillhalten));
            tpl.assign("Warten_bis_der_Code_gescannt_wird", getString(R.string.Warten_bis_der_Code_gescannt_wird));

        }
    }
}
