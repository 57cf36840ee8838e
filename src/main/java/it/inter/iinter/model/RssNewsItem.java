/*
 * Holds one feed entry. setDate parses a zero-padded timestamp into a Date, and getDate formats it
 * back as dd-MM-yyyy HH:mm. setHtmlDescription keeps the raw HTML, renders it to plain text
 * through Html.fromHtml and refills two URL lists through CustomImageGetter. Defaults are the
 * epoch date, empty strings and the category "No category".
 */
package it.inter.iinter.model;

import android.text.Html;
import android.text.Spanned;

import it.inter.iinter.util.CustomImageGetter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RssNewsItem {

    private static final SimpleDateFormat FORMATTER_INPUT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
    /**
     * Formats in the device's default time zone, so an entry whose date was never parsed shows the
     * epoch in local time.
     */
    private static final SimpleDateFormat FORMATTER_OUTPUT = new SimpleDateFormat("dd-MM-yyyy' 'HH:mm");

    private Date date = new Date(0);
    private String title = "";
    private String category = "No category";
    private String description = "";
    private String htmlDescription = "";
    /**
     * Null until setHtmlDescription runs; each call replaces both lists with new ones.
     */
    private ArrayList<String> urlImages;
    private ArrayList<String> urlThumbImages;

    private String link = "";
    private String guid = "";

    public String getDate() {
        return FORMATTER_OUTPUT.format(date);
    }

    /**
     * Padding runs before parsing: the loop appends "0" until the text ends in "00". If parsing
     * fails, the previous date, or the epoch, stays.
     */
    public void setDate(String date) {
        // Pad with zeros until the string ends with "00"
        while (!date.endsWith("00"))
            date = date + "0";
        try {
            this.date = FORMATTER_INPUT.parse(date.trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public String getHtmlDescription() {
        return htmlDescription;
    }

    public void setHtmlDescription(String description) {
        this.htmlDescription = description;

        // Testo Descrizione Pulito
        urlImages = new ArrayList<String>();
        urlThumbImages = new ArrayList<String>();
        // The two new lists go to CustomImageGetter, which Html.fromHtml calls once for each img
        // tag in the HTML.
        Html.ImageGetter ig = new CustomImageGetter(urlImages, urlThumbImages);
        Spanned s = Html.fromHtml(description, ig, null);
        // Html.fromHtml puts U+FFFC where each image was; the regex removes that mark only when
        // two newlines follow it.
        this.description = s.toString().replaceAll("\uFFFC\n\n", "");
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public ArrayList<String> getUrlImages() {
        return urlImages;
    }

    public ArrayList<String> getUrlThumbImages() {
        return urlThumbImages;
    }

}
