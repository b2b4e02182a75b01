/*
 * A ViewPager that owns its adapter over a private list of image URLs. setImagesUrl replaces that
 * list and notifies the adapter. Each page is an ImageView created on demand, filled through
 * GlideUtils, and added to or removed from the pager container directly, so the view itself serves
 * as the page key.
 */
package com.obtelin.software.ui.activity.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obtelin.software.ui.activity.product.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可左右滑动的图片轮播
 */
public class FlyBanner extends ViewPager {

    /**
     * The adapter reads this list, and only setImagesUrl changes it. Each change is followed by
     * notifyDataSetChanged so the pager's page count stays in step.
     */
    private final List<String> imagesUrl = new ArrayList<>();

    public interface OnItemSlideListener {
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imagesUrl.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // This check works because instantiateItem returns the ImageView itself as the
                // page key.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                // CENTER_CROP fills the whole page and crops whatever overflows, whatever the
                // image's aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtils.loadImage(container.getContext(), imagesUrl.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setImagesUrl(List<String> urls) {
        imagesUrl.clear();
        // A null list clears the banner, leaving zero pages.
        if (urls != null) {
            imagesUrl.addAll(urls);
        }
        getAdapter().notifyDataSetChanged();
    }
}
