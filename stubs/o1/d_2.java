// Stands in for Play Billing's client state listener (obfuscated name o1.d_2).
package o1;

import com.android.billingclient.api.BillingResult;

public interface d_2 {
	/** Setting up the connection finished with this result. */
	void v(BillingResult result);

	/** The connection to the billing service was lost. */
	void x();
}
