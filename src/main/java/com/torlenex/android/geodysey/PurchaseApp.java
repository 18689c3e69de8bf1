/*
 * Runs a one-product in-app purchase screen on top of the Play Billing client. onCreate builds the
 * client and records lastConnectTime. A 0 code in v then queries owned "inapp" purchases and the
 * details of "purchase_ads3", whose price is posted into the layout and which lets the buy button
 * start a flow. A successful purchase or an owned record writes appIsPurchased into the
 * "purchase_pref" preferences and, through setPurchasedState, repaints the screen after a delay.
 * The handler and its two runnables are shared by callbacks and UI, and onDestroy clears them
 * along with calling b() on the client.
 */
package com.torlenex.android.geodysey;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import o1.b_2;
import o1.h_2;

public class PurchaseApp extends AppCompatActivity implements o1.d_2, o1.g_2, b_2 {
	/**
	 * Set true only when product details arrive in v, so a false value in
	 * onUpgradeAppButtonClicked means no product is loaded yet; setPurchasedState never changes
	 * this field.
	 */
	private boolean purchased = false;
	private ProductDetails purchaseDetails;
	
	/**
	 * Acts only on a purchase whose b() is 1 and whose e() is false. It passes params built from
	 * c() to the client's a() with this activity as the second argument, stores the flag with
	 * commit, which writes synchronously, and schedules the purchased look. A purchase whose e()
	 * is true is skipped here, though queryPurchases still records any record whose b() is 1.
	 */
	private void handlePurchase(Purchase purchase) {
		if (purchase.b() == 1) {
			if (!purchase.e()) {
				// Grant entitlement to the user.
				o1.a_2 acknowledgePurchaseParams =
						o1.a_2.b()
								.b(purchase.c())
								.a();
				billingClient.a(acknowledgePurchaseParams, this);
				SharedPreferences sp = getSharedPreferences("purchase_pref", MODE_PRIVATE);
				sp.edit().putBoolean("appIsPurchased", true).commit();
				setPurchasedState(true);
			}
		}		
	}

