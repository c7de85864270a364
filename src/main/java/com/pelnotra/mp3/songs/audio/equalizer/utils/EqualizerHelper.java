/*
 * Pushes the saved equalizer state into the shared Equalizer and BassBoost effects. applySettings
 * reads the on/off switch, five stored band levels, the chosen preset index and the bass strength
 * from AppPreferences. It then sends each band through applyLevel, which turns a 0..100 percentage
 * back into a level inside the device's band range. Spinner position 0 means custom levels; any
 * other position selects device preset index position minus one.
 */
package com.pelnotra.mp3.songs.audio.equalizer.utils;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;

import com.pelnotra.mp3.songs.audio.equalizer.Service.MusicService;

public class EqualizerHelper {
    /**
     * Both effects are created once, at class load, on the session id MusicService reports at
     * that moment, with priority 0; a later session id does not reach these fields.
     */
    public static final Equalizer equalizer = new Equalizer(0, MusicService.getAudioSessionId());
    public static final BassBoost bassBoost = new BassBoost(0, MusicService.getAudioSessionId());

    public static void applySettings(Context context) {

        short progress1 = AppPreferences.getShortPreference(context, "progress1");
        short progress2 = AppPreferences.getShortPreference(context, "progress2");
        short progress3 = AppPreferences.getShortPreference(context, "progress3");
        short progress4 = AppPreferences.getShortPreference(context, "progress4");
        short progress5 = AppPreferences.getShortPreference(context, "progress5");


        if (AppPreferences.getStringPreference(context, "equalizer").equals("1")) {
            equalizer.setEnabled(true);
            bassBoost.setEnabled(true);
        } else {

            equalizer.setEnabled(false);
            bassBoost.setEnabled(false);
        }

        int selected = AppPreferences.getIntPreference(context, "spinnerPos");

        short[] bandLevelRange = equalizer.getBandLevelRange();
        final short minEqualizer = bandLevelRange[0];
        final short maxEqualizer = bandLevelRange[1];
        short numberFrequencyBands = equalizer != null ? equalizer.getNumberOfBands() : 0;


        try {
            // Position 0 loads preset 0 and then overwrites every band with its stored level. Only
            // five levels are stored, so any band from the sixth on gets level 0.
            if (selected == 0) {
                equalizer.usePreset((short) selected);
                for (int i = 0; i < numberFrequencyBands; i++) {
                    short lowerEqualizerBandLevel = 0;
                    if (equalizer != null) {
                        if (i == 0) {
                            lowerEqualizerBandLevel = progress1;
                        } else if (i == 1) {
                            lowerEqualizerBandLevel = progress2;
                        } else if (i == 2) {
                            lowerEqualizerBandLevel = progress3;
                        } else if (i == 3) {
                            lowerEqualizerBandLevel = progress4;
                        } else if (i == 4) {
                            lowerEqualizerBandLevel = progress5;
                        }
                    }
                    // The stored level becomes a percentage that applyLevel converts back. With a
                    // range of -1500..1500 and a stored 600: 600*100/3000 = 20, plus 50 is 70, and
                    // 3000*70/100 - 1500 gives 600 again. Integer division drops remainders, so a
                    // stored 610 also ends at 600.
                    applyLevel(context, (lowerEqualizerBandLevel * 100 / (maxEqualizer - minEqualizer)) + 50, minEqualizer, maxEqualizer, numberFrequencyBands, i, bassBoost, equalizer);
                }
                short bassLevel = 0;
                if (bassBoost != null) {
                    bassLevel = AppPreferences.getShortPreference(context, "bassboostLevel");
                }

                // Bass strength is passed unchanged, and applyLevel saves it back under
                // bassboostLevel.
                applyLevel(context, bassLevel, minEqualizer, maxEqualizer, numberFrequencyBands, 5, bassBoost, equalizer);
            } else {
                // Any other position picks the device preset one lower and re-applies that
                // preset's own band levels through the same conversion.
                equalizer.usePreset((short) (selected - 1));
                for (int i = 0; i < numberFrequencyBands; i++) {
                    short lowerEqualizerBandLevel = equalizer != null ? equalizer.getBandLevel((short) i) : 0;
                    applyLevel(context, (lowerEqualizerBandLevel * 100 / (maxEqualizer - minEqualizer)) + 50, minEqualizer, maxEqualizer, numberFrequencyBands, i, bassBoost, equalizer);
                }
                short bassLevel = 0;
                if (bassBoost != null) {
                    bassLevel = AppPreferences.getShortPreference(context, "bassboostLevel");
                }

                applyLevel(context, bassLevel, minEqualizer, maxEqualizer, numberFrequencyBands, 5, bassBoost, equalizer);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }


    // Band index 5 stands for the bass boost; lower indices are equalizer bands.
    private static void applyLevel(Context mContext, int value, int min, int max, int numEqualizerBands, int EqualizerBand, BassBoost bassBoost, Equalizer equalizer) {
        if (EqualizerBand == 5) {
            if (bassBoost != null) {
                // The value is the bass boost strength itself (0..1000); 0 disables the effect, and
                // so does the equalizer switch when it is off.
                bassBoost.setEnabled(value > 0 && AppPreferences.getStringPreference(mContext, "equalizer").equals("1"));
                bassBoost.setStrength((short) value);
            }
            AppPreferences.putShortPreference(mContext, "bassboostLevel", (short) value);
            return;
        } else if (equalizer == null) return;

        // Inverse of the percentage step in applySettings: value 50 lands on the middle of
        // min..max, 0 on min and 100 on max.
        int set = ((max - min) * value / 100) + min;

        // The loop body returns on its first pass, so the band is set once, and not at all when
        // there are no bands.
        for (int i = 0; i < numEqualizerBands; i++) {
            if (EqualizerBand < 5) {
                equalizer.setBandLevel((short) EqualizerBand, (short) set);

                return;
            }
        }
    }
}
