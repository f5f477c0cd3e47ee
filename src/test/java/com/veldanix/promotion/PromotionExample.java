/*
 * Opens one promotion with the test helpers, and the callbacks print instead of recording. The
 * folder, bundle id, video URL and ad name come from promo.* system properties, with defaults.
 * After creating the surface and running the looper, it prints each image view's bitmap size, or
 * notes that the layout's image stayed. It then prints the player state and taps the video.
 */
package com.veldanix.promotion;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Shows a promotion as the game does, Robolectric being the Android host: see README. */
@RunWith(RobolectricTestRunner.class)
public class PromotionExample {
    @Test
    public void show() {
        PromotionActivity promotion = PromotionActivityTest.open(new File(System.getProperty("promo.dir", ".")),
                System.getProperty("promo.bundleId", "com.example.game"),
                System.getProperty("promo.videoURL", "https://example.com/promo.mp4"),
                System.getProperty("promo.adName", "promo"),
                () -> System.out.println("closed callback ran"),
                result -> System.out.println("event callback received: " + result));
        PromotionActivityTest.createSurface(promotion);
        ShadowLooper.idleMainLooper();

        for (int id : new int[] {R.id.ivHeader, R.id.ivLogo, R.id.ivPlay}) {
            Drawable shown = PromotionActivityTest.image(promotion, id);
            // Anything other than a BitmapDrawable is reported as the layout's image.
            Bitmap bitmap = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
            System.out.println(promotion.getResources().getResourceEntryName(id) + ": "
                    + (bitmap != null ? "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() : "the layout's image stayed"));
        }
        System.out.println("video prepared: " + promotion.vd.isPrepared()
                + ", playing: " + promotion.vd.mediaPlayer.isPlaying() + "; tapping the video");
        // As in the tests, the tap sends a ClickInter event to the printing callback and finishes
        // the activity.
        promotion.findViewById(R.id.surfaceView).performClick();
    }
}
