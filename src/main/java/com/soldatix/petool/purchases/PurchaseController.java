/*
 * Connects the app to a purchase manager and turns its asynchronous observer callbacks into
 * per-request listener results. A purchase or restore request dispatches a global suspend hold and
 * stores its listener. The matching callback runs on the render thread, dispatches the release and
 * reports success or failure. Only one purchase may be pending at a time, and a purchase requested
 * before install finishes is held until handleInstall sends it. With no manager, every request
 * fails at once.
 */
package com.soldatix.petool.purchases;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.App;
import com.soldatix.petool.AppParams;
import com.soldatix.petool.common.events.GlobalSuspendEvent;

public class PurchaseController {

	static private final String TAG = "PurchaseController";

	private static final String GOOGLE_PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	private PurchaseManager purchaseManager;
	private PurchaseObserver storeListener;
	/**
	 * False when the constructor got null; every public request then fails immediately and the
	 * remaining fields stay unset.
	 */
	private final boolean hasManager;
	/** Whether the PurchaseManager is installed and ready for transactions. */
	private boolean isReady;
	/** Current transaction callback. May be null if there's no active transaction. */
	private PurchaseTransactionListener listener;
	/**
	 * Product of the pending purchase; it is replaced by the product the store reports on success
	 * and cleared when the purchase ends.
	 */
	private PurchaseKey purchaseKey;
	/**
	 * Listener of the last restore request, called by the restore callbacks.
	 */
	private PurchaseTransactionListener restoreListener;
	/**
	 * App-wide listeners, notified of every successful purchase or restore whether or not a
	 * request listener is waiting.
	 */
	private PurchaseListener successfulPurchaseListener;
	private RestorePurchasesListener successfulRestoreListener;

	public PurchaseController (PurchaseManager purchaseManager) {
		hasManager = purchaseManager != null;
		if (!hasManager) return;

		this.purchaseManager = purchaseManager;
		storeListener = new Listener();

		PurchaseManagerConfig config = new PurchaseManagerConfig();
		// Only the pro version is offered, as an entitlement, under the SKU for the current
		// platform.
		addOffer(config, PurchaseKey.PRO_VERSION.getSku());

		config.addStoreParam("GooglePlay", GOOGLE_PUBLIC_KEY);

		// Installation is asynchronous; handleInstall or handleInstallError later sets isReady.
		this.purchaseManager.install(this.storeListener, config, true);
	}

	private Offer addOffer(PurchaseManagerConfig config, String sku) {
		Offer offer = new Offer();
		offer.setType(OfferType.ENTITLEMENT);
		offer.setIdentifier(sku);
		config.addOffer(offer);
		return offer;
	}

	public void setSuccessfulPurchaseListener(PurchaseListener purchaseListener) {
		this.successfulPurchaseListener = purchaseListener;
	}

	public void setSuccessfulRestoreListener(RestorePurchasesListener restoreListener) {
		this.successfulRestoreListener = restoreListener;
	}

	public void restorePurchases(PurchaseTransactionListener listener) {
		if (!hasManager || !purchaseManager.installed()) {
			listener.onFinish(false);
			return;
		}
		restoreListener = listener;
		GlobalSuspendEvent.dispatchHold();
		purchaseManager.purchaseRestore();
	}

	public void handlePurchase(PurchaseKey purchaseKey, PurchaseTransactionListener listener) {
		if (!hasManager || !purchaseManager.installed()) {
			listener.onFinish(false);
			return;
		}
		// A non-null listener means a purchase is still pending, so it acts as a lock against a
		// second one.
		if (this.listener != null) {
			Gdx.app.error(TAG, "Previous transaction still in progress.");
			listener.onFinish(false);
			return;
		}

		this.listener = listener;
		this.purchaseKey = purchaseKey;

		// The hold is dispatched before the readiness check so the suspend state also covers
		// waiting for install to finish.
		GlobalSuspendEvent.dispatchHold();

		// If not yet installed, handleInstall starts the purchase later using the stored listener
		// and key.
		if (!isReady) return;

		purchase();
	}

	public void tryResetEntitlement(String productId) {
		AppParams.PurchaseDebugUtils purchaseDebugUtils = App.inst().getPurchaseDebugUtils();
		// Returns without doing anything on builds that provide no debug utilities.
		if (purchaseDebugUtils == null) return;

		purchaseDebugUtils.resetEntitlementPurchase(productId);
	}

