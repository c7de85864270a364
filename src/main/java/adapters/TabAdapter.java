/*
 * A horizontal strip of text tabs; the selected one is tinted with a colour read once from the
 * theme. The owner calls setTabs to supply the labels and setSelectedPosition to mark one. A click
 * passes the tapped index to the Listener, and the owner decides what selection follows.
 * setSelectedPosition only stores the index, so rows take the new colour when they are next bound.
 */
package adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3.songs.audio.equalizer.R;

/** A strip of tabs; the selected one takes the theme's tabSelectColor1. */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.Holder> {

    public interface Listener {
        void onTabSelected(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tabTitle);
        }
    }

    private final Listener listener;
    private final int selectedColor;
    private String[] tabs = new String[0];
    private int selectedPosition;

    public TabAdapter(Context context, Listener listener) {
        this.listener = listener;
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed, so value.data holds the colour itself.
        // It is read once, in the constructor.
        context.getTheme().resolveAttribute(R.attr.tabSelectColor1, value, true);
        selectedColor = value.data;
    }

    public void setTabs(String[] tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.title.setText(tabs[position]);
        // Every tab that is not selected is drawn in opaque white.
        holder.title.setTextColor(position == selectedPosition ? selectedColor : 0xFFFFFFFF);
        // The position is read when the click happens, not when the row is bound, so it stays
        // right after rows shift.
        holder.itemView.setOnClickListener(v -> listener.onTabSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return tabs.length;
    }
}
