package it.inter.iinter.model;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageNews implements Comparable<MessageNews> {

	private String Title;
	private String HTMLdescription;
	private URL link;
	private String description;
	private Date date = new Date(0);
	/**
	 * Static and shared by all instances. SimpleDateFormat is not thread-safe, so concurrent parse
	 * or format calls need outside locking.
	 */
	static SimpleDateFormat FORMATTER = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ssz");

	public MessageNews() {

	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public URL getLink() {
		return link;
	}

	public void setLink(String link) {
		try {
			this.link = new URL(link);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Rebuilds the text from fixed offsets as dd/MM/yyyy, three spaces, then HH:mm. A date never
	 * set or not parsed shows as the epoch.
	 */
	public String getDate() {
		String temp = FORMATTER.format(date);
		String data = "";
		data = data.concat(temp.substring(8, 10)).concat("/")
				.concat(temp.substring(5, 7)).concat("/")
				.concat(temp.substring(0, 4)).concat("   ")
				.concat(temp.substring(11, 16));
		return data;
	}

	public void setDate(String date) {
		// Pad with zeros until the string ends with "00"
		while (!date.endsWith("00"))
			date = date + "0";
		try {
			this.date = FORMATTER.parse(date.trim());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int compareTo(MessageNews m) {
		// The swapped operands put later dates first. A null argument ranks below this item.
		return (m == null) ? 1 : m.date.compareTo(this.date);
	}

	public void setHTMLdescription(String hTMLdescription) {
		HTMLdescription = hTMLdescription;
	}

	public String getHTMLdescription() {
		return HTMLdescription;
	}

}
