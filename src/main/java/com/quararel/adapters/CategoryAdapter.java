/*
 * Shows categories in a RecyclerView with a name and a Picasso thumbnail per row, and filters them
 * by name. It keeps the full list from the constructor for searching and a separate shown list
 * that binding, counting and getCategoryId read. CategoryFilter computes matches off the UI
 * thread, then publishResults replaces the shown list and redraws, so row positions and category
 * ids stay in step.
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
import com.quararel.model.Category;
import com.quararel.new_born_arabic.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {
    /**
     * Rows on screen. Each filter pass reassigns it, so getItemCount and getCategoryId always
     * follow the latest search.
     */
    private ArrayList<Category> categories;
    /**
     * Unfiltered list that every search starts from. It begins as the same object as categories
     * and is never reassigned.
     */
    private ArrayList<Category> allCategories;

    public CategoryAdapter(ArrayList<Category> values) {
        categories = values;
        allCategories = values;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Reuses the author row layout, so category rows look the same as author rows.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_author, parent, false);
        return new CategoryViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder realHolder = (CategoryViewHolder) holder;
        realHolder.nameView.setText(categories.get(position).getName());

        // An empty image path becomes the string "null" instead of an empty path. Unlike the
        // author list, no placeholder image is set here.
        String image = "null";
        if (!categories.get(position).getImage().equals("")) {
            image = categories.get(position).getImage();
        }
        Picasso.get().load(image).into(realHolder.imageView);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift whenever the filter changes which rows
        // are shown.
        return position;
    }

    public String getCategoryId(int position) {
        // Resolves against the filtered list, so a position taken from a click on a shown row
        // returns that row's category id.
        return categories.get(position).getId();
    }

    private CategoryFilter filter;

    public Filter getFilter() {
        if (filter == null) {
            filter = new CategoryFilter();
        }

        return filter;
    }

    private class CategoryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query and the names are both lowercased, so "POEM" and "poem" give the same
            // matches. A null constraint would throw here.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();

            // With no query text, the full list is returned unchanged rather than scanned.
            if (constraint.toString().length() > 0) {
                ArrayList<Category> filtered = new ArrayList<>();
                int size = allCategories.size();
                for (int i = 0; i < size; i++) {
                    // Substring test. For example, "life" keeps "Life" and "Wildlife".
                    if (allCategories.get(i).getName().toLowerCase().contains(constraint)) {
                        filtered.add(allCategories.get(i));
                    }
                }

                result.count = filtered.size();
                result.values = filtered;
            } else {
                synchronized (this) {
                    result.values = allCategories;
                    result.count = allCategories.size();
                }
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. After an empty query, categories points back at the same
            // object as allCategories.
            categories = (ArrayList<Category>) results.values;
            notifyDataSetChanged();
        }
    }

    // Provide a reference to the views for each data item
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView imageView;

        CategoryViewHolder(View v) {
            super(v);
            // Uses the view ids from the author row layout inflated above.
            nameView = v.findViewById(R.id.tv_author);
            imageView = v.findViewById(R.id.iv_author);
        }
    }
}
