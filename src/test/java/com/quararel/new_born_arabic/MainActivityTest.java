/*
 * Checks MainActivity against the local API server from AppTest. The cases are the first online
 * start with its banner and saved details, the offline start that reuses them, the unauthorised
 * answer, drawer navigation with back handling, the share, rate and settings items, a drawer
 * choice made on a sub-screen, and the right-to-left window. Each test builds the activity through
 * Robolectric, runs the main looper with idle or waitUntil, and reads views, fragments, started
 * intents, toasts and dialogs through Robolectric's shadows.
 */
package com.quararel.new_born_arabic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.quararel.fragment.AuthorListFragment;
import com.quararel.fragment.CategoryListFragment;
import com.quararel.fragment.FavoritesFragment;
import com.quararel.util.AppConfig;

import apiserver.QuotesServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    /**
     * setup runs create, start and resume and makes the window visible, so the drawer and first
     * fragment exist when this returns.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String str(int id) {
        return context().getString(id);
    }

    /**
     * Runs every task already queued on the main looper, without waiting for background work.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startOnlineShowsLatestSavesDetailsAndLoadsBannerThenOfflineStartUsesThem() throws Exception {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.rv_latest);
        LinearLayout ads = activity.findViewById(R.id.ll_adView);
        // Both loads run in the background, so the test waits for the first row and the banner
        // view together.
        waitUntil(() -> list.getChildCount() > 0 && ads.getChildCount() > 0);
        assertEquals("إتقان العمل طريق النجاح",
                ((TextView) list.getChildAt(0).findViewById(R.id.text_dis)).getText().toString());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertEquals(str(R.string.latest), activity.toolbar.getTitle().toString());

        // Clearing about first means a non-null value afterwards can only come from what the
        // online start stored.
        AppConfig.about = null;
        goOffline();
        MainActivity offline = start();
        // idle runs the offline start's posted work, so its toast and stored details are in place
        // before the checks; offline, no banner view is added.
        idle();
        assertEquals(str(R.string.error_net_not_conn), ShadowToast.getTextOfLatestToast());
        assertEquals("أقوال عربية", AppConfig.about.getName());
        assertEquals(0, ((LinearLayout) offline.findViewById(R.id.ll_adView)).getChildCount());
    }

    @Test
    public void unauthorisedAppDetailsShowTheDialogAndNoBanner() throws Exception {
        QuotesServer other = QuotesServer.start(0, "other.package", new File("stubs/apiserver/quotes.json"));
        try {
            AppConfig.serverUrl = other.url();
            AppConfig.isBanner = true; // a banner would show if the consent check ran after "-1"
            MainActivity activity = start();
            // The app details' dialog and the Latest list's one.
            waitUntil(() -> ShadowDialog.getShownDialogs().size() >= 2);
            // idle lets any further dialog appear, so the exact count of two also rules out a
            // third.
            idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertTrue(dialog.isShowing());
                assertEquals(str(R.string.error_unauth_access), titleOf(dialog));
            }
            assertEquals(2, ShadowDialog.getShownDialogs().size());
            // No banner: the rejected details must stop the ad path even with isBanner forced on.
            assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ll_adView)).getChildCount());
        } finally {
            other.stop();
        }
    }

    static String titleOf(Dialog dialog) {
        // The title view is looked up by AppCompat's id, the one its alert dialogs use.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void drawerOpensScreensAndBackReturnsToLatestThenAsksBeforeExit() {
        MainActivity activity = start();
        Menu menu = activity.navigationView.getMenu();
        // Each row pairs a drawer item with the title it must set; kinds holds the fragment class
        // expected at the same index.
        int[][] screens = {{R.id.nav_category, R.string.category}, {R.id.nav_author, R.string.author},
                {R.id.nav_fav, R.string.favourite}};
        Class<?>[] kinds = {CategoryListFragment.class, AuthorListFragment.class, FavoritesFragment.class};
        for (int i = 0; i < screens.length; i++) {
            activity.onNavigationItemSelected(menu.findItem(screens[i][0]));
            activity.navigationView.setCheckedItem(screens[i][0]); // as the drawer marks a tapped item
            idle();
            String title = str(screens[i][1]);
            assertEquals(title, activity.toolbar.getTitle().toString());
            // The fragment is found by its tag, the shown title, and every other fragment must be
            // hidden, not merely covered.
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(title);
            assertTrue(kinds[i].isInstance(shown));
            assertTrue(shown.isVisible());
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f != shown) assertFalse(f.getTag() + " still shown", f.isVisible());
            }
        }

        // The first back from a drawer screen returns to Latest and checks its item with no
        // dialog; the second back on Latest only shows the exit dialog and leaves the activity
        // running.
        activity.onBackPressed();
        idle();
        assertEquals(str(R.string.latest), activity.toolbar.getTitle().toString());
        assertEquals(R.id.nav_Latest, activity.navigationView.getCheckedItem().getItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(str(R.string.latest)).isVisible());
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void drawerSharesRatesAndOpensSettings() {
        MainActivity activity = start();
        Menu menu = activity.navigationView.getMenu();
        String pkg = context().getPackageName();

        activity.onNavigationItemSelected(menu.findItem(R.id.nav_shareapp));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text must carry the store link built from the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + pkg));

        activity.onNavigationItemSelected(menu.findItem(R.id.nav_setting));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Only started intents that something handles from here on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + pkg);
        Uri market = Uri.parse("market://details?id=" + pkg);
        // With only the web link handled, rate must start that one; once the market link is
        // handled too, rate must pick the market link.
        handle(web);
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_rate));
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());

        handle(market);
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_rate));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(market, rate.getData());
    }

    /**
     * Registers a handler for ACTION_VIEW on exactly this Uri, so only intents with that data
     * resolve while checkActivities is on.
     */
    static void handle(Uri uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store.app";
        info.activityInfo.name = "store.app.Open";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, uri), info);
    }

    @Test
    public void drawerChoiceOnSubScreenIsCarriedOutWhenMainResumes() {
        // Main is paused as it would be under a sub-screen; the drawer choice made there finishes
        // the sub-screen and must be carried out by main on resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause();
        Intent intent = new Intent(context(), QuotesByCatActivity.class).putExtra("id", "1").putExtra("name", "حكمة");
        QuotesByCatActivity sub = Robolectric.buildActivity(QuotesByCatActivity.class, intent).setup().get();
        sub.onNavigationItemSelected(sub.navigationView.getMenu().findItem(R.id.nav_author));
        assertTrue(sub.isFinishing());

        main.resume();
        idle();
        MainActivity activity = main.get();
        assertEquals(str(R.string.author), activity.toolbar.getTitle().toString());
        assertEquals(R.id.nav_author, activity.navigationView.getCheckedItem().getItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(str(R.string.author)).isVisible());
        // The pending flag must be cleared once the choice has been carried out.
        assertFalse(AppConfig.isNavPending);
    }

    @Test
    public void rtlStringLaysTheWindowOutRightToLeft() {
        // The isRTL resource must read "true", and the started window's decor view must then lay
        // out right to left.
        assertEquals("true", str(R.string.isRTL));
        assertEquals(View.LAYOUT_DIRECTION_RTL, start().getWindow().getDecorView().getLayoutDirection());
    }
}
