package com.quararel.util;

import com.quararel.model.About;
import com.quararel.model.Quote;
import com.quararel.new_born_arabic.R;

import java.util.ArrayList;

/**
 * The app's shared static state: app details, ad settings, the chosen theme, the list the quote
 * pager shows and a drawer choice waiting for MainActivity.
 */
public class AppConfig {

    // The API address; the system property points runs and tests at another server.
    public static String serverUrl = System.getProperty("quotes.server.url", "https://server.example/quotes/api.php");

    public static About about;

    public static String adPubId = "", adBannerId = "", adInterId = "";
    public static boolean isBanner = false, isInter = false;
    public static int clickInterval = 0, clickCount = 0;

    public static int themeColor = -1524216;
    public static int themeStyle = R.style.AppTheme;

    public static ArrayList<Quote> quoteList = new ArrayList<>();

    public static boolean isNavPending = false;
    public static int pendingNavItemId;
}
