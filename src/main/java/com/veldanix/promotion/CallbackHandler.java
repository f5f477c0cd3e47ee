package com.veldanix.promotion;

import com.veldanix.promotion.PromotionActivity.PromotionActivityCallbacks;
import com.veldanix.promotion.PromotionActivity.PromotionClosedCallback;

/** Holds the game's callbacks for the promotion that is shown. */
public class CallbackHandler {
    private static final CallbackHandler instance = new CallbackHandler();

    /** Null until a promotion is shown. */
    public PromotionActivityCallbacks callbacks;

    public final PromotionClosedCallback onPromoClosed = new PromotionClosedCallback() {
        public void OnCallback() {
            if (callbacks != null) {
                callbacks.onPromotionClosedCallback.OnCallback();
            }
        }
    };

    public static CallbackHandler getInstance() {
        return instance;
    }
}
