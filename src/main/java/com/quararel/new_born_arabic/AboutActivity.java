/*
 * Shows the app's about information: name, contact rows, version, logo and an HTML description. In
 * onCreate, if the network is available, fetchInfo runs an InfoTask whose callback shows the info
 * and saves it to the local QuoteDatabase. Otherwise showInfo runs only if loadAbout reports that
 * it restored saved data. showInfo reads everything from the shared static AppConfig.about, so it
 * may only run after the task or loadAbout has filled that object. Optional rows keep the layout's
 * visibility until a non-blank value makes them visible.
 */
package com.quararel.new_born_arabic;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.quararel.callback.ResultCallback;
import com.quararel.tasks.InfoTask;
import com.quararel.util.AppConfig;
import com.quararel.util.AppHelper;
import com.quararel.util.QuoteDatabase;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class AboutActivity extends AppCompatActivity {

    AppHelper adHelper;
    Toolbar toolbar;
    QuoteDatabase localStore;
    WebView webView;
    CircularProgressBar progressBar;

    TextView appNameView, emailView,
            websiteView, companyView,
            contactView, versionView;

    LinearLayout emailLayout, websiteLayout,
            companyLayout, contactLayout;

    ImageView logoView;

    /**
     * The progress bar is shown in onStart and hidden as soon as onResult arrives, whatever the
     * outcome. A result other than "1" leaves the screen unchanged and shows no message.
     */
    public void fetchInfo() {

        // showInfo reads AppConfig.about, so this relies on InfoTask having filled it before
        // onResult runs.
        InfoTask task = new InfoTask(this, new ResultCallback() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(String result, String status, String message) {
                progressBar.setVisibility(View.GONE);
                if (result.equals("1")) {
                    // status "-1" marks unauthorised access, so nothing is shown or saved.
                    if (status.equals("-1")) {
                        adHelper.showDialog(getString(R.string.error_unauth_access), message);
                    } else {
                        showInfo();
                        // saveAbout is reached only after an authorised result "1", so nothing is
                        // saved from a failed or unauthorised response.
                        localStore.saveAbout();
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * Each optional value is trimmed only for the emptiness test; the untrimmed value is what gets
     * displayed. A blank field leaves its row at the layout's default visibility instead of hiding
     * it, while a blank logo explicitly hides the image view.
     */
    public void showInfo() {

        appNameView.setText(AppConfig.about.getName());

        if (!AppConfig.about.getEmail().trim().isEmpty()) {
            emailLayout.setVisibility(View.VISIBLE);
            emailView.setText(AppConfig.about.getEmail());
        }

        if (!AppConfig.about.getWebsite().trim().isEmpty()) {
            websiteLayout.setVisibility(View.VISIBLE);
            websiteView.setText(AppConfig.about.getWebsite());
        }

        if (!AppConfig.about.getAuthor().trim().isEmpty()) {
            companyLayout.setVisibility(View.VISIBLE);
            companyView.setText(AppConfig.about.getAuthor());
        }

        if (!AppConfig.about.getContact().trim().isEmpty()) {
            contactLayout.setVisibility(View.VISIBLE);
            contactView.setText(AppConfig.about.getContact());
        }

        // The version has no row toggle; only its text is set, so a blank version keeps whatever
        // text the layout supplies.
        if (!AppConfig.about.getVersion().trim().isEmpty()) {
            versionView.setText(AppConfig.about.getVersion());
        }

        // The logo value is a file name appended to a fixed image base path, and Picasso loads it
        // asynchronously into logoView.
        if (AppConfig.about.getLogo().trim().isEmpty()) {
            logoView.setVisibility(View.GONE);
        } else {
            Picasso.get()
                    .load("https://media-server.example/images/" + AppConfig.about.getLogo())
                    .into(logoView);
        }

        //display the about content in a webView
        String webdata = "<html><head><style> body{color: #000 !important;" +
                "text-align:left}</style></head><body>" + AppConfig.about.getDescription() + "</body></html>";
        // The description is embedded as raw HTML inside a wrapper that forces black, left-aligned
        // text.
        // Loaded with a base URL, so the '#' in the style is not read as the start of a fragment.
        webView.loadDataWithBaseURL(null, webdata, "text/html;charset=UTF-8", "utf-8", null);
    }

    /**
     * The theme is applied before setContentView so the inflated views use it. Every view is
     * looked up before the network check, because both fetchInfo and showInfo write to them. If
     * the device is offline and loadAbout restores nothing, the screen keeps the layout defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(AppConfig.themeStyle);
        setContentView(R.layout.activity_about);

        //initialize the toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_about));
        setSupportActionBar(toolbar);
        // Enables the home arrow that onOptionsItemSelected maps to Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(AppConfig.themeColor);

        localStore = new QuoteDatabase(this);
        adHelper = new AppHelper(this);
        adHelper.applyRtlLayout(getWindow());

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.pb_about);
        appNameView = findViewById(R.id.textView_about_appname);
        emailView = findViewById(R.id.textView_about_email);
        websiteView = findViewById(R.id.textView_about_site);
        companyView = findViewById(R.id.textView_about_company);
        contactView = findViewById(R.id.textView_about_contact);
        versionView = findViewById(R.id.textView_about_appversion);
        logoView = findViewById(R.id.imageView_about_logo);

        emailLayout = findViewById(R.id.ll_email);
        websiteLayout = findViewById(R.id.ll_website);
        contactLayout = findViewById(R.id.ll_contact);
        companyLayout = findViewById(R.id.ll_company);

        LinearLayout adView = findViewById(R.id.ll_adView);
        adHelper.loadAdInto(adView);

        // The choice between online and offline is made only once, here. A failed online fetch
        // does not fall back to the stored copy.
        if (adHelper.isNetworkAvailable())
            fetchInfo();
        else if (localStore.loadAbout())
            showInfo();
    }

    /**
     * The toolbar's home arrow behaves exactly like the Back key; every other item goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
