// Stand-in for the store's billing library (net.robotmedia.billing), written for this project.
package net.robotmedia.billing.helper;

import android.app.Activity;

import net.robotmedia.billing.model.Transaction;
import net.robotmedia.billing.request.ResponseCode;

/**
 * Receives the store's answers on the main thread. Register it with
 * BillingController.registerObserver.
 */
public abstract class AbstractBillingObserver {

	protected final Activity activity;
	/**
	 * Held only in memory for each observer, unlike the library, which keeps this flag in the
	 * app's preferences.
	 */
	private boolean transactionsRestored;

	public AbstractBillingObserver(Activity activity) {
		this.activity = activity;
	}

	public abstract void onBillingChecked(boolean supported);

	public abstract void onPurchaseStateChanged(String productId, Transaction.PurchaseState state);

	public abstract void onRequestPurchaseResponse(String productId, ResponseCode response);

	/** True once BillingController.restoreTransactions has reported the stored transactions. */
	public boolean isTransactionsRestored() {
		return transactionsRestored;
	}

	/** Called by BillingController after it has reported the stored transactions. */
	public void onTransactionsRestored() {
		transactionsRestored = true;
	}
}
