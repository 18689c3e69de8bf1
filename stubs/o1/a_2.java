// Stands in for Play Billing's acknowledge-purchase parameters (obfuscated name o1.a_2).
package o1;

public class a_2 {
	private final String token;

	private a_2(String token) {
		this.token = token;
	}

	public static Builder b() {
		return new Builder();
	}

	public static class Builder {
		private String token;

		/** The purchase token to acknowledge. */
		public Builder b(String token) {
			this.token = token;
			return this;
		}

		/**
		 * Builds even without a token; Play Billing's build() throws there.
		 */
		public a_2 a() {
			return new a_2(token);
		}
	}

	public String getToken() {
		return token;
	}
}
