// Stand-in for the store's billing library (net.robotmedia.billing), written for this project.
package net.robotmedia.billing.request;

/**
 * The store's answer to a purchase request. The stand-in never takes payment, so its only answer
 * is that the user cancelled.
 */
public enum ResponseCode {
	/**
	 * Library also has RESULT_OK.
	 */
	RESULT_USER_CANCELED
}
