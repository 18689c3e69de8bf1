// Stands in for Play Billing's product-details response listener (obfuscated name o1.e_2).
package o1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface e_2 {
	void a(BillingResult result, List<ProductDetails> details);
}
