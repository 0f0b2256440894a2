package com.quararel.util;

import android.app.Activity;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.quararel.callback.SimpleCallback;

/**
 * The consent check that the ad code relies on: asks for the user's consent status for the
 * publisher id, then hands on to the callback, whether the status came or the update failed.
 */
public class LoadingHelper {

    private Activity activity;
    private SimpleCallback callback;

    public LoadingHelper(Activity activity, SimpleCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void start() {
        ConsentInformation.getInstance(activity).requestConsentInfoUpdate(new String[]{AppConfig.adPubId},
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        callback.onDone();
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String reason) {
                        callback.onDone();
                    }
                });
    }
}
