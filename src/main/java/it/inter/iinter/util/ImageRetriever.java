/*
 * Rewrites an HTML fragment into XML that a DOM parser accepts, parses it once in the constructor
 * and keeps the img elements in items. trovaPrimaImmagine and trovaImmagini both read items and
 * load each src through LoadImage, which downloads the URL and decodes it into a Drawable. The
 * image field holds the last image loaded.
 */
package it.inter.iinter.util;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 * Parse HTML pages to get and return drawable images 
 *
 */
public class ImageRetriever 
{
	Drawable image;
	/**
	 * Never cleared, so each call to trovaImmagini appends again after the results of earlier
	 * calls.
	 */
	ArrayList<Drawable> 	elencoImmagini 	= new ArrayList<Drawable>();
	NodeList 				items			= null;
	String					HTMLcontent;
	
	/**
	 * Constructor
	 * @param htmlContent		Html page where to search the images
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public ImageRetriever(String htmlContent) throws ParserConfigurationException, SAXException, IOException
	{
    	HTMLcontent = htmlContent;
    	InputSource is = new InputSource();
    	// The XML parser rejects unclosed tags, so bare br tags and img tags ending in .jpg"> are
    	// self-closed; any other unclosed tag makes parse throw SAXException.
    	HTMLcontent = HTMLcontent.replaceAll("<br>", "<br />");
   		HTMLcontent = HTMLcontent.replaceAll(".jpg\">", ".jpg\" />");
   		// XML allows a single root element, so the fragment is wrapped to accept several top-level
   		// elements.
   		HTMLcontent = "<radice>" + HTMLcontent + "</radice>";
   		is.setCharacterStream(new StringReader(HTMLcontent));
   		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document dom = builder.parse(is);
		// Searches all descendants of the root, in document order.
		items = dom.getDocumentElement().getElementsByTagName("img");
	}
	
	
	/**
	 *  Find the first image of a HTML page
	 * @return the loaded image, or null if the page has no img element
	 */
	public Drawable trovaPrimaImmagine()
	{ 	
		Node htmlImage = items.item(0);
		if (htmlImage == null)
			return null;
		// getNamedItem returns null when the img has no src, and the next line then dereferences
		// it.
		Node attributoSrc = htmlImage.getAttributes().getNamedItem("src");
		String imageURL = attributoSrc.getNodeValue();
		image = LoadImage(imageURL);
		
		return image;					
	}

	/**
	 *  Find all images from a HTML page
	 * @return the loaded images
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public ArrayList<Drawable> trovaImmagini() throws ParserConfigurationException, SAXException, IOException
	{ 	
          for (int indiceElencoImmagine=0;indiceElencoImmagine<items.getLength();indiceElencoImmagine++)
          {
	         Node htmlImage = items.item(indiceElencoImmagine);
	         Node attributoSrc = htmlImage.getAttributes().getNamedItem("src");
	         String imageURL = attributoSrc.getNodeValue();
	         
	         image = LoadImage(imageURL);
	         // A failed load adds a null entry, so the list keeps one slot per img element.
	         elencoImmagini.add(image);					
	      }

	    return elencoImmagini;
	}
	
	/**
	 * 
	 * @param url 						Image URL
	 * @return the downloaded image, or null if it could not be loaded
	 */
	private Drawable LoadImage(String url)
	{
		Object 		content;
													
		Drawable 	d = null;
		 
        try 
        {
			URL aURL = new URL(url);
			content = aURL.getContent();
			// The cast relies on the URL content being delivered as an InputStream.
			InputStream is = (InputStream) content;
							
			d = Drawable.createFromStream(is, "src");
			is.close();
        			
		 	} 
        catch (MalformedURLException e) 
		 	{
		 		e.printStackTrace();
		 	} 
        catch (IOException e) 
        	{
		 		e.printStackTrace();
		 	}
		 
		 	// Null when the URL is malformed, the read fails, or the data cannot be decoded.
		 	return d;
	}		
}
