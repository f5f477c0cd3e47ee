/*
 * Shows a full-screen promotion. onCreate reads file paths and ad details from the launching
 * intent's extras, loads the header, logo and play images, and sets up a VideoDisplayer for the
 * video file. Playback starts from the SurfaceHolder callback once the surface exists: it either
 * prepares the player first or starts it at once if it is already prepared. Tapping the video
 * reports a ClickInter event as JSON through the callback held by the CallbackHandler singleton,
 * then closes. Every exit path (close button, video tap, back, pause, stop) goes through
 * CloseActivity.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.GsonBuilder;
import com.veldanix.promotion.Unity3d.EventResultCallback;
import com.veldanix.promotion.Unity3d.EventType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PromotionActivity extends Activity {
    VideoDisplayer vd;
    /**
     * Self-reference used inside the anonymous listeners, where this would refer to the listener
     * itself.
     */
    PromotionActivity promotionActivity = this;

    /**
     * These empty defaults last only when the intent has no extras, since Bundle.getString returns
     * null for any missing key.
     */
    String videoFilePath = new String();
    String ivHeaderFilePath = new String();
    String ivLogoFilePath = new String();
    String ivPlayFilePath = new String();

    String bundleID = new String();
    String videoURL = new String();
    String adName = new String();
    String waterfallName = new String();

    /**
     * The constructor fills both callbacks with no-op implementations, so they can be invoked
     * without null checks.
     */
    public static class PromotionActivityCallbacks {
        public PromotionClosedCallback onPromotionClosedCallback = null;
        public EventResultCallback onEventResultCallbackCallback = null;

        PromotionActivityCallbacks() {
            onPromotionClosedCallback = new PromotionClosedCallback() { public void OnCallback() { } };
            onEventResultCallbackCallback = new EventResultCallback() { public void OnResult(String Result) { } };
        }
    }

    public interface PromotionClosedCallback {
        void OnCallback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoFilePath = extras.getString("videoFilePath");
            ivHeaderFilePath = extras.getString("headerFilePath");
            ivLogoFilePath = extras.getString("logoFilePath");
            ivPlayFilePath = extras.getString("playFilePath");

            bundleID = extras.getString("bundleId");
            videoURL = extras.getString("videoURL");
            adName = extras.getString("AdName");
            waterfallName = extras.getString("waterfallName");
        }


        // The layout must be set before displayImage and findViewById, which look up views inside
        // it.
        setContentView(R.layout.interstitial_view);

        displayImage(R.id.ivHeader, ivHeaderFilePath);
        displayImage(R.id.ivLogo, ivLogoFilePath);
        displayImage(R.id.ivPlay, ivPlayFilePath);

        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CloseActivity();
            }
        });

        // The player is only set up here; starting waits for surfaceCreated below, which hands it
        // the surface holder.
        vd = new VideoDisplayer(videoFilePath, promotionActivity);
        try {
            // An IOException is only printed, so the activity still shows and the surface callback
            // still runs against vd.
            vd.SetupMediaPlayer(false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        final SurfaceView surfaceView = findViewById(R.id.surfaceView);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When either check fails, no event is sent, but the tap still closes the
                // activity.
                if (CallbackHandler.getInstance().callbacks != null)
                    if (CallbackHandler.getInstance().callbacks.onEventResultCallbackCallback != null) {

                        // The timestamp has seconds precision and no zone suffix, and is formatted
                        // in UTC whatever the device's zone.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String time = simpleDateFormat.format(new Date());


                        String deviceId = Settings.Secure.getString(promotionActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // Argument order must match the NativeData constructor's parameters, since
                        // Gson serializes whatever lands in each field.
                        String eventJson = new GsonBuilder().create()
                                .toJson(new EventResultCallback.NativeData(EventType.ClickInter.toString(),
                                        deviceId, promotionActivity.getPackageName(), bundleID, videoURL, time, bundleID, "Inter", adName));

                        CallbackHandler.getInstance().callbacks.onEventResultCallbackCallback.OnResult(eventJson);
                        Log.d("CP", "CLICK");
                    }
                CloseActivity();
            }
        });

        surfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d("changed", "changed");
            }

            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                // On first creation the player prepares asynchronously and InterstitialSetup runs
                // in onPrepared. A recreated surface with an already prepared player is started
                // directly on the new holder.
                if (!vd.isPrepared())
                {
                    vd.PrepareAndStartMediaPlayer(new MediaPlayer.OnPreparedListener()
                    {
                        @Override
                        public void onPrepared(MediaPlayer arg0) {
                            vd.InterstitialSetup(holder);
                        }
                    });
                }
                else
                {
                    vd.StartMediaPlayer(holder);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    /**
     * Back, onPause and onStop all end here, and one exit can pass through several of them.
     * Only the first runs onPromoClosed and ReleaseMediaPlayer.
     */
    private void CloseActivity() {
        if (isFinishing()) return;
        // onPromoClosed is called without a null check, so CallbackHandler must have it set before
        // this activity can close.
        CallbackHandler.getInstance().onPromoClosed.OnCallback();

        if (vd != null) {
            vd.ReleaseMediaPlayer();
        }
        // finish() makes isFinishing() true, which is what turns later calls away at the guard.
        finish();
    }

    @Override
    public void onBackPressed() {
        CloseActivity();
    }

    @Override
    protected void onPause() {
        // Leaving the foreground for any reason ends the promotion rather than pausing it, and
        // this runs before the superclass call.
        CloseActivity();
        super.onPause();
    }

    @Override
    protected void onStop() {
        CloseActivity();
        super.onStop();  // Always call the superclass
    }

    private void displayImage(int ivID, String filePath) {
        File imgFile = new File(filePath);
        // If no file exists at the path, the view keeps whatever image the layout gave it.
        if (imgFile.exists()) {
            // decodeFile returns null for a file it cannot decode, and passing null to
            // setImageBitmap clears the view's image.
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            ImageView imgView = findViewById(ivID);
            imgView.setImageBitmap(myBitmap);
        }

    }
}
