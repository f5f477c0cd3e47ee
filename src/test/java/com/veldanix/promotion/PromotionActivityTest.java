/*
 * Drives PromotionActivity under Robolectric the way the game does. open calls
 * Unity3d.ShowPromotion from a bare activity, then builds the intent that call started into the
 * promotion itself. Tests press views by id and check what the callbacks recorded: event strings
 * in events and a count in closes. The video path is registered with ShadowMediaPlayer so the
 * player can prepare without a real file, and createSurface stands in for the surface appearing.
 */
package com.veldanix.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    final List<String> events = new ArrayList<>();
    int closes = 0;

    /** The game's part, then the host's: it opens what the entry started. */
    static PromotionActivity open(File dir, String bundleId, String videoURL, String adName,
            PromotionActivity.PromotionClosedCallback onClosed,
            Unity3d.EventResultCallback onEvent) {
        String video = new File(dir, "video.mp4").getPath();
        // MediaInfo takes a duration of 5000 ms and a preparation delay of 0, so prepareAsync
        // completes on the next main looper run.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Unity3d.ShowPromotion(game, video, new File(dir, "header.png").getPath(), new File(dir, "logo.png").getPath(),
                new File(dir, "play.png").getPath(), bundleId, videoURL, adName, "waterfall", onClosed, onEvent);
        // The started intent carries the extras, so building the activity from it gives the
        // activity the game's paths and ad details.
        return Robolectric.buildActivity(PromotionActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    static void createSurface(PromotionActivity promotion) {
        SurfaceView surfaceView = promotion.findViewById(R.id.surfaceView);
        // The fake holder never fires its callbacks itself. Calling surfaceCreated on each
        // registered callback is what the activity would see when the surface is made.
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surfaceView.getHolder());
        }
    }

    static Drawable image(PromotionActivity promotion, int id) {
        return ((ImageView) promotion.findViewById(id)).getDrawable();
    }

    PromotionActivity open() {
        return open(folder.getRoot(), "com.example.target", "https://example.com/v.mp4", "summer",
                () -> closes++, events::add);
    }

    @Test
    public void shownImagesComeFromTheirFiles() throws Exception {
        // Only header.png exists, at 40 by 20 pixels; the other image files are absent.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", folder.newFile("header.png"));
        PromotionActivity promotion = open();

        assertEquals(40, ((BitmapDrawable) image(promotion, R.id.ivHeader)).getBitmap().getWidth());
        // With no logo.png present, the view keeps a plain color drawable rather than a bitmap.
        assertTrue(image(promotion, R.id.ivLogo) instanceof ColorDrawable);
    }

    @Test
    public void tapOnVideoReportsClickAndFinishes() {
        PromotionActivity promotion = open();
        // A fixed ANDROID_ID makes the deviceId in the report predictable.
        Settings.Secure.putString(promotion.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String before = format.format(new Date());

        promotion.findViewById(R.id.surfaceView).performClick();

        String time = events.get(0).replaceAll(".*\"time\":\"([^\"]*)\".*", "$1");
        // The time is cut to whole seconds in UTC, so the reported time must match either the
        // reading taken before the tap or the one taken after it. For example, the before reading
        // could be 10:00:00 and the report 10:00:01.
        assertTrue(time, time.equals(before) || time.equals(format.format(new Date())));
        assertEquals("[{\"eventType\":\"ClickInter\",\"deviceId\":\"device-42\",\"packageName\":\"com.veldanix.mrgun\","
                + "\"bundleId\":\"com.example.target\",\"videoURL\":\"https://example.com/v.mp4\",\"time\":\"" + time
                + "\",\"adBundleId\":\"com.example.target\",\"adType\":\"Inter\",\"adName\":\"summer\"}]", events.toString());
        assertTrue(promotion.isFinishing());
    }

    @Test
    public void tapWithNoCallbacksStoredOnlyFinishes() {
        PromotionActivity promotion = open();
        // The callbacks are cleared after opening, so the tap finds none stored.
        CallbackHandler.getInstance().callbacks = null;

        promotion.findViewById(R.id.surfaceView).performClick();

        assertEquals("[] 0", events + " " + closes);
        assertTrue(promotion.isFinishing());
    }

    @Test
    public void closeButtonRunsClosedCallbackAndFinishes() {
        PromotionActivity promotion = open();

        promotion.findViewById(R.id.closeBtn).performClick();
        // The closed count stays at 1 after pause and stop, so these lifecycle calls run no second
        // close.
        promotion.onPause();
        promotion.onStop();

        assertEquals("[] 1", events + " " + closes);
        assertTrue(promotion.isFinishing());
    }

    @Test
    public void videoPlaysOnceSurfaceIsCreatedAndIsReleasedOnClose() {
        PromotionActivity promotion = open();
        // The player is kept in a local, because releasing sets vd.mediaPlayer to null while its
        // state is still read afterwards.
        MediaPlayer player = promotion.vd.mediaPlayer;

        createSurface(promotion);
        ShadowLooper.idleMainLooper();
        assertTrue(promotion.vd.isPrepared() && player.isPlaying());

        player.pause();
        // A second surface creation restarts the paused player.
        createSurface(promotion);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        promotion.findViewById(R.id.closeBtn).performClick();
        promotion.onBackPressed();
        // END means the player was released, and the back press after closing leaves it in that
        // state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
