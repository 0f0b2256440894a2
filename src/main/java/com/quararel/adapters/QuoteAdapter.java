package com.quararel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quararel.model.Quote;
import com.quararel.new_born_arabic.R;

import java.util.ArrayList;

/**
 * Plain adapter that shows each quote's text with no filtering; the context is kept only for
 * callers to use.
 */
public class QuoteAdapter extends RecyclerView.Adapter {
    private ArrayList<Quote> quotes;

    public Context context;

    public QuoteAdapter(Context con, ArrayList<Quote> values) {
        // The list is kept by reference, so changes made by the caller appear only after a notify
        // call.
        quotes = values;
        context = con;
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alllist_item, parent, false);
        return new QuoteViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuoteViewHolder realHolder = (QuoteViewHolder) holder;
        realHolder.quoteView.setText(quotes.get(position).getQuote());
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the row position; no other id is kept for a row.
        return position;
    }

    // Provide a reference to the views for each data item
    public class QuoteViewHolder extends RecyclerView.ViewHolder {
        TextView quoteView;

        QuoteViewHolder(View v) {
            super(v);
            quoteView = v.findViewById(R.id.text_dis);
        }
    }

}
