/*
 * Pages through AppConfig.quoteList, which the list screens fill before starting it, opening at
 * the index passed in the "POSITION" extra. QuotesPagerAdapter builds one text page per quote. The
 * share, favourite and copy buttons each act on the quote at viewPager.getCurrentItem(), so the
 * list must hold at least one quote by the time onCreate runs updateFavIcon. A page-change
 * listener counts selections to show an interstitial ad and refreshes the favourite icon while
 * scrolling.
 */
package com.quararel.new_born_arabic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quararel.util.AppConfig;
import com.quararel.util.AppHelper;
import com.quararel.util.QuoteDatabase;

/**
 * Shows the quotes one per page with share, favourite and copy actions.
 */
public class QuotesDetailsActivity extends AppCompatActivity {
    /**
     * Index read from the POSITION extra, defaulting to 0 when it is absent.
     */
    private int startPosition = 0;
    AppHelper uiHelper;
    QuotesPagerAdapter pagerAdapter;
    /**
     * Points at the text view of the page most recently built by the adapter, which need not be
     * the page on screen.
     */
    TextView mainText;
    QuoteDatabase favorites;
    FloatingActionsMenu actionMenu;
    FloatingActionButton favButton, copyButton, shareButton;
    ClipboardManager clipboard;
    ViewPager viewPager;
    private InterstitialAd interstitialAd;
    Animation slideAnimation;
    /**
     * Counts page selections toward the next interstitial; it starts at 1 and returns to 1 after
     * each twelfth selection.
     */
    int pagesViewed = 1;

    private void copyQuote() {
        // Copies the visible quote's text as plain clipboard data labelled "text".
        ClipData clip = ClipData.newPlainText("text", AppConfig.quoteList.get(viewPager.getCurrentItem()).getQuote());
        clipboard.setPrimaryClip(clip);
        uiHelper.showToast(getString(R.string.quote_copied));
    }

    private void applyMenuColor() {
        actionMenu.setDrawingCacheBackgroundColor(AppConfig.themeColor);
    }

    /**
     * Looks up the visible quote's id in the favourites store and sets the filled or plain icon to
     * match.
     */
    public void updateFavIcon() {
        if (favorites.isFavoriteQuote(AppConfig.quoteList.get(viewPager.getCurrentItem()).getId())) {
            favButton.setIcon(R.mipmap.fav_hover);
        } else {
            favButton.setIcon(R.mipmap.fav);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The theme has to be applied before setContentView inflates the layout for the layout to
        // use it.
        setTheme(AppConfig.themeStyle);

        setContentView(R.layout.activity_quotes_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // After an ad is closed, a new one is requested so a loaded ad can be ready for a later
        // show.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar exists here, and
        // its up arrow is routed to onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(AppConfig.themeColor);
        favorites = new QuoteDatabase(this);
        uiHelper = new AppHelper(this);
        uiHelper.applyRtlLayout(getWindow());
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        viewPager = findViewById(R.id.view_pager_extended);
        pagerAdapter = new QuotesPagerAdapter(this);

        actionMenu = findViewById(R.id.right_labels);
        shareButton = findViewById(R.id.fab_share);
        favButton = findViewById(R.id.fab_fav);
        copyButton = findViewById(R.id.fab_copy);

        // Apply theme
        applyMenuColor();

        // Show ads in the ad container
        LinearLayout adLayout = findViewById(R.id.ll_adView);
        uiHelper.loadAdInto(adLayout);

        Intent intent = getIntent();
        startPosition = intent.getIntExtra("POSITION", 0);

        // The adapter is set before setCurrentItem so the pager knows the page count and can reach
        // startPosition.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPosition, true);
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(0);

        // The page listener is only attached below, so the icon for the starting quote is set once
        // here.
        updateFavIcon();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Show an interstitial every 12 pages
                if (pagesViewed == 12) {

                    // Trace: from 1, the first eleven selections raise the count to 12, and the
                    // twelfth shows the ad if one is loaded and resets to 1. If no ad is loaded,
                    // nothing is shown but the count still resets.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }

                    // Resetting counter
                    pagesViewed = 1;
                } else {
                    // Increment counter
                    pagesViewed++;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {
                // Fires repeatedly during a drag, keeping the icon in step with whichever item the
                // pager currently reports.
                updateFavIcon();
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the quote followed by a blank line, the app name and a store link built
                // from the package name, as plain text.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        AppConfig.quoteList.get(viewPager.getCurrentItem()).getQuote()
                                + "\n\n"
                                + getResources().getString(R.string.app_name)
                                + " - https://play.google.com/store/apps/details?id="
                                + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

                // With the menu open, its on-screen bounds are read, and it collapses when the
                // test point lies outside them.
                if (actionMenu.isExpanded()) {
                    Rect r = new Rect();
                    actionMenu.getGlobalVisibleRect(r);
                    if (!r.contains(v.getRight(), v.getRight())) {
                        actionMenu.collapse();
                    }
                }
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the favourite state of the visible quote. The icon is set directly to
                // the new state rather than through updateFavIcon.
                if (favorites.isFavoriteQuote(AppConfig.quoteList.get(viewPager.getCurrentItem()).getId())) {
                    favorites.removeFavoriteQuote(AppConfig.quoteList.get(viewPager.getCurrentItem()).getId());
                    uiHelper.showToast(getString(R.string.removed_fav));
                    favButton.setIcon(R.mipmap.fav);
                } else {
                    favorites.addFavoriteQuote(AppConfig.quoteList.get(viewPager.getCurrentItem()));
                    uiHelper.showToast(getString(R.string.added_fav));
                    favButton.setIcon(R.mipmap.fav_hover);
                }

                if (actionMenu.isExpanded()) {
                    Rect r = new Rect();
                    actionMenu.getGlobalVisibleRect(r);
                    if (!r.contains(v.getRight(), v.getRight())) {
                        actionMenu.collapse();
                    }
                }
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyQuote();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Serves pages straight from AppConfig.quoteList, so its page count follows that shared list.
     */
    class QuotesPagerAdapter extends PagerAdapter {
        LayoutInflater inflater;
        Context context;

        QuotesPagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return AppConfig.quoteList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh and its text slides down. The outer fields mainText and
            // slideAnimation are overwritten on every call.
            View viewLayout = inflater.inflate(R.layout.layout_viewpager, container, false);
            LinearLayout mainLayout = viewLayout.findViewById(R.id.ll_viewpager);
            mainText = viewLayout.findViewById(R.id.text_maintext);

            slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slidedown);
            mainText.startAnimation(slideAnimation);

            mainText.setText(AppConfig.quoteList.get(position).getQuote());

            // The view added to the container is also the returned key, which lets
            // isViewFromObject compare by identity and destroyItem remove that same view.
            container.addView(mainLayout, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return mainLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


}
