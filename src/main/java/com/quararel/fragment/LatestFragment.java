/*
 * Shows the latest quotes, fetched by a network request when the network is available and read
 * from the local QuoteDatabase otherwise. loadLatest picks the source. On the network path,
 * LatestLoadTask's listener empties latestQuotes in onStart and fills it in onEnd, and a non-empty
 * result replaces the stored quotes. setupAdapter wraps the list in a new QuoteAdapter, and
 * updateEmptyView toggles between the list and the empty layout. A tap copies the list into
 * AppConfig.quoteList and opens the details screen at that position; a submitted search opens the
 * search screen.
 */
package com.quararel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quararel.adapters.QuoteAdapter;
import com.quararel.tasks.LatestLoadTask;
import com.quararel.callback.ItemClickListener;
import com.quararel.callback.LatestLoadListener;
import com.quararel.model.Quote;
import com.quararel.new_born_arabic.QuoesBySearchActivity;
import com.quararel.new_born_arabic.QuotesDetailsActivity;
import com.quararel.new_born_arabic.R;
import com.quararel.util.AppConfig;
import com.quararel.util.AppHelper;
import com.quararel.util.QuoteDatabase;
import com.quararel.util.RecyclerTouchListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

/**
 * Keeps no adapter field. Each load builds a new QuoteAdapter and attaches it to the list view.
 */
public class LatestFragment extends Fragment {

    private CircularProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyMessage;
    private AppCompatButton retryButton;
    /**
     * Set on each load path before the empty view is shown, so it names the latest outcome: no
     * quotes, a server error or no connection.
     */
    private String emptyText;
    /**
     * Shared by the load callbacks, the adapter and the click handler, which copies it for the
     * details screen.
     */
    private ArrayList<Quote> latestQuotes;
    private RecyclerView latestList;
    private QuoteDatabase localDatabase;
    private AppHelper apiHelper;


    /**
     * The network branch returns at once and finishes in onEnd. The offline branch shows cached
     * quotes right away.
     */
    private void loadLatest() {
        if (apiHelper.isNetworkAvailable()) {

            LatestLoadTask load_latest = new LatestLoadTask(
                    new LatestLoadListener() {
                        @Override
                        public void onStart() {

                            // Emptying the list when the task starts makes each retry replace the
                            // previous result instead of adding to it.
                            latestQuotes.clear();
                            progressBar.setVisibility(View.VISIBLE);
                            latestList.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onEnd(String success, String status, String error_msg, ArrayList<Quote> data) {
                            // Nothing runs while getActivity() returns null, including hiding the progress
                            // bar.
                            if(getActivity()!=null){

                                // Any success value other than "1" counts as a server failure.
                                if (success.equals("1"))
                                {

                                    // A status of "-1" inside a successful response shows the
                                    // unauthorized-access dialog instead of a list.
                                    if (!status.equals("-1")) {

                                        emptyText = getString(R.string.no_quotes_found);
                                        // Appended to the list emptied in onStart, so it now holds
                                        // exactly the response data.
                                        latestQuotes.addAll(data);

                                        // Only a non-empty response replaces the stored quotes. An
                                        // empty one keeps the cache for offline use while the
                                        // screen shows the no-quotes text.
                                        if (data.size() != 0) {

                                            // Cleared first so that the table ends up with just
                                            // these quotes, in response order.
                                            localDatabase.clearQuotes();
                                            for (int i = 0; i < data.size(); i++) {

                                                localDatabase.addQuote(data.get(i));
                                            }

                                        }

                                        setupAdapter();
                                    } else {

                                        apiHelper.showDialog(getString(R.string.error_unauth_access),error_msg);

                                    }


                                    } else {

                                    // The list is still empty from onStart, so the empty layout
                                    // shows the server-error text. No adapter is built.
                                    emptyText = getString(R.string.error_server_conneting);
                                    updateEmptyView();

                                }

                                // Hides the spinner after success, the unauthorized dialog or
                                // failure, as long as the activity is present.
                                progressBar.setVisibility(View.GONE);
                            }


                        }
                    },
                    apiHelper.buildRequest("get_latest", 0, "", "", "", "", ""));

            load_latest.execute();
        } else {

            progressBar.setVisibility(View.GONE);
            // Assigns the list returned by the database to the field itself. The click handler and
            // later loads then work on that list.
            latestQuotes = localDatabase.getQuotes();
            emptyText = getString(R.string.error_net_not_conn);
            // If the cache is empty, the empty layout shows the no-connection text and offers
            // retry.
            setupAdapter();

        }
    }

    private void setupAdapter() {

        // Kept local because nothing else here reads the adapter, since search does not filter
        // this list.
        QuoteAdapter adapter = new QuoteAdapter(getActivity(), latestQuotes);
        latestList.setAdapter(adapter);
        updateEmptyView();

    }


    /**
     * Shows the list for one or more quotes. Otherwise it puts emptyText in the message and shows
     * the empty layout.
     */
    private void updateEmptyView() {
        if (latestQuotes.size() > 0) {

            latestList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

        } else {

            emptyMessage.setText(emptyText);
            latestList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_latest, container, false);
        localDatabase = new QuoteDatabase(getActivity());
        apiHelper = new AppHelper(getActivity(), new ItemClickListener() {
            @Override
            public void onClick(int position, String type) {

                // The details screen reads AppConfig.quoteList, so it is replaced with the current
                // list first. The position then indexes the same quotes.
                AppConfig.quoteList.clear();
                AppConfig.quoteList.addAll(latestQuotes);
                Intent intent = new Intent(getActivity(), QuotesDetailsActivity.class);
                // No filtering happens here, so the row position equals the index in latestQuotes.
                intent.putExtra("POSITION", position);
                startActivity(intent);
            }
        });

        // Created before loadLatest runs, because its callbacks write into it.
        latestQuotes = new ArrayList<>();
        emptyLayout = root.findViewById(R.id.ll_empty);
        emptyMessage = root.findViewById(R.id.tv_empty_msg);
        retryButton = root.findViewById(R.id.button_empty_try);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A retry repeats the network-or-cache decision.
                loadLatest();
            }
        });
        progressBar = root.findViewById(R.id.pb_latest);
        latestList = root.findViewById(R.id.rv_latest);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        latestList.setHasFixedSize(true);
        latestList.setLayoutManager(mLayoutManager);
        latestList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position goes to apiHelper.showAd. Opening the details screen is the
                // ItemClickListener given to AppHelper above.
                apiHelper.showAd(position, "");
            }
        }));

        // The first load starts while the view is being created, so the screen fills without user
        // action.
        loadLatest();
        // Enables onCreateOptionsMenu, which adds the search item.
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);

        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // A submitted query opens the search screen, with the text passed under the extra
                // key shown.
                LatestFragment.this.startActivity(new Intent(getActivity(), QuoesBySearchActivity.class).putExtra("بحث", s));
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning true consumes each text change, so typing does not change the list.
                return true;
            }
        });



        super.onCreateOptionsMenu(menu, inflater);
    }
}
