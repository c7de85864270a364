/*
 * Drives an audio-effects screen: five band bars, bass and virtualizer dials, and a reverb popup,
 * all persisted in one SharedPreferences file and pushed to the static effect objects on
 * MusicService when it runs. onCreate looks up the views, restores saved state through
 * restoreSettings, and only then attaches listeners, so restoring never fires the handlers. Tab 0
 * holds a user-edited custom curve and the other tabs select presets. Touching a band bar while a
 * preset tab is active switches back to tab 0. Band bars use progress 0..3000, where 1500 is level
 * 0, and labels show (progress - 1500) / 100.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.king.view.arcseekbar.ArcSeekBar;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

/**
 * Screen for the five equalizer bands, bass, virtualizer and reverb. Every setting is stored in
 * the "EqualizerOnOFF" preferences and only pushed to MusicService when MusicService.isRunning is true.
 */
public class Equalizer_Activity extends BaseActivity {

    /**
     * Tab 0 is the custom curve; tab i above 0 maps to equalizer preset i - 1 or to
     * applyPresetLevels(i).
     */
    private TabLayout tabLayout;
    private Switch equalizerSwitch;


    /**
     * Bars for bands 0..4 in that order; each has max 3000 with 1500 as the flat midpoint.
     */
    private VerticalSeekBar bandSeekBar1, bandSeekBar2, bandSeekBar3, bandSeekBar4, bandSeekBar5;
    /**
     * Built both in loadBandLevelsFromEqualizer and near the end of onCreate, because
     * restoreSettings can read it before onCreate fills it.
     */
    private SeekBar[] bandSeekBars;


    /**
     * Dials limited to 0..1000 by setSeekBarMaxValues; their value is passed straight to
     * setStrength.
     */
    private ArcSeekBar bassSeekBar, virtualizerSeekBar;

    private RelativeLayout mainLayout;

    private SharedPreferences prefs;
    /**
     * One editor is shared by every save method, and each of them calls apply() after its puts.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Used by the tab listener to turn a selected tab's text back into its index.
     */
    private String[] tabTitles;

    private LinearLayout reverbSelectLayout;

    /**
     * List order is the reverb preset number, 0 through 6, and matches the order of the popup's
     * text views.
     */
    private final List<String> reverbPresetNames = new ArrayList<>();
    protected TextView bandValue1, bandValue2, bandValue3, bandValue4, bandValue5, reverbLabel;

    private TextView[] bandValueViews;


    /**
     * Set in onCreate from the "from" extra, falling back to "Back"; only "settingActivity"
     * changes the back behaviour.
     */
    public String fromScreen;

    /**
     * "settingActivity" opens SettingActivity and finishes this screen; any other non-empty value
     * takes the default back action; an empty string does nothing.
     */
    @Override
    public void onBackPressed() {
        if (!fromScreen.isEmpty()) {
            if (fromScreen.equals("settingActivity")) {
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }


    /**
     * Storing the switch also stores the current tab, so both are restored together by
     * restoreSettings.
     */
    private void onEqualizerSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            enableControls();
        } else {
            disableControls();
        }
        saveSwitchAndTab();
    }

    private void onBackClick(View v) {
        goBack();
    }

    /**
     * Each of the seven reverb handlers follows this pattern: dismiss the popup, show the name at
     * the same index, apply that index as the PresetReverb preset if the service object exists,
     * and save the index. The preference is written even when the service is not running, so the
     * label is still right the next time the screen opens.
     */
    private void selectReverbNone(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        reverbLabel.setText(reverbPresetNames.get(0));

        if (MusicService.isRunning) {
            if (MusicService.presetReverb != null) {
                MusicService.presetReverb.setPreset((short) 0);
            }
        }

        saveReverbPosition(0);
    }

    private void selectReverbSmallRoom(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        reverbLabel.setText(reverbPresetNames.get(1));

        if (MusicService.isRunning) {
            if (MusicService.presetReverb != null) {
                MusicService.presetReverb.setPreset((short) 1);
            }
        }

        saveReverbPosition(1);
    }

    private void selectReverbMediumRoom(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        reverbLabel.setText(reverbPresetNames.get(2));

        if (MusicService.isRunning) {
            if (MusicService.presetReverb != null) {
                MusicService.presetReverb.setPreset((short) 2);
            }
        }

        saveReverbPosition(2);
    }

