/*
 * Fills a caller-supplied RssPictures from an RSS-like document whose channel mixes three entry
 * kinds: plain item, itemAudio and itemVideo. Channel text fields go straight onto rssPictures;
 * each entry start creates a new RssPicturesItem in the shared item field, audio and video starts
 * also tag its media type, the entry's children fill it, and its end passes it to
 * rssPictures.addItem. Audio and video entries read children whose names carry an Audio or Video
 * suffix, and video entries are filtered by their type before being added. Entries of all kinds
 * are added in document order.
 */
package it.inter.iinter.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import it.inter.iinter.misc.Log;
import it.inter.iinter.model.RssPictures;
import it.inter.iinter.model.RssPicturesItem;
import it.inter.iinter.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RssPucturesParser {
	private final static String TAG = RssPucturesParser.class.getSimpleName();
	private InputStream is;
	/**
	 * The entry under construction, shared by all three entry kinds; each start replaces it, so an
	 * entry's child listeners write into whatever the most recent start created.
	 */
	private RssPicturesItem item;
	private RssPictures rssPictures;

	/**
	 * rssPictures is stored by reference; parse writes into this same object.
	 */
	public RssPucturesParser(InputStream is, RssPictures rssPictures) {
		this.is = is;
		this.rssPictures = rssPictures;

    }
	
	public RssPucturesParser(URL url, RssPictures rssPictures) {
		this.rssPictures = rssPictures;
		try {
			this.is = url.openStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public RssPucturesParser(String urlString, RssPictures rssPictures) {
		this.rssPictures = rssPictures;
		URL url;
		try {
			url = new URL(urlString);
			this.is = url.openStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The listener tree is built anew on each call and then run once over the stream.
	 */
	public void parse()
	{
		RootElement root = new RootElement("rss");
		Element channel = root.getChild("channel");
		// These locals shadow the item field, hence the RssPucturesParser.this.item form inside
		// the callbacks.
		Element item =  channel.getChild("item");
		// itemAudio and itemVideo are matched only as direct children of channel, never nested
		// inside an item.
		Element itemAudio =  channel.getChild("itemAudio");
		Element itemVideo =  channel.getChild("itemVideo");
		channel.setStartElementListener(new StartElementListener() {
			public void start(Attributes attrs) {}          
	    });
	    
	    // Map the feed title field
		channel.getChild("title").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				RssPucturesParser.this.rssPictures.setTitle(body);
			}
		});
		// Map the page link field
		channel.getChild("link").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				RssPucturesParser.this.rssPictures.setLink(body);
			}
		});
			// Map the feed locale
		channel.getChild("language").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				RssPucturesParser.this.rssPictures.setLanguage(body);
			}
		});
			// Map the feed description
		channel.getChild("description").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				RssPucturesParser.this.rssPictures.setDescription(body);
			}
		});
	    
	    channel.getChild("copyright").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
            	RssPucturesParser.this.rssPictures.setCopyright(body);
            }
        });
	    
		// Plain items get no media type here, so they keep whatever RssPicturesItem starts with.
		item.setStartElementListener(new StartElementListener(){
			
			@Override
			public void start(Attributes attrs) {
				RssPucturesParser.this.item = new RssPicturesItem();
			}                   
        });
			
		// Looked up by namespace URI and local name, so a date bound to the Dublin Core namespace
		// matches under any prefix, while an unprefixed date in no namespace does not.
		item.getChild("http://purl.org/dc/elements/1.1/", "date").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssPucturesParser.this.item.setDate(body);
			}			
        });
		
		item.getChild("title").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssPucturesParser.this.item.setTitle(body);
			}			
        });
       
		item.getChild("description").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssPucturesParser.this.item.setHtmlDescription(body);
			}			
        });
		item.getChild("link").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssPucturesParser.this.item.setLink(body);
			}			
        });
		item.getChild("guid").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssPucturesParser.this.item.setGuid(body);
			}			
        });
		item.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				RssPucturesParser.this.rssPictures.addItem(RssPucturesParser.this.item);
			}
        });
		
		itemAudio.setStartElementListener(new StartElementListener(){
			
			@Override
			public void start(Attributes attributes) {
				RssPucturesParser.this.item = new RssPicturesItem();
				RssPucturesParser.this.item.setMediaType(RssPicturesItem.MediaType.AUDIO);
			}                   
        });
		
		// Audio dates use the same Dublin Core namespace but the local name dateAudio, so an
		// unprefixed dateAudio is not read.
		itemAudio.getChild("http://purl.org/dc/elements/1.1/", "dateAudio").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssPucturesParser.this.item.setDate(body);
			}			
        });
		
		itemAudio.getChild("titleAudio").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssPucturesParser.this.item.setTitle(body);
			}			
        });
		
		itemAudio.getChild("descriptionAudio").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssPucturesParser.this.item.setHtmlDescription(body);
			}			
        });
		
		itemAudio.getChild("linkAudio").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssPucturesParser.this.item.setLink(body);
			}			
        });
		itemAudio.getChild("guidAudio").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssPucturesParser.this.item.setGuid(body);
			}			
        });
		
		itemAudio.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				RssPucturesParser.this.rssPictures.addItem(RssPucturesParser.this.item);				
			}
        });
		
		itemVideo.setStartElementListener(new StartElementListener(){
			
			@Override
			public void start(Attributes attributes) {
				RssPucturesParser.this.item = new RssPicturesItem();
				RssPucturesParser.this.item.setMediaType(RssPicturesItem.MediaType.VIDEO);
			}                   
        });
		
		itemVideo.getChild("http://purl.org/dc/elements/1.1/", "dateVideo").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssPucturesParser.this.item.setDate(body);
			}			
        });
		
		itemVideo.getChild("titleVideo").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssPucturesParser.this.item.setTitle(body);
			}			
        });
		
		// Only video entries read a type, and that value decides at the entry's end whether it is
		// kept.
		itemVideo.getChild("typeVideo").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssPucturesParser.this.item.setType(body);
			}			
        });
		
		itemVideo.getChild("descriptionVideo").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssPucturesParser.this.item.setHtmlDescription(body);
			}			
        });
		
		itemVideo.getChild("linkVideo").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssPucturesParser.this.item.setLink(body);
			}			
        });
		
		itemVideo.getChild("guidVideo").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssPucturesParser.this.item.setGuid(body);
			}			
        });
		
		// For example, an entry whose typeVideo reads mp4 passes both tests and is added; a
		// dropped entry is never stored and is simply replaced at the next start.
		itemVideo.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// YouTube videos and videos without a type are skipped
				if (!RssPucturesParser.this.item.getType().equals("youtube") && !RssPucturesParser.this.item.getType().equals("")) {
					RssPucturesParser.this.rssPictures.addItem(RssPucturesParser.this.item);
				}
			}
        });
		
		channel.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
			}
        });
  
    	// Errors are logged and swallowed; entries whose end tag was reached before the error stay
    	// in rssPictures.
    	try {
			Xml.parse(this.is, Xml.Encoding.UTF_8, root.getContentHandler());
		}
		catch (SAXException e) {
			Log.e(TAG, "XML parse error: " + e);
		}
		catch (IOException e) {
			Log.e(TAG, "IO error: " + e);
		}
		finally {
			// The stream is closed whether the parse succeeded or not.
			Utils.close(this.is);
		}
        
	}
}
