/*
 * Drives the equalizer screen: up to five band sliders, a bass boost slider, an on/off switch and
 * a nine-tab strip whose tab 0 means manual and whose tabs 1 to 8 apply device presets. All of
 * these act on the static EqualizerHelper.equalizer and EqualizerHelper.bassBoost effects and
 * persist state through AppPreferences under "equalizer", "spinnerPos", "progress1" to "progress5"
 * and "bassboostLevel". onCreate builds the tabs, restores the switch, fits the sliders to the
 * band count and level range, then calls refreshControls. Tab clicks flow through selectPreset
 * into refreshControls, and slider moves flow through onProgressChanged into the effects.
 */
package com.pelnotra.mp3.songs.audio.equalizer.utils;

import android.app.Activity;
import android.content.Context;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;
import com.pelnotra.mp3.songs.audio.equalizer.fragments.EmptyFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;

/**
 * The activity is itself the listener for the switch and for the bass and band sliders, so one
 * onCheckedChanged and one onProgressChanged handle all of them.
 */
public class EqActivity extends AppCompatActivity
        implements
        SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * This field is static, so a count read by one instance stays visible to later instances;
     * onCreate overwrites it only when the equalizer exists.
     */
    public static int bandCount = 0;
    public TextView bassBoostLabel = null;
    public SeekBar bassBoostSlider = null;
    public SwitchCompat equalizerSwitch = null;
    /**
     * The band level range, in millibels. The defaults of 0 and 100 hold until onCreate reads
     * getBandLevelRange, and both bounds feed the percent mapping in both directions.
     */
    int minBandLevel = 0;
    int maxBandLevel = 100;
    /**
     * Fixed at five slots: loops stop at both bandCount and 5, and slots past bandCount are
     * hidden.
     */
    public VerticalSeekBar[] sliders = new VerticalSeekBar[5];
    public TextView[] sliderLabels = new TextView[5];
    short bassBoostLevel;
    public Context context;
    private ArrayList<String> presetNames = new ArrayList<>();
    /**
     * Manual band levels loaded from "progress1" to "progress5". updateBandSliders shows them
     * while presetPosition is 0, and onProgressChanged updates them while the manual tab is
     * active.
     */
    int savedLevel1 , savedLevel2 , savedLevel3 , savedLevel4 , savedLevel5 ;
    Virtualizer virtualizer;
    Activity activity ;
    SmartTabLayout tabLayout ;




    public LinearLayout linearLayout ;
    public LinearLayout bassLayout ;

    /**
     * 0 means manual, and 1 to 8 mean a tab whose device preset index is one lower. This value
     * decides whether the sliders show live equalizer levels or the saved manual ones.
     */
    int presetPosition ;

    public EqActivity() {
        new ArrayList<>();
    }

    /**
     * Recursively disables the group and every descendant and makes them unclickable. Unlike
     * setGroupEnabled it leaves focusability unchanged; it is the path used to lock the tab strip.
     */
    private static void disableGroup(ViewGroup group) {
        group.setEnabled(false);
        group.setClickable(false);
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof ViewGroup) {
                disableGroup((ViewGroup) view);
            }else {
                view.setEnabled(false);
                view.setClickable(false);


            }
        }
    }
    /**
     * Sets enabled, clickable and focusable on every descendant, recursing into nested groups; the
     * group itself only gets setEnabled.
     */
    private void setGroupEnabled(boolean enabled, ViewGroup group) {

        group.setEnabled(enabled);

        for (int i = 0, count = group.getChildCount(); i < count; ++i) {

            View view = group.getChildAt(i);
            view.setEnabled(enabled);
            view.setClickable(enabled);
            view.setFocusable(enabled);
            if (view instanceof ViewGroup) {
                setGroupEnabled(enabled, (ViewGroup) view);
            }
        }
    }
    /**
     * Builds the nine-tab strip: a custom tab view for each position, nine placeholder pages, and
     * a click listener that sends every tab to selectPreset. Paging is turned off, so swiping the
     * pager does nothing.
     */
    private void setupTabs() {
        ViewGroup tabBottom = findViewById(R.id.tabBottom);
        tabBottom.addView(LayoutInflater.from(this).inflate(R.layout.custom_tab_bottom, tabBottom, false));

        CustomViewPager viewPager = findViewById(R.id.viewPagerBottom);
        tabLayout = findViewById(R.id.viewPagerBottomTab);



        viewPager.setPagingEnabled(false);


        final LayoutInflater inflater = LayoutInflater.from(tabLayout.getContext());
        // Titles are fixed text chosen by position, and any position past 8 throws, so the number
        // of pages added below must stay at nine.
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View view = inflater.inflate(R.layout.custom_tab_bottom_single_item, container, false);
                TextView textView = view.findViewById(R.id.textView);
                String title;

                switch (position) {
                    case 0:
                        title = "Manually";
                        break;


                    case 1:
                        title = "Normal";
                        break;


                    case 2:
                        title = "Classical";
                        break;

                    case 3:
                        title = "Dance";
                        break;

                    case 4:
                        title = "Flat";
                        break;

                    case 5:
                        title = "Hip Hop";
                        break;


                    case 6:
                        title = "Jazz";
                        break;


                    case 7:
                        title = "Pop";
                        break;

                    case 8:
                        title = "Rock";
                        break;


                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }

                textView.setText(title);

                return view;


            }
        });

        // The pages carry no content of their own; their count sets the number of tabs.
        FragmentPagerItems pages = new FragmentPagerItems(activity);


        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));



        viewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));

        tabLayout.setViewPager(viewPager);

        tabLayout.setSelected(false);
        tabLayout.getTabAt(0).setSelected(false);



        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {

                // Every case passes the same position to selectPreset, so a position outside 0 to
                // 8 does nothing.
                switch (position){
                    case 0:
                        selectPreset(position);
                        break;
                    case 1:
                        selectPreset(position);
                        break;
                    case 2:
                        selectPreset(position);
                        break;
                    case 3:
                        selectPreset(position);
                        break;
                    case 4:
                        selectPreset(position);
                        break;
                    case 5:
                        selectPreset(position);
                        break;
                    case 6:
                        selectPreset(position);
                        break;
                    case 7:
                        selectPreset(position);
                        break;
                    case 8:
                        selectPreset(position);
                        break;
                }
            }
        });

    }


    /**
     * Uses only the lower edge of the range; in onCreate its text is immediately replaced by the
     * centre frequency label.
     */
    public String formatFrequencyRange(int[] frequencies) {
        return formatFrequency(frequencies[0]);
    }


    /**
     * Example: tab 3 sets presetPosition to 3 and applies device preset 2. refreshControls then
     * reads that preset's band levels back into the sliders, and 3 is stored under "spinnerPos".
     */
    public void selectPreset(int position) {


        if(position==0){

            // The manual tab uses no preset: refreshControls below brings back the saved levels.
            presetPosition = position ;

        }else {
            // tab 0 is the manual setting, so tab positions are shifted by one against the presets
            presetPosition = position ;
            EqualizerHelper.equalizer.usePreset((short) (position - 1));

        }


        // This must follow usePreset so that updateBandSliders reads the levels the preset just
        // set.
        refreshControls();


        AppPreferences.putIntPreferenceSync(this.context, "spinnerPos", position);
    }

    /**
     * Changes only the layout's children, not the layout itself; nested groups are handled by
     * setGroupEnabled.
     */
    public void setLayoutEnabled(LinearLayout linearLayout, boolean enabled) {
        for (int i = 0, count = linearLayout.getChildCount(); i < count; ++i) {

            View view = linearLayout.getChildAt(i);

            view.setEnabled(enabled);
            view.setClickable(enabled);
            view.setFocusable(enabled);

            if (view instanceof ViewGroup) {
                setGroupEnabled(enabled, (ViewGroup) view);
            } else {
                view.setEnabled(enabled);
                view.setClickable(enabled);
                view.setFocusable(enabled);

            }
        }
    }




    /**
     * Equalizer frequencies are in milliHertz. 60000 gives "60Hz", 14000000 gives "14k" and
     * 3600000 truncates to "3k", while anything under 1000 gives an empty label.
     */
    public String formatFrequency(int frequency) {
        if (frequency < 1_000) {
            return "";
        }
        else if (frequency < 1_000_000) {
            return (frequency / 1_000) + "Hz";
        }
        else {
            int kHz = frequency / 1_000_000;
            return kHz + "k";
        }
    }

    /**
     * Shows the level cached in bassBoostLevel, which onCreate loads from "bassboostLevel", rather
     * than asking the effect; without a bass boost effect the slider goes to 0.
     */
    public void updateBassBoost() {
        if (EqualizerHelper.bassBoost != null) {
            this.bassBoostSlider.setProgress(this.bassBoostLevel);
        } else {
            this.bassBoostSlider.setProgress((short) 0);
        }
    }




    /**
     * Maps a band level to slider percent as level*100/(max-min)+50. With a range of -1500 to
     * 1500, level 0 gives 50, level 1500 gives 100 and level -1500 gives 0. Levels come from the
     * live equalizer on a preset tab and from the saved values on tab 0; with no equalizer every
     * slider goes to 50.
     */
    public void updateBandSliders() {
        for (int i = 0; i < bandCount && i < 5; i++) {
            int level = 0;
            if (EqualizerHelper.equalizer != null) {
                if (this.presetPosition != 0){
                    level = EqualizerHelper.equalizer.getBandLevel((short) i);
                } else if (i == 0) {
                    level =  savedLevel1;
                }else if (i == 1) {
                    level =  savedLevel2;
                }else if (i == 2) {
                    level =  savedLevel3;
                }else if (i == 3) {
                    level =  savedLevel4;
                }
                else if (i == 4) {
                    level =  savedLevel5;
                }
            }

            int percent = (level * 100) / (maxBandLevel - minBandLevel) + 50;

            // When the progress changes, this fires onProgressChanged with fromUser false, which
            // writes the level back to the equalizer and, on tab 0, to the saved preferences.
            sliders[i].setProgress(percent);
        }
    }


    public void refreshControls() {
        updateBandSliders();
        updateBassBoost();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    /**
     * Turning the switch on re-enables the tab strip, both layouts and both effects and stores "1"
     * under "equalizer"; turning it off disables them and stores "0". Both effects are used here
     * without a null check, so they must exist before the switch changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            tabLayout.setClickable(true);
            setGroupEnabled(true, tabLayout);
            EqualizerHelper.equalizer.setEnabled(true);
            EqualizerHelper.bassBoost.setEnabled(true);

            setLayoutEnabled(linearLayout, true);
            setLayoutEnabled(bassLayout, true);
            AppPreferences.putStringPreferenceSync(this.context, "equalizer", "1");


        } else {
            tabLayout.setClickable(false);
            EqualizerHelper.equalizer.setEnabled(false);
            EqualizerHelper.bassBoost.setEnabled(false);

            setLayoutEnabled(linearLayout, false);
            setLayoutEnabled(bassLayout, false);

            // Runs after setClickable(false) and reaches every tab view, so no tab takes clicks
            // while the equalizer is off.
            disableGroup(tabLayout);
            AppPreferences.putStringPreferenceSync(this.context, "equalizer", "0");

        }
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer_screen);
        activity = this ;
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.Equalizer);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);


        // This call must stay after activity is assigned, because setupTabs passes that field to
        // FragmentPagerItems. It must also come before the state restore below, which uses
        // tabLayout.
        setupTabs();

        linearLayout = findViewById(R.id.linear);
        bassLayout = findViewById(R.id.llBAss);
        LinearLayout  lllltoggle= findViewById(R.id.llEq);

        equalizerSwitch = findViewById(R.id.switchAB);
        // The listener is attached before the saved state is restored, so a setChecked below that
        // changes the switch also runs onCheckedChanged and rewrites "equalizer".
        equalizerSwitch.setOnCheckedChangeListener(this);
        // Manual levels are read here, before any slider update, because refreshControls at the
        // end shows them when presetPosition is 0.
        savedLevel1 = AppPreferences.getShortPreference(this.context,"progress1") ;
        savedLevel2 = AppPreferences.getShortPreference(this.context,"progress2") ;
        savedLevel3 = AppPreferences.getShortPreference(this.context,"progress3") ;
        savedLevel4 = AppPreferences.getShortPreference(this.context,"progress4") ;
        savedLevel5 = AppPreferences.getShortPreference(this.context,"progress5") ;


        String equalizerState = AppPreferences.getStringPreference(this.context,"equalizer");


        // Any stored value other than "1" is treated as off.
        if(equalizerState.equals("1")){
            tabLayout.setClickable(true);
            setLayoutEnabled(linearLayout, true);
            setLayoutEnabled(bassLayout, true);
            equalizerSwitch.setChecked(true);
            EqualizerHelper.equalizer.setEnabled(true);
            EqualizerHelper.bassBoost.setEnabled(true);

        }else {
            tabLayout.setClickable(false);
            disableGroup(tabLayout);

            setLayoutEnabled(linearLayout, false);
            setLayoutEnabled(bassLayout, false);
            equalizerSwitch.setChecked(false);
            EqualizerHelper.equalizer.setEnabled(false);
            EqualizerHelper.bassBoost.setEnabled(false);


        }


        AppPreferences.getIntPreference(this.context,"spinnerPos");

        this.bassBoostSlider = findViewById(R.id.bass_boost);
        this.bassBoostSlider.setOnSeekBarChangeListener(this);
        this.bassBoostLabel = findViewById(R.id.bass_boost_label);
        this.sliders[0] = findViewById(R.id.slider_1);
        this.sliderLabels[0] = findViewById(R.id.slider_label_1);
        this.sliders[1] = findViewById(R.id.slider_2);
        this.sliderLabels[1] = findViewById(R.id.slider_label_2);
        this.sliders[2] = findViewById(R.id.slider_3);
        this.sliderLabels[2] = findViewById(R.id.slider_label_3);
        this.sliders[3] = findViewById(R.id.slider_4);
        this.sliderLabels[3] = findViewById(R.id.slider_label_4);
        this.sliders[4] = findViewById(R.id.slider_5);
        this.sliderLabels[4] = findViewById(R.id.slider_label_5);

        // Index 0 is the manual entry, followed by the device presets in preset order; this is the
        // same one-place offset that selectPreset uses.
        presetNames.add("Adjust Manually");
        for ( short i1 = 0; i1 < EqualizerHelper.equalizer.getNumberOfPresets(); i1++) {
            presetNames.add(EqualizerHelper.equalizer.getPresetName(i1));
            Log.e("name",""+EqualizerHelper.equalizer.getPresetName(i1));
        }
        Equalizer equalizer = EqualizerHelper.equalizer;
        if (equalizer != null) {


            short numberOfFreqBands = equalizer.getNumberOfBands();
            Log.e("band",""+numberOfFreqBands);
            // The band count and level range come from the device equalizer and drive both slider
            // visibility and the percent mapping.
            bandCount = numberOfFreqBands;
            short[] bandLevelRange = EqualizerHelper.equalizer.getBandLevelRange();
            this.minBandLevel = bandLevelRange[0];
            this.maxBandLevel = bandLevelRange[1];
            for (int b = 0; b < bandCount && b < 5; b++) {

                int[] freqRange = EqualizerHelper.equalizer.getBandFreqRange((short) b);
                int centerFreq = EqualizerHelper.equalizer.getCenterFreq((short) b);

                this.sliders[b].setOnSeekBarChangeListener(this);
                this.sliderLabels[b].setText(formatFrequencyRange(freqRange));
                // Replaces the text just set from the frequency range, so each label shows the
                // band's centre frequency.
                this.sliderLabels[b].setText(formatFrequency(centerFreq));
            }
        }
        // Hides unused slots: with bandCount 3, slots 3 and 4 are hidden, and with 5 or more
        // nothing is hidden.
        for (int b = bandCount; b < 5; b++) {
            this.sliders[b].setVisibility(View.GONE);
            this.sliderLabels[b].setVisibility(View.GONE);
        }
        // Without a bass boost effect the bass controls are hidden, although updateBassBoost still
        // sets the slider's progress to 0.
        if (EqualizerHelper.bassBoost==null) {
            this.bassBoostSlider.setVisibility(View.GONE);
            this.bassBoostLabel.setVisibility(View.GONE);
        }


        // Uses priority 0 on MusicService's audio session; onDestroy releases it.
        virtualizer = new Virtualizer(0, MusicService.getAudioSessionId());


        // Both values are loaded before refreshControls so the first update shows the saved bass
        // level and the saved tab's band levels.
        bassBoostLevel = AppPreferences.getShortPreference(this.context,"bassboostLevel");
        this.presetPosition = AppPreferences.getIntPreference(this.context, "spinnerPos")  ;


        refreshControls();

    }

    /**
     * Releases only the Virtualizer created in onCreate; the shared equalizer and bass boost
     * effects are left untouched here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        virtualizer.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The toolbar's up arrow closes the screen.
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Handles both the bass slider and the band sliders. fromUser is not checked, so setProgress
     * calls made by refreshControls also take this path.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == this.bassBoostSlider) {
            // stays 0 when there is no bass boost effect
            short strength = 0;
            if (EqualizerHelper.bassBoost != null) {
                // Bass boost is switched on only for a nonzero strength, and only while the
                // equalizer switch is on.
                EqualizerHelper.bassBoost.setEnabled(progress > 0 && equalizerSwitch.isChecked());
                strength = (short) progress;
                EqualizerHelper.bassBoost.setStrength(strength);
            }

            // The strength is persisted even when no effect exists, in which case 0 is stored.
            AppPreferences.putShortPreference(this.context,"bassboostLevel", strength);


        } else if (EqualizerHelper.equalizer != null) {
            // The inverse of the mapping in updateBandSliders: with a range of -1500 to 1500,
            // progress 50 gives 0 and progress 75 gives 750.
            int level = this.minBandLevel + (((this.maxBandLevel - this.minBandLevel) * progress) / 100);
            for (int i = 0; i < bandCount; i++) {
                if (this.sliders[i] == seekBar) {
                    EqualizerHelper.equalizer.setBandLevel((short) i, (short) level);

                    // Only the manual tab stores levels under "progress1" to "progress5". On a
                    // preset tab the level reaches the equalizer but is not saved, so levels set
                    // by refreshControls for a preset never overwrite the manual ones.
                    if(this.presetPosition==0){

                        switch (i) {
                            case 0:
                                AppPreferences.putIntPreference(this.context,"progress1", level);
                                savedLevel1 = level;
                                break;
                            case 1:
                                AppPreferences.putIntPreference(this.context,"progress2", level);
                                savedLevel2 = level;
                                break;
                            case 2:
                                AppPreferences.putIntPreference(this.context,"progress3", level);
                                savedLevel3 = level;
                                break;
                            case 3:
                                AppPreferences.putIntPreference(this.context,"progress4", level);
                                savedLevel4 = level;
                                break;
                            case 4:
                                AppPreferences.putIntPreference(this.context,"progress5", level);
                                savedLevel5 = level;
                                break;
                        }
                    }

                    // Stops at the first matching slider, since each band has exactly one slider.
                    return;
                }
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {


        for (int i = 0; i < bandCount; i++) {
            // The write happens only when at least one band exists. The screen turns manual too,
            // so onProgressChanged saves the new levels.
            if (this.presetPosition != 0) {
                AppPreferences.putIntPreferenceSync(this.context,"spinnerPos", 0);
                this.presetPosition = 0;
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


    }

}
