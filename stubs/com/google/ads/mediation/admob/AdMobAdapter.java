// Stand-in for the AdMob mediation adapter class (com.google.ads.mediation.admob): the app uses it
// only as the key of an AdRequest's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
