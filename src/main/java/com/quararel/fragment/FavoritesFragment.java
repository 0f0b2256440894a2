/*
 * Shows the user's favorite quotes, which are read only from the local QuoteDatabase.
 * LoadFavoritesTask clears the list and shows the spinner, reads the favorites on a background
 * thread, then builds the adapter and the empty view on the UI thread. onResume reloads the list
 * in place once an adapter exists, so favorites changed on another screen show up on return. A tap
 * copies the current list into AppConfig.quoteList and opens the details screen at the tapped
 * position; a submitted search opens the search screen instead.
 */
package com.quararel.fragment;

import android.content.Intent;
import android.os.AsyncTask;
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
import com.quararel.callback.ItemClickListener;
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
 * There is no network path: every load and refresh reads the database's favorites.
 */
public class FavoritesFragment extends Fragment {


    private CircularProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyMessage;
    private AppCompatButton retryButton;
    private String emptyText;
    /**
     * Shared by the load task, the adapter, onResume and the click handler, which copies it for
     * the details screen.
     */
    private ArrayList<Quote> favorites;
    private RecyclerView favoritesList;
    private QuoteAdapter adapter;
    private QuoteDatabase localDatabase;
    /**
     * Used for the click callback and ads; this fragment calls none of its network methods.
     */
    private AppHelper apiHelper;

    /**
     * Hides the spinner here because no other code path does so once the load task finishes.
     */
    private void setupAdapter() {
        progressBar.setVisibility(View.GONE);
        adapter = new QuoteAdapter(getActivity(), favorites);
        favoritesList.setAdapter(adapter);
        updateEmptyView();
    }

    /**
     * Shows the list for one or more favorites. Otherwise it shows emptyText, which only the load
     * task sets, in the empty layout.
     */
    private void updateEmptyView() {
        if (favorites.size() > 0) {

            favoritesList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

        } else {

            emptyMessage.setText(emptyText);
            favoritesList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // On the first resume the task has usually not built the adapter yet, so this is skipped
        // and only the task loads. Later resumes refill the same list and notify the existing
        // adapter.
        if(adapter!=null){

            favorites.clear();
            favorites.addAll(localDatabase.getFavoriteQuotes());
            adapter.notifyDataSetChanged();
            updateEmptyView();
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
                // favorites before starting. The position then indexes the same list.
                AppConfig.quoteList.clear();
                AppConfig.quoteList.addAll(favorites);
                Intent intent = new Intent(getActivity(), QuotesDetailsActivity.class);
                // Typing does not filter the adapter here, so the row position matches the index
                // in favorites.
                intent.putExtra("POSITION", position);
                startActivity(intent);
            }
        });

        favorites = new ArrayList<>();

        emptyLayout = root.findViewById(R.id.ll_empty);
        emptyMessage = root.findViewById(R.id.tv_empty_msg);
        retryButton = root.findViewById(R.id.button_empty_try);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A retry runs a new task; each AsyncTask instance can be executed only once.
                new LoadFavoritesTask().execute();
            }
        });
        progressBar = root.findViewById(R.id.pb_latest);
        favoritesList = root.findViewById(R.id.rv_latest);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        favoritesList.setHasFixedSize(true);
        favoritesList.setLayoutManager(mLayoutManager);
        favoritesList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The tapped position goes to apiHelper.showAd. Opening the details screen is the
                // ItemClickListener given to AppHelper above.
                apiHelper.showAd(position, "");
            }
        }));

        new LoadFavoritesTask().execute();
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // A submitted query opens the search screen, with the query text passed under the
                // extra key shown.
                FavoritesFragment.this.startActivity(new Intent(getActivity(), QuoesBySearchActivity.class).putExtra("بحث", s));
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning true consumes each text change, so nothing filters while typing.
                return true;
            }
        });
    }

    class LoadFavoritesTask extends AsyncTask<String, String, String> {



        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before the background read, emptying the list and showing only
            // the spinner.
            favorites.clear();
            progressBar.setVisibility(View.VISIBLE);
            favoritesList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {


            // When getActivity() returns null the list stays empty.
            if(getActivity()!=null){

                // The database read runs off the UI thread and adds to the list emptied in
                // onPreExecute.
                favorites.addAll(localDatabase.getFavoriteQuotes());}
            return null;
        }



        @Override
        protected void onPostExecute(String s) {
            // The adapter and empty view are set up only while getActivity() is non-null.
            if(getActivity()!=null){

                // Set only after the read, so an empty result shows the no-favorites message.
                emptyText = getString(R.string.fav_no);

                setupAdapter();

                super.onPostExecute(s);
            }


        }
    }
}
