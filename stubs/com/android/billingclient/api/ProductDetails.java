// Stands in for Play Billing's ProductDetails of a one-time product.
package com.android.billingclient.api;

public class ProductDetails {
	final String productId;
	private final OneTimePurchaseOfferDetails offer;

	ProductDetails(String productId, String formattedPrice) {
		this.productId = productId;
		this.offer = new OneTimePurchaseOfferDetails(formattedPrice);
	}

	/** The one-time purchase offer. */
	public OneTimePurchaseOfferDetails a() {
		return offer;
	}

	public static class OneTimePurchaseOfferDetails {
		private final String formattedPrice;

		OneTimePurchaseOfferDetails(String formattedPrice) {
			this.formattedPrice = formattedPrice;
		}

		/** The price as shown to the user. */
		public String a() {
			return formattedPrice;
		}
	}
}
