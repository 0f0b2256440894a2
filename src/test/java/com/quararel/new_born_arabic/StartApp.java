/*
 * Starts the activity the package manager names as launcher, waits for the first Latest rows and
 * prints the toolbar title, drawer items and row texts. It then draws the window's decor view into
 * a bitmap and writes it as a PNG, which is why the class uses Robolectric's native graphics mode,
 * so drawing produces real pixels.
 */
package com.quararel.new_born_arabic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the launcher activity the way Android does, lets the start-up
 * loads finish, prints what the main screen shows and saves a screenshot to target/start.png.
 * Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // The activity class comes from the launch Intent, so a change to the manifest's launcher
        // is followed. The cast below still requires it to be MainActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_latest);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);

        System.out.println("Server: " + server.url());
        System.out.println("Title: " + activity.toolbar.getTitle());
        Menu drawer = activity.navigationView.getMenu();
        for (int i = 0; i < drawer.size(); i++) System.out.println("Drawer: " + drawer.getItem(i).getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Latest: " + ((TextView) list.getChildAt(i).findViewById(R.id.text_dis)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap is as large as the decor view after setup; drawing needs a size above zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
