/*
 * Holds one package's feed text plus the purchased flag that the package list uses to show or hide
 * the cart.
 */
package it.inter.iinter.model;

/**
 * One premium package from the packages feed. All feed fields are text and start null; purchased
 * starts false and is set from the store's restored transactions.
 */
public class PackageItem {

	private String title;
	private String date;
	private String description;
	private String thumb;
	private String link;
	private String packageId;
	private String price;
	/**
	 * Only setPurchased changes it, so a package stays unbought until a restored transaction marks
	 * it.
	 */
	private boolean purchased = false;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * The id that links a package to its store transaction.
	 */
	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public boolean isPurchased() {
		return purchased;
	}

	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}
}
