/*
 * Drives the list screens end to end against the local API server from AppTest. Each test starts
 * an activity, runs the main looper until its RecyclerView has settled, and reads the row texts.
 * Several tests then call goOffline and start the same screen again, to check that rows saved
 * during the online load come back from the cache. Shared helpers build intents from key-value
 * extras, open the toolbar's search box and wait for exact row counts. The error tests point
 * AppConfig.serverUrl at a server that rejects the app or at a closed port.
 */
package com.quararel.new_born_arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quararel.model.Quote;
import com.quararel.util.AppConfig;
import com.quararel.util.QuoteDatabase;

import apiserver.QuotesServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2-7 (Latest, Categories, Authors, quotes by category / author, search) and the list error paths. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends AppTest {

    /**
     * Q14 is the text that must head both the Latest list and author 3's list; the lists below
     * give rows in the order the screens must show them.
     */
    static final String Q14 = "إتقان العمل طريق النجاح";
    static final List<String> CAT_2 = Arrays.asList("ابتسم فالغد أجمل", "بعد الليل يأتي النهار", "كلمة Hope تعني الأمل فلا تتركه", "الصبر مفتاح الفرج");
    static final List<String> AUTHOR_3 = Arrays.asList(Q14, "ابتسم فالغد أجمل", "في الصبر راحة للقلب", "الصديق وقت الضيق");

    /** The texts of the rows laid out in list (textId in each row). */
    static List<String> rows(RecyclerView list, int textId) {
        // Only rows currently laid out are read, in child order, so a list longer than the screen
        // yields just its visible part; a row without textId would throw on getText.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Waits until list shows exactly count rows, laid out. */
    static void waitForRows(RecyclerView list, int count) throws InterruptedException {
        // A right count alone can come before the data reaches the views, so pending adapter
        // updates and a requested layout must both be gone, and one child present, before rows
        // reads anything.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getVisibility() == View.VISIBLE
                && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested() && list.getChildCount() > 0);
    }

    static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(context(), type);
        // Extras go in key-value pairs: start(type, "id", "2", "name", name) puts id 2 and the
        // name, while an odd count would throw on extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static SearchView searchBox(BaseActivity activity) throws InterruptedException {
        // The search item exists only once the options menu is built, which can come after setup,
        // hence the wait.
        waitUntil(() -> activity.toolbar.getMenu().findItem(R.id.menu_search) != null);
        MenuItem item = activity.toolbar.getMenu().findItem(R.id.menu_search);
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();
        // Expanding the item leaves the view iconified; setIconified(false) opens the text field,
        // so callers can type with setQuery, submitting or not.
        searchView.setIconified(false);
        return searchView;
    }

    @Test
    public void latestFromServerThenFromCacheOfflineAndSearchOpensSearchScreen() throws Exception {
        MainActivity online = start(MainActivity.class);
        RecyclerView list = online.findViewById(R.id.rv_latest);
        // Fourteen rows is the whole Latest list the server sends, with Q14 first.
        waitForRows(list, 14);
        assertEquals(Q14, rows(list, R.id.text_dis).get(0));

        // Submitting in Latest does not filter it; it starts the search screen with the query
        // under the extra key checked below.
        searchBox(online).setQuery("الصبر", true);
        Intent search = shadowOf(online).getNextStartedActivity();
        assertEquals(QuoesBySearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("الصبر", search.getStringExtra("بحث"));

        // A fresh MainActivity started after goOffline can only reach these rows through what the
        // first load cached.
        goOffline();
        RecyclerView cached = start(MainActivity.class).findViewById(R.id.rv_latest);
        waitForRows(cached, 14);
        assertEquals(rows(list, R.id.text_dis), rows(cached, R.id.text_dis));
    }

    /** Opens a drawer list, filters it by typing, taps the only row left and checks the offline copy; returns the tapped row's intent. */
    static Intent filterTapAndReadOffline(int navItem, String typed, int rowsBefore, String nameShown) throws Exception {
        MainActivity activity = start(MainActivity.class);
        // Both drawer lists use the rv_author id, so one helper serves categories and authors.
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(navItem));
        waitUntil(() -> activity.findViewById(R.id.rv_author) != null);
        RecyclerView list = activity.findViewById(R.id.rv_author);
        waitForRows(list, rowsBefore);

        // false types without submitting, so the list filters in place and no new screen opens.
        searchBox(activity).setQuery(typed, false);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals(Arrays.asList(nameShown), rows(list, R.id.tv_author));
        // tapRow also runs the posted click, so the started intent is recorded before
        // getNextStartedActivity reads it.
        tapRow(list, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();

        // Latest loads again in between; offline, the list then comes whole from the cache.
        FragmentManager fragments = activity.getSupportFragmentManager();
        String latestTag = context().getString(R.string.latest);
        Fragment before = fragments.findFragmentByTag(latestTag);
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_Latest));
        // The wait asks for a Latest fragment different from the one before, so the reload has
        // really happened and the old list is not just still showing.
        waitUntil(() -> fragments.findFragmentByTag(latestTag) != before
                && ((RecyclerView) fragments.findFragmentByTag(latestTag).getView().findViewById(R.id.rv_latest)).getChildCount() > 0);
        goOffline();
        // Reopened offline, the list must show all rowsBefore rows again, unfiltered, from the
        // copy saved online.
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(navItem));
        waitUntil(() -> activity.findViewById(R.id.rv_author) != null);
        waitForRows(activity.findViewById(R.id.rv_author), rowsBefore);
        return next;
    }

    @Test
    public void categoriesListFilterTapAndOfflineCopy() throws Exception {
        // Typing these letters leaves one of the four categories, and its id 4 is carried to the
        // next screen.
        Intent next = filterTapAndReadOffline(R.id.nav_category, "صد", 4, "صداقة");
        assertEquals(QuotesByCatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("id"));
    }

    @Test
    public void authorsListFilterTapAndOfflineCopy() throws Exception {
        // The same path for authors: the typed name leaves one of four, with id 2 passed on.
        Intent next = filterTapAndReadOffline(R.id.nav_author, "ليلى", 4, "ليلى حسن");
        assertEquals(QuotesByAuthorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
    }

    /** Shows the quotes of id online, then offline only them from the cache, which holds the other id's 4 too. */
    static void onlineThenCached(Class<? extends Activity> type, String id, String name, List<String> expected, String other) throws Exception {
        // Loading the other id online as well puts a second group of 4 in the cache, so the
        // offline check proves the cache is read by id and not whole.
        RecyclerView list = start(type, "id", id, "name", name).findViewById(R.id.rv_quotes);
        waitForRows(list, expected.size());
        assertEquals(expected, rows(list, R.id.text_dis));
        RecyclerView otherList = start(type, "id", other, "name", other).findViewById(R.id.rv_quotes);
        waitForRows(otherList, 4);

        goOffline();
        RecyclerView cached = start(type, "id", id, "name", name).findViewById(R.id.rv_quotes);
        waitForRows(cached, expected.size());
        assertEquals(expected, rows(cached, R.id.text_dis));
    }

    @Test
    public void quotesOfACategoryOnlineAndOffline() throws Exception {
        // Category 2 must show CAT_2 in order; category 3 only fills the cache with its four.
        onlineThenCached(QuotesByCatActivity.class, "2", "أمل", CAT_2, "3");
    }

    @Test
    public void quotesOfAnAuthorOnlineAndOffline() throws Exception {
        onlineThenCached(QuotesByAuthorActivity.class, "3", "أبو ناصر", AUTHOR_3, "1");
    }

    @Test
    public void searchShowsMatchesAndASecondQueryReplacesThem() throws Exception {
        // The search screen takes its query from the same extra Latest sends, so it searches as
        // soon as it starts.
        QuoesBySearchActivity activity = start(QuoesBySearchActivity.class, "بحث", "الصبر");
        RecyclerView list = activity.findViewById(R.id.rv_quotes);
        waitForRows(list, 2);
        assertEquals(Arrays.asList("في الصبر راحة للقلب", "الصبر مفتاح الفرج"), rows(list, R.id.text_dis));

        // A submit in the search screen reuses the same list: its two rows give way to the single
        // match.
        searchBox(activity).setQuery("البحر", true);
        waitForRows(list, 1);
        assertEquals(Arrays.asList("لا تخف من البحر إذا تعلمت السباحة"), rows(list, R.id.text_dis));

        // Offline, a new query shows the saved quotes in the same list.
        new QuoteDatabase(context()).addQuote(new Quote("14", Q14, "1", "-", "3", "-"));
        goOffline();
        searchBox(activity).setQuery("الصبر", true);
        waitForRows(list, 1);
        assertEquals(Arrays.asList(Q14), rows(list, R.id.text_dis));
    }

    @Test
    public void unauthorisedAnswerShowsTheDialogAndNoList() throws Exception {
        // A second server set up for a different package answers this app as unauthorised.
        QuotesServer other = QuotesServer.start(0, "other.package", new File("stubs/apiserver/quotes.json"));
        try {
            AppConfig.serverUrl = other.url();
            RecyclerView list = start(QuotesByCatActivity.class, "id", "2", "name", "أمل").findViewById(R.id.rv_quotes);
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(context().getString(R.string.error_unauth_access),
                    ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
            // No adapter and a hidden list: a rejected answer must not leave a half-filled screen.
            assertNull(list.getAdapter());
            assertEquals(View.GONE, list.getVisibility());
        } finally {
            // Stopping in finally frees the second server even when an assertion fails.
            other.stop();
        }
    }

    @Test
    public void serverErrorShowsTheMessageAndRetryReloads() throws Exception {
        int port;
        // Binding to port 0 on loopback takes a free port, and closing the socket at once leaves a
        // port nothing listens on, so every request is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        String closedUrl = "http://127.0.0.1:" + port + "/quotes/api.php";
        AppConfig.serverUrl = closedUrl;
        MainActivity activity = start(MainActivity.class);
        TextView message = activity.findViewById(R.id.tv_empty_msg);
        View empty = activity.findViewById(R.id.ll_empty);
        String serverError = context().getString(R.string.error_server_conneting);
        // The empty view must carry the connection error text, not just become visible.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE && serverError.contentEquals(message.getText()));

        AppConfig.serverUrl = server.url();
        // Retry has to reload from the URL now in force, the working server, and hide the empty
        // view once 14 rows show.
        activity.findViewById(R.id.button_empty_try).performClick();
        RecyclerView list = activity.findViewById(R.id.rv_latest);
        waitForRows(list, 14);
        assertEquals(View.GONE, empty.getVisibility());

        // Typing in the Categories or Authors box when no list has loaded filters nothing.
        AppConfig.serverUrl = closedUrl;
        for (int item : new int[] {R.id.nav_category, R.id.nav_author}) {
            activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(item));
            // Fragments are tagged with their drawer item's title, so the tag is read from the
            // menu.
            String tag = activity.navigationView.getMenu().findItem(item).getTitle().toString();
            waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null && serverError.contentEquals(
                    ((TextView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.tv_empty_msg)).getText()));
            // No assertion follows: the check is that typing into a list that never loaded runs
            // without throwing.
            searchBox(activity).setQuery("ص", false);
        }
    }

    @Test
    public void emptyResultShowsNoQuotesFound() throws Exception {
        // Id 99 has no quotes on the server, so the screen must show no_quotes_found and hide the
        // list.
        Activity activity = start(QuotesByCatActivity.class, "id", "99", "name", "-");
        TextView message = activity.findViewById(R.id.tv_empty_msg);
        String noQuotes = context().getString(R.string.no_quotes_found);
        waitUntil(() -> noQuotes.contentEquals(message.getText()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_quotes).getVisibility());
    }
}
