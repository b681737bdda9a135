/*
 * Builds a web-page screen under a toolbar. It applies the saved rotation setting, inflates the
 * layout, picks the page and title from the intent, records a "Help_Page" screen view through the
 * app's tracker, and finally loads the page into the WebView.
 */
package info.prilevan.networksearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.prilevan.network.Utils.Constants;

/**
 * Shows the page of extra "url" under a toolbar titled by extra "title". Without them it shows
 * the app's own help page.
 */
public class HelpActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Rotation comes from the same preferences file and key that IPToolsActivity reads,
        // defaulting to Constants.ROTATE. True follows the sensor and false locks the screen to
        // portrait.
        SharedPreferences settingsPreferences = this.getSharedPreferences(
                Constants.IPNAME, Context.MODE_PRIVATE);
        boolean rotate = settingsPreferences.getBoolean("isRotate", Constants.ROTATE);
        if (rotate) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_help);

        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        // Only a missing url switches to the bundled help, and then the title extra is ignored
        // too. A url without a title still loads, with a null toolbar title.
        if (url == null) {
            title = getResources().getString(R.string.help);
            url = "file:///android_asset/help.html";
        }

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(title);
        // getSupportActionBar below returns this toolbar only after this call. The title is set on
        // the toolbar beforehand so the action bar shows it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Obtain the shared Tracker instance.
        GoogleAnalyticsApp application = (GoogleAnalyticsApp) getApplication();
        // The cast holds only while GoogleAnalyticsApp is the app's Application class. The screen
        // name set here stays on the shared tracker until another screen sets its own.
        Tracker t = application.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        t.setScreenName("Help_Page");
        t.send(new HitBuilders.AppViewBuilder().build());
        Log.e("analytics events", "DONE");

        WebView helpWebView = (WebView) findViewById(R.id.helpWebView);
        helpWebView.getSettings().setJavaScriptEnabled(true);
        // Keeps links inside this WebView.
        helpWebView.setWebViewClient(new WebViewClient());
        helpWebView.loadUrl(url);
    }
}
