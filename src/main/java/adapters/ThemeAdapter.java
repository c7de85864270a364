/*
 * Theme thumbnails, each an image from a drawable resource id in the backgrounds list.
 * setSelectedPosition records the chosen index, redraws every row so only that row carries the
 * selection frame, and scrolls the given RecyclerView to it. A tap reports the tapped position to
 * the listener, which decides whether to call setSelectedPosition.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3.songs.audio.equalizer.R;

import java.util.List;

/** The themes' backgrounds as thumbnails; the selected one is framed. */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.Holder> {

    public interface OnThemeSelectedListener {
        void onThemeSelected(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.themeThumbnail);
        }
    }

    /**
     * A raw list: each element must be an Integer resource id, because onBindViewHolder casts it
     * to int.
     */
    private final List backgrounds;
    private final OnThemeSelectedListener listener;
    private final RecyclerView recyclerView;
    private int selectedPosition;

    public ThemeAdapter(List backgrounds, Context context, OnThemeSelectedListener listener, RecyclerView recyclerView) {
        this.backgrounds = backgrounds;
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
        // Scrolls so the selected thumbnail is on screen, even when it is far from the current
        // scroll position.
        recyclerView.scrollToPosition(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.thumbnail.setImageResource((int) backgrounds.get(position));
        // Resource 0 clears the background, so a recycled row loses the frame it had for another
        // position.
        holder.itemView.setBackgroundResource(position == selectedPosition ? R.drawable.theme_selected : 0);
        // The position is read at click time, so it matches the row actually tapped.
        holder.itemView.setOnClickListener(v -> listener.onThemeSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }
}
