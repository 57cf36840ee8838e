/*
 * Downloads an XML document listing slideshow images and turns each PICTURE element into a full
 * image address. parse fetches feedUrl through getInputStream, builds a DOM in tryToGetDomDocument
 * and passes its root to parseDomeAndGetPicturesItemsList. Any fetch or parse failure gives a null
 * document and so an empty list.
 */
package it.inter.iinter.parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HomeParser {
	/**
	 * Null when the constructor string is not a valid URL.
	 */
	private  URL feedUrl;
	
	static final String PICTURES="PICTURES";
	static final String SLIDESHOW="SLIDESHOW";
	static final String PICTURE = "PICTURE";
	
	
	public HomeParser(String feedUrl) {
		try {
			this.feedUrl = new URL(feedUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
  	}
	
	/**
	 * Opens a new connection per call; I/O failures are printed and returned as null.
	 */
	protected InputStream getInputStream() {
        
        try {
                return feedUrl.openConnection().getInputStream();
        } catch (IOException e) {
                e.printStackTrace();
                return null;
        }
}
	
	public List<String> parse() {
    		// Get the DOM Document
    		Document dom = tryToGetDomDocument();
            // Get the root element; a failed fetch or parse gives none, and so an empty list.
            Element xmlDocumentRoot = dom != null ? dom.getDocumentElement() : null;
            // ...and get our iterable picture items.
            List<String> picturesListItems = parseDomeAndGetPicturesItemsList(xmlDocumentRoot);
            return picturesListItems;
}
	/**
	 * Collects every PICTURE element under the root in document order, at any depth.
	 */
	private List<String> parseDomeAndGetPicturesItemsList(Element xmlDocumentRoot) {
		List<String> newPictureListItems = new ArrayList<String>();
     if (xmlDocumentRoot != null)
		{
     // Get the array of Picture nodes
     NodeList pictureNodeList = xmlDocumentRoot.getElementsByTagName(PICTURE);

     for(int currentPictureNodeItemIndex=0; currentPictureNodeItemIndex<pictureNodeList.getLength(); currentPictureNodeItemIndex++) {

         Node nodePicture = pictureNodeList.item(currentPictureNodeItemIndex);
        // Only the first child node is read, so each PICTURE is expected to hold its file name as
        // text.
        Node nodeProprietà = nodePicture.getFirstChild();
       
        	 // The text is appended to the fixed slideshow base address; a PICTURE whose text is
        	 // a.jpg yields that base followed by a.jpg.
        	 String currentMessageItem = "http://cdn.example/slideshow/" + nodeProprietà.getNodeValue();
             newPictureListItems.add(currentMessageItem);
         
         
     }
	return newPictureListItems;
	} else {
           return newPictureListItems;
   }
 
	}
	
	
	/**
	 * A new builder per call; configuration, parse and I/O failures are printed and leave the
	 * result null.
	 */
	private Document tryToGetDomDocument() {
		// Get a DocumentBuilderFactory to create an W3C Document Builder
		DocumentBuilderFactory objectTreesDOMFromXmlDocumentsFactory = DocumentBuilderFactory.newInstance();
      // Initialize the new fabricated DocumentBuilderFactory
		DocumentBuilder xmlDomDocumentBuilder = null;
		Document returnDOM = null;
		try {
			// Fabricate a document builder
			xmlDomDocumentBuilder = objectTreesDOMFromXmlDocumentsFactory.newDocumentBuilder();
       // Parse the document
			// A failed connection gives no stream and so no document. The stream is closed after use.
			InputStream inputStream = getInputStream();
			if (inputStream != null) {
				try {
					returnDOM = xmlDomDocumentBuilder.parse(inputStream);
				} finally {
					inputStream.close();
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
     return returnDOM;
	}
}
