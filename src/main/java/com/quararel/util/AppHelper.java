/*
 * Bundles app-wide helpers around a Context: string encryption with a symmetric key kept in a
 * Scytale Store, a connectivity check, the multipart form sent to the server, banner and
 * interstitial ads that follow the user's consent status, RTL layout, dialogs and mapping a chosen
 * color to a theme. Which constructor is used decides what is available: the Context-only one
 * loads or creates the key, while the two-argument one sets no key but supplies the callback that
 * showAd needs. The ad and theme methods read and write AppConfig's static fields, so their
 * results depend on what was loaded there earlier.
 */
package com.quararel.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quararel.callback.ItemClickListener;
import com.quararel.new_born_arabic.R;
import com.yakivmospan.scytale.Crypto;
import com.yakivmospan.scytale.Options;
import com.yakivmospan.scytale.Store;

import javax.crypto.SecretKey;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AppHelper {

    private Context context;
    /**
     * Set only by the Context-only constructor; encrypt and decrypt both use it, so a value can be
     * read back only with the same stored key that encrypted it.
     */
    private SecretKey secretKey;

    /**
     * Set only by the two-argument constructor; showAd reports the clicked position and type
     * through it, either directly or from the interstitial's listener.
     */
    private ItemClickListener callback;

    /**
     * Does not load a key; use the Context-only constructor wherever encrypt or decrypt is needed.
     */
    public AppHelper(Context context, ItemClickListener callback) {
        this.context = context;

        this.callback = callback;
    }

    /**
     * Returns the plain text for a value made by encrypt. If decryption throws, the error is
     * printed and the literal text "null" is returned instead of a null reference.
     */
    String decrypt(String encryptedValue) {

        String value = "null";

        try {

            value = new Crypto(Options.TRANSFORMATION_SYMMETRIC).decrypt(encryptedValue, secretKey);

        } catch (Exception ex) {

            ex.printStackTrace();

        }

        return value;

    }

    /**
     * Uses the same symmetric transformation and key as decrypt, so a value passed through encrypt
     * and then decrypt comes back unchanged.
     */
    String encrypt(String value) {

        String encryptedValue = "null";

        try {

            encryptedValue = new Crypto(Options.TRANSFORMATION_SYMMETRIC).encrypt(value, secretKey);

        } catch (Exception ex) {


            encryptedValue = new Crypto(Options.TRANSFORMATION_SYMMETRIC).encrypt(encryptedValue, secretKey);


        }

        return encryptedValue;
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Looks the key up under a fixed alias and creates it only when absent, so later instances and
     * later launches reuse the same key; QuoteDatabase builds its helper with this constructor.
     */
    public AppHelper(Context context) {
        this.context = context;

        Store securePreferences = new Store(context);

        if (!securePreferences.hasKey("quotesproenc")) {
            secretKey = securePreferences.generateSymmetricKey("quotesproenc", null);
        } else {
            secretKey = securePreferences.getSymmetricKey("quotesproenc", null);
        }
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False both when there is no active network and when the active one is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Starts from the serialized fields of a new RequestPayload, then adds the method name and the
     * app's package name. The switch adds at most one more field, chosen by method; any other
     * method name gets none. For example, get_quotes_by_cat with catId "5" adds cat_id "5". The
     * JSON text is passed through RequestPayload.encode and sent as a single form field named
     * data.
     */
    public RequestBody buildRequest(String method, int pageNo, String quoteId,
                                        String catId, String authorId, String searchQuery, String size) {

        JsonObject object = (JsonObject) new Gson().toJsonTree(new RequestPayload());

        object.addProperty("method_name", method);
        object.addProperty("package_name", context.getPackageName());

        switch (method) {
            case "get_single_quotes":
                object.addProperty("quo_id", quoteId);
                break;

            case "get_quotes_by_cat":
                object.addProperty("cat_id", catId);

                break;

            case "get_quotes_by_author":
                object.addProperty("author_id", authorId);
                break;

            case "get_quotes_search":
                object.addProperty("search_text", searchQuery);
                break;
        }

        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", RequestPayload.encode(object.toString())).build();

    }

    /**
     * Adds a smart banner built from a default request. It does nothing when banners are turned
     * off in AppConfig.
     */
    private void addBanner(LinearLayout layout) {

        if (AppConfig.isBanner) {
            AdView banner = new AdView(context);

            AdRequest adRequest = new AdRequest.Builder().build();

            banner.setAdUnitId(AppConfig.adBannerId);
            banner.setAdSize(AdSize.SMART_BANNER);
            layout.addView(banner);

            banner.loadAd(adRequest);
        }
    }

    /**
     * Same as addBanner, but it passes the npa extra set to "1" to the AdMob adapter, which asks
     * for non-personalized ads.
     */
    private void addNonPersonalizedBanner(LinearLayout layout) {

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (AppConfig.isBanner) {

            AdView banner = new AdView(context);

            AdRequest adRequest = new AdRequest.Builder().
                    addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            banner.setAdUnitId(AppConfig.adBannerId);
            banner.setAdSize(AdSize.SMART_BANNER);
            layout.addView(banner);

            banner.loadAd(adRequest);
        }

    }

    /**
     * Nothing is added while offline. Only an explicit NON_PERSONALIZED status selects the npa
     * banner, and every other status gets the default request. showAd decides the other way round:
     * there only PERSONALIZED gets the default request.
     */
    public void loadAdInto(LinearLayout layout) {

        if (isNetworkAvailable()) {

            if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                addNonPersonalizedBanner(layout);
            } else {
                addBanner(layout);
            }

        }

    }


    /**
     * Switches the window to right-to-left only when the isRTL string resource is exactly "true"
     * and the device runs API 17 or later, the first level that has setLayoutDirection.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void applyRtlLayout(Window window) {

        if (context.getResources().getString(R.string.isRTL).equals("true") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap. Its one button has an empty
     * handler, and AlertDialog closes the dialog itself when that button is tapped.
     */
    public void showDialog(String title, String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ThemeDialog);

        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);

        builder.setPositiveButton(context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.show();
    }

    /**
     * Compares AppConfig.themeColor against a fixed set of exact int values and writes the
     * matching style to AppConfig.themeStyle. Any unlisted value falls back to AppTheme, so a
     * newly offered color needs its own case here.
     */
    public void applyThemeFromColor() {

        switch (AppConfig.themeColor) {

            case -769226:
                AppConfig.themeStyle = R.style.AppTheme_red;
                break;

            case -1499549:
                AppConfig.themeStyle = R.style.AppTheme_pink;
                break;

            case -6543440:
                AppConfig.themeStyle = R.style.AppTheme_darkpink;
                break;

            case -10011977:
                AppConfig.themeStyle = R.style.AppTheme_violet;
                break;

            case -12627531:
                AppConfig.themeStyle = R.style.AppTheme_blue;
                break;

            case -16537100:
                AppConfig.themeStyle = R.style.AppTheme_skyblue;
                break;

            case -11751600:
                AppConfig.themeStyle = R.style.AppTheme_green;
                break;

            case -8825528:
                AppConfig.themeStyle = R.style.AppTheme_brown;
                break;

            case -6381922:
                AppConfig.themeStyle = R.style.AppTheme_grey;
                break;
            default:
                AppConfig.themeStyle = R.style.AppTheme;
                break;
        }

    }

    /**
     * Counts clicks in the shared AppConfig.clickCount, and only on every clickInterval-th click
     * (with interstitials enabled) tries to show an ad. Otherwise the callback runs at once. With
     * clickInterval 3, clicks 1 and 2 go straight through, and click 3 loads an ad and waits until
     * it closes or fails before the callback runs. clickInterval must be non-zero because it is
     * the divisor.
     */
    public void showAd(int pos, String type) {

        if (AppConfig.isInter) {
            AppConfig.clickCount++;

            if (AppConfig.clickCount % AppConfig.clickInterval == 0) {
                // Declared final so the anonymous listener below can call show on it.
                final InterstitialAd interstitialAd = new InterstitialAd(context);

                AdRequest adRequest;
                AdRequest.Builder builder;

                // Only explicit PERSONALIZED consent gets a plain request. An unknown or
                // non-personalized status gets the npa extra.
                if (ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.PERSONALIZED) {
                    builder = new AdRequest.Builder();

                } else {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    builder = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras);

                }


                adRequest = builder.build();

                interstitialAd.setAdUnitId(AppConfig.adInterId);
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        callback.onClick(pos, type);

                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        callback.onClick(pos, type);

                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLoaded() {

                        // The ad is shown as soon as it loads, on the same click that reached the
                        // interval.
                        interstitialAd.show();

                        super.onAdLoaded();
                    }


                });

            } else {
                callback.onClick(pos, type);
            }
        } else {
            callback.onClick(pos, type);
        }

    }
}
