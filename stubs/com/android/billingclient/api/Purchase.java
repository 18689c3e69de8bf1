// Stands in for Play Billing's Purchase. Only BillingClient.setPurchasedForTest makes one.
package com.android.billingclient.api;

public class Purchase {
	final String productId;
	private final String token;
	boolean acknowledged;

	Purchase(String productId, String token) {
		this.productId = productId;
		this.token = token;
	}

	/** The purchase state: 1, purchased. */
	public int b() {
		// Always purchased; never pending (2), as Play Billing can report.
		return 1;
	}

	/** The purchase token. */
	public String c() {
		return token;
	}

	/** Whether the purchase has been acknowledged. */
	public boolean e() {
		return acknowledged;
	}
}
