/*
 * Shows a static placeholder screen: onCreateView inflates fragment_empty without attaching it to
 * the container, and the fragment adds no behaviour of its own beyond that layout.
 */
package com.pelnotra.mp3.songs.audio.equalizer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelnotra.mp3.songs.audio.equalizer.R;

public class EmptyFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_empty, container, false);
        return  view;
    }

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);
    }
}
