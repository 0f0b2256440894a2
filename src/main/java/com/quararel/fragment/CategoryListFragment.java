/*
 * Shows a searchable list of categories, fetched by a network request when the network is
 * available and read from the local QuoteDatabase otherwise. loadCategories chooses the source. On
 * the network path, CategoryLoadTask's listener empties the shared categories list in onStart and
 * fills it in onEnd, and a non-empty result replaces the stored categories. setupAdapter builds a
 * CategoryAdapter over the list, and updateEmptyView toggles between the list and an empty layout
 * showing emptyText. A tapped row opens QuotesByCatActivity with the category's id and name,
 * mapped from the adapter's position through findCategoryIndex.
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

import com.quararel.adapters.CategoryAdapter;
import com.quararel.tasks.CategoryLoadTask;
import com.quararel.callback.CategoryLoadListener;
import com.quararel.callback.ItemClickListener;
import com.quararel.model.Category;
import com.quararel.new_born_arabic.QuotesByCatActivity;
import com.quararel.new_born_arabic.R;
import com.quararel.util.AppHelper;
import com.quararel.util.QuoteDatabase;
import com.quararel.util.RecyclerTouchListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

/**
 * The load callbacks, the adapter and the click handler all work on one categories list, which
 * onCreateView creates before the first load.
 */
public class CategoryListFragment extends Fragment {
    private CircularProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyMessage;
    private AppCompatButton retryButton;
    /**
     * Set on each load path just before the empty view is updated, so it describes the latest
     * outcome: no categories, a server error or no connection.
     */
    private String emptyText;
    private ArrayList<Category> categories;
    private RecyclerView categoryList;
    /**
     * Null until the first setupAdapter call, which is why the search listener checks it before
     * filtering.
     */
    private CategoryAdapter adapter;
    private QuoteDatabase localDatabase;
    /**
     * Provides the network check, request building, dialogs and ads, and also carries the click
     * callback that opens a category's quotes.
     */
    private AppHelper apiHelper;


