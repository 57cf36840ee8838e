/*
 * Reads an XML list of packages into PackageItem objects using the Android SAX element-listener
 * API. A constructor fixes the input stream, either as given or opened from a URL, and parse
 * registers a listener for each expected element, runs the parser over that stream and returns the
 * collected list. The listeners share the item field: a package start creates it, the child text
 * elements fill it, and the package end appends it to packages.
 */
package it.inter.iinter.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import it.inter.iinter.misc.Log;
import it.inter.iinter.model.PackageItem;
import it.inter.iinter.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PackagesParser {

	private final static String TAG = PackagesParser.class.getSimpleName();
	/**
	 * Set by a constructor and closed at the end of parse; the URL constructors print the stack
	 * trace and leave it unset when opening the stream fails.
	 */
	private InputStream is;
	/**
	 * The package currently being filled; each package start replaces it, so each appended entry
	 * is a distinct object.
	 */
	private PackageItem item;
	private ArrayList<PackageItem> packages;

	
	public PackagesParser(InputStream is) {
		this.is = is;
		this.packages = new ArrayList<PackageItem>();
		
	}
	
	public PackagesParser(URL url) {
		this.packages = new ArrayList<PackageItem>();
		try {
			this.is = url.openStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public PackagesParser(String urlString) {
		this.packages = new ArrayList<PackageItem>();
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
	 * Returns the packages in document order. On a parse or IO error the error is logged and the
	 * entries completed before it are still returned, so an error inside the third package yields
	 * a list of two.
	 */
	public ArrayList<PackageItem> parse(){


		// Element matching is by exact name and one level at a time, so the root must be PACKAGES
		// in capitals and each entry a lowercase package directly under it.
		RootElement root = new RootElement("PACKAGES");
		Element channel = root.getChild("package");
		channel.setStartElementListener(new StartElementListener(){

			@Override
			public void start(Attributes attrs) {
				item = new PackageItem();				
			}          
		});
		

		channel.getChild("title").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				item.setTitle(body);
			}
		});
	
		
		channel.getChild("date").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				item.setDate(body);
			}
		});
		channel.getChild("description").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				item.setDescription(body);
			}
		});
		
		channel.getChild("thumb").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				item.setThumb(body);
			}
		});
		channel.getChild("link").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				item.setLink(body);
			}
		});
		channel.getChild("applePackageId").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				item.setPackageId(body);
			}
		});
		
		channel.getChild("applePackagePrice").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				item.setPrice(body);
			}
		});
		
		
		
		// A package is added only when its closing tag is reached, after all of its child text
		// listeners have run.
		channel.setEndElementListener(new EndElementListener(){
			public void end() {
				packages.add(item);
			}
		});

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
		
		return packages;

	}

}
