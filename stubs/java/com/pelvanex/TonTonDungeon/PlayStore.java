/*
 * Each buy is answered before it returns: code 3 with a fixed message, or a JSON purchase after
 * setPaid(true).
 */
package com.pelvanex.TonTonDungeon;

import org.json.JSONObject;

/**
 * Stand-in for the Google Play store, which cannot be reached here. Every purchase is answered
 * unpaid with a failure code and message; only a test's own call to setPaid makes it paid.
 */
class PlayStore {

    interface Listener {
        void onPurchased(String purchase);
        void onFailed(int code, String message);
    }

    /** Google Play's "billing unavailable" response. */
    static final int BILLING_UNAVAILABLE = 3;

    private static boolean paid = false;

    static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    static void buy(String itemID, String payload, Listener listener) {
        if (paid)
            listener.onPurchased("{\"productId\":" + JSONObject.quote(itemID) + ",\"developerPayload\":" + JSONObject.quote(payload) + "}");
        else
            listener.onFailed(BILLING_UNAVAILABLE, "Billing is not available");
    }
}
