// Stands in for Play Billing's owned-purchases response listener (obfuscated name o1.f_2).
package o1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface f_2 {
	void a(BillingResult result, List<Purchase> purchases);
}