    /**
     * The network branch returns before any data arrives and finishes in onEnd. The offline branch
     * shows cached categories right away.
     */
    private void loadCategories() {
        if (apiHelper.isNetworkAvailable()) {

            CategoryLoadTask load_cat = new CategoryLoadTask(
                    new CategoryLoadListener() {
                        @Override
                        public void onStart() {
                            // Emptying the list when the task starts makes each retry replace the
                            // previous result instead of adding to it.
                            categories.clear();
                            progressBar.setVisibility(View.VISIBLE);
                            categoryList.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onEnd(String success, String status, String error_msg, ArrayList<Category> data) {
                            // Nothing runs while getActivity() returns null, including hiding the progress
                            // bar.
                            if (getActivity() != null) {
                                // Anything other than "1" counts as a server failure and leads to
                                // the connection-error text.
                                if (success.equals("1")) {


                                    // A status of "-1" inside a successful response shows the
                                    // unauthorized-access dialog instead of a list.
                                    if (!status.equals("-1")) {

                                        emptyText = getString(R.string.no_cat_found);
                                        // onStart emptied the list, so after this it holds exactly
                                        // the response data.
                                        categories.addAll(data);

                                        // Only a non-empty response replaces the cache. An empty
                                        // one keeps the stored categories for the offline path
                                        // while the screen shows the no-categories text.
                                        if (data.size() != 0) {

                                            // Cleared before adding so that the stored table
                                            // matches this response alone.
                                            localDatabase.clearCategories();
                                            for (int i = 0; i < data.size(); i++) {

                                                localDatabase.addCategory(data.get(i));
                                            }

                                        }

                                        // A fresh adapter wraps the filled list, and setupAdapter
                                        // then decides between the list and the empty layout.
                                        setupAdapter();
                                    } else {

                                        apiHelper.showDialog(getString(R.string.error_unauth_access),error_msg);

                                    }


                                } else {

                                    // The list is still empty from onStart, so updateEmptyView
                                    // shows the server-error message. No adapter is built here.
                                    emptyText = getString(R.string.error_server_conneting);
                                    updateEmptyView();

                                }

                                // Hides the spinner after success, the unauthorized dialog or
                                // failure, as long as the activity is present.
                                progressBar.setVisibility(View.GONE);
                            }


                        }
                    },
                    apiHelper.buildRequest("get_cat_list", 0, "", "", "", "", ""));

            load_cat.execute();
        } else {

            progressBar.setVisibility(View.GONE);
            // Unlike the network path, this assigns the list returned by the database to the
            // field. The click handler, updateEmptyView and later onStart calls then all work on
            // that list.
            categories = localDatabase.getCategories();
            emptyText = getString(R.string.error_net_not_conn);
            // If the cache is empty, the empty layout shows the no-connection text and the retry
            // button can try again.
            setupAdapter();

        }
    }

    /**
     * Each call creates a new CategoryAdapter, so any filter applied to the old adapter does not
     * carry over.
     */
    private void setupAdapter() {
        adapter = new CategoryAdapter(categories);
        categoryList.setAdapter(adapter);
        updateEmptyView();
    }


    /**
     * Shows the list for one or more categories. For zero, it writes emptyText into the message
     * and shows the empty layout with its retry button.
     */
    private void updateEmptyView() {
        if (categories.size() > 0) {

            categoryList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

        } else {

            emptyMessage.setText(emptyText);
            categoryList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

        }
    }

    // Maps a category id to its index in the full list; 0 when not found.
    private int findCategoryIndex(String id) {
        int index = 0;
        // Ids are parsed and compared as ints, so "05" equals "5", and a non-numeric id throws
        // NumberFormatException. Example: with ids 2, 5 and 8 and a target of "8", the loop breaks
        // at i = 2 and returns 2.
        int targetId = Integer.parseInt(id);
        for (int i = 0; i < categories.size(); i++) {

            int itemId = Integer.parseInt(categories.get(i).getId());
            if (targetId == itemId) {

                index = i;
                break;
            }
        }

        return index;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the fragment_author layout, which is why the progress bar and list ids below are
        // the author ones.
        View root = inflater.inflate(R.layout.fragment_author, container, false);

        localDatabase = new QuoteDatabase(getActivity());
        apiHelper = new AppHelper(getActivity(), new ItemClickListener() {
            @Override
            public void onClick(int position, String type) {
                // The position counts rows in the adapter, which can be showing a filtered subset.
                // Resolving the id gives the index in the full list. Example: if filtering leaves
                // only the category at full index 3, a tap at position 0 resolves to 3.
                position = findCategoryIndex(adapter.getCategoryId(position));
                Intent intent = new Intent(getActivity(), QuotesByCatActivity.class);
                intent.putExtra("id", categories.get(position).getId());
                intent.putExtra("name", categories.get(position).getName());
                startActivity(intent);
            }
        });

        // Created before loadCategories, whose callbacks add to this list.
        categories = new ArrayList<>();

        emptyLayout = root.findViewById(R.id.ll_empty);
        emptyMessage = root.findViewById(R.id.tv_empty_msg);
        retryButton = root.findViewById(R.id.button_empty_try);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A retry repeats the network-or-cache decision.
                loadCategories();
            }
        });
        progressBar = root.findViewById(R.id.pb_author);
        categoryList = root.findViewById(R.id.rv_author);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        categoryList.setHasFixedSize(true);
        categoryList.setLayoutManager(mLayoutManager);

        categoryList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row taps send their position to apiHelper.showAd. Opening the category screen is
                // done by the ItemClickListener passed to AppHelper above.
                apiHelper.showAd(position, "");
            }
        }));

        // Starts the first load as the view is built, so no user action is needed to fill the
        // screen.
        loadCategories();
        // Enables the onCreateOptionsMenu callback that adds the search item.
        setHasOptionsMenu(true);
        return root;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);

        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        // Shows an icon when there is room and expands it into a search field when tapped.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        final SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false keeps SearchView's default submit handling, since results
                // already narrow as the user types.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering is skipped while searchView.isIconified() is true, and until a load
                // has built the adapter.
                if (!searchView.isIconified() && adapter != null) {
                    // Each text change goes through the adapter's filter, which is why click
                    // positions are resolved by id.
                    adapter.getFilter().filter(s);
                    adapter.notifyDataSetChanged();
                }
                // Returning true reports the change as handled.
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }
}
