/*
 * Options that App reads at startup; when appearance is left null App picks a random one, and
 * PurchaseDebugUtils lets the launcher consume purchases for debugging.
 */
package com.soldatix.petool;

import com.badlogic.gdx.pay.PurchaseManager;
import com.soldatix.common.i18n.Language;

public class AppParams {
    public boolean debug = false;
    public boolean showPawCursor = false;
    public boolean lazyLoad = false;
    public boolean skipLoadAnimation = false;
    public PurchaseManager purchaseManager;
    public Language language;

    public GameAppearance appearance = null;

    public PurchaseDebugUtils purchaseDebugUtils = null;

    public interface PurchaseDebugUtils {
        void resetEntitlementPurchase(String productId);
    }
}
