/*
 * Prepares and launches an in-app carrier payment through the payment SDK. start() spawns a
 * background thread that shows a loading message, calls initPaymentState() to build the shared
 * static request, then posts runZongPaymentActivity() to open the SDK's web view activity with
 * that request. initPaymentState() fills in country, language, currency, the SIM operator and the
 * phone number, then fetches the server's price points and adds only those matching the accepted
 * prices and the device's operator.
 */
package com.jalvedex.engine;

import android.app.Activity;
import android.content.Intent;

import com.jalvedex.web.WebViewController;
import com.zong.android.engine.activities.ZongPaymentRequest;
import com.zong.android.engine.provider.PhoneState;
import com.zong.android.engine.provider.ZongPhoneManager;
import com.zong.android.engine.task.PricePointTask;
import com.zong.android.engine.web.ZongWebView;
import com.zong.android.engine.xml.pojo.lookup.ZongPricePoint;
import com.zong.android.engine.xml.pojo.lookup.ZongPricePointItem;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

public final class ZongPayment {
	/**
	 * Built once per process by initPaymentState(); later calls see it as non-null and skip
	 * fetching again, and runZongPaymentActivity() does nothing until it exists.
	 */
	private static ZongPaymentRequest paymentRequest;

	static void initPaymentState() {
		if (paymentRequest == null) {
			PhoneState phoneState = ZongPhoneManager.getInstance().getPhoneState(AppContext.getApplicationContext());
			paymentRequest = new ZongPaymentRequest();
			paymentRequest.setDebugMode(isDebugMode());
			paymentRequest.setSimulationMode(isSimulationMode());
			paymentRequest.setTraceMode(false);
			paymentRequest.setAppName(Config.appName + "");
			paymentRequest.setCustomerKey("YOUR_ZONG_CUSTOMER_KEY");

			paymentRequest.setCountry("US");
			paymentRequest.setLang("en");
			paymentRequest.setCurrency("USD");

			// The carrier code read from the SIM is stored on the request and later used to match
			// each price point's provider list.
			String mno = isSimulationMode() ? null : phoneState.getSimOp();
			paymentRequest.setMno(mno);
			if (!isSimulationMode()) {
				try {
					paymentRequest.setPhoneNumber(phoneState.getMsisdn("US"));
				} catch (Exception ex) {
					Logger.w(ex, "Failed to setPhoneNumber");
				}
			} else {
				paymentRequest.setPhoneNumber(null);
			}
			String serverUrl = "https://pay01.zong.com/zongpay/actions/default";

			String customerKey = "YOUR_ZONG_CUSTOMER_KEY";

			String country = "US";
			ZongPricePoint pricePoints = PricePointTask.getInstance()
					.getPricePoints(AppContext.getApplicationContext(), true, serverUrl, customerKey, country,
							"USD");
			if (pricePoints != null) {
				ArrayList acceptPrices = new ArrayList(4);
				acceptPrices.add(new Float(1.0D));
				acceptPrices.add(new Float(1.99D));
				acceptPrices.add(new Float(4.99D));
				acceptPrices.add(new Float(9.99D));
				// Items are walked from last to first, and each accepted item overwrites the
				// request URL, so the URL from the earliest accepted item in the list is the one
				// that stays.
				for (int i = pricePoints.getItems().size() - 1; i >= 0; i--) {
					ZongPricePointItem item = (ZongPricePointItem) pricePoints.getItems().get(i);

					boolean isValiedItem = false;
					if (item.isSupportedAllProviders()) {
						isValiedItem = true;
					} else {
						Iterator providerIterator = item.getProviders().keySet().iterator();
						while (providerIterator.hasNext()) {
							String providerID = (String) providerIterator.next();
							if ((providerID.equals(paymentRequest.getMno())) || (isSimulationMode())) {
								isValiedItem = true;
								break;
							}
						}
					}

					Logger.d("add item: %s, supported,%s", item.getItemRef(), isValiedItem);

					// An item is added only if it is valid for this operator and its exact price
					// is one of 1.0, 1.99, 4.99 or 9.99.
					if ((isValiedItem) && (acceptPrices.contains(item.getExactPrice()))) {
						String purchaseKey = item.getEntrypointUrl();
						// The entry URL is split at "?purchaseKey=": the part before it becomes
						// the request URL and the part after it is URL-decoded into the purchase
						// key. For example, "p?purchaseKey=a%2Bb" gives the URL "p" and the key
						// "a+b".
						int index = purchaseKey.indexOf("?purchaseKey=");
						purchaseKey = purchaseKey.substring(purchaseKey.indexOf("?purchaseKey=")
								+ "?purchaseKey=".length());
						purchaseKey = URLDecoder.decode(purchaseKey);
						String entPointUrl = item.getEntrypointUrl().substring(0, index);
						float itemPrice = item.getExactPrice();
						// The out payment is scaled by 1000 and truncated. For example, 0.5 gives
						// 500, so a 1.99 item is described as "$1.99 for 500 papayas".
						int paymentAmmout = (int) (item.getOutPayment() * 1000.0F);
						String itemRef = paymentAmmout + " papayas";
						String itemDesc = "$" + itemPrice + " for " + paymentAmmout + " papayas";
						paymentRequest.setUrl(entPointUrl);
						paymentRequest.addPricePoint(purchaseKey, itemPrice, Integer.valueOf(paymentAmmout),
								itemRef, itemDesc);
					}
				}
			}
		}
	}

	private static boolean isDebugMode() {
		return false;
	}

	private static boolean isSimulationMode() {
		return false;
	}

	public static void runZongPaymentActivity(Activity activity) {
		try {
			if ((activity != null) && (paymentRequest != null)) {
				// The user ID plus the current time in milliseconds makes a new transaction
				// reference on each launch; the activity result comes back with request code 9.
				paymentRequest.setTransactionRef(AccountHolder.currentUser.getUserID() + "-"
						+ System.currentTimeMillis());
				Intent intent = new Intent(AppContext.getApplicationContext(), ZongWebView.class);
				intent.putExtra("com.zong.intent.Request", paymentRequest);
				ActivityHelper.startActivityForResult(activity, intent, 9);
			}
		} catch (Exception ex) {
			Logger.e(ex, "Failed to start Zong Activity");
		}
	}

	public static void start(final Activity activity, final WebViewController webView, final String msg) {
		if ((activity != null) && (webView != null))
			new Thread(new Runnable() {
				@Override
				public final void run() {
					if (webView != null)
						try {
							webView.showLoading(msg);
							ZongPayment.initPaymentState();
							webView.hideLoading();

							HandlerUtil.runInHandlerThread(new Runnable() {
								@Override
								public final void run() {
									ZongPayment.runZongPaymentActivity(activity);
								}
							});
						} catch (Exception ex) {
							Logger.w("failed to get price list from Zong. ex:%s", ex.toString());
						}
				}
			}).start();
	}
}
