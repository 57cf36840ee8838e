/*
 * Downloads one season XML feed and maps it either to fixtures (MessageStagione) or to standings
 * (MessageClassifica). Both public methods share getInputStream and tryToGetDomDocument, so each
 * call opens a new connection and parses the whole feed again; calling both downloads it twice. A
 * calendario or classifica element must be present anywhere under the root for its list to be
 * built at all. When it is missing, fixtures come back as an empty list, but standings come back
 * as null, so callers of parseClassifica must check for null.
 */
package it.inter.iinter.parser;

import it.inter.iinter.model.MessageClassifica;
import it.inter.iinter.model.MessageStagione;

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

public class FeedParserStagioneImpl implements FeedParserStagione {
	/**
	 * Stays null when the constructor string is not a valid URL; read only in getInputStream.
	 */
	private URL feedUrl;
	
	/**
	 * Lower-case element and attribute names; calendario and classifica serve only as presence
	 * markers, evento and posizione as the repeated entries.
	 */
	static final String CALENDARIO="calendario";
	static final String EVENTO="evento";
	static final String DATA="data";
	static final String ORA="ora";
	static final String STADIO="stadio";
	static final String SQUADRAA="squadraa";
	static final String SQUADRAB="squadrab";
	static final String GIOCATA="giocata";
	static final String RISULTATO="risultato";
	static final String MATCH_LINK="match_link";
	static final String CLASSIFICA="classifica";
	static final String POSIZIONE="posizione";
	static final String NUMERO="numero";
	static final String NOME="nome";
	static final String PUNTI="punti";
	static final String SQUADRA="squadra";
	
	
	public FeedParserStagioneImpl(String feedUrl) {
		try {
			this.feedUrl = new URL(feedUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * A connection failure is printed and returned as null, which tryToGetDomDocument turns into a
	 * null document.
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
	 * A null document gives a null root, which the mapper turns into an empty fixture list.
	 */
	public List<MessageStagione> parseCalendario() {
		// Get the DOM Document
		Document dom = tryToGetDomDocument();
        // Get the root element; a failed fetch or parse gives none, and so an empty list.
        Element xmlDocumentRoot = dom != null ? dom.getDocumentElement() : null;
        // ...and get our iterable News items.
        List<MessageStagione> newStagioneMessageListItems = parseDomeAndGetStagioneCalendarioItemsList(xmlDocumentRoot);
        return newStagioneMessageListItems;
	}
	
	/**
	 * Builds one MessageStagione per evento element, filling it from the child elements whose
	 * names match the constants regardless of case.
	 */
	private List<MessageStagione> parseDomeAndGetStagioneCalendarioItemsList(Element xmlDocumentRoot) {
		List<MessageStagione> newMessageListItems = new ArrayList<MessageStagione>();
		
		NodeList messageNodeCalendario=null;
		if (xmlDocumentRoot != null)
		{
			messageNodeCalendario = xmlDocumentRoot.getElementsByTagName(CALENDARIO);
		}

		//se esiste l'insieme calendario creo le altre relazioni
		if(messageNodeCalendario != null && messageNodeCalendario.item(0) != null)
		{
			// Get the array of Message nodes
		    NodeList messageNodeCalendarioList = xmlDocumentRoot.getElementsByTagName(EVENTO);
		    // Iterate over the "Message" node foreach news item node
	        for(int currentMessageNodeItemIndex=0; currentMessageNodeItemIndex<messageNodeCalendarioList.getLength(); currentMessageNodeItemIndex++) {
	        	
	            // Create our MessageStagione item shell
	          	MessageStagione currentMessageItem = new MessageStagione();
	          	
	        	Node node = messageNodeCalendarioList.item(currentMessageNodeItemIndex);
	        	NodeList properties = node.getChildNodes();
	        	
	        	// For each property of the current event item...
	            for(int currentPropertyIndex=0; currentPropertyIndex<properties.getLength(); currentPropertyIndex++) {
	                // ...get the property name...
	                Node currentProperty = properties.item(currentPropertyIndex);
	                // Whitespace text nodes are named #text and fall through every branch below.
	                String currentPropertyName = currentProperty.getNodeName();
	                // ...check if it is a known property name and set the MessageStagione item attributes...
	                if(currentPropertyName.equalsIgnoreCase(DATA)) {
	                      Node tempData = currentProperty.getFirstChild();
	                      if (tempData!=null){
	                          currentMessageItem.setData(tempData.getNodeValue());
	                      }else{
	                          currentMessageItem.setData(" ");
	                      }
	                }else if (currentPropertyName.equalsIgnoreCase(ORA)){
	  	                Node tempOra = currentProperty.getFirstChild();
	  	                if (tempOra!=null){
	  	                    currentMessageItem.setOra(tempOra.getNodeValue());
	  	                }else{
	  	                    currentMessageItem.setOra(" ");
	  	                }
	  	          }else if (currentPropertyName.equalsIgnoreCase(STADIO)){
	    		          Node tempStadio = currentProperty.getFirstChild();
	    		          if (tempStadio!=null){
	    		              currentMessageItem.setStadio(tempStadio.getNodeValue());
	    		          }else{
	    		              currentMessageItem.setStadio(" ");
	    		          }
	    		     }else if (currentPropertyName.equalsIgnoreCase(SQUADRAA)){
	    	                Node tempSquadraa = currentProperty.getFirstChild();
	    	                if (tempSquadraa!=null){
	    	                   currentMessageItem.setSquadraa(tempSquadraa.getNodeValue());
	    	                }else{
	    	                   currentMessageItem.setSquadraa(" ");
	    	                }
	    	         }else if (currentPropertyName.equalsIgnoreCase(SQUADRAB)){
	    	                Node tempSquadrab = currentProperty.getFirstChild();
	    	                if (tempSquadrab!=null){
	    	                   currentMessageItem.setSquadrab(tempSquadrab.getNodeValue());
	    	                }else{
	    	                   currentMessageItem.setSquadrab(" ");
	    	                }
	    	         } else if (currentPropertyName.equalsIgnoreCase(GIOCATA)){
	                	   Node tempGiocata = currentProperty.getFirstChild();
	                       if (tempGiocata!=null){
	                          currentMessageItem.setGiocata(tempGiocata.getNodeValue());
	                        }else{
	                          currentMessageItem.setGiocata(" ");
	                       }
	               } else if (currentPropertyName.equalsIgnoreCase(RISULTATO)){
		              Node tempRisultato = currentProperty.getFirstChild();
		              if (tempRisultato!=null){
		                 currentMessageItem.setRisultato(tempRisultato.getNodeValue());
		               }else{
		                 currentMessageItem.setRisultato(" ");
		              }
		        } else if (currentPropertyName.equalsIgnoreCase(MATCH_LINK)){
		              Node tempLink = currentProperty.getFirstChild();
		              if (tempLink!=null){
		                 currentMessageItem.setMatch_link(tempLink.getNodeValue());
		               }else{
		                 currentMessageItem.setMatch_link(" ");
		              }
		        }
	            }
	            // Added even if no child matched, so every evento yields exactly one entry.
	            newMessageListItems.add(currentMessageItem);
	    	}
	        
	        return newMessageListItems;
		}
		
		return newMessageListItems;
	}

	/**
	 * Each call downloads and parses the feed again.
	 */
	public List<MessageClassifica> parseClassifica() {
		// Get the DOM Document
		Document dom = tryToGetDomDocument();
		// Get the root element; a failed fetch or parse gives none, and so no standings (null).
		Element xmlDocumentRoot = dom != null ? dom.getDocumentElement() : null;
		// ...and get our iterable items.
		List<MessageClassifica> newStagioneMessageListItems = parseDomeAndGetStagioneClassificaItemsList(xmlDocumentRoot);
		return newStagioneMessageListItems;
		}

	/**
	 * Maps each posizione element to a MessageClassifica from its attributes rather than from
	 * child elements.
	 */
	private List<MessageClassifica> parseDomeAndGetStagioneClassificaItemsList(Element xmlDocumentRoot) {
		List<MessageClassifica> newMessageListItems = new ArrayList<MessageClassifica>();
		
		
		NodeList messageNodeClassifica=null;
		if (xmlDocumentRoot != null)
		{
			messageNodeClassifica = xmlDocumentRoot.getElementsByTagName(CLASSIFICA);
		}

		//se esiste l'insieme classifica creo le altre relazioni
		if(messageNodeClassifica != null && messageNodeClassifica.item(0) != null)
		{
			// Get the array of Message nodes
		    NodeList messageNodeCalendarioList = xmlDocumentRoot.getElementsByTagName(POSIZIONE);
		    // Iterate over the "Message" node foreach news item node
	        for(int currentMessageNodeItemIndex=0; currentMessageNodeItemIndex<messageNodeCalendarioList.getLength(); currentMessageNodeItemIndex++) {
	        	
	            // Create our MessageClassifica item shell
	        	MessageClassifica currentMessageItem = new MessageClassifica();
	        	
	        	Node node = messageNodeCalendarioList.item(currentMessageNodeItemIndex);
	        	
	        	NamedNodeMap attributes = node.getAttributes();
	        	// The three attributes are read without checks, so every posizione must carry
	        	// numero, nome and punti.
	        	Node attributoPosizione= attributes.getNamedItem(NUMERO);
	        	Node attributoSquadra= attributes.getNamedItem(NOME);
	        	Node attributoPunti= attributes.getNamedItem(PUNTI);
	        	
	      
	        	// Values stay strings; for example numero="1" nome="X" punti="50" gives Numero
	        	// "1", Nome "X" and Punti "50".
	        	String posizioneClassifica= attributoPosizione.getNodeValue();
	        	currentMessageItem.setNumero(posizioneClassifica);
	        	
	        	String squadraClassifica= attributoSquadra.getNodeValue();
	        	currentMessageItem.setNome(squadraClassifica);
	        	
	        	String puntiClassifica= attributoPunti.getNodeValue();
	        	currentMessageItem.setPunti(puntiClassifica);
	        	
            
	            newMessageListItems.add(currentMessageItem);
	    	}
	        
	        return newMessageListItems;
		}
		
		return null;
	}
	/**
	 * Configuration, parse and I/O failures are printed and leave the result null, which both
	 * callers treat as a missing root.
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
