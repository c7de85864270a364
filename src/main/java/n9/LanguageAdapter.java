/*
 * Shows language names as checkable rows. The owner gets taps through the listener and moves the
 * check with setSelectedPosition.
 */
package n9;

import android.content.Context;
import android.view.View;

import java.util.Arrays;

import adapters.RowAdapter;

/** The languages to choose from; the selected one is checked. */
public class LanguageAdapter extends RowAdapter<String> {

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(int position);
    }

    /**
     * Starts at 0, so the first language is checked until set.
     */
    private int selectedPosition;

    private final OnLanguageSelectedListener listener;

    public LanguageAdapter(String[] languages, Context context, OnLanguageSelectedListener listener) {
        // No binder is passed, as onBindViewHolder below draws rows itself without calling super.
        super(null);
        this.listener = listener;
        items = Arrays.asList(languages);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.title.setText(items.get(position));
        holder.image.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);
        holder.check.setVisibility(View.VISIBLE);
        // The check box ignores touches so the tap reaches the row's click listener.
        holder.check.setClickable(false);
        holder.check.setChecked(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> listener.onLanguageSelected(holder.getAdapterPosition()));
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every row, since both the old and the new checked rows must change.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
