/*
 * Adapter over every category: reload replaces the list from CategoryTable and redraws all rows.
 * Each bound row shows the label and its description count, and a tap pushes that category's
 * detail fragment through the account repository of the hosting context.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.dao.CategoryTable;
import app.data.AppSettings;
import app.ui.ComponentProvider;
import app.ui.DescriptionHistoryDetailFragment;

import com.eldator.monny.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories with the number of descriptions remembered for each. A tap opens that
 * category's descriptions.
 */
public class DescriptionHistoryAdapter extends RecyclerView.Adapter<DescriptionHistoryAdapter.ViewHolder> {
    /**
     * Empty until reload is called, so no rows show before the first reload.
     */
    public List<CategoryTable.Category> categories = new ArrayList<>();

    public DescriptionHistoryAdapter(AppSettings settings) {
    }

    public void reload() {
        // The whole list is replaced rather than edited, so every row must be rebound.
        categories = new CategoryTable().listAll();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_description_count_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryTable.Category category = categories.get(position);
        holder.nameView.setText(category.label);
        // Concatenating with "" turns the int into text, because setText with a bare int would be
        // read as a string resource id.
        holder.countView.setText("" + category.countDescriptions());
        // The row's context must implement ComponentProvider or the tap throws. The listener
        // captures the category bound at this moment, so a recycled row opens its current
        // category.
        holder.itemView.setOnClickListener(v -> ((ComponentProvider) v.getContext()).getAccountRepository()
                .addFragment(DescriptionHistoryDetailFragment.newInstance(category.id, category.label), null));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.category_name);
            countView = itemView.findViewById(R.id.description_count);
        }
    }
}
