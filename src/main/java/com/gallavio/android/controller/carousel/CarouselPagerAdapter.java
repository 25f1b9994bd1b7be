/*
 * Builds the pages of a ViewPager carousel. Page count and per-position slide content come from
 * CarouselViewController. Each page is inflated from one layout and filled with whichever
 * background, image, title and message the slide provides, and the dark theme turns texts white
 * with a black shadow. The inflated view is both added to the container and used as the page's key
 * object.
 */
package com.gallavio.android.controller.carousel;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import be.basecompany.basecloud.R;

import com.gallavio.android.AndroidUtils;

public class CarouselPagerAdapter extends PagerAdapter {

    /**
     * Shadow radii are in dp and converted with AndroidUtils.dipToPx at bind time, so the rendered
     * blur scales with screen density.
     */
    private static final int DARK_TITLE_SHADOW_RADIUS_DP = 3;
    private static final int DARK_MESSAGE_SHADOW_RADIUS_DP = 2;

    private Context context;
    private CarouselViewController carouselController;

    public CarouselPagerAdapter(final Context context, final CarouselViewController carouselController) {
        this.context = context;
        this.carouselController = carouselController;
    }

    @Override
    public int getCount() {
        return carouselController.getPages();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Inflated without attaching so that the explicit addView below adds the page exactly
        // once.
        View inflatedLayout = LayoutInflater.from(context).inflate(R.layout.fra_carousel_page, collection, false);
        collection.addView(inflatedLayout);

        CarouselViewController.Slide slide = carouselController.getSlide(position);
        // A null slide field leaves the layout's default content in place rather than clearing it.
        if (slide.background != null) {
            ImageView bkg = (ImageView) inflatedLayout.findViewById(R.id.carousel_page_background);
            bkg.setImageDrawable(slide.background);
        }
        if (slide.image != null) {
            ImageView image = (ImageView) inflatedLayout.findViewById(R.id.carousel_slide_image);
            image.setImageDrawable(slide.image);
        }
        if (slide.title != null) {
            TextView title = (TextView) inflatedLayout.findViewById(R.id.carousel_slide_title);
            title.setText(slide.title);
            if (carouselController.isDarkTheme()) {
                title.setTextColor(Color.WHITE);
                title.setShadowLayer(AndroidUtils.dipToPx(DARK_TITLE_SHADOW_RADIUS_DP, context), 0, 0, Color.BLACK);
            }
        }
        if (slide.message != null) {
            TextView message = (TextView) inflatedLayout.findViewById(R.id.carousel_slide_message);
            message.setText(slide.message);
            if (carouselController.isDarkTheme()) {
                message.setTextColor(Color.WHITE);
                message.setShadowLayer(AndroidUtils.dipToPx(DARK_MESSAGE_SHADOW_RADIUS_DP, context), 0, 0, Color.BLACK);
            }
        }

        return inflatedLayout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

}
