/*
 * Lists the quotes of the author named by the launching intent's "id" and "name" extras, inside
 * the content frame and drawer that BaseActivity provides. onCreate wires the views and then calls
 * loadQuotes. With a network available, loadQuotes runs a LatestLoadTask against the server and
 * caches each returned quote in QuoteDatabase; offline, it reads that author's cached quotes
 * instead. Both paths end in showQuotes or updateEmptyState, which show either the list or an
 * empty layout carrying the current emptyMessage. Opening a quote copies the list into the shared
 * AppConfig.quoteList before starting QuotesDetailsActivity at the chosen index.
 */
package com.quararel.new_born_arabic;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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
 * Lists the quotes of one author.
 */
public class QuotesByAuthorActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private CircularProgressBar progressBar;
    private QuoteDatabase localStore;
    private AppHelper uiHelper;
    /**
     * Backing list for the adapter. onStart clears it for a server load, while the offline branch
     * replaces it with the list read from the local store.
     */
    private ArrayList<Quote> quotes;
    private RecyclerView quotesList;
    private String authorId, authorName;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private AppCompatButton retryButton;
    /**
     * Text shown by updateEmptyState when no quotes are present. Each load path sets it before
     * showing results, so the text matches the outcome.
     */
    private String emptyMessage;


    private void loadQuotes() {
        if (uiHelper.isNetworkAvailable()) {
            // The request names the server action and passes the author id as its fifth argument,
            // leaving the other slots empty or zero.
            new LatestLoadTask
                    (
                            new LatestLoadListener() {
                                @Override
                                public void onStart() {
                                    // Clearing first keeps a retry from appending a second copy of
                                    // the quotes to the same list.
                                    quotes.clear();
                                    progressBar.setVisibility(View.VISIBLE);
                                    quotesList.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onEnd(String success, String status, String message, ArrayList<Quote> latestlist) {

                                    // Any value other than "1" counts as a failed request, and
                                    // only the server-connection message is shown.
                                    if (success.equals("1")) {

                                        // A status of "-1" shows a dialog instead of the list.
                                        // The list and empty layout both stay hidden, as onStart
                                        // left them.
                                        if (!status.equals("-1")) {
                                            emptyMessage = getString(R.string.no_quotes_found);
                                            quotes.addAll(latestlist);

                                            // Every fetched quote is written to the local
                                            // database, which is where the offline branch reads
                                            // from.
                                            for (int i = 0; i < latestlist.size(); i++) {
                                                localStore.addQuote(latestlist.get(i));
                                            }

                                            showQuotes();

                                        } else {
                                            uiHelper.showDialog(getString(R.string.error_unauth_access), message);
                                        }

                                    } else {
                                        // The list was cleared in onStart, so updateEmptyState
                                        // shows the empty layout with this message; the adapter is
                                        // left as it was.
                                        emptyMessage = getString(R.string.error_server_conneting);
                                        updateEmptyState();
                                    }

                                    // Reached on all three outcomes of onEnd, so the spinner is
                                    // hidden once any request finishes.
                                    progressBar.setVisibility(View.GONE);

                                }
                            },
                            uiHelper.buildRequest("get_quotes_by_author",
                                    0, "", "", authorId, "", "")
                    )
                    .execute();

        } else {
            // No task runs here, so onStart never fires. The spinner is hidden directly, and the
            // list is swapped for the cached one, which may be empty.
            progressBar.setVisibility(View.GONE);
            quotes = localStore.getQuotesByAuthor(authorId);
            emptyMessage = getString(R.string.error_net_not_conn);
            showQuotes();
        }
    }


    /**
     * A new adapter is built on every call because the offline branch replaces the quotes
     * reference, which an older adapter would not see.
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
        // The choice is not handled here. It is left in shared AppConfig fields with a pending
        // flag, and the screen closes.
        AppConfig.pendingNavItemId = item.getItemId();
        AppConfig.isNavPending = true;
        drawerLayout.closeDrawer(GravityCompat.START);
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, hence before
        // super.onCreate, which builds the frame used below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.frame_layout);
        getLayoutInflater().inflate(R.layout.activity_quotes, contentFrameLayout);

        authorId = getIntent().getStringExtra("id");
        authorName = getIntent().getStringExtra("name");
        toolbar.setTitle(authorName);
        localStore = new QuoteDatabase(this);
        uiHelper = new AppHelper(this, new ItemClickListener() {

            @Override
            public void onClick(int position, String type) {
                // QuotesDetailsActivity pages through AppConfig.quoteList, so the shared list is
                // replaced with this screen's quotes, and the POSITION extra indexes into that
                // copy.
                AppConfig.quoteList.clear();
                AppConfig.quoteList.addAll(quotes);
                Intent i = new Intent(QuotesByAuthorActivity.this, QuotesDetailsActivity.class);
                i.putExtra("POSITION", position);
                startActivity(i);
            }
        });

        // Must exist before loadQuotes, whose onStart clears it.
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
                // Retry reruns the network check, so it falls back to the cached list again if the
                // network is still down.
                loadQuotes();
            }
        });

        progressBar = findViewById(R.id.pb_quotes);

        quotesList = findViewById(R.id.rv_quotes);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        quotesList.setHasFixedSize(true);
        quotesList.setLayoutManager(mLayoutManager);
        // A tap on a row passes its position to showAd with an empty type string.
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
        // Submitting a search opens the search screen with the query under the extra key shown and
        // closes this one; typing alone does nothing.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent i = new Intent(QuotesByAuthorActivity.this, QuoesBySearchActivity.class);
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
