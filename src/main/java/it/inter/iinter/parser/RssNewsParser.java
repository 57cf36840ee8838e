/*
 * Fills a caller-supplied RssNews from an RSS document with the Android SAX element-listener API.
 * Text of the channel's own fields goes straight onto rssNews, while each item element becomes a
 * fresh RssNewsItem that is filled from its children and handed to rssNews.addItem when the item
 * closes. The item field carries the entry under construction between these callbacks, so they
 * rely on the document order of start, child text and end events. parse returns nothing, and
 * results show only through the RssNews passed to the constructor.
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

public class RssNewsParser {
	private final static String TAG = RssNewsParser.class.getSimpleName();
	private InputStream is;
	private RssNewsItem item;
	private RssNews rssNews;

	/**
	 * The RssNews is stored by reference; parse writes into this same object.
	 */
	public RssNewsParser(InputStream is, RssNews rssNews) {
		this.is = is;
		this.rssNews = rssNews;
	}
	
	public RssNewsParser(URL url, RssNews rssNews) {
		this.rssNews = rssNews;
		try {
			this.is = url.openStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public RssNewsParser(String urlString, RssNews rssNews) {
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
		// Children are matched only one level down, so the channel title, link and description
		// listeners never see the same-named elements inside an item, which have their own
		// handlers below.
		RootElement root = new RootElement("rss");
		Element channel = root.getChild("channel");
		// This local shadows the item field, which is why the callbacks reach the field as
		// RssNewsParser.this.item.
		Element item = channel.getChild("item");
        channel.setStartElementListener(new StartElementListener() {
            public void start(Attributes attrs) {
            	
            }          
        });		
	    
        channel.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
            	rssNews.setTitle(body);
            }
        });
        
        channel.getChild("link").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
            	rssNews.setLink(body);
            }
        });
        
        
        channel.getChild("language").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
            	rssNews.setLanguage(body);
            }
        });
        
        channel.getChild("description").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
            	rssNews.setDescription(body);
            }
        });
        
        channel.getChild("copyright").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
            	rssNews.setCopyright(body);
            }
        });
        
  	
        // The categories text is stored through setOrder.
        channel.getChild("categories").setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
            	rssNews.setOrder(body);
            }
        });
        
        item.setStartElementListener(new StartElementListener(){

			@Override
			public void start(Attributes attrs) {
				RssNewsParser.this.item = new RssNewsItem();
			}                   
        });
			
        // The date is looked up by namespace URI and local name, so it matches a date element
        // bound to the Dublin Core namespace under any prefix, and not an unprefixed date in no
        // namespace.
        item.getChild("http://purl.org/dc/elements/1.1/", "date").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssNewsParser.this.item.setDate(body);
			}			
        });
        item.getChild("title").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssNewsParser.this.item.setTitle(body);
			}			
        });
        item.getChild("category").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssNewsParser.this.item.setCategory(body);
			}			
        });
        item.getChild("description").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssNewsParser.this.item.setHtmlDescription(body);
			}			
        });
        item.getChild("link").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssNewsParser.this.item.setLink(body);
			}			
        });
        item.getChild("guid").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				RssNewsParser.this.item.setGuid(body);
			}			
        });
       
        // An item is added only when its closing tag is reached, so on an error the item in
        // progress is dropped while earlier items stay in rssNews.
        item.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				RssNewsParser.this.rssNews.addItem(RssNewsParser.this.item);
			}
        });
        
        channel.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
			}
        });
  
    	// Errors are logged, not thrown, so the caller can tell a failed parse from an empty feed
    	// only by what rssNews holds.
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
