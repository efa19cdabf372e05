/*
 * Shows the in-app store review prompt through the Play review manager. The constructor already
 * requests a ReviewInfo, and tryShowStoreReviewOffer runs the show step on the UI thread. If no
 * ReviewInfo is ready yet, the show step marks itself pending and requests one, and a successful
 * request then retries the show. The refreshing flag keeps at most one request in flight.
 */
package com.soldatix.petool;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class AndroidStoreReviewHandler {
    private static final String TAG = "AndroidStoreReview";

    private final Activity activity;
    private final ReviewManager manager;

    private ReviewInfo reviewInfo = null;
    private boolean isPendingReviewShow = false;
    private boolean isRefreshingReviewInfo = false;

    public AndroidStoreReviewHandler(Activity activity) {
        this.activity = activity;
        manager = ReviewManagerFactory.create(activity);

        refreshReviewInfo();
    }

    public void tryShowStoreReviewOffer() {
        activity.runOnUiThread(this::showStoreReviewOfferInternal);
    }

    private void refreshReviewInfo() {
        if (isRefreshingReviewInfo) return; // Already refreshing;
        isRefreshingReviewInfo = true;

        Log.d(TAG, "Refreshing review info...");
        manager.requestReviewFlow()
                .addOnSuccessListener(reviewInfo -> {
                    isRefreshingReviewInfo = false;
                    this.reviewInfo = reviewInfo;

                    Log.d(TAG, "Review info was successfully updated.");

                    if (isPendingReviewShow) {
                        tryShowStoreReviewOffer();
                    }
                })
                .addOnFailureListener(e -> {
                    isRefreshingReviewInfo = false;
                    Log.e(TAG, "Failed to refresh review info.", e);
                });
    }

    private void showStoreReviewOfferInternal() {
        // Cleared first, so one pending request leads to a single retry; a failed refresh leaves
        // it set until the next call clears it again.
        isPendingReviewShow = false;

        if (reviewInfo == null) {
            isPendingReviewShow = true;
            refreshReviewInfo();
            return;
        }

        Log.d(TAG, "Displaying review offer...");
        // The same ReviewInfo is kept after launching, so later calls show the offer without a new
        // request.
        manager.launchReviewFlow(activity, reviewInfo)
                .addOnSuccessListener(v -> {
                    Log.d(TAG, "The review offer was shown successfully.");
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Failed to display review offer.", e);
                });
    }
}
