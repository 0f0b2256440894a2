/*
 * Checks the rules that the screen tests rest on, one piece at a time and without activities. It
 * covers how QuoteDatabase stores quotes, favourites and the about row together with the AppConfig
 * ad fields. It also checks what LatestLoadTask passes on for an unknown method and for a non-JSON
 * reply, and which fields AppHelper.buildRequest sends. The last tests map each theme colour to
 * its style and check that the category and author filters ignore case.
 */
package com.quararel.new_born_arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quararel.adapters.AuthorAdapter;
import com.quararel.adapters.CategoryAdapter;
import com.quararel.callback.LatestLoadListener;
import com.quararel.model.About;
import com.quararel.model.Author;
import com.quararel.model.Category;
import com.quararel.model.Quote;
import com.quararel.tasks.LatestLoadTask;
import com.quararel.util.AppConfig;
import com.quararel.util.AppHelper;
import com.quararel.util.QuoteDatabase;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: the local store, the load tasks' replies, requests, themes, filters. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTest {

    /**
     * Every quote built here shares the third argument "1" and the fifth "2". Below,
     * getQuotesByCategory("1") finds both ids and getQuotesByAuthor("1") finds none.
     */
    private static Quote quote(String id) {
        return new Quote(id, "نص " + id, "1", "حكمة", "2", "ليلى حسن");
    }

    @Test
    public void databaseKeepsOneQuotePerIdAndTogglesFavourites() {
        QuoteDatabase database = new QuoteDatabase(context());
        database.addQuote(quote("7"));
        database.addQuote(quote("7"));
        database.addQuote(quote("8"));
        // Id "7" added twice still makes one row, so there are 2 quotes, not 3.
        assertEquals(2, database.getQuotes().size());
        assertEquals(2, database.getQuotesByCategory("1").size());
        assertEquals(0, database.getQuotesByAuthor("1").size());

        assertFalse(database.isFavoriteQuote("7"));
        // Favourites are kept apart from the quote rows, and the favourite list gives back the
        // stored text.
        database.addFavoriteQuote(quote("7"));
        assertTrue(database.isFavoriteQuote("7"));
        assertEquals("نص 7", database.getFavoriteQuotes().get(0).getQuote());
        database.removeFavoriteQuote("7");
        assertFalse(database.isFavoriteQuote("7"));
    }

    @Test
    public void aboutRowKeepsTheDetailsAndAdSettings() {
        QuoteDatabase database = new QuoteDatabase(context());
        // On an empty store loadAbout reports false.
        assertFalse(database.loadAbout());
        AppConfig.about = new About("اسم", "", "وصف", "2.0", "مؤلف", "", "a@b.c", "", "");
        AppConfig.adBannerId = "banner";
        AppConfig.isBanner = true;
        AppConfig.isInter = true;
        AppConfig.clickInterval = 5;
        database.saveAbout();

        // Each field is set to a different value before loading, so every value checked after
        // loadAbout must come from the saved row.
        AppConfig.about = null;
        AppConfig.adBannerId = "";
        AppConfig.isBanner = AppConfig.isInter = false;
        AppConfig.clickInterval = 0;
        assertTrue(database.loadAbout());
        assertEquals("اسم", AppConfig.about.getName());
        assertEquals("2.0", AppConfig.about.getVersion());
        assertEquals("banner", AppConfig.adBannerId);
        assertTrue(AppConfig.isBanner);
        assertTrue(AppConfig.isInter);
        assertEquals(5, AppConfig.clickInterval);
    }

    /**
     * Runs one LatestLoadTask for the method, with page 0 and empty arguments. It returns onEnd's
     * result, status and message in that order.
     */
    private String[] load(String method) throws Exception {
        // An array because the anonymous listener can only capture an effectively final variable,
        // while its elements can still be set.
        String[] got = new String[3];
        new LatestLoadTask(new LatestLoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String result, String status, String message, ArrayList<Quote> quotes) {
                got[0] = result;
                got[1] = status;
                got[2] = message;
            }
        }, new AppHelper(context()).buildRequest(method, 0, "", "", "", "", "")).execute();
        // got[0] stays null until onEnd runs, so this waits for the task to finish.
        waitUntil(() -> got[0] != null);
        return got;
    }

    @Test
    public void loadTaskPassesTheServersStatusAndFailsOnABrokenReply() throws Exception {
        String[] unknown = load("no_such_method");
        // A result of "1" with status "0" means the reply was read and the server refused the
        // method; the message names the method.
        assertEquals("1", unknown[0]);
        assertEquals("0", unknown[1]);
        assertTrue(unknown[2].contains("no_such_method"));

        // A reply that is not the API's JSON (the server's page for another path).
        AppConfig.serverUrl = server.url().replace("/quotes/api.php", "/other");
        assertEquals("0", load("get_latest")[0]);
    }

    @Test
    public void requestCarriesOnlyTheMethodsArgument() throws Exception {
        Buffer body = new Buffer();
        // Every argument is filled, but get_quotes_by_cat must send only its category. Here that
        // is the fourth argument, "3".
        new AppHelper(context()).buildRequest("get_quotes_by_cat", 2, "q1", "3", "a1", "بحث", "10").writeTo(body);
        // Finds the part named data, skips its header lines up to the blank line and captures the
        // Base64 text that follows.
        Matcher data = Pattern.compile("name=\"data\"[^\\n]*\\n(?:[^\\n]+\\n)*\\r?\\n([A-Za-z0-9+/=]+)").matcher(body.readUtf8());
        assertTrue(data.find());
        JSONObject sent = new JSONObject(new String(Base64.getDecoder().decode(data.group(1)), StandardCharsets.UTF_8));

        assertEquals("get_quotes_by_cat", sent.getString("method_name"));
        assertEquals(context().getPackageName(), sent.getString("package_name"));
        assertEquals("3", sent.getString("cat_id"));
        // Exactly three keys, so page 2, "q1", "a1", the search text and "10" are all left out.
        assertEquals(3, sent.length());
    }

    @Test
    public void eachThemeColourPicksItsStyle() {
        int[] colors = context().getResources().getIntArray(R.array.theme_colors);
        int[] styles = {R.style.AppTheme, R.style.AppTheme_red, R.style.AppTheme_pink, R.style.AppTheme_darkpink,
                R.style.AppTheme_violet, R.style.AppTheme_blue, R.style.AppTheme_skyblue, R.style.AppTheme_green,
                R.style.AppTheme_brown, R.style.AppTheme_grey};
        AppHelper helper = new AppHelper(context());
        // Colours are matched to styles by their order in theme_colors. If the array were longer
        // than styles, styles[i] would throw before the length check below.
        for (int i = 0; i < colors.length; i++) {
            AppConfig.themeColor = colors[i];
            helper.applyThemeFromColor();
            assertEquals(styles[i], AppConfig.themeStyle);
        }
        assertEquals(styles.length, colors.length);
    }

    @Test
    public void filtersIgnoreCaseAndAnEmptyQueryRestoresTheList() throws Exception {
        ArrayList<Category> categories = new ArrayList<>(Arrays.asList(
                new Category("1", "Hope", ""), new Category("2", "عمل", "")));
        CategoryAdapter categoryAdapter = new CategoryAdapter(categories);
        // Filter results are published later on the main thread, so each count is awaited. "hOPE"
        // matches only "Hope", and an empty query brings back both items.
        categoryAdapter.getFilter().filter("hOPE");
        waitUntil(() -> categoryAdapter.getItemCount() == 1);
        assertEquals("1", categoryAdapter.getCategoryId(0));
        categoryAdapter.getFilter().filter("");
        waitUntil(() -> categoryAdapter.getItemCount() == 2);

        AuthorAdapter authorAdapter = new AuthorAdapter(new ArrayList<>(Arrays.asList(
                new Author("1", "سالم", ""), new Author("2", "Leila", ""))));
        // "LEI" matches "Leila" by case-insensitive prefix or substring, leaving only author id
        // "2".
        authorAdapter.getFilter().filter("LEI");
        waitUntil(() -> authorAdapter.getItemCount() == 1);
        assertEquals("2", authorAdapter.getAuthorId(0));
        authorAdapter.getFilter().filter("");
        waitUntil(() -> authorAdapter.getItemCount() == 2);
    }
}
