/*
 * Shows authors in a RecyclerView, each row with a name and a Picasso-loaded thumbnail, and
 * narrows the rows by name through an Android Filter. Two list fields share the data: the list
 * given to the constructor, which every search scans, and the shown list, which getItemCount,
 * onBindViewHolder and getAuthorId read. The filter builds matches on a worker thread.
 * publishResults then swaps the shown list on the UI thread and calls notifyDataSetChanged, so
 * positions always refer to the rows on screen.
 */
package com.quararel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.quararel.model.Author;
import com.quararel.new_born_arabic.R;

import java.util.ArrayList;

public class AuthorAdapter extends RecyclerView.Adapter {
    /**
     * List currently on screen. Each filter result replaces it, so its size and order drive the
     * row count, binding and getAuthorId.
     */
    private ArrayList<Author> authors;
    /**
     * Source list scanned by every search. It starts as the same object as authors and is never
     * reassigned.
     */
    private ArrayList<Author> allAuthors;

    public AuthorAdapter(ArrayList<Author> values) {
        authors = values;
        allAuthors = values;
    }

    @Override
    public int getItemCount() {
        return authors.size();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_author, parent, false);
        return new AuthorViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AuthorViewHolder realHolder = (AuthorViewHolder)holder;
        realHolder.nameView.setText(authors.get(position).getName());
        // An empty image path is replaced by "null" so Picasso shows the placeholder
        String image = (!authors.get(position).getImage().equals(""))?authors.get(position).getImage():"null";
        Picasso.get().load(image).placeholder(R.drawable.placeholder_author).into(realHolder.imageView);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so after a search the same author can get a different
        // id.
        return position;
    }

    public String getAuthorId(int position) {
        // Reads the filtered list, so a clicked position maps to the shown author. For example,
        // position 0 after searching "ab" is the first match, not the first author overall.
        return authors.get(position).getId();
    }

    private AuthorFilter filter;

    public Filter getFilter() {
        // Built on first use and reused for every later search.
        if (filter == null) {
            filter = new AuthorFilter();
        }

        return filter;
    }

    private class AuthorFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing both the query and each name makes the match ignore case. The constraint
            // must be non-null because toString is called on it.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();

            // An empty query skips the scan and hands back the full list, so clearing the search
            // shows every author again.
            if (constraint.toString().length() > 0) {
                ArrayList<Author> filtered = new ArrayList<>();
                int size = allAuthors.size();
                for (int i=0;i<size;i++) {
                    // Matches the query anywhere in the name. For example, "ab" keeps "Abbas" and
                    // "Rabab" but drops "Zaid".
                    if (allAuthors.get(i).getName().toLowerCase().contains(constraint)) {
                        filtered.add(allAuthors.get(i));
                    }
                }

                result.count = filtered.size();
                result.values = filtered;
            }
            else {
                synchronized (this) {
                    result.values = allAuthors;
                    result.count = allAuthors.size();
                }
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. The reference is replaced, not copied, so after an empty
            // query authors is again the same object as allAuthors.
            authors = (ArrayList<Author>)results.values;
            notifyDataSetChanged();
        }
    }

    // Provide a reference to the views for each data item
    public class AuthorViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView imageView;
        AuthorViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.tv_author);
            imageView = v.findViewById(R.id.iv_author);
        }
    }

}
