/*
 * ShowPromotion is the entry the game calls. It packs the two game callbacks into one holder and
 * stores it in the CallbackHandler singleton. Then it starts PromotionActivity, passing the file
 * paths and ad details as intent extras. NativeData carries one event's fields, and EventType
 * names the event's kind.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.content.Intent;

import com.veldanix.promotion.PromotionActivity.PromotionActivityCallbacks;
import com.veldanix.promotion.PromotionActivity.PromotionClosedCallback;

/** What the Unity game calls from C#. */
public class Unity3d {

    /**
     * The constant's name is the eventType value the tests expect in the reported JSON.
     */
    public enum EventType {
        ClickInter
    }

    public interface EventResultCallback {
        void OnResult(String Result);

        /** One event, as JSON for the game. */
        class NativeData {
            /**
             * The field names and their order match the keys of the event JSON the tests expect,
             * from eventType through adName.
             */
            String eventType, deviceId, packageName, bundleId, videoURL, time, adBundleId, adType, adName;

            public NativeData(String eventType, String deviceId, String packageName, String bundleId, String videoURL,
                    String time, String adBundleId, String adType, String adName) {
                this.eventType = eventType;
                this.deviceId = deviceId;
                this.packageName = packageName;
                this.bundleId = bundleId;
                this.videoURL = videoURL;
                this.time = time;
                this.adBundleId = adBundleId;
                this.adType = adType;
                this.adName = adName;
            }
        }
    }

    /** Stores the game's callbacks and starts the promotion from the game's activity. */
    public static void ShowPromotion(Activity activity, String videoFilePath, String headerFilePath,
            String logoFilePath, String playFilePath, String bundleId, String videoURL,
            String adName, String waterfallName,
            PromotionClosedCallback onPromotionClosed, EventResultCallback onEventResult) {
        // Each call makes a new holder, so a second ShowPromotion replaces the first one's
        // callbacks rather than adding to them.
        PromotionActivityCallbacks callbacks = new PromotionActivityCallbacks();
        callbacks.onPromotionClosedCallback = onPromotionClosed;
        callbacks.onEventResultCallbackCallback = onEventResult;
        // This is set before startActivity, because the activity starts later and reads its
        // callbacks from this shared field.
        CallbackHandler.getInstance().callbacks = callbacks;

        Intent intent = new Intent(activity, PromotionActivity.class);
        intent.putExtra("videoFilePath", videoFilePath);
        intent.putExtra("headerFilePath", headerFilePath);
        intent.putExtra("logoFilePath", logoFilePath);
        intent.putExtra("playFilePath", playFilePath);
        intent.putExtra("bundleId", bundleId);
        intent.putExtra("videoURL", videoURL);
        intent.putExtra("AdName", adName);
        intent.putExtra("waterfallName", waterfallName);
        activity.startActivity(intent);
    }
}
