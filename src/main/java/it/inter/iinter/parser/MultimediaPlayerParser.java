/*
 * Streams a multimedia XML document with android.sax listeners into one MultimediaPlayer holding
 * photo, audio and video item lists. The constructors only obtain the input stream; parse
 * registers callbacks on the multimedia root, its date child and each items/item element, then
 * drives them with Xml.parse. The callbacks share the multimediaPlayer and item fields: the root
 * start creates the player, each item start replaces the current item, and the item's section text
 * files it into the matching list. The stream is consumed and closed by parse, so each instance
 * parses once.
 */
package it.inter.iinter.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import it.inter.iinter.misc.Log;
import it.inter.iinter.model.MultimediaPlayer;
import it.inter.iinter.model.MultimediaPlayerItem;
import it.inter.iinter.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MultimediaPlayerParser {
    private static final String TAG = MultimediaPlayerParser.class.getSimpleName();

    /**
     * Source stream; stays null when a URL constructor fails to open it.
     */
    private InputStream is;
    /**
     * Created only when the multimedia root element starts; parse returns it as is.
     */
    private MultimediaPlayer multimediaPlayer;
    /**
     * The item currently being filled; replaced at each item start.
     */
    private MultimediaPlayerItem item;

    public MultimediaPlayerParser(InputStream is) {
        this.is = is;
    }

    /**
     * An I/O failure while opening is printed and leaves is null.
     */
    public MultimediaPlayerParser(URL url) {
        try {
            is = url.openStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both a malformed URL and an opening failure are printed and leave is null.
     */
    public MultimediaPlayerParser(String url) {
        try {
            URL u = new URL(url);
            is = u.openStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public MultimediaPlayer parse() {
        final RootElement rootElement = new RootElement("multimedia");

        // Callbacks fire only for the exact path multimedia/items/item; item elements elsewhere
        // are ignored.
        final Element itemElement = rootElement.getChild("items").getChild("item");

        rootElement.setStartElementListener(new StartElementListener() {
            public void start(Attributes attrs) {
                Log.d(TAG, "Start channel tag");
                // All three lists start empty, so a section with no items still yields an empty
                // list rather than null.
                multimediaPlayer = new MultimediaPlayer();
                multimediaPlayer.setPhotoItems(new ArrayList<MultimediaPlayerItem>());
                multimediaPlayer.setAudioItems(new ArrayList<MultimediaPlayerItem>());
                multimediaPlayer.setVideoItems(new ArrayList<MultimediaPlayerItem>());
            }
        });

        // Only the date directly under the root sets the player date; an item's date goes to the
        // item.
        rootElement.getChild("date").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                multimediaPlayer.setDate(body);
            }
        });

        itemElement.setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                item = new MultimediaPlayerItem();
            }
        });

        // These field setters act on whichever item started last, so they depend on the item start
        // listener having run.
        itemElement.getChild("date").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                item.setDate(body);
            }
        });

        itemElement.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                item.setTitle(body);
            }
        });

        // The item is filed when its section ends; children after section still reach it because
        // the list holds the same object.
        itemElement.getChild("section").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String section) {
                item.setSection(section);
                // The item joins the player's list for its section; another section is not kept.
                if (section.equals("photo")) {
                    multimediaPlayer.addPhotoItem(item);
                } else if (section.equals("audio")) {
                    multimediaPlayer.addAudioItem(item);
                } else if (section.equals("video")) {
                    multimediaPlayer.addVideoItem(item);
                }
            }
        });

        itemElement.setEndElementListener(new EndElementListener() {
            public void end() {
                Log.d(TAG, "End item tag");
            }
        });

        rootElement.setEndElementListener(new EndElementListener() {
            public void end() {
                Log.d(TAG, "End root tag");
            }
        });

        try {
            Xml.parse(is, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (SAXException e) {
            Log.e(TAG, "XML parse error: " + e);
        } catch (IOException e) {
            Log.e(TAG, "IO error: " + e);
        } finally {
            // The stream is closed whether the parse succeeded or not.
            Utils.close(is);
        }

        // Null when the multimedia root never started, for example after an early read or parse
        // error.
        return multimediaPlayer;
    }
}
