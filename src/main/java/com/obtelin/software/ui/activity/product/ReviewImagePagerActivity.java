/*
 * Full-screen pager over review images. startImagePagerActivity packs a list of Review objects and
 * a start index into the intent; initView reads them back, makes sure the shared ImageLoader is
 * set up, and hands the list to a ViewPager adapter. The header shows "current/total", starting at
 * "0/0" from initTitleBar and set to "1/n" before the start page is selected. Each page inflates
 * an image layout, shows the review text, and loads the review image asynchronously with a spinner
 * that the load callbacks hide.
 */
package com.obtelin.software.ui.activity.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obtelin.software.R;
import com.obtelin.software.model.product.Review;
import com.obtelin.software.ui.activity.product.base.TextHeaderActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 全屏查看图集
 */
public class ReviewImagePagerActivity extends TextHeaderActivity {

    /**
     * Intent extra key for the zero-based index of the page shown first.
     */
    public static final String INTENT_POSITION = "position";
    /**
     * Intent extra key for the Review list, which travels as a Serializable ArrayList.
     */
    public static final String INTENT_IMGURLS = "imgurls";
    public static ImageSize imageSize;

    /**
     * Review must be Serializable for the list to pass through the intent and come back in
     * initView; position is a zero-based index into imgInfos.
     */
    public static void startImagePagerActivity(Context context, ArrayList<Review> imgInfos, int position) {
        Intent intent = new Intent(context, ReviewImagePagerActivity.class);
        intent.putExtra(INTENT_IMGURLS, imgInfos);
        intent.putExtra(INTENT_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_imagepager);

    }

    @Override
    public void initTitleBar() {
        // Placeholder title shown until initView knows the list size; it stays "0/0" if no list
        // arrives.
        initHeaderStyle(HeaderStyle.LEFT, "0/0");

    }

    @SuppressWarnings("unchecked")
    @Override
    public void initView() {
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Falls back to the first page when no position was passed.
        int pagerPosition = getIntent().getIntExtra(INTENT_POSITION, 0);
        final ArrayList<Review> imgInfoList = (ArrayList<Review>) getIntent().getSerializableExtra(INTENT_IMGURLS);
        // Without a list, no adapter is set, so the pager stays empty and the title keeps "0/0".
        if (imgInfoList == null) return;
        // Initialises the shared ImageLoader with defaults only if nothing has set it up yet.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }

        // 更新下标
        setTitle("1/" + imgInfoList.size());


        ImageAdapter adapter = new ImageAdapter(this);
        adapter.setDatas(imgInfoList);
        pager.setAdapter(adapter);


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 更新下标
                setTitle((position + 1) + "/" + imgInfoList.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs after the adapter and listener are attached, so a non-zero start position also
        // updates the title; position 0 fires no change and "1/n" stays correct.
        pager.setCurrentItem(pagerPosition);
    }

    /**
     * Static, so the adapter holds no hidden reference to the activity beyond the context passed
     * in.
     */
    private static class ImageAdapter extends PagerAdapter {

        private Context context;
        private ArrayList<Review> datas;
        private LayoutInflater inflater;

        /**
         * A null list is ignored, so the previous list (or none) stays in place.
         */
        public void setDatas(ArrayList<Review> list) {

            if (list != null) {
                this.datas = list;
            }
        }

        public ImageAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reports zero pages until setDatas receives a list.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Not attached on inflation, because the page is added to the container explicitly
            // further down.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
            if (imageLayout != null) {
                TextView title_tv = (TextView) imageLayout.findViewById(R.id.title_tv);

                PhotoView image = imageLayout.findViewById(R.id.image);
                // Zooming is turned off, so the PhotoView behaves as a plain image inside the
                // pager.
                image.setZoomable(false);
                // A new spinner is made for each page and added to the page root, which must be a
                // LinearLayout for the cast below.
                final ProgressBar loading = new ProgressBar(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                loading.setLayoutParams(lp);
                LinearLayout ll = (LinearLayout) imageLayout;
                ll.addView(loading);

                // position is always below getCount, so the list has an entry for it.
                Review imginfo = datas.get(position);
                title_tv.setText(imginfo.reviewContent);
                String url = imginfo.reviewImage;

                // Loads asynchronously; the listener shows the spinner at start and hides it on
                // success or failure.
                ImageLoader.getInstance().displayImage(url, image,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                loading.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                loading.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                loading.setVisibility(View.GONE);
                            }
                        });

                // The ViewPager places pages by its own item records, so adding the child at index
                // 0 doesn't change the page order.
                container.addView(imageLayout, 0);
            }
            // The returned view is the key the pager later passes to isViewFromObject and
            // destroyItem.
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Called when a page leaves the pager's window of kept pages; the view is dropped and
            // rebuilt if the user comes back to it.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // A page matches only the exact view that instantiateItem returned for it.
            return view.equals(obj);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so after restoration pages are rebuilt from the list
            // alone.
            return null;
        }

    }


}
