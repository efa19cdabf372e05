/*
 * Tests buying and restoring the pro version against a Store given through AppParams, whose
 * observer the tests call to fake install, purchase, cancel, error and restore results. Purchase
 * and reset requests land in log and are counted with count(), and each listener result is added
 * to results. The app is suspended while a request runs, and store results take effect on the next
 * frame, so frames(1) comes before the checks.
 */
package com.soldatix.petool.purchases;

import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.i18n.I18N;
import com.soldatix.petool.AppParams;
import com.soldatix.petool.Store;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.petool.logic.SuccessfulPurchaseRestoreHandler;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.soldatix.petool.Headless.*;
import static org.junit.Assert.*;

/** Buying and restoring the pro version through PurchaseController and a store. */
public class PurchaseTest {
    private final Store store = new Store();
    private final List<Boolean> results = new ArrayList<>();
    /**
     * Each listener callback adds its success flag, so the length and order of results show how
     * many requests ended and how.
     */
    private final PurchaseTransactionListener listener = results::add;

    @Before
    public void startWithAStore() {
        wipe();
        AppParams params = new AppParams();
        params.skipLoadAnimation = true;
        params.purchaseManager = store;
        // The debug reset hook writes "reset" and the SKU into log so tests can count resets.
        params.purchaseDebugUtils = sku -> log.add("reset " + sku);
        start(params);
    }

    private boolean suspended() {
        // Suspension is read through the pause manager, which scales 1 to 0 while the app is
        // suspended.
        return app.getPauseManager().affect(1f) == 0f;
    }

    private void installed() {
        store.observer.handleInstall();
        frames(1);
    }

    @Test
    public void theProOfferBuysTheProVersionUnderTheSuspendOverlay() {
        assertEquals("pro_version", store.config.getOffer("pro_version").getIdentifier());
        installed();
        click(button("btn_unlock_pro_up"));
        frames(30);
        // Confirming the pro dialog sends one purchase request and suspends the app.
        click(text(I18N.get("pro_dialog_upgrade_button")));
        assertEquals(1, count("purchase pro_version"));
        assertTrue(suspended());

        store.observer.handlePurchase(Store.bought("pro_version"));
        // The purchase result is applied on the next frame, not inside the observer call.
        assertFalse(app.getGameData().isProVersion());
        frames(1);
        assertTrue(app.getGameData().isProVersion());
        assertFalse(suspended());
        await(() -> findAll(stage(), ProVersionMsg.class, m -> true).isEmpty());
        text(I18N.get("pro_version"));
    }

    @Test
    public void aPurchaseAskedBeforeTheInstallIsReportedStartsOnceItIs() {
        // Before the install is reported nothing is sent, but the request waits while suspended
        // and starts once the install is reported.
        GameLogic.inst().buyProVersion(listener);
        assertEquals(0, count("purchase"));
        assertTrue(suspended());
        installed();
        assertEquals(1, count("purchase pro_version"));
    }

    @Test
    public void onlyOnePurchaseRunsAtATimeAndCancelOrErrorEndsIt() {
        installed();
        GameLogic.inst().buyProVersion(listener);
        // A second buy while one runs fails at once with false, and only one purchase request
        // reaches the store.
        GameLogic.inst().buyProVersion(listener);
        assertEquals(Arrays.asList(false), results);
        assertEquals(1, count("purchase"));

        store.observer.handlePurchaseCanceled();
        frames(1);
        assertEquals(Arrays.asList(false, false), results);
        assertFalse(suspended());

        GameLogic.inst().buyProVersion(listener);
        store.observer.handlePurchaseError(new RuntimeException("declined"));
        frames(1);
        assertEquals(3, results.size());
        assertFalse(results.get(2));
        assertFalse(suspended());
        assertEquals(2, count("purchase"));

        // A cancel with no purchase running adds no result and leaves the app not suspended.
        store.observer.handlePurchaseCanceled();
        frames(1);
        assertEquals(3, results.size());
        assertFalse(suspended());
        assertFalse(app.getGameData().isProVersion());
    }

    @Test
    public void aFailedInstallFailsThePendingPurchase() {
        GameLogic.inst().buyProVersion(listener);
        // An install error fails the waiting request and ends the suspension, and no purchase is
        // sent.
        store.observer.handleInstallError(new RuntimeException("no store"));
        frames(1);
        assertEquals(Arrays.asList(false), results);
        assertFalse(suspended());
        assertEquals(0, count("purchase"));
    }

    @Test
    public void withoutAStoreEveryRequestFailsAtOnce() {
        // start() without params gives no store, so both requests fail at once without suspending.
        start();
        GameLogic.inst().buyProVersion(listener);
        GameLogic.inst().restorePurchases(listener);
        assertEquals(Arrays.asList(false, false), results);
        assertFalse(suspended());
    }

    @Test
    public void restoringAppliesPurchasedItemsOnlyAndReportsErrors() {
        installed();
        GameLogic.inst().restorePurchases(listener);
        assertTrue(suspended());
        store.observer.handleRestoreError(new RuntimeException("offline"));
        frames(1);
        assertEquals(Arrays.asList(false), results);
        assertFalse(suspended());

        GameLogic.inst().restorePurchases(listener);
        Transaction refunded = Store.bought("pro_version");
        // A transaction with a reversal time doesn't count: the restore reports true but the pro
        // version stays off.
        refunded.setReversalTime(new Date());
        store.observer.handleRestore(new Transaction[]{refunded});
        frames(1);
        assertEquals(Arrays.asList(false, true), results);
        assertFalse(app.getGameData().isProVersion());

        // A restore result carrying a valid purchase turns the pro version on, with no new restore
        // request made.
        store.observer.handleRestore(new Transaction[]{Store.bought("pro_version")});
        frames(1);
        assertTrue(app.getGameData().isProVersion());
    }

    @Test
    public void theHandlerAppliesOnlySuccessfulKnownPurchases() {
        SuccessfulPurchaseRestoreHandler handler = new SuccessfulPurchaseRestoreHandler();
        // Reporting a failed purchase and restoring an unknown SKU both throw; a known SKU turns
        // the pro version on.
        assertThrows(IllegalStateException.class, () -> handler.onPurchaseDone(PurchaseKey.PRO_VERSION, false));
        assertThrows(IllegalStateException.class, () -> handler.purchasesRestored(Array.with("coins")));
        assertFalse(app.getGameData().isProVersion());
        handler.purchasesRestored(Array.with("peppycat_proversion"));
        assertTrue(app.getGameData().isProVersion());
    }

    @Test
    public void theDebugConsumeHookResetsTheProVersionEntitlement() {
        // With the hook set, one reset for pro_version is logged; after a plain start() with no
        // hook, no reset is logged.
        GameLogic.inst().tryResetProVersionPurcase();
        assertEquals(1, count("reset pro_version"));
        start();
        GameLogic.inst().tryResetProVersionPurcase();
        assertEquals(0, count("reset"));
    }
}