    private void selectReverbLargeRoom(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        reverbLabel.setText(reverbPresetNames.get(3));

        if (MusicService.isRunning) {
            if (MusicService.presetReverb != null) {
                MusicService.presetReverb.setPreset((short) 3);
            }
        }

        saveReverbPosition(3);
    }

    private void selectReverbMediumHall(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        reverbLabel.setText(reverbPresetNames.get(4));

        if (MusicService.isRunning) {
            if (MusicService.presetReverb != null) {
                MusicService.presetReverb.setPreset((short) 4);
            }
        }

        saveReverbPosition(4);
    }

    private void selectReverbLargeHall(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        reverbLabel.setText(reverbPresetNames.get(5));

        if (MusicService.isRunning) {
            if (MusicService.presetReverb != null) {
                MusicService.presetReverb.setPreset((short) 5);
            }
        }

        saveReverbPosition(5);
    }

    /**
     * Index 6 is the last entry in reverbPresetNames and in the popup list.
     */
    private void selectReverbPlate(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        reverbLabel.setText(reverbPresetNames.get(6));

        if (MusicService.isRunning) {
            if (MusicService.presetReverb != null) {
                MusicService.presetReverb.setPreset((short) 6);
            }
        }

        saveReverbPosition(6);
    }

    /**
     * Sizes each bar to the band level range reported by MusicService.equalizer. For a range of
     * -1500..1500 the max is 3000, and a level of 300 gives progress 1800 and label 3.0.
     */
    private void loadBandLevelsFromEqualizer() {
        MusicService.equalizer.getCurrentPreset();
        short lowerBandLevel = MusicService.equalizer.getBandLevelRange()[0];
        short upperBandLevel = MusicService.equalizer.getBandLevelRange()[1];
        short numBands = MusicService.equalizer.getNumberOfBands();

        // Rebuilt here because restoreSettings can call this method before onCreate assigns the
        // arrays.
        bandSeekBars = new SeekBar[]{
                bandSeekBar1, bandSeekBar2, bandSeekBar3, bandSeekBar4, bandSeekBar5
        };

        bandValueViews = new TextView[]{
                bandValue1, bandValue2, bandValue3, bandValue4, bandValue5
        };

        // Loops over the device's band count while indexing five-entry arrays.
        for (short i = 0; i < numBands; i++) {
            bandSeekBars[i].setMax(upperBandLevel - lowerBandLevel);

            // The level is offset by the upper bound, so with a -1500..1500 range, level -200
            // gives progress 1300 and label -2.0. When listeners are attached, this setProgress
            // fires the band listener, which writes progress - 1500 back to the same band.
            int progress = MusicService.equalizer.getBandLevel(i) + upperBandLevel;
            bandSeekBars[i].setProgress(progress);

            float labelValue = (progress - upperBandLevel) / 100f;
            bandValueViews[i].setText(String.valueOf(labelValue));
        }
    }


    private void showReverbPopup(View anchorView) {
        // Inflate popup layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // With a null parent, the popup's root layout params are not applied, so the window uses
        // WRAP_CONTENT.
        View popupView = inflater.inflate(R.layout.popup_reverb, null);

        // Get TextViews
        TextView txtNone = popupView.findViewById(R.id.none);
        TextView txtSmallRoom = popupView.findViewById(R.id.smallRoom);
        TextView txtMediumRoom = popupView.findViewById(R.id.MediumRoom);
        TextView txtLargeRoom = popupView.findViewById(R.id.LargeRoom);
        TextView txtMediumHall = popupView.findViewById(R.id.MediumHall);
        TextView txtLargeHall = popupView.findViewById(R.id.largeHall);
        TextView txtPlate = popupView.findViewById(R.id.plate);

        // Create PopupWindow
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );

        // Gives the focusable window a background so a touch outside it can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Get anchor location
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        // Measure popup view
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Measuring first is needed because the view has not been laid out yet. The window's top
        // is placed at the anchor's top minus this height, so the popup sits just above the
        // anchor, 20 px from the end edge. For example, an anchor top of 1600 and a height of 700
        // give y = 900.
        int popupHeight = popupView.getMeasuredHeight();

