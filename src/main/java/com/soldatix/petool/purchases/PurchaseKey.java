/*
 * Lists purchasable products, each with one SKU for Android and two for iOS that depend on the
 * game appearance. It also maps store SKUs back to their product.
 */
package com.soldatix.petool.purchases;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.soldatix.petool.App;
import com.soldatix.petool.GameAppearance;

public enum PurchaseKey {
	PRO_VERSION("pro_version", "proversion", "peppycat_proversion");

	private final String skuAndroid;
	private final String skuIosJd;
	private final String skuIosPc;

	PurchaseKey(String skuAndroid, String skuIosJd, String skuIosPc) {
		this.skuAndroid = skuAndroid;
		this.skuIosJd = skuIosJd;
		this.skuIosPc = skuIosPc;
	}

	public String getSku() {
		Application.ApplicationType type = Gdx.app.getType();
		// On iOS with PEPPY_CAT appearance, PRO_VERSION gives "peppycat_proversion", and with any
		// other appearance "proversion". Android gives "pro_version", as do unexpected platforms
		// after an error is logged.
		switch (type) {
			case Android:
				return skuAndroid;
			case iOS:
				GameAppearance appearance = App.inst().getParams().appearance;
				return appearance == GameAppearance.PEPPY_CAT ? skuIosPc : skuIosJd;
			default:
				Gdx.app.error("PurchaseKey", "Unexpected app type: " + type);
				return skuAndroid;
		}
	}

	/**
	 * Matches against all three platform SKUs, so a SKU from any store resolves, and throws if
	 * none matches.
	 */
	public static PurchaseKey fromSku(String sku) {
		for (PurchaseKey purchaseKey : PurchaseKey.values()) {
			if (purchaseKey.skuAndroid.equals(sku)
					|| purchaseKey.skuIosJd.equals(sku)
					|| purchaseKey.skuIosPc.equals(sku)) {
				return purchaseKey;
			}
		}
		throw new IllegalStateException("Wrong sku: " + sku);
	}
}
