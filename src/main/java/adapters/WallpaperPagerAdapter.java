/*
 * A pager of full-size images, one per entry of wallpapers, each an Integer drawable resource id.
 * instantiateItem builds a centre-cropped ImageView, adds it to the container and returns that
 * view as the page key. So isViewFromObject compares by identity, and destroyItem removes that
 * same view.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** One page per theme, showing its wallpaper. */
public class WallpaperPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List wallpapers;

    public WallpaperPagerAdapter(Context context, List wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.setImageResource((int) wallpapers.get(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