	private void purchase() {
		purchaseManager.purchase(purchaseKey.getSku());
	}

	/**
	 * Clears the pending purchase so a new one can start, and balances the hold dispatched in
	 * handlePurchase.
	 */
	private void purchaseFailed() {
		if (listener == null) {
			Gdx.app.debug(TAG, "Purchase failed without listener. Aborting.");
			return;
		}

		GlobalSuspendEvent.dispatchRelease();
		listener.onFinish(false);
		listener = null;
		purchaseKey = null;
	}

	// Callbacks

	private class Listener implements PurchaseObserver {
		@Override
		public void handleInstall () {
			// Each callback is posted to the render thread, so the shared fields are only changed
			// there, together with the public methods.
			Gdx.app.postRunnable(() -> {
				Gdx.app.debug(TAG, "Install success");
				isReady = true;
				if (listener != null) {
					purchase();
				}
			});
		}

		@Override
		public void handleInstallError (final Throwable e) {
			Gdx.app.postRunnable(() -> {
				isReady = false;
				Gdx.app.error(TAG, "Install error." + e);
				if (listener != null) {
					purchaseFailed();
				}
			});
		}

		@Override
		public void handleRestore (final Transaction[] transactions) {
			Gdx.app.postRunnable(() -> {
				if (transactions == null) {
					Gdx.app.error(TAG, "Empty transactions");
					return;
				}

				Array<String> restoredPurchases = new Array<>();
				// Only transactions marked purchased are reported; for example, two transactions
				// of which one is purchased give a one-element list.
				for (int i = 0, n = transactions.length; i < n; i++) {
					Transaction transaction = transactions[i];
					if (transaction.isPurchased()) {
						restoredPurchases.add(transaction.getIdentifier());
					}
				}

				// The app-wide listener runs before the check for a request listener, so restores
				// the store starts unasked still reach it.
				if (successfulRestoreListener != null) {
					successfulRestoreListener.purchasesRestored(restoredPurchases);
				}

				if (restoreListener == null) {
					Gdx.app.error(TAG, "Restore without listener.");
					return;
				}
				Gdx.app.debug(TAG, "Restored: " + transactions.length);

				GlobalSuspendEvent.dispatchRelease();
				restoreListener.onFinish(true);
			});
		}

		@Override
		public void handleRestoreError (final Throwable e) {
			Gdx.app.postRunnable(() -> {
				if (restoreListener == null) {
					Gdx.app.error(TAG, "Restore without listener.");
					return;
				}

				Gdx.app.error(TAG, "Restore error." + e);

				GlobalSuspendEvent.dispatchRelease();
				restoreListener.onFinish(false);
			});
		}

		@Override
		public void handlePurchase (final Transaction transaction) {
			Gdx.app.postRunnable(() -> {
				// The store's identifier takes precedence over the requested key; the iOS SKU
				// "peppycat_proversion" maps back to PRO_VERSION.
				if (transaction != null && transaction.getIdentifier() != null) {
					purchaseKey = PurchaseKey.fromSku(transaction.getIdentifier());
				}

				if (successfulPurchaseListener != null) {
					successfulPurchaseListener.onPurchaseDone(purchaseKey, true);
				}

				if (listener == null) {
					Gdx.app.error(TAG, "Purchase successful without listener. Aborting.");
					return;
				}

				// Release comes before the listener call, so the suspend state ends even if the
				// listener starts another purchase.
				GlobalSuspendEvent.dispatchRelease();
				Gdx.app.log(TAG, "Purchase successful. " + purchaseKey);
				listener.onFinish(true);
				listener = null;
				purchaseKey = null;
			});
		}

		@Override
		public void handlePurchaseError (final Throwable e) {
			Gdx.app.postRunnable(() -> {
				Gdx.app.error(TAG, "Purchase error. " + purchaseKey + ". " + e);
				purchaseFailed();
			});
		}

		@Override
		public void handlePurchaseCanceled () {
			Gdx.app.postRunnable(() -> {
				Gdx.app.debug(TAG, "Purchase canceled");
				purchaseFailed();
			});
		}
	}
}
