// Stands in for Play Billing's BillingResult: a response code (0 OK, 1 cancelled by the user).
package com.android.billingclient.api;

public class BillingResult {
	private final int responseCode;

	BillingResult(int responseCode) {
		this.responseCode = responseCode;
	}

	/** The response code. */
	public int b() {
		return responseCode;
	}
}
