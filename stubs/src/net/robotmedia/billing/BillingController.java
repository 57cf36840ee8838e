// Stand-in for the store's billing library (net.robotmedia.billing), written for this project.
// It takes no payments: every purchase request is answered as cancelled and nothing is recorded.
package net.robotmedia.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;
import net.robotmedia.billing.request.ResponseCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the billing service. Answers reach the registered observers later, on the main
 * thread, as the store's would.
 */
public class BillingController {

	public enum BillingStatus {
		SUPPORTED, UNSUPPORTED
	}

	public interface IConfiguration {
		byte[] getObfuscationSalt();

		String getPublicKey();
	}

	private static final String TAG = "BillingController";

	private static boolean debug;
	/** Kept as the store keeps it; the stand-in has no signed answers to check with it. */
	private static IConfiguration configuration;
	private static boolean supported = true;
	private static final List<AbstractBillingObserver> observers = new ArrayList<AbstractBillingObserver>();
	private static final List<Transaction> transactions = new ArrayList<Transaction>();

	public static void setDebug(boolean value) {
		debug = value;
	}

	public static void setConfiguration(IConfiguration config) {
		configuration = config;
	}

	public static void registerObserver(AbstractBillingObserver observer) {
		observers.add(observer);
	}

	public static void unregisterObserver(AbstractBillingObserver observer) {
		observers.remove(observer);
	}

	/**
	 * Answers at once, and also reports the answer to the observers' onBillingChecked.
	 */
	public static BillingStatus checkBillingSupported(Context context) {
		final boolean answer = supported;
		deliver(new Delivery() {
			void to(AbstractBillingObserver o) {
				o.onBillingChecked(answer);
			}
		});
		return answer ? BillingStatus.SUPPORTED : BillingStatus.UNSUPPORTED;
	}

	/**
	 * Reports every stored transaction to the observers, then marks them restored.
	 */
	public static void restoreTransactions(Context context) {
		final List<Transaction> stored = getTransactions(context);
		deliver(new Delivery() {
			void to(AbstractBillingObserver o) {
				for (Transaction t : stored) {
					o.onPurchaseStateChanged(t.productId, t.purchaseState);
				}
				o.onTransactionsRestored();
			}
		});
	}

	public static List<Transaction> getTransactions(Context context) {
		return new ArrayList<Transaction>(transactions);
	}

	/**
	 * Answers the observers that the user cancelled. Nothing is paid and nothing is recorded.
	 */
	public static void requestPurchase(Context context, final String itemId, boolean confirm) {
		// The context and confirm flag are ignored in this stub, unlike the real library, which
		// sends the request to the store's billing service and, with confirm set, confirms the
		// purchase notifications itself.
		deliver(new Delivery() {
			void to(AbstractBillingObserver o) {
				o.onRequestPurchaseResponse(itemId, ResponseCode.RESULT_USER_CANCELED);
			}
		});
	}

	/** For tests only: the stand-in never records a purchase by itself. */
	public static void storeTransaction(Transaction transaction) {
		transactions.add(transaction);
	}

	/** For tests only: makes checkBillingSupported answer SUPPORTED (the default) or UNSUPPORTED. */
	public static void setBillingSupported(boolean value) {
		supported = value;
	}

	/** For tests only: forgets stored transactions and observers, and answers SUPPORTED again. */
	public static void reset() {
		transactions.clear();
		observers.clear();
		supported = true;
	}

	private abstract static class Delivery {
		abstract void to(AbstractBillingObserver observer);
	}

	/** Posts the delivery to the observers registered when it runs on the main thread. */
	private static void deliver(final Delivery delivery) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (AbstractBillingObserver o : new ArrayList<AbstractBillingObserver>(observers)) {
					if (debug) {
						Log.d(TAG, "delivering to " + o);
					}
					delivery.to(o);
				}
			}
		});
	}
}
