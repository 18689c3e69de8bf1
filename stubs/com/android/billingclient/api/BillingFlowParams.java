// Stands in for Play Billing's BillingFlowParams: the products a purchase flow offers.
package com.android.billingclient.api;

import java.util.List;

/**
 * Builds its params with no checks, unlike Play Billing, which rejects an empty product list or
 * product params without details.
 */
public class BillingFlowParams {
	final List<ProductDetailsParams> products;

	private BillingFlowParams(List<ProductDetailsParams> products) {
		this.products = products;
	}

	public static Builder a() {
		return new Builder();
	}

	public static class Builder {
		private List<ProductDetailsParams> products;

		public Builder b(List<ProductDetailsParams> products) {
			this.products = products;
			return this;
		}

		public BillingFlowParams a() {
			return new BillingFlowParams(products);
		}
	}

	public static class ProductDetailsParams {
		final ProductDetails details;

		private ProductDetailsParams(ProductDetails details) {
			this.details = details;
		}

		public static Builder a() {
			return new Builder();
		}

		public static class Builder {
			private ProductDetails details;

			public Builder b(ProductDetails details) {
				this.details = details;
				return this;
			}

			public ProductDetailsParams a() {
				return new ProductDetailsParams(details);
			}
		}
	}
}
