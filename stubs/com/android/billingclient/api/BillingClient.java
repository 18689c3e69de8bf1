// Stands in for Play Billing's BillingClient: no store is reached and nothing is paid for, so the
// purchase flow answers "cancelled by the user" unless a test has called setPurchasedForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import o1.a_2;
import o1.b_2;
import o1.d_2;
import o1.e_2;
import o1.f_2;
import o1.g_2;
import o1.h_2;

public class BillingClient {
	static final int OK = 0;
	static final int USER_CANCELED = 1;
	static final int ITEM_NOT_OWNED = 8;

	/** The one product on sale and its price. */
	static final String PRODUCT_ID = "purchase_ads3";
	static final String PRODUCT_TYPE = "inapp";
	static final String PRICE = "$1.99";

	private static Purchase testPurchase;
	private static int tokenCount;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final g_2 purchasesUpdatedListener;

	private BillingClient(g_2 purchasesUpdatedListener) {
		this.purchasesUpdatedListener = purchasesUpdatedListener;
	}

	/**
	 * Test hook: from now on the user owns productId (not yet acknowledged); null owns nothing
	 * again. Nothing but a test's own call sets this.
	 */
	public static void setPurchasedForTest(String productId) {
		testPurchase = productId == null ? null : new Purchase(productId, "test-token-" + (++tokenCount));
	}

	/** A builder for a client of this context. */
	public static Builder d(Context context) {
		// The context is ignored.
		return new Builder();
	}

	public static class Builder {
		private g_2 listener;

		/** The listener told how each purchase flow ends. */
		public Builder c(g_2 listener) {
			this.listener = listener;
			return this;
		}

		/** Pending purchases enabled. */
		public Builder b() {
			// Sets nothing in this stub.
			return this;
		}

		public BillingClient a() {
			return new BillingClient(listener);
		}
	}

	/** Connects; the listener hears success on the main thread. */
	public void g(final d_2 listener) {
		// Always succeeds on a later main-loop turn, without binding any billing service.
		mainHandler.post(() -> listener.v(new BillingResult(OK)));
	}

	/** Ends the connection. */
	public void b() {
		// Only drops callbacks still queued, so a result not yet delivered is never heard.
		mainHandler.removeCallbacksAndMessages(null);
	}

	/** Acknowledges the purchase whose token the params carry. */
	public void a(a_2 params, final b_2 listener) {
		Purchase owned = testPurchase;
		final int code;
		if (owned != null && owned.c().equals(params.getToken())) {
			owned.acknowledged = true;
			code = OK;
		} else {
			code = ITEM_NOT_OWNED;
		}
		mainHandler.post(() -> listener.u(new BillingResult(code)));
	}

	/**
	 * Launches the purchase flow: it starts (OK) and then ends on the main thread, with the test's
	 * purchase if one is set for an offered product, else cancelled by the user.
	 */
	public BillingResult c(Activity activity, BillingFlowParams params) {
		Purchase owned = testPurchase;
		boolean offered = false;
		for (BillingFlowParams.ProductDetailsParams p : params.products) {
			offered |= owned != null && owned.productId.equals(p.details.productId);
		}
		final List<Purchase> bought = offered ? Collections.singletonList(owned) : null;
		mainHandler.post(() -> {
			if (purchasesUpdatedListener != null) {
				// No purchase screen is shown; the listener hears OK with the test purchase, or
				// USER_CANCELED with a null list.
				purchasesUpdatedListener.s(new BillingResult(bought != null ? OK : USER_CANCELED), bought);
			}
		});
		return new BillingResult(OK);
	}

	/** Looks up products: only the one on sale is found. */
	public void e(QueryProductDetailsParams params, final e_2 listener) {
		final List<ProductDetails> found = new ArrayList<>();
		for (QueryProductDetailsParams.Product p : params.products) {
			if (PRODUCT_ID.equals(p.productId) && PRODUCT_TYPE.equals(p.productType)) {
				// A fixed price, where Play Billing asks the store.
				found.add(new ProductDetails(PRODUCT_ID, PRICE));
			}
		}
		mainHandler.post(() -> listener.a(new BillingResult(OK), found));
	}

	/** The purchases owned: none, unless a test set one. */
	public void f(h_2 params, final f_2 listener) {
		final List<Purchase> owned = new ArrayList<>();
		if (testPurchase != null && PRODUCT_TYPE.equals(params.getProductType())) {
			owned.add(testPurchase);
		}
		mainHandler.post(() -> listener.a(new BillingResult(OK), owned));
	}
}
