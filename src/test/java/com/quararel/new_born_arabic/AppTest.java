package com.quararel.new_born_arabic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import com.quararel.util.AppConfig;
import com.squareup.picasso.PicassoProvider;

import apiserver.QuotesServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for every test: the API stand-in server, started once on this machine with the
 * app pointed at it, and Picasso's provider, which Robolectric does not create from the manifest.
 */
public abstract class AppTest {

    static QuotesServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = QuotesServer.start(0, "com.quararel.new_born_arabic", new File("stubs/apiserver/quotes.json"));
            System.setProperty("quotes.server.url", server.url());
        }
    }

    @Before
    public void setUpHost() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quararel.new_born_arabic.com.squareup.picasso");
        // AppConfig's statics outlive a test in Robolectric's sandbox: each test starts as the app does.
        AppConfig.serverUrl = server.url();
        AppConfig.about = null;
        AppConfig.isBanner = AppConfig.isInter = AppConfig.isNavPending = false;
        AppConfig.clickCount = 0;
        AppConfig.quoteList.clear();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Takes Robolectric's active network away, as when the device is offline. */
    static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Taps a row the way a finger does, through the list's touch listener, and runs what it posted. */
    static void tapRow(RecyclerView list, int position) {
        press(list, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row like tapRow, but leaves the main looper alone, so posted work has not run yet. */
    static void press(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper (and its frames) until the background loads have brought what is waited for. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
