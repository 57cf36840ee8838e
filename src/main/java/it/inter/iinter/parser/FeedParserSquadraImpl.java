/*
 * Downloads or loads an XML squad document and turns every PLAYER element into a
 * MessageCalciatore. The three public entry points differ only in where the DOM comes from:
 * parseSquadra fetches feedUrl through getInputStream and tryToGetDomDocument, parseLocale reads a
 * file path and falls back to the bundled team resource, and parseFileLocale reads that resource
 * directly. All three hand the root element to parseDomeAndGetSquadraItemsList, which builds the
 * list. A null root, from any failed fetch or parse, yields an empty list rather than an exception
 * in parseSquadra.
 */
package it.inter.iinter.parser;

import android.content.Context;

import it.inter.iinter.R;
import it.inter.iinter.model.MessageCalciatore;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FeedParserSquadraImpl  implements FeedParserSquadra {
	/**
	 * Set only when the constructor string parses as a URL; otherwise it stays null and is read
	 * only by getInputStream.
	 */
	private  URL feedUrl;
	
	/**
	 * Element names of the feed; PLAYER is looked up with getElementsByTagName, while the rest are
	 * compared case-insensitively with each child's node name.
	 */
	static final String DATAORA="DATAORA";
	static final String PLAYER="PLAYER";
	static final String NAME = "NAME";
	static final String MAGLIA = "MAGLIA";
	static final String PICTURE = "PICTURE";
	static final String DESCRIPTION = "DESCRIPTION";
	static final String RUOLO ="RUOLO";
	static final String MULTIMEDIA = "MULTIMEDIA";
	
	
	public FeedParserSquadraImpl(String feedUrl) {
		try {
			this.feedUrl = new URL(feedUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
  	}
	
	/**
	 * Opens a new connection on every call, so each parse downloads the feed again; an I/O failure
	 * is printed and becomes null, which tryToGetDomDocument treats as no document.
	 */
	protected InputStream getInputStream() {
        
        try {
                return feedUrl.openConnection().getInputStream();
        } catch (IOException e) {
                e.printStackTrace();
                return null;
        }
}
	
	/**
	 * Network path: fetch and parse the remote feed, then map the root; each call repeats the
	 * download.
	 */
	public List<MessageCalciatore> parseSquadra() {
    	// Get the DOM Document
    		Document dom = tryToGetDomDocument();
            // Get the root element; a failed fetch or parse gives none, and so an empty list.
            Element xmlDocumentRoot = dom != null ? dom.getDocumentElement() : null;
            // ...and get our iterable News items.
            List<MessageCalciatore> newMessageCalciatoreListItems = parseDomeAndGetSquadraItemsList(xmlDocumentRoot);
            return newMessageCalciatoreListItems;
}
	/**
	 * Walks every PLAYER element under the root and fills one MessageCalciatore per element from
	 * its id attribute and its known child elements, in document order.
	 */
	private List<MessageCalciatore> parseDomeAndGetSquadraItemsList(Element xmlDocumentRoot) {
		List<MessageCalciatore> newMessageListItems = new ArrayList<MessageCalciatore>();
     if (xmlDocumentRoot != null)
		{
     // Get the array of Message nodes
     NodeList messageNodeList = xmlDocumentRoot.getElementsByTagName(PLAYER);
     // Iterate over the "Message" node foreach news item node
     for(int currentMessageNodeItemIndex=0; currentMessageNodeItemIndex<messageNodeList.getLength(); currentMessageNodeItemIndex++) {
         // Create our MessageCalciatore item shell
         MessageCalciatore currentMessageItem = new MessageCalciatore();
         Node node = messageNodeList.item(currentMessageNodeItemIndex);
         // Child nodes include whitespace text nodes; their name is #text, which matches no
         // constant, so they are skipped.
         NodeList properties = node.getChildNodes();
         // Reach the message item's attributes
         NamedNodeMap attrs = node.getAttributes();
         // The id attribute is read without a check, so each PLAYER is expected to carry one.
         currentMessageItem.setId(attrs.getNamedItem("id").getNodeValue());
         
         // For each property of the current News item...
         for(int currentPropertyIndex=0; currentPropertyIndex<properties.getLength(); currentPropertyIndex++) {
             // ...get the property name...
             Node currentProperty = properties.item(currentPropertyIndex);
             String currentPropertyName = currentProperty.getNodeName();
             // ...check if it is a known property name and set the MessageCalciatore item attributes...
             if(currentPropertyName.equalsIgnoreCase(NAME)) {
                   Node tempData = currentProperty.getFirstChild();
                   if (tempData!=null){
                       currentMessageItem.setName(tempData.getNodeValue());
                   }else{
                       currentMessageItem.setName(" ");
                   }
             } else if (currentPropertyName.equalsIgnoreCase(MAGLIA)){
                   Node tempData = currentProperty.getFirstChild();
                   if (tempData!=null){
                       currentMessageItem.setMaglia(tempData.getNodeValue());
                   }else{
                       currentMessageItem.setMaglia(" ");
                   }
             } else if (currentPropertyName.equalsIgnoreCase(PICTURE)){
           	  Node tempData = currentProperty.getFirstChild();
           	  if (tempData!=null){
           		  	String link = tempData.getNodeValue();
           		  	
           		  	// Strips the fixed image-host prefix so only the path after it is stored; for
           		  	// example the prefix followed by p/10.jpg becomes p/10.jpg, and a value
           		  	// without the prefix is stored unchanged.
           		  	link = link.replace("http://cdn.example/img/", ""); 
                   	currentMessageItem.setLink(link);
                   }else{
                	   currentMessageItem.setLink(" ");
                   }
             } else if (currentPropertyName.equalsIgnoreCase(RUOLO)){
                   Node tempData = currentProperty.getFirstChild();
                   if (tempData!=null){
                       currentMessageItem.setRuolo(tempData.getNodeValue());
                   }else{
                       currentMessageItem.setRuolo(" ");
                   }
             }else if (currentPropertyName.equalsIgnoreCase(DATAORA)){
          	  Node tempData = currentProperty.getFirstChild();
          	  if (tempData!=null){
          		  currentMessageItem.setData(tempData.getNodeValue());
                   }else{
                       currentMessageItem.setData(" ");
                   }
            } else if(currentPropertyName.equalsIgnoreCase(DESCRIPTION)) {
                 // Unlike the other fields, DESCRIPTION joins every child node's value, so text
                 // broken into several text or CDATA nodes is kept whole; an empty element gives
                 // an empty string, not a space.
                 StringBuilder textBuilder = new StringBuilder();
                 NodeList chars = currentProperty.getChildNodes();
                 for(int i=0; i<chars.getLength(); i++) {
                       textBuilder.append(chars.item(i).getNodeValue());
                 }
                 currentMessageItem.setDescription(textBuilder.toString());
           }else if (currentPropertyName.equalsIgnoreCase(MULTIMEDIA)){
           	  Node tempData = currentProperty.getFirstChild();
           	  if (tempData!=null){
           		  currentMessageItem.setMultimedia(tempData.getNodeValue());
                   }else{
                	   currentMessageItem.setMultimedia(" ");
                   }
             }
             
         }
         // The item is added even when none of its children matched a known name.
         newMessageListItems.add(currentMessageItem);
     }
	return newMessageListItems;
	} else {
           return newMessageListItems;
   }
 
	}
	
	/**
	 * Local path: urlLocale is a filesystem path, not a URL; the saved copy is read when present,
	 * otherwise the bundled resource.
	 */
	public List<MessageCalciatore> parseLocale(Context context, String urlLocale) throws ParserConfigurationException, SAXException, IOException {
    	// Get the DOM Document
    		Document dom = tryToGetDomLocalDocument(context, urlLocale);
            // Get the root element...
            Element xmlDocumentRoot = dom.getDocumentElement();
            // ...and get our iterable News items.
            List<MessageCalciatore> newMessageCalciatoreListItems = parseDomeAndGetSquadraItemsList(xmlDocumentRoot);
            return newMessageCalciatoreListItems;
	} 

	
	/**
	 * Reads only the team document bundled as a raw resource.
	 */
	public List<MessageCalciatore> parseFileLocale(Context context) throws ParserConfigurationException, SAXException, IOException {
		// Get the DOM Document
		Document dom = tryToGetDomFileDocument(context);
		// Get the root element...
		Element xmlDocumentRoot = dom.getDocumentElement();
		// ...and get our iterable News items.
		List<MessageCalciatore> newMessageCalciatoreListItems = parseDomeAndGetSquadraItemsList(xmlDocumentRoot);
		return newMessageCalciatoreListItems;
		} 
		
		
	/**
	 * A fresh factory and builder are made per call; configuration, parse and I/O failures are
	 * printed and leave returnDOM null.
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
	
	// Reads the saved file; on any failure falls back to the bundled raw resource
	private Document tryToGetDomLocalDocument(Context context, String urlLocale) {
		// Get a DocumentBuilderFactory to create an W3C Document Builder
		DocumentBuilderFactory objectTreesDOMFromXmlDocumentsFactory = DocumentBuilderFactory.newInstance();
		
      // Initialize the new fabricated DocumentBuilderFactory
		DocumentBuilder xmlDomDocumentBuilder = null;
		Document returnDOM = null;
		try {                                             
	        
	        // FileInputStream opens the path directly, so a missing file lands in the
	        // FileNotFoundException branch and triggers the fallback.
	        InputStream is = new BufferedInputStream(new FileInputStream(urlLocale));
	        
	        // Fabricate a document builder
			xmlDomDocumentBuilder = objectTreesDOMFromXmlDocumentsFactory.newDocumentBuilder();
			// Parse the document
			returnDOM = xmlDomDocumentBuilder.parse(is);   
		} catch (FileNotFoundException e) {
			// Each failure branch retries with the bundled resource; if that also fails, the
			// result is null.
			returnDOM = tryToGetDomFileDocument(context);
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			returnDOM = tryToGetDomFileDocument(context);
			e.printStackTrace();
		} catch (SAXException e) {
			returnDOM = tryToGetDomFileDocument(context);
			e.printStackTrace();
		} catch (IOException e) {
			returnDOM = tryToGetDomFileDocument(context);
			e.printStackTrace();
		}
        
     return returnDOM;
	}
	
	private Document tryToGetDomFileDocument(Context context) {
		// Get a DocumentBuilderFactory to create an W3C Document Builder
		DocumentBuilderFactory objectTreesDOMFromXmlDocumentsFactory = DocumentBuilderFactory.newInstance();
			// Initialize the new fabricated DocumentBuilderFactory
		DocumentBuilder xmlDomDocumentBuilder = null;
		// The resource is opened before the try, so only builder creation and parsing failures are
		// caught below and turn into a null result.
		InputStream is= context.getResources().openRawResource(R.raw.team);
		
		Document returnDOM = null;
		try {
			// Fabricate a document builder
			xmlDomDocumentBuilder = objectTreesDOMFromXmlDocumentsFactory.newDocumentBuilder();
	       // Parse the document
			returnDOM = xmlDomDocumentBuilder.parse(is);
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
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
