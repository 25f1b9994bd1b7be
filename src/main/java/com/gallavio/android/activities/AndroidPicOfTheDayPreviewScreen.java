package com.gallavio.android.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.view.MetadataThumbnailsProvider;
import com.gallavio.android.controller.picoftheday.PicOfTheDayDiscardController;
import com.gallavio.android.controller.picoftheday.PicOfTheDayShareController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.picoftheday.PicOfTheDayManager;
import com.gallavio.client.entity.MetadataBasicInfo;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;

/**
 * The picture of the day at full size (PIC_OF_THE_DAY_PREVIEW_SCREEN_ID), opened from its card
 * for result 134: "Go to date" answers RESULT_OK, and the main screen then scrolls the gallery to
 * the picture's date. Share, import and discard act as the card's menu does; opening the picture
 * makes it no longer new.
 */
public class AndroidPicOfTheDayPreviewScreen extends ScreenBasicFragmentActivity {

    private static final String TAG_LOG = AndroidPicOfTheDayPreviewScreen.class.getSimpleName();

    private PicOfTheDayManager picOfTheDayManager;
    private PicOfTheDayShareController shareController;
    private PicOfTheDayDiscardController discardController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actpicofthedaypreview);
        picOfTheDayManager = PicOfTheDayManager.getNewInstance();
        shareController = new PicOfTheDayShareController(this, this::onOptionsItemSelected,
                picOfTheDayManager, Controller.getInstance());
        discardController = PicOfTheDayDiscardController.getNewInstance(this);
        cd().add(picOfTheDayManager.setCurrentPicOfTheDayAsOld().subscribe(() -> { }, RXUtils.LOG_ERROR));
        ImageView image = findViewById(R.id.pic_of_the_day_preview_image);
        new Thread(() -> {
            try {
                MetadataBasicInfo picOfTheDay = picOfTheDayManager.getPicOfTheDay();
                if (picOfTheDay != null) {
                    Bitmap bitmap = new MetadataThumbnailsProvider(picOfTheDay).getBigThumbnailBitmap();
                    runOnUiThread(() -> image.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Error showing the pic of the day", e);
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pic_of_the_day_cardview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuid_post_to_blog:
                shareController.shareWithBlog();
                return true;
            case R.id.menuid_post_to_family:
                shareController.shareWithFamily();
                return true;
            case R.id.menuid_share_via:
                shareController.shareWithNativeApp();
                return true;
            case R.id.menuid_get_link:
                shareController.shareWithGetLink();
                return true;
            case R.id.menuid_pic_of_the_day_share:
                shareController.setupShareSubmenu(item);
                return true;
            case R.id.menuid_pic_of_the_day_go_to_date:
                setResult(RESULT_OK);
                finish();
                return true;
            case R.id.menuid_pic_of_the_day_discard:
                discardController.discardWithQuestion(this::finish);
                return true;
            case R.id.menuid_pic_of_the_day_import:
                picOfTheDayManager.importPicOfTheDayAsync();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.PIC_OF_THE_DAY_PREVIEW_SCREEN_ID;
    }
}
