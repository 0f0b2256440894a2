/*
 * Shows a searchable list of authors, fetched by a network request when the network is available
 * and read from the local QuoteDatabase otherwise. loadAuthors picks the source. On the network
 * path, AuthorLoadTask's listener empties the shared authors list in onStart and fills it in
 * onEnd, and a non-empty result replaces the stored authors. setupAdapter wraps the list in a new
 * AuthorAdapter, and updateEmptyView switches between the list and an empty layout that shows
 * emptyText. onCreateView must bind the views and create localDatabase, apiHelper and authors
 * before its first loadAuthors call, because every load path reads them.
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

import com.quararel.adapters.AuthorAdapter;
import com.quararel.tasks.AuthorLoadTask;
import com.quararel.callback.AuthorLoadListener;
import com.quararel.callback.ItemClickListener;
import com.quararel.model.Author;
import com.quararel.new_born_arabic.QuotesByAuthorActivity;
import com.quararel.new_born_arabic.R;
import com.quararel.util.AppHelper;
import com.quararel.util.QuoteDatabase;
import com.quararel.util.RecyclerTouchListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

/**
 * One mutable authors list is shared by the load callbacks, the adapter and the click handler. A
 * new adapter is built after each successful or offline load; it is not updated in place.
 */
public class AuthorListFragment extends Fragment {
    private CircularProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyMessage;
    private AppCompatButton retryButton;
    /**
     * Set by each load path before updateEmptyView runs, so the empty layout names the last
     * outcome: no authors found, a server error or no connection.
     */
    private String emptyText;
    private ArrayList<Author> authors;
    private RecyclerView authorList;
    /**
     * Null until the first setupAdapter call; the search listener checks for this, and the click
     * handler reads it.
     */
    private AuthorAdapter adapter;
    private QuoteDatabase localDatabase;
    /**
     * Provides the network check, request building, the unauthorized-access dialog and ads, and
     * also holds the click callback that opens an author's quotes.
     */
    private AppHelper apiHelper;


