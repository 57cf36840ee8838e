/*
 * Holds one parsed date and three lists of MultimediaPlayerItem, for photo, audio and video. The
 * lists are never created here: each setter must run before its get or add method, or those calls
 * throw NullPointerException.
 */
package it.inter.iinter.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MultimediaPlayer {

    /**
     * The pattern has no separator between day and hour, so the text must place the hour directly
     * after the day digits.
     */
    private static final SimpleDateFormat FORMATTER_INPUT = new SimpleDateFormat("yyyy-MM-ddHH:mm:ssz");

    /**
     * Stays null until setDate parses successfully.
     */
    private Date date;
    private ArrayList<MultimediaPlayerItem> photoItems;
    private ArrayList<MultimediaPlayerItem> audioItems;
    private ArrayList<MultimediaPlayerItem> videoItems;

    public MultimediaPlayer() {

    }

    public Date getDate() {
        return date;
    }

    /**
     * The loop appends "0" until the text ends in "00": text ending in "5" gains two zeros, text
     * ending in "0" gains one. A null argument throws before parsing.
     */
    public void setDate(String date) {
        // Pad with zeros until the string ends with "00"
        while (!date.endsWith("00"))
            date = date + "0";
        // On a parse failure the stack trace is printed and the date keeps its previous value.
        try {
            this.date = FORMATTER_INPUT.parse(date.trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MultimediaPlayerItem> getPhotoItems() {
        return photoItems;
    }

    public void setPhotoItems(ArrayList<MultimediaPlayerItem> photoItems) {
        this.photoItems = photoItems;
    }

    public ArrayList<MultimediaPlayerItem> getAudioItems() {
        return audioItems;
    }

    public void setAudioItems(ArrayList<MultimediaPlayerItem> audioItems) {
        this.audioItems = audioItems;
    }

    public ArrayList<MultimediaPlayerItem> getVideoItems() {
        return videoItems;
    }

    public void setVideoItems(ArrayList<MultimediaPlayerItem> videoItems) {
        this.videoItems = videoItems;
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside the list.
     */
    public MultimediaPlayerItem getPhotoItem(int position) {
        return photoItems.get(position);
    }

    /**
     * Adds into the list passed to setPhotoItems, so the caller's list grows too.
     */
    public void addPhotoItem(MultimediaPlayerItem multimediaPlayerItem) {
        photoItems.add(multimediaPlayerItem);
    }

    public MultimediaPlayerItem getAudioItem(int position) {
        return audioItems.get(position);
    }

    public void addAudioItem(MultimediaPlayerItem multimediaPlayerItem) {
        audioItems.add(multimediaPlayerItem);
    }

    public MultimediaPlayerItem getVideoItem(int position) {
        return videoItems.get(position);
    }

    public void addVideoItem(MultimediaPlayerItem multimediaPlayerItem) {
        videoItems.add(multimediaPlayerItem);
    }

}
