package com.pelnotra.mp3.songs.audio.equalizer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

import com.pelnotra.mp3.songs.audio.equalizer.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BlurUtils {

    // Image display options are built once at class load; the results are not kept.
    static {
        c.c.a.b.c_2.b_2 options = new c.c.a.b.c_2.b_2();
        options.a(true);
        options.b(true);
        options.a(R.drawable.icon_play_music);
        options.a();


        c.c.a.b.c_2.b_2 optionsNoLoad = new c.c.a.b.c_2.b_2();
        optionsNoLoad.a(true);
        optionsNoLoad.a();
    }

    /**
     * Returns a new drawable; the blur runs on a decoded copy, so the passed bitmap keeps its
     * pixels.
     */
    public static Drawable blurBitmap(Bitmap bitmap, Context context, int sampling) {


        // A new RenderScript context is created on every call.
        RenderScript rs = RenderScript.create(context);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampling;
        // Will load & resize the image to be 1/inSampleSize dimensions.
        Bitmap outBitmap = bitmap;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The JPEG round trip lets the decoder apply inSampleSize; e.g. sampling 4 turns 1000x800
        // into 250x200. Alpha is dropped.
        outBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bytes = stream.toByteArray();
        outBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);


        // Create an Intrinsic Blur Script using the Renderscript
        Allocation allIn = Allocation.createFromBitmap(rs, outBitmap);
        // Same type as the input, so the result fits outBitmap exactly when copied back.
        Allocation allOut = Allocation.createTyped(rs, allIn.getType());
        // U8_4 matches the four 8-bit channels of the decoded ARGB_8888 bitmap.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // Set the radius of the blur: 0 < radius <= 25
        blurScript.setRadius(8f);

        // Start the ScriptIntrinsicBlur
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

        // Copy the output to the blurred bitmap
        allOut.copyTo(outBitmap);
        allIn.destroy();
        allOut.destroy();
        blurScript.destroy();
        rs.destroy();
        Drawable d = new BitmapDrawable(context.getResources(), outBitmap);

        return d;
    }

}
