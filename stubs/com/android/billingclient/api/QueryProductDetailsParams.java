// Stands in for Play Billing's QueryProductDetailsParams: the products to look up.
package com.android.billingclient.api;

import java.util.List;

/**
 * Keeps any list, id or type, even null, unlike Play Billing, whose builders reject an empty list
 * or a missing id or type.
 */
public class QueryProductDetailsParams {
	final List<Product> products;

	private QueryProductDetailsParams(List<Product> products) {
		this.products = products;
	}

	public static Builder a() {
		return new Builder();
	}

	public static class Builder {
		private List<Product> products;

		public Builder b(List<Product> products) {
			this.products = products;
			return this;
		}

		public QueryProductDetailsParams a() {
			return new QueryProductDetailsParams(products);
		}
	}

	public static class Product {
		final String productId;
		final String productType;

		private Product(String productId, String productType) {
			this.productId = productId;
			this.productType = productType;
		}

		public static Builder a() {
			return new Builder();
		}

		public static class Builder {
			private String productId;
			private String productType;

			/** The product id. */
			public Builder b(String productId) {
				this.productId = productId;
				return this;
			}

			/** The product type, e.g. "inapp". */
			public Builder c(String productType) {
				this.productType = productType;
				return this;
			}

			public Product a() {
				return new Product(productId, productType);
			}
		}
	}
}