	private BillingClient billingClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_layout);
		// A no-argument Handler binds to the looper of the thread running onCreate, so every
		// runnable posted to it, including those posted from billing callbacks, runs on that main
		// thread.
		handler = new Handler();
		connectBilling();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (billingClient != null) billingClient.b();
		// Removing the pending runnables keeps them from calling findViewById on a destroyed
		// activity.
		if (handler != null) {
			handler.removeCallbacks(purchasedRunnable);
			handler.removeCallbacks(priceRunnable);
		}

	}

	@Override
	public void onResume() {
		// Runs on every return to the screen, and v calls it again after a 0 result, so ownership
		// is refreshed in both cases.
		queryPurchases();
		super.onResume();
	}
	
	public void onUpgradeAppButtonClicked(View v) {
		
		if (billingClient == null) return;
		
		// Both early exits apply one timing rule to the time since the last connectBilling. Up to
		// 3000 ms nothing happens, from 3001 to 7999 ms a waiting dialog appears, and from 8000 ms
		// the client's b() is called and the problem dialog is shown. For example, a tap 5 s after
		// connecting shows the waiting dialog, while a tap after 10 s shows the problem dialog.
		long currentTime = SystemClock.elapsedRealtime();
		
		if (purchased == false) {
			long dif = currentTime - lastConnectTime;
			if (dif > 3000) {
				if (dif > 3000 && dif < 8000) {
					try {
						showConnectingDialog();
					} catch (Exception oops) {}
				} else {
					if (billingClient != null) billingClient.b();
					try {
						showBillingProblemDialog();
					} catch (Exception oops) {}
				}
			}
			return;
		}
		
		// Reached only with purchased true; v sets it in the same step as purchaseDetails, and
		// this check repeats the same timing rule.
		if (purchaseDetails == null) {
			
			long dif = currentTime - lastConnectTime;
			if (dif > 3000) {
				if (dif > 3000 && dif < 8000) {
					try {
						showConnectingDialog();
					} catch (Exception oops) {}
				} else {
					if (billingClient != null) billingClient.b();
					try {
						showBillingProblemDialog();
					} catch (Exception oops) {}
				}
			}
			return;
		}

		ArrayList<BillingFlowParams.ProductDetailsParams> productList = new ArrayList<>();
		productList.add(BillingFlowParams.ProductDetailsParams.a().b(purchaseDetails).a());
		// The flow params take a one-element read-only list wrapping the loaded product details.
		List<BillingFlowParams.ProductDetailsParams> list = Collections.unmodifiableList(productList);
		BillingFlowParams billingFlowParams = BillingFlowParams.a().b(list).a();

		// Launch the billing flow
		BillingResult responseCode = billingClient.c(this, billingFlowParams);
		// Any non-zero b() from launching the flow shows the problem dialog.
		if (responseCode.b() != 0) {
			try {
				showBillingProblemDialog();
			} catch (Exception oops) {}
		}
	}

	@Override
	public void s(BillingResult billingResult, List<Purchase> purchases) {
		if (billingResult.b() == 1) {
			// Handle an error caused by a user cancelling the purchase flow.
			Toast.makeText(PurchaseApp.this, R.string.cancelled, Toast.LENGTH_LONG).show();
		} else if (billingResult.b() == 0 && purchases != null) {
			for (Purchase purchase : purchases) {
				if (purchase == null) continue;
				handlePurchase(purchase);
			}
		} else {
			Toast.makeText(PurchaseApp.this, R.string.purchasing_error, Toast.LENGTH_LONG).show();
		}

	}
	
	private long lastConnectTime;

	public void connectBilling() {
			// Establish a connection to Google Play.
			billingClient = BillingClient.d(this)
					.c(this)
					.b()
					.a();
		billingClient.g(this);
		// Recorded after every new client, including the reconnect from the disconnected dialog,
		// so the button's timing rule measures from the latest attempt.
		lastConnectTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void u(BillingResult billingResult) {
	}

	public void queryPurchases() {
		if (billingClient == null) {
			return;
		}

		// Query for in-app products that have been purchased.
		billingClient.f(
				h_2.a()
						.b("inapp")
						.a(),
				new o1.f_2() {
					@Override
					public void a(BillingResult billingResult, List<Purchase> purchasesList) {
						if (billingResult == null) {
							return;
						}
						// The result code is not checked and only the list matters; the first
						// record whose b() is 1 stores the flag and ends the scan.
						if (purchasesList != null && purchasesList.size() != 0) {
							for (Purchase purchaseHistoryRecord : purchasesList) {
								if (purchaseHistoryRecord == null) continue;
								if (purchaseHistoryRecord.b() == 1) {
									SharedPreferences sp = getSharedPreferences("purchase_pref", MODE_PRIVATE);
									sp.edit().putBoolean("appIsPurchased", true).commit();
									setPurchasedState(true);
									return;
								}
							}
						}
					}
				});
	}

	@Override
	public void v(BillingResult billingResult) {
		int responseCode = billingResult.b();
		// Only a 0 code starts the queries. Any other code leaves purchaseDetails null, so the
		// button keeps showing the waiting or problem dialog.
		if (responseCode == 0) {
			queryPurchases();
			
			ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
			productList.add(QueryProductDetailsParams.Product.a()
					.b("purchase_ads3").c("inapp").a());
			List<QueryProductDetailsParams.Product> list = Collections.unmodifiableList(productList);
			QueryProductDetailsParams detailsParams = QueryProductDetailsParams.a().b(list).a();
					
			billingClient.e(detailsParams,
					new o1.e_2() {
				@Override
				public void a(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
					// Only the first returned product is used; a null or empty list leaves
					// purchased false.
					if (skuDetailsList != null) {
						if (skuDetailsList.size() > 0) {
							purchaseDetails = skuDetailsList.get(0);
							purchased = true;
							final String price = purchaseDetails.a().a();
							priceRunnable = new Runnable() {

								@Override
								public void run() {
									try {
										((TextView)findViewById(R.id.purchase_price)).setText(price);
									} catch (Exception oops) {}
								}
							};
							// The price is set through the handler, and the catch drops any
							// exception if the price view is missing.
							handler.post(priceRunnable);
						}
					}
				}
			});
		}
	}
	
	private Handler handler;
	private Runnable purchasedRunnable;
	private Runnable priceRunnable;
	
	public void showDisconnectedDialog() {
		AlertDialog.Builder builder =
				new AlertDialog.Builder(this, R.style.AlertDialog_Material_WithTitle);
		builder.p(R.string.app_name);
		builder.f(R.string.disconnected_from_billing);
		builder.l(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface d, int i) {
				d.dismiss();
			}
		});
		Dialog dialog = builder.a();
		// Dismissing the dialog by any means, not only OK, builds a fresh client through
		// connectBilling.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface d) {
				connectBilling();		
			}
		});
		dialog.show();		
	}
	
	public void showBillingProblemDialog() {
		AlertDialog.Builder builder =
				new AlertDialog.Builder(this, R.style.AlertDialog_Material_WithTitle);
		builder.p(R.string.app_name);
		builder.f(R.string.problem_with_billing);
		builder.l(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface d, int i) {
				d.dismiss();
			}
		});
		builder.s();

	}
	@Override
	public void x() {
		try {
			// Any exception from showing the dialog is dropped, so the reconnect happens only if
			// the dialog appears and is dismissed.
			showDisconnectedDialog();
		} catch (Exception oops) {}

	}
	
	public void showConnectingDialog() {
		AlertDialog.Builder builder =
				new AlertDialog.Builder(this, R.style.AlertDialog_Material_WithTitle);
		builder.p(R.string.app_name);
		builder.f(R.string.connecting_to_billing_wait);
		builder.j(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface d, int i) {
				d.dismiss();			
			}
		});
		builder.s();
	}
	
	/**
	 * Only true has an effect: it posts a runnable that, after 1300 ms, relabels the buy button
	 * and paints the layout with the darkGreen integer resource. Each call replaces
	 * purchasedRunnable, so onDestroy can cancel only the latest one.
	 */
	public void setPurchasedState(boolean purchased) {
		if (purchased == true) {
			purchasedRunnable = new Runnable() {
				
				@Override
				public void run() {
					((Button)findViewById(R.id.buy_button)).setText(getString(R.string.purchased));
					((ViewGroup)findViewById(R.id.purchase_layout)).setBackgroundColor(getResources().getInteger(R.integer.darkGreen));
				}
			};
			handler.postDelayed(purchasedRunnable, 1300);
		}
	}

}
