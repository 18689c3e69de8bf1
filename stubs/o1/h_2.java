// Stands in for Play Billing's owned-purchases query parameters (obfuscated name o1.h_2).
package o1;

public class h_2 {
	private final String productType;

	private h_2(String productType) {
		this.productType = productType;
	}

	public static Builder a() {
		return new Builder();
	}

	public static class Builder {
		private String productType;

		/** The product type, e.g. "inapp". */
		public Builder b(String productType) {
			this.productType = productType;
			return this;
		}

		/**
		 * Builds even without a product type; Play Billing's build() throws there.
		 */
		public h_2 a() {
			return new h_2(productType);
		}
	}

	public String getProductType() {
		return productType;
	}
}
