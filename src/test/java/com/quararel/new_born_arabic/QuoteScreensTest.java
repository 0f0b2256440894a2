/*
 * Drives the app's screens under Robolectric to check the quote pager, the favourites list, the
 * theme colour setting, the about screen and interstitials on list taps. Each test builds an
 * activity, clicks its views and then reads the Intent the click started with
 * shadowOf(...).getNextStartedActivity(). It builds the next activity from that same Intent, so
 * navigation is checked without a real system. Loads run off the main thread, so the tests poll
 * with waitUntil before reading rows or details. The AppConfig static fields (quoteList,
 * themeColor, themeStyle, isInter, clickInterval, about) are state that both the app and these
 * tests read and write.
 */
package com.quararel.new_born_arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quararel.model.Quote;
import com.quararel.util.AppConfig;
import com.quararel.util.QuoteDatabase;
import com.quararel.util.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The quote pager, favourites, settings, about and the interstitial on list taps (jobs 8, 9, 11-13). */
@RunWith(RobolectricTestRunner.class)
public class QuoteScreensTest extends AppTest {

    /**
     * The app name the about screen must show, both from the served details and from the saved
     * row; it also appears in the about HTML checked below.
     */
    private static final String APP_NAME = "أقوال عربية";

    /**
     * Puts the theme fields back to a colour and style other than the saved red, so the following
     * Application.onCreate must restore red from the saved settings rather than find it left over
     * in memory.
     */
    private static void resetTheme() {
        AppConfig.themeColor = -1524216;
        AppConfig.themeStyle = R.style.AppTheme;
    }

    /** Starts MainActivity online and waits for Latest and the app details, so no load outlives the test. */
    private static ActivityController<MainActivity> startMain() throws InterruptedException {
        // setup() runs create, start and resume, which starts the background loads.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = main.get().findViewById(R.id.rv_latest);
        // More than two rows are needed because tests open position 2. A non-null AppConfig.about
        // means the app-details load has also finished.
        waitUntil(() -> list.getChildCount() > 2 && AppConfig.about != null);
        return main;
    }

    private static RecyclerView latest(MainActivity main) {
        return main.findViewById(R.id.rv_latest);
    }

