// Stand-in for the store's billing library (net.robotmedia.billing), written for this project.
package net.robotmedia.billing.model;

/**
 * One purchase the store knows of: the product and its state.
 */
public class Transaction {

	public enum PurchaseState {
		PURCHASED, CANCELLED, REFUNDED
	}

	/**
	 * Library transactions also carry orderId.
	 */
	public String productId;
	public PurchaseState purchaseState;

	public Transaction(String productId, PurchaseState purchaseState) {
		this.productId = productId;
		this.purchaseState = purchaseState;
	}
}
