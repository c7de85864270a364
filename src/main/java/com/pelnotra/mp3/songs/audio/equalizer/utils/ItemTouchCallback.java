/*
 * Connects ItemTouchHelper to PlaylistSongAdapter for drag-only reordering. onMove passes each
 * step of a drag to adapter.onItemMove, and clearView, which runs when the row is released, has
 * the adapter save the order. Swipe directions are zero and long-press drag is off, so a drag must
 * be started by calling ItemTouchHelper.startDrag somewhere else.
 */
package com.pelnotra.mp3.songs.audio.equalizer.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import adapters.PlaylistSongAdapter;

/** Drags playlist rows up and down by their handle; the order is saved when a row is dropped. */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    private final PlaylistSongAdapter adapter;

    public ItemTouchCallback(PlaylistSongAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The header row (position 0) stays where it is.
        return makeMovementFlags(viewHolder.getAdapterPosition() > 0 ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        // The returned boolean tells ItemTouchHelper whether the adapter accepted the move.
        return adapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs once when the interaction ends, after super has reset the row's drawing, so the
        // order is saved once per drag rather than on every step.
        adapter.saveOrder();
    }
}
