package it.inter.iinter.parser;

import android.text.Html;

import it.inter.iinter.model.MessageNews;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a feed's "item" elements through a DOM parse. A missing stream or unparsable document
 * gives an empty list.
 */
public class FeedParserImpl implements FeedParser {

	static final String ITEM = "item";
	static final String PUB_DATE = "dc:date";
	static final String DESCRIPTION = "description";
	static final String LINK = "link";
	static final String TITLE = "title";
	private URL feedUrl;

	public FeedParserImpl(String feedUrl) {
		try {
			this.feedUrl = new URL(feedUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the address was malformed or the connection cannot be opened. Subclasses
	 * can override this to supply the feed from another source.
	 */
	protected InputStream getInputStream() {
		InputStream inputStream = null;

		try {
			if (feedUrl != null) {
				inputStream = feedUrl.openConnection().getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return inputStream;
	}

	@Override
	public ArrayList<MessageNews> parse() {
		// Parse document into readable DOM document
		Document domDocument = tryToGetDomDocument();
		// Get the root element of the XML XmlDocument
		final Element xmlDocumentRoot = domDocument != null ? domDocument.getDocumentElement() : null;
		// Parse the DOM root element to get the list of NewsItems
		ArrayList<MessageNews> newNewsMessageListItems = parseDomeAndGetNewsItemsList(xmlDocumentRoot);
		// We finally have our list of items.
		return newNewsMessageListItems;
	}

	/**
	 * getElementsByTagName matches "item" at any depth, in document order. A null root gives an
	 * empty list.
	 */
	private ArrayList<MessageNews> parseDomeAndGetNewsItemsList(Element xmlDocumentRoot) {
		// Create the empty list initially
		ArrayList<MessageNews> newMessageListItems = new ArrayList<MessageNews>();
		if (xmlDocumentRoot != null) {
			// Find each XmlDocument node representing a NewsItem object from the DOM root element
			// Save the NodeList of items
			NodeList messageNodeList = xmlDocumentRoot.getElementsByTagName(ITEM);
			// Get each NewsItem from the filled item nodes list
			for (int currentMessageNodeItemIndex = 0; currentMessageNodeItemIndex < messageNodeList.getLength(); currentMessageNodeItemIndex++) {
				// Get the next NewsItem node data from the nodes list
				// (also known as the current item)
				MessageNews currentMessageItem = new MessageNews();
				Node node = messageNodeList.item(currentMessageNodeItemIndex);
				// Get the list of al the children properties of our current
				// item (nodes)
				NodeList properties = node.getChildNodes();

				// For each property that we want to extract, we run through
				// all children properties of the node in order to
				// find the property we need
				for (int currentPropertyIndex = 0; currentPropertyIndex < properties.getLength(); currentPropertyIndex++) {
					Node currentProperty = properties
							.item(currentPropertyIndex);
					// The node name is the qualified name, so the prefixed "dc:date" is compared
					// as written. All matches ignore case. An empty title, link or date element
					// has no child and is skipped, leaving that field unset.
					String currentPropertyName = currentProperty.getNodeName();

					// Depending on the current property name, assign the
					// property to our XML parser.
					if (currentPropertyName.equalsIgnoreCase(TITLE) && currentProperty.getFirstChild() != null) {
						// item title
						currentMessageItem.setTitle(currentProperty
								.getFirstChild().getNodeValue());
					} else if (currentPropertyName.equalsIgnoreCase(LINK) && currentProperty.getFirstChild() != null) {
						// item link
						currentMessageItem.setLink(currentProperty
								.getFirstChild().getNodeValue());
					} else if (currentPropertyName.equalsIgnoreCase(PUB_DATE) && currentProperty.getFirstChild() != null) {
						// item published date and time
						currentMessageItem.setDate(currentProperty
								.getFirstChild().getNodeValue());
					} else if (currentPropertyName.equalsIgnoreCase(DESCRIPTION)) {
						// The body can be split over several text and CDATA nodes, so all children
						// are joined first; child elements have no value and are left out. The
						// joined markup is stored raw and also rendered to plain text.
						StringBuilder textBuilder = new StringBuilder();
						NodeList chars = currentProperty.getChildNodes();
						for (int k = 0; k < chars.getLength(); k++) {
							if (chars.item(k).getNodeValue() != null) {
								textBuilder.append(chars.item(k).getNodeValue());
							}
						}
						currentMessageItem.setDescription(
								Html.fromHtml(textBuilder.toString()).toString());
						currentMessageItem.setHTMLdescription(textBuilder.toString());
					}
				}
				// Add our current NewsItem item to the list of items
				newMessageListItems.add(currentMessageItem);
			}
			// We successfully got the list created, return that. If no
			// items found, it returns empty list.

			return newMessageListItems;
		} else {
			// The root is empty, don't care to continue
			return newMessageListItems;
		}
	}

	private Document tryToGetDomDocument() {
		DocumentBuilderFactory objectTreesDOMFromXmlDocumentsFactory = DocumentBuilderFactory
				.newInstance();
		// Keep the remote feed from pulling in external entities
		try {
			// If a feature is unsupported, the exception is ignored and parsing goes ahead with
			// the factory's defaults.
			objectTreesDOMFromXmlDocumentsFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			objectTreesDOMFromXmlDocumentsFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser doesn't support these features
		}

		// Target document
		Document domDocument = null;

		try {
			// Instantiate XML parser
			DocumentBuilder xmlDomDocumentBuilder = objectTreesDOMFromXmlDocumentsFactory
					.newDocumentBuilder();
			// Parse the stream InputStream as XML document and create the DOM
			InputStream inputStream = getInputStream();
			// With no stream there is no document, and parse() turns that into an empty list.
			// The stream is closed after use.
			if (inputStream != null) {
				try {
					domDocument = xmlDomDocumentBuilder.parse(inputStream);
				} finally {
					inputStream.close();
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			// The XmlDocument from the stream is either empty or cannot be
			// parsed
			// You may inform the user about this
			e.printStackTrace();
		} catch (IOException e) {
			// timeout, no connection etc..
			e.printStackTrace();
		}

		return domDocument;
	}

}
