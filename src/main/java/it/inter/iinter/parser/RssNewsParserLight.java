/*
 * Reads only the item titles of an RSS channel into a caller-supplied RssNews, using the same
 * Android SAX listener scheme as the fuller news parser but without channel fields, dates, links
 * or descriptions. Each item start creates a new RssNewsItem in the item field, its title fills
 * it, and the item end appends it to rssNews.
 */
package it.inter.iinter.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import it.inter.iinter.misc.Log;
import it.inter.iinter.model.RssNews;
import it.inter.iinter.model.RssNewsItem;
import it.inter.iinter.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RssNewsParserLight {
	private final static String TAG = RssNewsParserLight.class.getSimpleName();
	private InputStream is;
	private RssNewsItem item;
	private RssNews rssNews;

	public RssNewsParserLight(InputStream is, RssNews rssNews) {
		this.is = is;
		this.rssNews = rssNews;
	}
	
	public RssNewsParserLight(URL url, RssNews rssNews) {
		this.rssNews = rssNews;
		try {
			this.is = url.openStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public RssNewsParserLight(String urlString, RssNews rssNews) {
		this.rssNews = rssNews;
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
	
	public void parse()
	{
		RootElement root = new RootElement("rss");
		Element channel = root.getChild("channel");
		// Shadows the item field; the callbacks use RssNewsParserLight.this.item to reach it.
		Element item = channel.getChild("item");
        channel.setStartElementListener(new StartElementListener() {
            public void start(Attributes attrs) {
            	
            }          
        });		
	          
        item.setStartElementListener(new StartElementListener(){

			@Override
			public void start(Attributes attrs) {
				RssNewsParserLight.this.item = new RssNewsItem();
			}                   
        });
			
       
        // The category is set here alongside the title, so each titled item gets the fixed
        // category no-category, while an item without a title element reaches rssNews with no
        // category set by this parser.
        item.getChild("title").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssNewsParserLight.this.item.setTitle(body);
				RssNewsParserLight.this.item.setCategory("no-category");
			}			
        });
        
         
       
        item.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				RssNewsParserLight.this.rssNews.addItem(RssNewsParserLight.this.item);
			}
        });
        
        channel.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
			}
        });
  
    	// Errors are only logged; items whose end tag was reached before the error remain in
    	// rssNews.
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
