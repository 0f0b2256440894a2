/*
 * Home screen that hosts the content fragments inside BaseActivity's drawer shell. Drawer choices
 * go through navigate, which either swaps fragments through showFragment or starts share, rating
 * or settings intents. Other screens can request a drawer item by setting
 * AppConfig.pendingNavItemId and isNavPending, which onResume consumes. On startup it refreshes
 * the about info with an InfoTask when online, starts the LoadingHelper (whose completion loads
 * the banner ad) and shows the Latest fragment first. Back closes the drawer, unwinds the fragment
 * back stack or asks before exiting.
 */
package com.quararel.new_born_arabic;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.quararel.callback.SimpleCallback;
import com.quararel.fragment.AuthorListFragment;
import com.quararel.fragment.CategoryListFragment;
import com.quararel.fragment.FavoritesFragment;
import com.quararel.fragment.LatestFragment;
import com.quararel.tasks.InfoTask;
import com.quararel.util.AppConfig;
import com.quararel.util.AppHelper;
import com.quararel.util.LoadingHelper;
import com.quararel.util.QuoteDatabase;
import com.quararel.callback.ResultCallback;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    LoadingHelper loadingHelper;
    QuoteDatabase localStore;
    private LinearLayout adLayout;
    AppHelper appHelper;

    /**
     * Latest replaces the container content without a back-stack entry, so it acts as the root.
     * Every other fragment is added over a hidden one and pushed on the back stack under its tag,
     * which onBackPressed later reads. The toolbar title becomes the tag. Any exception is printed
     * and swallowed, which leaves the current screen in place.
     */
    private void showFragment(Fragment fragment, String tag, FragmentManager fragmentManager) {

        try {
            // Each pop is applied immediately, so the back-stack count read by this loop and by
            // the hide call below already reflects it.
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                fragmentManager.popBackStackImmediate();
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            if (tag.equals(getString(R.string.latest)))
                transaction.replace(R.id.frameLayout_main, fragment, tag);
            else {
                // Hides the fragment whose index in getFragments() equals the remaining back-stack
                // count. It stays alive beneath the newly added fragment.
                transaction.hide(fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount()));
                transaction.add(R.id.frameLayout_main, fragment, tag);
                transaction.addToBackStack(tag);
            }
            transaction.commit();
            toolbar.setTitle(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The four content items each build a fresh fragment and use its localized title as both tag
     * and toolbar title. Unknown ids do nothing, but the drawer is closed for every id.
     */
    private void navigate(int menuItemId) {

        Fragment fragment;
        String tag;

        if (menuItemId == R.id.nav_Latest) {
            fragment = new LatestFragment();
            tag = getString(R.string.latest);
            showFragment(fragment, tag, fragmentManager);
        } else if (menuItemId == R.id.nav_category) {
            fragment = new CategoryListFragment();
            tag = getString(R.string.category);
            showFragment(fragment, tag, fragmentManager);
        } else if (menuItemId == R.id.nav_author) {
            fragment = new AuthorListFragment();
            tag = getString(R.string.author);
            showFragment(fragment, tag, fragmentManager);
        } else if (menuItemId == R.id.nav_fav) {
            fragment = new FavoritesFragment();
            tag = getString(R.string.favourite);
            showFragment(fragment, tag, fragmentManager);
        } else if (menuItemId == R.id.nav_shareapp) {

            // The share text is the app name followed by a store-listing link built from this
            // package name.
            String message = getString(R.string.app_name) + " - http://play.google.com/store/apps/details?id=" + getPackageName();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(shareIntent);
        } else if (menuItemId == R.id.nav_rate) {
            String packageName = getPackageName();
            Log.e("package:", packageName);
            // The market scheme is tried first. If no app handles it, ActivityNotFoundException
            // triggers the web listing instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }

        } else if (menuItemId == R.id.nav_setting) {
            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
        }
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Unlike AboutActivity, this proceeds after a failed fetch too. loadingHelper starts for any
     * status except "-1", and only result "1" saves the about info.
     */
    private void fetchData() {
        InfoTask task = new InfoTask(this, new ResultCallback() {
            // No progress indicator is shown for this fetch.
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result, String status, String message) {
                if (!status.equals("-1")) {

                    loadingHelper.start();
                    if (result.equals("1"))
                        localStore.saveAbout();

                } else {
                    appHelper.showDialog(getString(R.string.error_unauth_access), message);
                }
            }
        });
        task.execute();
    }

    /**
     * The positive button finishes the activity. The negative handler is empty, so that button
     * only dismisses the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
        builder.setTitle(getString(R.string.app_name));
        builder.setIcon(R.drawable.ic_stat_onesignal_default);
        builder.setMessage(getString(R.string.sure_exit));
        builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        navigate(item.getItemId());
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {

            // When fragmentManager.getBackStackEntryCount() is non-zero, the tag it yields is compared with Latest to
            // restore the drawer checkmark before the default back handling. Otherwise Back asks
            // before exiting.
            if (fragmentManager.getBackStackEntryCount() != 0) {
                // The tag comes from the fragment at index count - 1 in getFragments(). The title
                // is set to it before super.onBackPressed pops the top entry.
                String fragTag = fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount() - 1).getTag();
                if (fragTag.equals(getString(R.string.latest))) {
                    navigationView.setCheckedItem(R.id.nav_Latest);
                }
                getSupportActionBar().setTitle(fragTag);
                super.onBackPressed();
            } else {
                showExitDialog();

            }
        }
    }

    /**
     * BaseActivity's onCreate must run first, because it creates frame_layout, navigationView and
     * fragmentManager, all used below. loadingHelper is created before fetchData, since the fetch
     * callback calls loadingHelper.start(). Offline, loading starts at once, saved about info is
     * restored through loadAbout, and a toast reports the missing connection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FrameLayout stub = findViewById(R.id.frame_layout);
        getLayoutInflater().inflate(R.layout.activity_main, stub);

        appHelper = new AppHelper(this);
        localStore = new QuoteDatabase(this);

        navigationView.setNavigationItemSelectedListener(this);
        adLayout = findViewById(R.id.ll_adView);

        // onDone fills adLayout with the banner, so the ad appears only after the loading helper
        // completes.
        loadingHelper = new LoadingHelper(this, new SimpleCallback() {
            @Override
            public void onDone() {
                appHelper.loadAdInto(adLayout);
            }
        });

        if (appHelper.isNetworkAvailable())
            fetchData();
        else {
            loadingHelper.start();
            localStore.loadAbout();
            appHelper.showToast(getString(R.string.error_net_not_conn));
        }

        // Latest is shown here on both the online and offline paths, independent of whether the
        // about fetch has returned.
        showFragment(new LatestFragment(), getString(R.string.latest), fragmentManager);

        navigationView.setCheckedItem(R.id.nav_Latest);
    }

    /**
     * The flag is cleared before navigating so a later resume does not repeat the request. Other
     * screens such as QuoesBySearchActivity set both fields just before they finish.
     */
    @Override
    protected void onResume() {

        if (AppConfig.isNavPending) {
            AppConfig.isNavPending = false;
            navigate(AppConfig.pendingNavItemId);
            navigationView.setCheckedItem(AppConfig.pendingNavItemId);
        }
        super.onResume();
    }
}
