/*
 * Lists quotes matching a search term. The term arrives as an intent extra and can be replaced
 * from the toolbar SearchView. loadQuotes then fetches matches with LatestLoadTask when online, or
 * falls back to every locally stored quote when offline. Results fill one list that backs a lazily
 * created QuoteAdapter, and updateEmptyState switches between the list and an empty view with a
 * retry button. Choosing a drawer item records it in AppConfig and finishes, so MainActivity
 * performs the navigation.
 */
package com.quararel.new_born_arabic;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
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

public class QuoesBySearchActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private LinearLayout emptyLayout;
    private TextView emptyMessageView;
    private AppCompatButton retryButton;
    private QuoteAdapter quotesAdapter;
    private CircularProgressBar progressBar;
    private ArrayList<Quote> quotes;
    private AppHelper appHelper;
    private RecyclerView quotesRecycler;
    private QuoteDatabase localStore;
    private String emptyMessage, searchQuery;

    /**
     * Online, onStart clears the list before showing the progress bar. A result "1" with a status
     * other than "-1" appends the matches and sets "no quotes found" as the empty text. Any other
     * result sets a server-error message and updates the empty state without notifying the
     * adapter. The progress bar is hidden on every outcome.
     */
    private void loadQuotes() {

        if (appHelper.isNetworkAvailable()) {

            LatestLoadTask getQuotesTask = new LatestLoadTask(new LatestLoadListener() {
                @Override
                public void onStart() {
                    //clear the quotes to load fresh data
                    quotes.clear();
                    progressBar.setVisibility(View.VISIBLE);
                    quotesRecycler.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                }

                @Override
                public void onEnd(String result, String status, String message, ArrayList<Quote> latestQuotes) {
                    if (result.equals("1")) {
                        // status "-1" marks unauthorised access. The list stays hidden and
                        // no empty message is set.
                        if (!status.equals("-1")) {

                            emptyMessage = getString(R.string.no_quotes_found);
                            quotes.addAll(latestQuotes);
                            showQuotes();

                        } else {
                            appHelper.showDialog(getString(R.string.error_unauth_access), message);
                        }
                    } else {
                        emptyMessage = getString(R.string.error_server_conneting);
                        updateEmptyState();
                    }
                    progressBar.setVisibility(View.GONE);
                }
            },
                    appHelper.buildRequest("get_quotes_search", 0, "", "", "", searchQuery, ""));
            getQuotesTask.execute();
        } else {
            // Refilled in place: the adapter, once made, keeps this list.
            quotes.clear();
            // The offline path loads every stored quote; searchQuery is not applied to it.
            quotes.addAll(localStore.getQuotes());
            emptyMessage = getString(R.string.error_net_not_conn);
            showQuotes();
        }

    }

    /**
     * Either branch ends in updateEmptyState, which shows emptyMessage when the list is empty.
     * Each caller sets that message before calling.
     */
    private void showQuotes() {
        //if recyclerView's adapter is null, then create new adapter
        // otherwise reuse the adapter
        if (quotesAdapter == null) {
            quotesAdapter = new QuoteAdapter(QuoesBySearchActivity.this, quotes);
            quotesRecycler.setAdapter(quotesAdapter);
        } else
            quotesAdapter.notifyDataSetChanged();

        updateEmptyState();
    }

    /**
     * With at least one quote the list is shown. With none, the text of the most recent
     * emptyMessage is displayed in the empty view.
     */
    private void updateEmptyState() {
        if (quotes.size() > 0) {
            quotesRecycler.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyMessageView.setText(emptyMessage);
            quotesRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores the chosen id and raises isNavPending; MainActivity.onResume consumes both after this
     * activity finishes. Returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        AppConfig.pendingNavItemId = item.getItemId();
        AppConfig.isNavPending = true;
        drawerLayout.closeDrawer(Gravity.START);
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout stub = findViewById(R.id.frame_layout);
        getLayoutInflater().inflate(R.layout.activity_quotes, stub);

        // The search term is read from an intent extra under a fixed key and also becomes the
        // toolbar title.
        searchQuery = getIntent().getStringExtra("\u0628\u062d\u062b");

        toolbar.setTitle(searchQuery);

        localStore = new QuoteDatabase(this);

        // The click callback copies the current quotes into the shared AppConfig.quoteList, so the
        // details screen works on the list as it stood at tap time, indexed by the POSITION extra.
        appHelper = new AppHelper(this, new ItemClickListener() {
            @Override
            public void onClick(int position, String type) {
                AppConfig.quoteList.clear();
                AppConfig.quoteList.addAll(quotes);
                Intent detailsIntent = new Intent(QuoesBySearchActivity.this, QuotesDetailsActivity.class);
                detailsIntent.putExtra("POSITION", position);
                startActivity(detailsIntent);
            }
        });

        // The list must exist before loadQuotes runs and before any callback can touch it.
        quotes = new ArrayList<>();
        LinearLayout adView = findViewById(R.id.ll_adView);
        appHelper.loadAdInto(adView);

        //setup empty view
        emptyLayout = findViewById(R.id.ll_empty);
        emptyMessageView = findViewById(R.id.tv_empty_msg);
        retryButton = findViewById(R.id.button_empty_try);
        // Retry reruns loadQuotes with the current searchQuery and picks the online or offline
        // path again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadQuotes();
            }
        });

        //setup progressbar
        progressBar = findViewById(R.id.pb_quotes);

        quotesRecycler = findViewById(R.id.rv_quotes);
        //use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        quotesRecycler.setHasFixedSize(true);
        quotesRecycler.setLayoutManager(layoutManager);
        // Row taps go to appHelper.showAd with the row position. The ItemClickListener given to
        // appHelper in onCreate is what opens the details screen.
        quotesRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row taps are routed through appHelper.showAd instead of opening details
                // directly.
                appHelper.showAd(position, "");
            }
        }));

        //start fetching quotes for the search query
        loadQuotes();

        // Replaces BaseActivity's missing drawer listener, so drawer choices here are deferred to
        // MainActivity.
        navigationView.setNavigationItemSelectedListener(this);

    }

    /**
     * Text changes are ignored; only a submitted query starts a new search. On submit, the list is
     * cleared and an existing adapter notified, so old results disappear before the load begins.
     * Returning false lets the SearchView perform its default submit action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_search);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchQuery = query;
                quotes.clear();
                // the adapter is only created once a load has delivered quotes
                if (quotesAdapter != null)
                    quotesAdapter.notifyDataSetChanged();
                loadQuotes();
                return false;
            }
        });
        return true;
    }
}
