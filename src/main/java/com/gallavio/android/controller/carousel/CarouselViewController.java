package com.gallavio.android.controller.carousel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import be.basecompany.basecloud.R;

/**
 * Manages logic for views implementing the carousel pattern.
 */
public class CarouselViewController {

    private Context context;

    public CarouselViewController(final Context context) {
        this.context = context;
    }

    /**
     * Check whether the carousel is displayed with the dark style
     * @return true if the carousel is displayed with a dark style
     */
    public boolean isDarkTheme() {
        // Theme and slide count come from resources, so they can vary by resource configuration
        // without code changes.
        return context.getResources().getBoolean(R.bool.welcome_screen_style_dark);
    }

    /**
     * @return the number of slides to show in the carousel
     */
    public int getPages() {
        int pages = context.getResources().getInteger(R.integer.welcome_screen_number_of_slides);
        return pages;
    }

    /**
     * Return slide resources
     * @param position the slide position
     * @return resources for the slide at the specified position
     */
    public Slide getSlide(int position) {
        Slide slide = new Slide();
        slide.title = getString("welcome_screen_slide_title_" + position);
        slide.background = getDrawable("welcome_screen_slide_background_" + position);
        slide.message = getString("welcome_screen_slide_message_" + position);
        slide.image = getDrawable("welcome_screen_slide_image_" + position);
        return slide;
    }

    /**
     * Helper method to load a text resource by its name
     * @param resourceName the resource name
     * @return the text resource
     */
    private String getString(String resourceName) {
        // getIdentifier returns 0 when no resource has that name, which is mapped to null.
        int stringResourceId = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        if (stringResourceId != 0) {
            return context.getResources().getString(stringResourceId);
        }
        return null;
    }

    /**
     * Helper method to load an image resource by its name
     * @param resourceName the resource name
     * @return the image resource
     */
    private Drawable getDrawable(String resourceName) {
        int bmpResourceId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        if (bmpResourceId != 0) {
            return context.getResources().getDrawable(bmpResourceId);
        }
        return null;
    }

    /**
     * Resources for a slide. Each given slide of the carousel has
     * the following resources:
     * - a title
     * - a drawable to load as page background
     * - a message
     * - a drawable to load as page content
     */
    public static class Slide {
        public String title;
        public Drawable background;
        public String message;
        public Drawable image;
    }
}