    /** Taps a Latest row and starts the pager it asks for. */
    private static QuotesDetailsActivity openPager(MainActivity main, int position) {
        // The asserts pin the target activity and the POSITION extra. The pager is then built from
        // that exact Intent, so it receives the extras MainActivity sent.
        tapRow(latest(main), position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QuotesDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(position, intent.getIntExtra("POSITION", -1));
        return Robolectric.buildActivity(QuotesDetailsActivity.class, intent).setup().get();
    }

    private static String rowText(RecyclerView list, int position) {
        // findViewByPosition gives null for a row that is not laid out, so callers wait for the
        // list's children before calling this.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.text_dis)).getText().toString();
    }

    @Test
    public void pagerOpensAtTappedQuoteAndCopiesSharesAndFavours() throws Exception {
        MainActivity main = startMain().get();
        String tapped = rowText(latest(main), 2);
        QuotesDetailsActivity pager = openPager(main, 2);

        // The pager must open on the tapped index, and the entry at that index in
        // AppConfig.quoteList, the list it pages through, must carry the tapped text.
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.view_pager_extended)).getCurrentItem());
        assertEquals(14, AppConfig.quoteList.size());
        Quote quote = AppConfig.quoteList.get(2);
        assertEquals(tapped, quote.getQuote());

        pager.findViewById(R.id.fab_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the shown quote, unchanged, as the first clip item.
        assertEquals(tapped, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        pager.findViewById(R.id.fab_share).performClick();
        Intent share = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // startsWith rather than equals, so the share text may carry more after the quote.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(tapped));

        // A second QuoteDatabase on the same context reads the store the pager writes, so the
        // favourite state is checked in storage and not only in the UI.
        QuoteDatabase db = new QuoteDatabase(context());
        pager.findViewById(R.id.fab_fav).performClick();
        assertTrue(db.isFavoriteQuote(quote.getId()));
        // Each press flips the state and shows the matching toast: added on the first press,
        // removed on the second.
        assertEquals(pager.getString(R.string.added_fav), ShadowToast.getTextOfLatestToast());
        pager.findViewById(R.id.fab_fav).performClick();
        assertFalse(db.isFavoriteQuote(quote.getId()));
        assertEquals(pager.getString(R.string.removed_fav), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesListPagerChoiceAndDropsItOnReturn() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        String tapped = rowText(latest(main), 1);
        // Pausing first puts MainActivity in the background the way opening another screen does.
        // The resume afterwards runs main's resume step once the favourite is saved.
        controller.pause();
        QuotesDetailsActivity pager = openPager(main, 1);
        pager.findViewById(R.id.fab_fav).performClick();
        controller.resume();

        // Calls the drawer callback directly instead of opening the drawer; the screen it shows is
        // found by the fragment tag equal to the favourite string.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_fav));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.favourite)) != null);
        View screen = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.favourite)).getView();
        RecyclerView list = screen.findViewById(R.id.rv_latest);
        // Both the adapter and a laid-out row are needed before rowText can read position 0.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(tapped, rowText(list, 0));

        // The count is read at once after resume, with no wait, so the favourites list must drop
        // the removed quote during resume and show its empty view.
        controller.pause();
        pager.findViewById(R.id.fab_fav).performClick();
        controller.resume();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void pickedColourIsSavedAndThemesTheRestartedApp() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LinearLayout colors = settings.findViewById(R.id.ll_colors);
        // Ten swatches; child 1 is expected to be the colour parsed just below.
        assertEquals(10, colors.getChildCount());
        int red = Color.parseColor("#F44336");
        colors.getChildAt(1).performClick();

        SettingsPrefs prefs = new SettingsPrefs(context());
        // The click both saves the colour and its style in SettingsPrefs and sets
        // AppConfig.themeStyle in memory.
        assertEquals(red, prefs.getColor());
        assertEquals(R.style.AppTheme_red, prefs.getTheme());
        assertEquals(R.style.AppTheme_red, AppConfig.themeStyle);

        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with the two flags lets the restart carry other flags too, as long as both
        // NEW_TASK and CLEAR_TASK are set.
        assertEquals(flags, restart.getFlags() & flags);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        waitUntil(() -> latest(main).getChildCount() > 0 && AppConfig.about != null);
        // The toolbar background is expected to be a plain ColorDrawable in the chosen colour.
        assertEquals(red, ((ColorDrawable) main.toolbar.getBackground()).getColor());
        TypedValue primary = new TypedValue();
        // Passing true resolves references, so data holds the final colour value of colorPrimary
        // for the new theme.
        main.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(red, primary.data);

        // The app starting again reads the saved choice.
        resetTheme();
        // Running the application's onCreate again must read SettingsPrefs back into both
        // AppConfig theme fields.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(red, AppConfig.themeColor);
        assertEquals(R.style.AppTheme_red, AppConfig.themeStyle);

        settings.findViewById(R.id.tv_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsAndSavesServedDetailsThenShowsSavedOffline() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView name = about.findViewById(R.id.textView_about_appname);
        // The details arrive in the background, so the test waits until the name view has text.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals(APP_NAME, name.getText().toString());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.textView_about_appversion)).getText().toString());
        // The served description must reach the WebView through loadDataWithBaseURL inside a body
        // element.
        assertTrue(shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("<body><p>تطبيق <b>أقوال عربية</b> يجمع حكما وأقوالا قصيرة.</p></body>"));
        // Clearing AppConfig.about first means loadAbout's true can only come from the row the
        // about screen saved.
        AppConfig.about = null;
        assertTrue(new QuoteDatabase(context()).loadAbout());

        goOffline();
        AppConfig.about = null;
        // No wait here: with no network and no details in memory, the name must be set from the
        // saved row while the activity is set up.
        AboutActivity offline = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(APP_NAME, ((TextView) offline.findViewById(R.id.textView_about_appname)).getText().toString());
    }

    @Test
    public void everyThirdTapGoesThroughTheInterstitialAndStillOpensTheQuote() throws Exception {
        MainActivity main = startMain().get();
        AppConfig.isInter = true;
        AppConfig.clickInterval = 3;
        RecyclerView list = latest(main);

        // With an interval of 3, the first two presses start the pager at once and the third
        // starts nothing straight away.
        press(list, 0);
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("POSITION", -1));
        press(list, 1);
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("POSITION", -1));
        press(list, 2);
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idle(); // the stand-in's failed load
        // Once the looper is idle, the third tap's Intent is started with position 2, so the quote
        // still opens after the ad step.
        Intent third = shadowOf(main).getNextStartedActivity();
        assertEquals(QuotesDetailsActivity.class.getName(), third.getComponent().getClassName());
        assertEquals(2, third.getIntExtra("POSITION", -1));
    }
}
