/*
 * A generic RecyclerView adapter whose rows share one layout: a picture, a title, a subtitle and
 * optional controls. A null entry in items becomes a header: getItemViewType marks it 1,
 * onCreateViewHolder inflates the header layout for it, and onBindViewHolder skips the binder.
 * Every other entry goes to the Binder given at construction, which fills the Holder and sets its
 * listeners. Subclasses read and reorder the protected items list directly.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.mp3.songs.audio.equalizer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows (picture, title, subtitle and the row's own buttons) over any item type; the
 * binder fills each row. The base of the app's song, album, artist, genre and playlist lists.
 */
public class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.Holder> {

    public interface Binder<T> {
        void bind(Holder holder, T item, int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image, dragHandle;
        public final TextView title, subtitle;
        public final ImageButton action;
        public final CheckBox check;

        /**
         * Every slot is looked up on each layout. The binder only ever gets holders of item_row,
         * because header rows are never bound.
         */
        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.rowImage);
            title = view.findViewById(R.id.rowTitle);
            subtitle = view.findViewById(R.id.rowSubtitle);
            action = view.findViewById(R.id.rowAction);
            dragHandle = view.findViewById(R.id.rowDrag);
            check = view.findViewById(R.id.rowCheck);
        }
    }

    protected List<T> items = new ArrayList<>();
    private final Binder<T> binder;

    public RowAdapter(Binder<T> binder) {
        this.binder = binder;
    }

    public void setItems(List<T> items) {
        // Stores the caller's list reference itself, so swaps made by subclasses act on that same
        // list.
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 1 comes from getItemViewType for a null item.
        int layout = viewType == 1 ? R.layout.item_header : R.layout.item_row;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    /** A null item is the list's header row. */
    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T item = items.get(position);
        if (item != null) {
            binder.bind(holder, item, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
