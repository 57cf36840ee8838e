/*
 * Holds one media feed entry. Date parsing and formatting and the HTML-to-text step with image URL
 * collection work as in RssNewsItem. A MediaType also picks the drawable resource shown for the
 * row.
 */
package it.inter.iinter.model;

import android.text.Html;
import android.text.Spanned;

import it.inter.iinter.R;
import it.inter.iinter.util.CustomImageGetter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RssPicturesItem {

    /**
     * Package-private and static, so every instance shares these two formatter objects.
     */
    static final SimpleDateFormat FORMATTER_INPUT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
    static final SimpleDateFormat FORMATTER_OUTPUT = new SimpleDateFormat("dd-MM-yyyy' 'HH:mm");

    private Date date = new Date(0);
    private String title = "";
    /**
     * Free text, separate from mediaType; setType does not change mediaType or mediaRes.
     */
    private String type = "";
    private String description = "";
    private String htmlDescription = "";
    private ArrayList<String> urlImages;
    private ArrayList<String> urlThumbImages;

    private String link = "";
    private String guid = "";

    /**
     * These two start in step (IMAGE with row_image), and setMediaType keeps them in step.
     */
    private MediaType mediaType = MediaType.IMAGE;
    /**
     * Drawable resource ID that matches mediaType, read through getMediaRes.
     */
    private int mediaRes = R.drawable.row_image;

    public enum MediaType {
        IMAGE,
        AUDIO,
        VIDEO
    }

    public String getDate() {
        return FORMATTER_OUTPUT.format(date);
    }

    /**
     * The loop appends "0" until the text ends in "00". A parse failure prints the stack trace and
     * keeps the previous date, or the epoch.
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
        Html.ImageGetter ig = new CustomImageGetter(urlImages, urlThumbImages);
        Spanned s = Html.fromHtml(description, ig, null);
        // Removes each image mark U+FFFC only when two newlines follow it, dropping the image's
        // blank paragraph from the plain text.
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

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        // A null mediaType throws NullPointerException at this switch, before any field changes.
        switch (mediaType) {
            case IMAGE:
                mediaRes = R.drawable.row_image;
                break;
            case AUDIO:
                mediaRes = R.drawable.row_audio;
                break;
            case VIDEO:
                mediaRes = R.drawable.row_video;
                break;
            // Not reached for the three constants of MediaType, each of which has a case.
            default:
                break;
        }
        // Set after the switch, so mediaRes has already been updated to match.
        this.mediaType = mediaType;
    }

    public int getMediaRes() {
        return mediaRes;
    }

}
