/*
 * TextView that loads its typeface from an asset file named by a layout attribute. Both
 * constructors read that attribute and hand it to setFontFromAsset, which can also be called later
 * to switch the font.
 */
package com.pelnotra.mp3.songs.audio.equalizer.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.pelnotra.mp3.songs.audio.equalizer.R;

public class TextViewPlus extends TextView {

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }


    private void applyAttributes(Context context, AttributeSet attrs) {

        TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.TextViewPlus);
        // Index 0 is the first attribute of the TextViewPlus styleable and is read as the asset
        // path.
        String fontName = attributeArray.getString(0);
        setFontFromAsset(context,fontName);
        // The array is recycled only after the value has been read out of it.
        attributeArray.recycle();
    }

    /**
     * If loading throws, logs the message, keeps the current typeface and returns false; returns
     * true once the new typeface is set.
     */
    public boolean setFontFromAsset(Context context, String fontName) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), fontName);
        } catch (Exception e) {
            Log.e("TextView", "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }
}