        // Show popup above anchor
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.END, 20,
                location[1] - popupHeight);

        // ----- Highlight selected TextView -----
        List<TextView> textViews = new ArrayList<>();
        textViews.add(txtNone);
        textViews.add(txtSmallRoom);
        textViews.add(txtMediumRoom);
        textViews.add(txtLargeRoom);
        textViews.add(txtMediumHall);
        textViews.add(txtLargeHall);
        textViews.add(txtPlate);

        // The saved reverb index picks the highlighted entry, since the list order matches the
        // preset numbers.
        int savedPosition = prefs.getInt("reverbPos", 0);
        TextView selectedTextView = textViews.get(savedPosition);

        TypedValue colorValue = new TypedValue();
        // Resolves the highlight colour from the current theme attribute, so it follows the active
        // theme.
        getTheme().resolveAttribute(R.attr.tabSelectColor1, colorValue, true);
        int selectColor = colorValue.data;

        selectedTextView.setTextColor(selectColor);

        // Reset other TextViews to default color
        for (TextView tv : textViews) {
            // Every other entry is reset to white, so only one entry is highlighted each time the
            // popup opens.
            if (tv != selectedTextView) {
                tv.setTextColor(ContextCompat.getColor(this, R.color.white));
            }
        }

        // Set click listeners
        txtNone.setOnClickListener(v -> selectReverbNone(popupWindow, v));
        // Each entry passes this popup instance to its handler so that the handler can dismiss it.
        txtSmallRoom.setOnClickListener(v -> selectReverbSmallRoom(popupWindow, v));
        txtMediumRoom.setOnClickListener(v -> selectReverbMediumRoom(popupWindow, v));
        txtLargeRoom.setOnClickListener(v -> selectReverbLargeRoom(popupWindow, v));
        txtMediumHall.setOnClickListener(v -> selectReverbMediumHall(popupWindow, v));
        txtLargeHall.setOnClickListener(v -> selectReverbLargeHall(popupWindow, v));
        txtPlate.setOnClickListener(v -> selectReverbPlate(popupWindow, v));
    }

    /**
     * Routes the back button through onBackPressed so it follows the same fromScreen rules.
     */
    public void goBack() {
        onBackPressed();
    }

    public void initReverbPresetNames() {
        reverbPresetNames.add("None");
        reverbPresetNames.add("SmallRoom");
        reverbPresetNames.add("MediumRoom");
        reverbPresetNames.add("LargeRoom");
        reverbPresetNames.add("MediumHall");
        reverbPresetNames.add("LargeHall");
        reverbPresetNames.add("Plate");
    }

    /**
     * Stores the dial's current progress (0..1000), which restoreSettings reads back under
     * "virtualize".
     */
    public void saveVirtualizerStrength() {
        prefsEditor.putInt("virtualize", virtualizerSeekBar.getProgress());
        prefsEditor.apply();
    }

    /**
     * Adds one tab per string in R.array.tab_titles, so the array's order sets the tab indices
     * used for presets.
     */
    public void setupTabs() {
        tabTitles = getResources().getStringArray(R.array.tab_titles);
        for (String tabTitle : tabTitles) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitle);
            tabLayout.addTab(tab);
        }

        // Set margins for tabs
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        // The first child of TabLayout is the strip that holds the tab views. Margins are raw
        // pixels: 20 px right and 10 px vertically on every tab, and a 20 px left margin only on
        // the first.
        for (int i = 0; i < vg.getChildCount(); i++) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) vg.getChildAt(i).getLayoutParams();
            mlp.rightMargin = 20;
            mlp.topMargin = 10;
            mlp.bottomMargin = 10;
            if (i == 0) {
                mlp.leftMargin = 20;
            } else {
                mlp.leftMargin = 0;
            }
        }
    }

    /**
     * Dimming the layout to 0.3 does not block touches, so each control is disabled on its own.
     * The effects are switched off only when MusicService.isRunning is true and MusicService.mediaPlayer is
     * non-null.
     */
    public void disableControls() {
        // Each tab view's click is blocked so the preset cannot change while the effects are off.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.view.setClickable(false);
            }
        }
        mainLayout.setAlpha(0.3f);
        // All four effect objects are dereferenced without separate null checks once this guard
        // passes.
        if (MusicService.isRunning && MusicService.mediaPlayer != null) {
            MusicService.equalizer.setEnabled(false);
            MusicService.bassBoost.setEnabled(false);
            MusicService.presetReverb.setEnabled(false);
            MusicService.virtualizer.setEnabled(false);
        }
        reverbSelectLayout.setEnabled(false);
        bandSeekBar1.setEnabled(false);
        bandSeekBar2.setEnabled(false);
        bandSeekBar3.setEnabled(false);
        bandSeekBar4.setEnabled(false);
        bandSeekBar5.setEnabled(false);
        bassSeekBar.setEnabledDrag(false);
        bassSeekBar.setEnabledSingle(false);
        virtualizerSeekBar.setEnabledDrag(false);
        virtualizerSeekBar.setEnabledSingle(false);
    }

    /**
     * Mirror of disableControls: restores full opacity, re-enables every control, and turns the
     * four effects back on under the same service guard.
     */
    public void enableControls() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.view.setClickable(true);
            }
        }
        mainLayout.setAlpha(1.0f);
        if (MusicService.isRunning && MusicService.mediaPlayer != null) {
            MusicService.equalizer.setEnabled(true);
            MusicService.bassBoost.setEnabled(true);
            MusicService.presetReverb.setEnabled(true);
            MusicService.virtualizer.setEnabled(true);
        }
        reverbSelectLayout.setEnabled(true);
        bandSeekBar1.setEnabled(true);
        bandSeekBar2.setEnabled(true);
        bandSeekBar3.setEnabled(true);
        bandSeekBar4.setEnabled(true);
        bandSeekBar5.setEnabled(true);
        bassSeekBar.setEnabledDrag(true);
        bassSeekBar.setEnabledSingle(true);
        virtualizerSeekBar.setEnabledDrag(true);
        virtualizerSeekBar.setEnabledSingle(true);
    }

    /**
     * Stores the bass dial progress (0..1000) under "BassBoost", read back by restoreSettings.
     */
    public void saveBassBoostStrength() {
        prefsEditor.putInt("BassBoost", bassSeekBar.getProgress());
        prefsEditor.apply();
    }

    /**
     * Saves raw progress (0..3000), not the level, so a reader must subtract 1500 to get the
     * level.
     */
    public void saveBandLevels() {
        prefsEditor.putInt("seek_1", bandSeekBar1.getProgress());
        prefsEditor.putInt("seek_2", bandSeekBar2.getProgress());
        prefsEditor.putInt("seek_3", bandSeekBar3.getProgress());
        prefsEditor.putInt("seek_4", bandSeekBar4.getProgress());
        prefsEditor.putInt("seek_5", bandSeekBar5.getProgress());
        prefsEditor.apply();
    }

    /**
     * Index 0..6 into reverbPresetNames and the popup list.
     */
    public void saveReverbPosition(int position) {
        prefsEditor.putInt("reverbPos", position);
        prefsEditor.apply();
    }

    /**
     * Tab position -1, when no tab is selected, would be stored as is.
     */
    public void saveSwitchAndTab() {
        prefsEditor.putBoolean("Switch", equalizerSwitch.isChecked());
        prefsEditor.putInt("tabPos", tabLayout.getSelectedTabPosition());
        prefsEditor.apply();

    }

    public void loadCustomBandLevels() {
        // 1500 is the midpoint default, so a band with no saved value comes back flat.
        bandSeekBar1.setProgress(prefs.getInt("seek_1", 1500));
        bandSeekBar2.setProgress(prefs.getInt("seek_2", 1500));
        bandSeekBar3.setProgress(prefs.getInt("seek_3", 1500));
        bandSeekBar4.setProgress(prefs.getInt("seek_4", 1500));
        bandSeekBar5.setProgress(prefs.getInt("seek_5", 1500));

        // Saved 1300 gives (1300 - 1500) / 100 = -2.0 in the label and a band level of -200.
        float custom1 = (prefs.getInt("seek_1", 1500) - 1500) / 100f;
        float custom2 = (prefs.getInt("seek_2", 1500) - 1500) / 100f;
        float custom3 = (prefs.getInt("seek_3", 1500) - 1500) / 100f;
        float custom4 = (prefs.getInt("seek_4", 1500) - 1500) / 100f;
        float custom5 = (prefs.getInt("seek_5", 1500) - 1500) / 100f;

        bandValue1.setText(String.valueOf(custom1));
        bandValue2.setText(String.valueOf(custom2));
        bandValue3.setText(String.valueOf(custom3));
        bandValue4.setText(String.valueOf(custom4));
        bandValue5.setText(String.valueOf(custom5));

        // The same stored values are pushed to bands 0..4, so the saved custom curve also reaches
        // MusicService.equalizer when it exists.
        if (MusicService.isRunning) {
            if (MusicService.equalizer != null) {
                MusicService.equalizer.setBandLevel((short) 0, (short) (prefs.getInt("seek_1", 1500) - 1500));
                MusicService.equalizer.setBandLevel((short) 1, (short) (prefs.getInt("seek_2", 1500) - 1500));
                MusicService.equalizer.setBandLevel((short) 2, (short) (prefs.getInt("seek_3", 1500) - 1500));
                MusicService.equalizer.setBandLevel((short) 3, (short) (prefs.getInt("seek_4", 1500) - 1500));
                MusicService.equalizer.setBandLevel((short) 4, (short) (prefs.getInt("seek_5", 1500) - 1500));
            }
        }

    }

    /**
     * Must run before restoreSettings. Otherwise the bars keep their default max and setProgress
     * values such as 1800 or 1000 would be clamped.
     */
    public void setSeekBarMaxValues() {
        bandSeekBar1.setMax(3000);
        bandSeekBar2.setMax(3000);
        bandSeekBar3.setMax(3000);
        bandSeekBar4.setMax(3000);
        bandSeekBar5.setMax(3000);
        virtualizerSeekBar.setMax(1000);
        bassSeekBar.setMax(1000);
    }

    /**
     * Fallback curves for tabs 1..10 when MusicService.equalizer cannot supply presets. Each label equals
     * (progress - 1500) / 100, for example 1800 gives 3.0, and both must be edited together. Other
     * values leave the bars untouched.
     */
    public void applyPresetLevels(int preset) {
        // Case numbers match tab indices 1..10.
        switch (preset) {
            case 1:
                bandSeekBar1.setProgress(1800);
                bandSeekBar2.setProgress(1500);
                bandSeekBar3.setProgress(1500);
                bandSeekBar4.setProgress(1500);
                bandSeekBar5.setProgress(1800);
                bandValue1.setText(String.valueOf(3.0));
                bandValue2.setText(String.valueOf(0.0));
                bandValue3.setText(String.valueOf(0.0));
                bandValue4.setText(String.valueOf(0.0));
                bandValue5.setText(String.valueOf(3.0));
                break;

            case 2:
                bandSeekBar1.setProgress(2000);
                bandSeekBar2.setProgress(1800);
                bandSeekBar3.setProgress(1300);
                bandSeekBar4.setProgress(1900);
                bandSeekBar5.setProgress(1900);
                bandValue1.setText(String.valueOf(5.0));
                bandValue2.setText(String.valueOf(3.0));
                bandValue3.setText(String.valueOf(-2.0));
                bandValue4.setText(String.valueOf(4.0));
                bandValue5.setText(String.valueOf(4.0));
                break;

            case 3:
                bandSeekBar1.setProgress(2100);
                bandSeekBar2.setProgress(1500);
                bandSeekBar3.setProgress(1700);
                bandSeekBar4.setProgress(1900);
                bandSeekBar5.setProgress(1600);
                bandValue1.setText(String.valueOf(6.0));
                bandValue2.setText(String.valueOf(0.0));
                bandValue3.setText(String.valueOf(2.0));
                bandValue4.setText(String.valueOf(4.0));
                bandValue5.setText(String.valueOf(1.0));
                break;

            case 4:
                bandSeekBar1.setProgress(1500);
                bandSeekBar2.setProgress(1500);
                bandSeekBar3.setProgress(1500);
                bandSeekBar4.setProgress(1500);
                bandSeekBar5.setProgress(1500);
                bandValue1.setText(String.valueOf(0.0));
                bandValue2.setText(String.valueOf(0.0));
                bandValue3.setText(String.valueOf(0.0));
                bandValue4.setText(String.valueOf(0.0));
                bandValue5.setText(String.valueOf(0.0));
                break;

            case 5:
                bandSeekBar1.setProgress(1800);
                bandSeekBar2.setProgress(1500);
                bandSeekBar3.setProgress(1500);
                bandSeekBar4.setProgress(1700);
                bandSeekBar5.setProgress(1400);
                bandValue1.setText(String.valueOf(3.0));
                bandValue2.setText(String.valueOf(0.0));
                bandValue3.setText(String.valueOf(0.0));
                bandValue4.setText(String.valueOf(2.0));
                bandValue5.setText(String.valueOf(-1.0));
                break;

            case 6:
                bandSeekBar1.setProgress(1900);
                bandSeekBar2.setProgress(1600);
                bandSeekBar3.setProgress(2400);
                bandSeekBar4.setProgress(1800);
                bandSeekBar5.setProgress(1500);
                bandValue1.setText(String.valueOf(4.0));
                bandValue2.setText(String.valueOf(1.0));
                bandValue3.setText(String.valueOf(9.0));
                bandValue4.setText(String.valueOf(3.0));
                // 00.0 is the literal 0.0, so the label reads "0.0".
                bandValue5.setText(String.valueOf(00.0));
                break;

            case 7:
                bandSeekBar1.setProgress(2000);
                bandSeekBar2.setProgress(1800);
                bandSeekBar3.setProgress(1500);
                bandSeekBar4.setProgress(1600);
                bandSeekBar5.setProgress(1800);
                bandValue1.setText(String.valueOf(5.0));
                bandValue2.setText(String.valueOf(3.0));
                bandValue3.setText(String.valueOf(0.0));
                bandValue4.setText(String.valueOf(1.0));
                bandValue5.setText(String.valueOf(3.0));
                break;

            case 8:
                bandSeekBar1.setProgress(1900);
                bandSeekBar2.setProgress(1700);
                bandSeekBar3.setProgress(1300);
                bandSeekBar4.setProgress(1700);
                bandSeekBar5.setProgress(2000);
                bandValue1.setText(String.valueOf(4.0));
                bandValue2.setText(String.valueOf(2.0));
                bandValue3.setText(String.valueOf(-2.0));
                bandValue4.setText(String.valueOf(2.0));
                bandValue5.setText(String.valueOf(5.0));
                break;

            case 9:
                bandSeekBar1.setProgress(1400);
                bandSeekBar2.setProgress(1700);
                bandSeekBar3.setProgress(2000);
                bandSeekBar4.setProgress(1600);
                bandSeekBar5.setProgress(1300);
                bandValue1.setText(String.valueOf(-1.0));
                bandValue2.setText(String.valueOf(2.0));
                bandValue3.setText(String.valueOf(5.0));
                bandValue4.setText(String.valueOf(1.0));
                bandValue5.setText(String.valueOf(-2.0));
                break;

            case 10:
                bandSeekBar1.setProgress(2000);
                bandSeekBar2.setProgress(1800);
                bandSeekBar3.setProgress(1400);
                bandSeekBar4.setProgress(1800);
                bandSeekBar5.setProgress(2000);
                bandValue1.setText(String.valueOf(5.0));
                bandValue2.setText(String.valueOf(3.0));
                bandValue3.setText(String.valueOf(-1.0));
                bandValue4.setText(String.valueOf(3.0));
                bandValue5.setText(String.valueOf(5.0));
                break;
        }
    }


    public void restoreSettings() {
        // Runs before the switch listener is attached, so restoring does not call saveSwitchAndTab
        // or toggle the effects twice.
        equalizerSwitch.setChecked(prefs.getBoolean("Switch", false));

        // Tab listeners are not attached yet, so this select does not run the tab handler; the
        // branch below does that work instead.
        TabLayout.Tab selectedTab = tabLayout.getTabAt(prefs.getInt("tabPos", 0));
        if (selectedTab != null) {
            selectedTab.select();
        }

        int savedTabPos = prefs.getInt("tabPos", 0);

        // Tab 0 is the custom curve. Any other tab uses preset tabPos - 1 from MusicService.equalizer, or
        // the hard-coded curve for the same tab when it is unavailable.
        if (savedTabPos == 0) {
            loadCustomBandLevels();
        } else if (MusicService.isRunning) {
            if (MusicService.equalizer != null) {
                // Saved tab 3 selects preset 2; the int result is cast to short for usePreset.
                MusicService.equalizer.usePreset((short) ((short) prefs.getInt("tabPos", 0) - 1));
                loadBandLevelsFromEqualizer();
            } else {
                // The default of 1 is never read here because tabPos is already known to be
                // non-zero.
                applyPresetLevels(prefs.getInt("tabPos", 1));
            }
        } else {
            applyPresetLevels(prefs.getInt("tabPos", 1));
        }

        // The stored reverb index picks only the label; the preset itself is not set on the
        // service here.
        reverbLabel.setText(reverbPresetNames.get(prefs.getInt("reverbPos", 0)));
        bassSeekBar.setProgress(prefs.getInt("BassBoost", 0));
        virtualizerSeekBar.setProgress(prefs.getInt("virtualize", 0));

        // Enables or disables controls for the restored switch state, which also sets the effects'
        // enabled flag when the service runs.
        if (equalizerSwitch.isChecked()) {
            enableControls();
        } else {
            disableControls();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are found first, then the preferences are opened, state is restored, and only
        // after that are listeners attached.
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.trans));
        setContentView(R.layout.activity_equalizer);


        tabLayout = findViewById(R.id.tabs);
        equalizerSwitch = findViewById(R.id.switchEqualizer);


        bandSeekBar1 = findViewById(R.id.seekBar_1_60HZ);
        bandSeekBar2 = findViewById(R.id.seekBar_2_230HZ);
        bandSeekBar3 = findViewById(R.id.seekBar_3_910HZ);
        bandSeekBar4 = findViewById(R.id.seekBar_4_4kHZ);
        bandSeekBar5 = findViewById(R.id.seekBar_5_14kHZ);

        bandValue1 = findViewById(R.id.seekbar_value_1);
        bandValue2 = findViewById(R.id.seekbar_value_2);
        bandValue3 = findViewById(R.id.seekbar_value_3);
        bandValue4 = findViewById(R.id.seekbar_value_4);
        bandValue5 = findViewById(R.id.seekbar_value_5);


        bassSeekBar = findViewById(R.id.seekBar_Bass);
        virtualizerSeekBar = findViewById(R.id.seekBar_Virtualizer);
        mainLayout = findViewById(R.id.mainLayout);

        reverbLabel = findViewById(R.id.reverb);
        reverbSelectLayout = findViewById(R.id.reverb_Select);

        ImageButton btnBack = findViewById(R.id.btnBack);

        if (getIntent() != null) {
            // A missing extra becomes "Back", so onBackPressed takes the default back path.
            fromScreen = getIntent().getStringExtra("from");
            if (fromScreen == null) {
                fromScreen = "Back";
            }
        }
        // Private preferences file shared by every save and restore in this class.
        prefs = getSharedPreferences("EqualizerOnOFF", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Order matters: names must exist before restoreSettings reads them by reverbPos, tabs
        // before it selects by tabPos, and max values before it sets progress.
        initReverbPresetNames();
        setupTabs();
        setSeekBarMaxValues();
        restoreSettings();
        // Attached after restoreSettings, so only user toggles reach onEqualizerSwitchChanged.
        equalizerSwitch.setOnCheckedChangeListener(this::onEqualizerSwitchChanged);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab is matched by its text, so duplicate titles would resolve to
                // the first match.
                for (int i = 0; i < tabTitles.length; i++) {
                    if (tab.getText().equals(tabTitles[i])) {
                        if (i == 0) {
                            // Reloads the saved custom curve, then saves it back, which leaves the
                            // stored values unchanged.
                            loadCustomBandLevels();
                            saveBandLevels();
                        } else if (MusicService.isRunning) {
                            if (MusicService.equalizer != null) {
                                // Tab i uses device preset i - 1. The bars then take the preset's
                                // levels, and each setProgress makes the band listener write the
                                // same level back.
                                MusicService.equalizer.usePreset((short) ((short) i - 1));
                                loadBandLevelsFromEqualizer();
                            } else {
                                // Reached when the service runs without an equalizer; the
                                // hard-coded curve's setProgress calls fire the band listener,
                                // which skips the push because the equalizer is null.
                                applyPresetLevels((short) i);
                            }
                        } else {
                            applyPresetLevels((short) i);
                        }
                        break;
                    }
                }
                // Saved after every tab change, including tab 0, so restoreSettings reopens the
                // same tab.
                saveSwitchAndTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // Assigned again here after restoreSettings, which only fills them on the preset path.
        bandSeekBars = new SeekBar[]{bandSeekBar1, bandSeekBar2, bandSeekBar3, bandSeekBar4, bandSeekBar5};
        bandValueViews = new TextView[]{bandValue1, bandValue2, bandValue3, bandValue4, bandValue5};


        // Single listener for all band SeekBars
        SeekBar.OnSeekBarChangeListener bandSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float value;
                TextView valueView;

                // Each bar's id selects band 0..4. Level = progress - 1500 in millibels, and the
                // label shows that divided by 100. For example, progress 1800 sends level 300 and
                // shows 3.0. This runs for programmatic setProgress calls as well as drags.
                switch (seekBar.getId()) {
                    case R.id.seekBar_1_60HZ:
                        if (MusicService.isRunning) {
                            if (MusicService.equalizer != null)
                                MusicService.equalizer.setBandLevel((short) 0, (short) (progress - 1500));
                        }
                        value = (progress - 1500) / 100f;
                        valueView = bandValue1;
                        break;

                    case R.id.seekBar_2_230HZ:
                        if (MusicService.isRunning) {
                            if (MusicService.equalizer != null)
                                MusicService.equalizer.setBandLevel((short) 1, (short) (progress - 1500));
                        }
                        value = (progress - 1500) / 100f;
                        valueView = bandValue2;
                        break;

                    case R.id.seekBar_3_910HZ:
                        if (MusicService.isRunning) {
                            if (MusicService.equalizer != null)
                                MusicService.equalizer.setBandLevel((short) 2, (short) (progress - 1500));
                        }
                        value = (progress - 1500) / 100f;
                        valueView = bandValue3;
                        break;

                    case R.id.seekBar_4_4kHZ:
                        if (MusicService.isRunning) {
                            if (MusicService.equalizer != null)
                                MusicService.equalizer.setBandLevel((short) 3, (short) (progress - 1500));
                        }
                        value = (progress - 1500) / 100f;
                        valueView = bandValue4;
                        break;

                    case R.id.seekBar_5_14kHZ:
                        if (MusicService.isRunning) {
                            if (MusicService.equalizer != null)
                                MusicService.equalizer.setBandLevel((short) 4, (short) (progress - 1500));
                        }
                        value = (progress - 1500) / 100f;
                        valueView = bandValue5;
                        break;

                    default:
                        // Returning here leaves value and valueView unassigned, and the listener
                        // is only attached to the five bars above.
                        return; // Unknown SeekBar, safe exit
                }

                valueView.setText(String.valueOf(value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging while a preset tab is active first selects tab 0, whose handler already
                // loads and saves the custom curve. The drag therefore starts from, and edits, the
                // saved custom curve instead of the preset's levels.
                if (tabLayout.getSelectedTabPosition() != 0) {
                    tabLayout.getTabAt(0).select();
                    loadCustomBandLevels();
                    saveSwitchAndTab();
                    saveBandLevels();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves on release rather than on every progress change, so intermediate values
                // during a drag are not written.
                saveBandLevels();
                saveSwitchAndTab();
            }
        };

// Bass SeekBar listener
        ArcSeekBar.OnChangeListener bassSeekBarChangeListener = new ArcSeekBar.OnChangeListener() {
            @Override
            public void onSingleTapUp() {
            }

            @Override
            public void onProgressChanged(float selectValue, float totalProgress, boolean isClick) {
                // The dial value (0..1000) is truncated to short and used as the BassBoost
                // strength.
                if (MusicService.isRunning) {
                    if (MusicService.bassBoost != null) {
                        MusicService.bassBoost.setStrength((short) selectValue);
                    }
                }
                // Saved on every change, whether or not the service is running.
                saveBassBoostStrength();
            }

            @Override
            public void onStartTrackingTouch(boolean isClick) {
            }

            @Override
            public void onStopTrackingTouch(boolean isClick) {
            }
        };

// Virtualizer SeekBar listener
        ArcSeekBar.OnChangeListener virtualizeSeekBarChangeListener = new ArcSeekBar.OnChangeListener() {
            @Override
            public void onSingleTapUp() {
            }

            @Override
            public void onProgressChanged(float selectValue, float totalProgress, boolean isClick) {
                // Same handling as the bass dial, applied to the virtualizer strength.
                if (MusicService.isRunning) {
                    if (MusicService.virtualizer != null) {
                        MusicService.virtualizer.setStrength((short) selectValue);
                    }
                }
                saveVirtualizerStrength();
            }

            @Override
            public void onStartTrackingTouch(boolean isClick) {
            }

            @Override
            public void onStopTrackingTouch(boolean isClick) {
            }
        };

// Reverb selector
        reverbSelectLayout.setOnClickListener(this::showReverbPopup);

// Attach listeners
        bassSeekBar.setOnChangeListener(bassSeekBarChangeListener);
        virtualizerSeekBar.setOnChangeListener(virtualizeSeekBarChangeListener);
        // One shared listener tells the bars apart by view id.
        bandSeekBar1.setOnSeekBarChangeListener(bandSeekBarChangeListener);
        bandSeekBar2.setOnSeekBarChangeListener(bandSeekBarChangeListener);
        bandSeekBar3.setOnSeekBarChangeListener(bandSeekBarChangeListener);
        bandSeekBar4.setOnSeekBarChangeListener(bandSeekBarChangeListener);
        bandSeekBar5.setOnSeekBarChangeListener(bandSeekBarChangeListener);

        // Goes through goBack, which calls onBackPressed.
        btnBack.setOnClickListener(this::onBackClick);
    }
}
