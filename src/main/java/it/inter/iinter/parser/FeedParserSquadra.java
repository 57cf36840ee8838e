/*
 * Declares three ways to get a list of MessageCalciatore: from a feed, from a named local file
 * read through an Android Context, or through a Context alone.
 */
package it.inter.iinter.parser;

import android.content.Context;

import it.inter.iinter.model.MessageCalciatore;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public interface FeedParserSquadra {

	public List<MessageCalciatore> parseSquadra(); 
	
	/**
	 * The two local variants let parser, SAX and I/O errors reach the caller; parseSquadra
	 * declares none.
	 */
	List<MessageCalciatore> parseLocale(Context context, String fileXml) throws ParserConfigurationException, SAXException, IOException;
	
	List<MessageCalciatore> parseFileLocale(Context context) throws ParserConfigurationException, SAXException, IOException;

}
