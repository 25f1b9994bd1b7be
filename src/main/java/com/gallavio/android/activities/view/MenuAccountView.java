/*
 * Header view for the side menu that shows the account name, a storage description, a storage pie
 * graph and an unlimited-storage marker over a tinted background. An account image is turned, on a
 * background task, into a square thumbnail and a blurred copy used as the header background. With
 * no image, a bundled placeholder is used and a one-byte marker is saved as the user picture in
 * the configuration. Tapping the background opens account settings through the main-screen
 * controller, which callers supply with setMainScreenCtrl.
 */
package com.gallavio.android.activities.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.basecompany.basecloud.R;

import com.gallavio.android.BlurUtils;
import com.gallavio.android.chart.PieGraph;
import com.gallavio.android.controller.AndroidMainScreenController;

import java.util.Arrays;

public class MenuAccountView extends RelativeLayout implements View.OnClickListener {

    protected AndroidMainScreenController mainScreenController;
    protected LinearLayout content;

    protected ImageView accountBackground;
    protected View accountOverlay;
    protected TextView accountName;
    protected ImageView accountImage;
    protected TextView storageText;
    protected PieGraph storageProgress;
    protected View unlimitedStorageSymbol;

    public MenuAccountView(Context context) {
        super(context);
        setup();
    }

    public MenuAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * Both constructors run this, so every child view reference is set before any setter can be
     * called; the layout is merged into this RelativeLayout.
     */
    protected void setup() {
        ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vwmenuaccountitem, this, true);

        content = (LinearLayout)findViewById(R.id.account_item_container);

        accountBackground = (ImageView)findViewById(R.id.account_item_background);
        accountBackground.setOnClickListener(this);
        accountOverlay = findViewById(R.id.account_item_overlay);
        accountImage = (ImageView)findViewById(R.id.account_item_imageview);
        accountName = (TextView)findViewById(R.id.account_item_name);
        storageText = (TextView)findViewById(R.id.account_item_storage_description);
        storageProgress = (PieGraph)findViewById(R.id.account_item_storage_progress);
        unlimitedStorageSymbol = findViewById(R.id.account_item_unlimited_storage);

        setupOverlay();
    }

    private void setupOverlay() {
        int overlayColor = getResources().getColor(R.color.custom_menu_header_overlay_color);
        accountOverlay.setBackgroundColor(overlayColor);
    }

    /**
     * Must be set before setAccountImage(null), which reaches the configuration through this
     * controller; clicks are ignored while it is null.
     */
    public void setMainScreenCtrl(AndroidMainScreenController mainScreenController) {
        this.mainScreenController = mainScreenController;
    }

    @SuppressWarnings("unused")
    @Override
    public void onClick(View view) {
        if (mainScreenController != null) {
            mainScreenController.showAccountSettingsScreen();
        }
    }

    public void setAccountName(String accountName) {
        this.accountName.setText(accountName);
    }

    public void setStorageText(String text) {
        this.storageText.setText(text);
    }

    public void setAccountImage(@Nullable final Bitmap accountImage) {
        if (accountImage != null) {
            setValidAccoutImage(accountImage);
        } else {
            setDefaultAccountImage();
        }
    }

    /**
     * The configuration is updated before the placeholder is decoded and then goes through the
     * same thumbnail and blur path as a real image.
     */
    private void setDefaultAccountImage() {
        updateConfigurationWithFakeBitmap();

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_account_placeholder);
        setValidAccoutImage(bitmap);
    }

    private void updateConfigurationWithFakeBitmap() {
        // Stores a one-byte placeholder as the user picture in the Configuration
        byte[] fakeBitmap = new byte[1];
        Arrays.fill(fakeBitmap, (byte)1);
        mainScreenController.getController().getConfiguration().setUserPicture(fakeBitmap);
        mainScreenController.getController().getConfiguration().save();
    }

    /**
     * Each call starts a new task, so the views are filled later, on the UI thread, rather than
     * when this returns.
     */
    private void setValidAccoutImage(@NonNull final Bitmap accountImage) {
        new SetValidImage().execute(accountImage);
    }

    /**
     * Builds the square thumbnail and its blurred background off the UI thread
     */
    private class SetValidImage extends AsyncTask <Bitmap, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute, which runs after it on the UI
         * thread.
         */
        Bitmap imageTumb;
        Bitmap blurredBitmap;
        @Override
        protected Void doInBackground(Bitmap... params) {
            Bitmap accountImage = params[0];
            // The thumbnail side is the shorter edge: an 800x600 image gives a 600x600 thumbnail
            // cropped from its centre.
            int thumbDimension = Math.min(accountImage.getWidth(), accountImage.getHeight());
            imageTumb = ThumbnailUtils.extractThumbnail(accountImage, thumbDimension, thumbDimension);
            blurredBitmap = BlurUtils.createBlurredBitmap(imageTumb);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            accountImage.setImageBitmap(imageTumb);
            accountBackground.setImageBitmap(blurredBitmap);
        }
    }

    public void setUnlimitedStorageVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the marker's space in the layout when it is hidden.
        unlimitedStorageSymbol.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Returns null for null input, or when BitmapFactory cannot decode the bytes; decoding asks
     * for ARGB_8888.
     */
    public Bitmap createProfileBitmapFromByte(byte[] bitmapByte) {
        Bitmap b = null;
        if(bitmapByte != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            b = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length, options);
        }
        return b;
    }
}