    /**
     * The network path returns at once and finishes later in the listener callbacks. The offline
     * path fills the list and builds the adapter before returning.
     */
    private void loadAuthors() {
        if (apiHelper.isNetworkAvailable()) {

            AuthorLoadTask load_author = new AuthorLoadTask(
                    new AuthorLoadListener() {
                        @Override
                        public void onStart() {
                            // Emptying the list when the task starts means a retry replaces the
                            // last network result instead of appending to it.
                            authors.clear();
                            progressBar.setVisibility(View.VISIBLE);
                            authorList.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onEnd(String success, String status, String error_msg, ArrayList<Author> data) {
                            // Nothing runs while getActivity() returns null, including hiding the progress
                            // bar.
                            if (getActivity() != null) {
                                // Any success value other than "1" counts as a server failure.
                                if (success.equals("1")) {


                                    // A status of "-1" inside a successful response shows the
                                    // unauthorized-access dialog instead of a list.
                                    if (!status.equals("-1")) {

                                        emptyText = getString(R.string.no_authors_found);
                                        // Appended to the list that onStart emptied, so afterwards
                                        // it holds exactly the response data.
                                        authors.addAll(data);

                                        // The cache is replaced only by a non-empty response. An
                                        // empty one keeps the stored authors for offline use while
                                        // the screen shows the no-authors text.
                                        if (data.size() != 0) {

                                            // Cleared first so that the table ends up holding only
                                            // this response, added in response order.
                                            localDatabase.clearAuthors();
                                            for (int i = 0; i < data.size(); i++) {

                                                localDatabase.addAuthor(data.get(i));
                                            }

                                        }

                                        // The new adapter wraps the filled list, and
                                        // updateEmptyView inside setupAdapter shows either the
                                        // list or the empty layout.
                                        setupAdapter();
                                    } else {

                                        apiHelper.showDialog(getString(R.string.error_unauth_access),error_msg);

                                    }


                                } else {

                                    // On failure the list stays as onStart left it, so
                                    // updateEmptyView shows the server-error text. No adapter is
                                    // built.
                                    emptyText = getString(R.string.error_server_conneting);
                                    updateEmptyView();

                                }

                                // Reached after success, unauthorized and failure alike, so the
                                // spinner hides whenever a response arrives while the activity is
                                // present.
                                progressBar.setVisibility(View.GONE);
                            }


                        }
                    },
                    apiHelper.buildRequest("get_author_list", 0, "", "", "", "", ""));

            load_author.execute();
        } else {

            // Offline, whatever the cache holds is shown. If it is empty, the empty layout shows
            // the no-connection text and the retry button can run loadAuthors again.
            progressBar.setVisibility(View.GONE);
            authors.addAll(localDatabase.getAuthors());
            emptyText = getString(R.string.error_net_not_conn);
            setupAdapter();

        }
    }

    /**
     * Each call builds a new AuthorAdapter, so any filter the previous adapter held does not carry
     * over.
     */
    private void setupAdapter() {
        adapter = new AuthorAdapter(authors);
        authorList.setAdapter(adapter);
        updateEmptyView();
    }


    /**
     * Shows the list when it has at least one author. With zero authors, the message takes
     * emptyText and the list is hidden, which leaves the retry button as the way to reload.
     */
    private void updateEmptyView() {
        if (authors.size() > 0) {

            authorList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

        } else {

            emptyMessage.setText(emptyText);
            authorList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

        }
    }

    // Maps an author id to its index in the full list; 0 when not found.
    private int findAuthorIndex(String id) {
        int index = 0;
        // Ids are compared as parsed ints, so "07" matches "7", and a non-numeric id throws
        // NumberFormatException. Example: with ids 3, 7 and 9 and a target of "7", the loop stops
        // at i = 1 and returns 1.
        int targetId = Integer.parseInt(id);
        for (int i = 0; i < authors.size(); i++) {

            int itemId = Integer.parseInt(authors.get(i).getId());
            if (targetId == itemId) {

                index = i;
                break;
            }
        }

        return index;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_author, container, false);
        // Both helpers are built from the host activity before loadAuthors first needs them.
        localDatabase = new QuoteDatabase(getActivity());
        apiHelper = new AppHelper(getActivity(), new ItemClickListener() {
            @Override
            public void onClick(int position, String type) {
                // The clicked position counts rows in the adapter, which may show a filtered
                // subset. Looking up the id gives the author's index in the full list. Example: if
                // a filter leaves only the author at full index 4, a click at position 0 resolves
                // to 4.
                position = findAuthorIndex(adapter.getAuthorId(position));
                Intent intent = new Intent(getActivity(), QuotesByAuthorActivity.class);
                intent.putExtra("id", authors.get(position).getId());
                intent.putExtra("name", authors.get(position).getName());
                startActivity(intent);
            }
        });


        // Must exist before loadAuthors runs, because both its callbacks and its offline branch
        // write into it.
        authors = new ArrayList<>();

        emptyLayout = root.findViewById(R.id.ll_empty);
        emptyMessage = root.findViewById(R.id.tv_empty_msg);
        retryButton = root.findViewById(R.id.button_empty_try);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A retry makes the same network-or-cache choice again.
                loadAuthors();
            }
        });
        progressBar = root.findViewById(R.id.pb_author);
        authorList = root.findViewById(R.id.rv_author);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        authorList.setHasFixedSize(true);
        authorList.setLayoutManager(mLayoutManager);

        authorList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row taps pass their position to apiHelper.showAd. The code that opens the author
                // screen is the ItemClickListener given to AppHelper above.
                apiHelper.showAd(position, "");

            }
        }));

        // The first load starts while the view is being created, so the screen fills without any
        // user action.
        loadAuthors();
        // Needed for onCreateOptionsMenu to be called and add the search item.
        setHasOptionsMenu(true);
        return root;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);

        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        // Shows the item as an icon when there is room and expands it into the search field when
        // tapped.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        final SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling, since filtering
                // already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering is skipped while searchView.isIconified() is true, and until a load
                // has built the adapter.
                if (!searchView.isIconified() && adapter != null) {
                    // Filters through the adapter on every text change, which is why a click
                    // position needs findAuthorIndex.
                    adapter.getFilter().filter(s);
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

}
