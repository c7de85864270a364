/*
 * Lets the user preview and apply a theme: a wallpaper pager and a theme list stay in step, and
 * each change updates the background image and the apply button tint. Three parallel lists hold 13
 * entries each and share one theme position, so any position from the pager, the list or saved
 * preferences must be 0 to 12. Apply saves the pager's current item through PlaybackPrefs and
 * opens MainActivity; back leaves without saving.
 */
package com.pelnotra.mp3.songs.audio.equalizer.Activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnotra.mp3.songs.audio.equalizer.R;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackPrefs;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

import adapters.ThemeAdapter;
import adapters.WallpaperPagerAdapter;

public class ThemeSelectionActivity extends BaseActivity implements ThemeAdapter.OnThemeSelectedListener {
    ViewPager viewPager;
    WallpaperPagerAdapter pagerAdapter;
    /**
     * Color resource ids for the apply button, one per theme; the raw List holds Integer values
     * that the (int) casts unbox.
     */
    List applyTints = new ArrayList<>();
    ImageView backgroundImage;
    PlaybackPrefs playbackPrefs;
    ThemeAdapter themeAdapter;
    RecyclerView themeList;
    AppCompatButton applyButton;
    ImageButton backButton;
    List wallpapers = new ArrayList<>();
    List backgrounds = new ArrayList<>();

    /**
     * Called by ThemeAdapter when a theme is tapped. Moving the pager fires onPageSelected, which
     * updates the list selection and background; the tint is also set here because setCurrentItem
     * on the page already shown fires no callback.
     */
    @Override
    public void onThemeSelected(int position) {
        viewPager.setCurrentItem(position);
        ColorStateList colorStateList = ColorStateList.valueOf(getColor((int) applyTints.get(position)));
        applyButton.setBackgroundTintList(colorStateList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_theme_layout);

        viewPager = findViewById(R.id.themeViewPager);
        themeList = findViewById(R.id.rvTheme);
        backgroundImage = findViewById(R.id.backgroundImageView);
        applyButton = findViewById(R.id.txtApply);
        backButton = findViewById(R.id.btnBack);

        playbackPrefs = new PlaybackPrefs();

        // Clearing before adding keeps each list at exactly 13 entries; the three lists must
        // change together or positions fall out of step, e.g. index 3 must mean wallpaper_03, bg03
        // and theme3ApplyTint.
        wallpapers.clear();
        wallpapers.add(R.drawable.wallpaper_d);
        wallpapers.add(R.drawable.wallpaper_01);
        wallpapers.add(R.drawable.wallpaper_02);
        wallpapers.add(R.drawable.wallpaper_03);
        wallpapers.add(R.drawable.wallpaper_04);
        wallpapers.add(R.drawable.wallpaper_05);
        wallpapers.add(R.drawable.wallpaper_06);
        wallpapers.add(R.drawable.wallpaper_07);
        wallpapers.add(R.drawable.wallpaper_08);
        wallpapers.add(R.drawable.wallpaper_09);
        wallpapers.add(R.drawable.wallpaper_10);
        wallpapers.add(R.drawable.wallpaper_11);
        wallpapers.add(R.drawable.wallpaper_12);

        backgrounds.clear();
        backgrounds.add(R.drawable.bg00_default);
        backgrounds.add(R.drawable.bg01);
        backgrounds.add(R.drawable.bg02);
        backgrounds.add(R.drawable.bg03);
        backgrounds.add(R.drawable.bg04);
        backgrounds.add(R.drawable.bg05);
        backgrounds.add(R.drawable.bg06);
        backgrounds.add(R.drawable.bg07);
        backgrounds.add(R.drawable.bg08);
        backgrounds.add(R.drawable.bg09);
        backgrounds.add(R.drawable.bg10);
        backgrounds.add(R.drawable.bg11);
        backgrounds.add(R.drawable.bg12);

        applyTints.clear();
        applyTints.add(R.color.dThemeApplyTint);
        applyTints.add(R.color.theme1ApplyTint);
        applyTints.add(R.color.theme2ApplyTint);
        applyTints.add(R.color.theme3ApplyTint);
        applyTints.add(R.color.theme4ApplyTint);
        applyTints.add(R.color.theme5ApplyTint);
        applyTints.add(R.color.theme6ApplyTint);
        applyTints.add(R.color.theme7ApplyTint);
        applyTints.add(R.color.theme8ApplyTint);
        applyTints.add(R.color.theme9ApplyTint);
        applyTints.add(R.color.theme10ApplyTint);
        applyTints.add(R.color.theme11ApplyTint);
        applyTints.add(R.color.theme12ApplyTint);

        pagerAdapter = new WallpaperPagerAdapter(ThemeSelectionActivity.this, wallpapers);
        viewPager.setAdapter(pagerAdapter);

        // ThemeAdapter shows the backgrounds list and reports taps through onThemeSelected; it
        // also receives the RecyclerView itself.
        themeAdapter = new ThemeAdapter(backgrounds, this, this::onThemeSelected, themeList);
        themeList.setHasFixedSize(true);
        // A cache of 20 exceeds the 13 themes, so every item view can stay cached once created.
        themeList.setItemViewCacheSize(20);
        themeList.setNestedScrollingEnabled(true);
        themeList.setAdapter(themeAdapter);

        // Restore runs before the page listener is attached, so setCurrentItem here fires no
        // callback and each view is set directly; each getThemePosition call reads the preference
        // again. A negative saved position skips restore, leaving page 0 and the views as the
        // layout set them.
        if (playbackPrefs.getThemePosition(this) >= 0) {
            viewPager.setCurrentItem(playbackPrefs.getThemePosition(this));
            backgroundImage.setImageResource((int) backgrounds.get(playbackPrefs.getThemePosition(this)));
            themeAdapter.setSelectedPosition(playbackPrefs.getThemePosition(this));
            ColorStateList colorStateList = ColorStateList.valueOf(getColor((int) applyTints.get(playbackPrefs.getThemePosition(this))));
            applyButton.setBackgroundTintList(colorStateList);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Swiping is the path that keeps the list selection, background and tint in step
                // with the pager; position is the new page index.
                themeAdapter.setSelectedPosition(position);
                backgroundImage.setImageResource((int) backgrounds.get(position));
                ColorStateList colorStateList = ColorStateList.valueOf(getColor((int) applyTints.get(position)));
                applyButton.setBackgroundTintList(colorStateList);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Apply persists a theme; the saved value is the pager's current item, which
                // list taps also move.
                playbackPrefs.saveThemePosition(ThemeSelectionActivity.this, viewPager.getCurrentItem());
                Intent i = new Intent(ThemeSelectionActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back saves nothing, so a previewed theme is dropped.
                onBackPressed();
            }
        });
    }
}
