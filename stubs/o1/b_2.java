// Stands in for Play Billing's acknowledge-purchase response listener (obfuscated name o1.b_2).
package o1;

import com.android.billingclient.api.BillingResult;

public interface b_2 {
	/** The acknowledgement finished with this result. */
	void u(BillingResult result);
}
