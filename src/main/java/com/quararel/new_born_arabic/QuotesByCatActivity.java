/*
 * Lists the quotes of the category given by the launching intent's "id" and "name" extras, drawn
 * into BaseActivity's content frame with its toolbar and drawer. After onCreate wires the views,
 * loadQuotes chooses between a server fetch through LatestLoadTask and a read of the local
 * QuoteDatabase, depending on network availability. showQuotes and updateEmptyState then show
 * either the list or an empty layout carrying emptyMessage, and a retry button calls loadQuotes
 * again. The quotes field is shared with the click callback, which hands it to
 * QuotesDetailsActivity through AppConfig.quoteList.
 */
package com.quararel.new_born_arabic;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.quararel.adapters.QuoteAdapter;
import com.quararel.callback.ItemClickListener;
import com.quararel.callback.LatestLoadListener;
import com.quararel.model.Quote;
import com.quararel.tasks.LatestLoadTask;
import com.quararel.util.AppConfig;
import com.quararel.util.AppHelper;
import com.quararel.util.QuoteDatabase;
import com.quararel.util.RecyclerTouchListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

/**
 * Lists the quotes of one category.
 */
public class QuotesByCatActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private CircularProgressBar progressBar;
    private QuoteDatabase localStore;
    private AppHelper uiHelper;
    /**
     * Adapter data. A server load empties it in onStart and fills it in onEnd, while the offline
     * branch swaps in a new list object.
     */
    private ArrayList<Quote> quotes;
    private RecyclerView quotesList;
    private String catId, catName;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private AppCompatButton retryButton;
    /**
     * Reason shown in the empty layout: no quotes found, a server failure or no network, depending
     * on which path ran last.
     */
    private String emptyMessage;

    /**
     * Same flow as the author screen but keyed by category. Online results are saved so
     * getQuotesByCategory can serve them offline.
     */
    private void loadQuotes() {
        if (uiHelper.isNetworkAvailable()) {
            // The category id travels as the fourth request argument, and the remaining slots stay
            // empty or zero.
            new LatestLoadTask
                    (
                            new LatestLoadListener() {
                                @Override
                                public void onStart() {

                                    // Emptying the list before the fetch means a repeated load
                                    // starts from nothing instead of adding duplicates.
                                    quotes.clear();
                                    progressBar.setVisibility(View.VISIBLE);
                                    quotesList.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.GONE);

                                }

                                @Override
                                public void onEnd(String success, String status, String message, ArrayList<Quote> latestlist) {

                                    // Only "1" means the server answered; anything else falls
                                    // through to the connection-error message.
                                    if (success.equals("1")) {

                                        // A status of "-1" shows a dialog only. The list and
                                        // empty layout stay hidden.
                                        if (!status.equals("-1")) {
                                            emptyMessage = getString(R.string.no_quotes_found);
                                            quotes.addAll(latestlist);

                                            // Each quote is written one at a time into the local
                                            // store.
                                            for (int i = 0; i < latestlist.size(); i++) {
                                                localStore.addQuote(latestlist.get(i));
                                            }

                                            showQuotes();

                                        } else {

                                            uiHelper.showDialog(getString(R.string.error_unauth_access), message);
                                        }

                                    } else {

                                        // The list is already empty from onStart, so this call
                                        // reveals the empty layout with the server error text.
                                        emptyMessage = getString(R.string.error_server_conneting);
                                        updateEmptyState();
                                    }

                                    // Hidden whichever branch ran above, including the dialog
                                    // case.
                                    progressBar.setVisibility(View.GONE);

                                }
                            },
                            uiHelper.buildRequest("get_quotes_by_cat",
                                    0, "", catId, "", "", "")
                    )
                    .execute();

        } else {

            // Offline there is no onStart, so the spinner is hidden here, and the cached category
            // list becomes the new backing list even if it is empty.
            progressBar.setVisibility(View.GONE);
            quotes = localStore.getQuotesByCategory(catId);
            emptyMessage = getString(R.string.error_net_not_conn);
            showQuotes();

        }
    }


    /**
     * Rebinds a fresh adapter because quotes may now be a different list object than the one the
     * previous adapter held.
     */
    private void showQuotes() {
        QuoteAdapter quoteAdapter = new QuoteAdapter(this, quotes);
        quotesList.setAdapter(quoteAdapter);
        updateEmptyState();
    }

    private void updateEmptyState() {
        if (quotes.size() > 0) {
            quotesList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyText.setText(emptyMessage);
            quotesList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Records the selected item and a pending flag in AppConfig, closes the drawer and
        // finishes, leaving the navigation to whichever screen acts on those fields.
        AppConfig.pendingNavItemId = item.getItemId();
        AppConfig.isNavPending = true;
        drawerLayout.closeDrawer(GravityCompat.START);
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // BaseActivity must build its layout first, since the frame, toolbar and drawer used below
        // come from it.
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.frame_layout);
        getLayoutInflater().inflate(R.layout.activity_quotes, contentFrameLayout);

        // The id keys both the server request and the offline lookup; the name only titles the
        // toolbar.
        catId = getIntent().getStringExtra("id");
        catName = getIntent().getStringExtra("name");
        toolbar.setTitle(catName);

        localStore = new QuoteDatabase(this);
        uiHelper = new AppHelper(this, new ItemClickListener() {

            @Override
            public void onClick(int position, String type) {

                // The details screen reads AppConfig.quoteList, so it is refilled from this
                // screen's quotes, and position indexes into that copy.
                AppConfig.quoteList.clear();
                AppConfig.quoteList.addAll(quotes);
                Intent i = new Intent(QuotesByCatActivity.this, QuotesDetailsActivity.class);
                i.putExtra("POSITION", position);
                startActivity(i);
            }
        });

        // Created before loadQuotes so onStart has a list to clear.
        quotes = new ArrayList<>();

        // Show ads in the ad container
        LinearLayout adLayout = findViewById(R.id.ll_adView);
        uiHelper.loadAdInto(adLayout);

        emptyLayout = findViewById(R.id.ll_empty);
        emptyText = findViewById(R.id.tv_empty_msg);
        retryButton = findViewById(R.id.button_empty_try);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the full load again, including the network check, so an offline retry just
                // re-reads the cache.
                loadQuotes();
            }
        });

        progressBar = findViewById(R.id.pb_quotes);

        quotesList = findViewById(R.id.rv_quotes);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        quotesList.setHasFixedSize(true); // Set this as true if changes in content doesn't change the layout size of the RecyclerView
        quotesList.setLayoutManager(mLayoutManager);
        // Row taps go to showAd with the tapped position and an empty type.
        quotesList.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                uiHelper.showAd(position, "");
            }
        }));

        // Load quotes
        loadQuotes();

        navigationView.setNavigationItemSelectedListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.menu_search);
        myActionMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        // Submit hands the query to the search screen under the extra key shown and finishes this
        // one; text changes are consumed without filtering.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent i = new Intent(QuotesByCatActivity.this, QuoesBySearchActivity.class);
                i.putExtra("بحث", query);
                startActivity(i);
                finish();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return true;
            }
        });

        return true;
    }

}
