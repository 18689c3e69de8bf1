// Stands in for Play Billing's purchases-updated listener (obfuscated name o1.g_2).
package o1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface g_2 {
	/** The purchase flow ended with this result; purchases is null unless something was bought. */
	void s(BillingResult result, List<Purchase> purchases);
}
