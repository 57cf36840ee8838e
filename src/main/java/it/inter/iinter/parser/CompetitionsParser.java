/*
 * Reads an XML season document with android.sax and builds a map of competitions keyed by name.
 * parse() registers listeners on a stagione root and its competizione children. Each competition
 * start creates a fresh Competition, its child text elements fill it, and its end stores it in the
 * map. The season and competition fields carry this state between callbacks.
 */
package it.inter.iinter.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import it.inter.iinter.misc.Log;
import it.inter.iinter.model.Competition;
import it.inter.iinter.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CompetitionsParser {

	private final static String TAG = CompetitionsParser.class.getSimpleName();
	private HashMap<String, Competition> season;
	private Competition competition;
	private InputStream is;

	public CompetitionsParser(InputStream is) {
		this.is = is;
	}

	/**
	 * If the stream cannot be opened, the error is only printed and is stays null for parse().
	 */
	public CompetitionsParser(URL url) {
		try {
			is = url.openStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A malformed address or a failed open is only printed, leaving is null.
	 */
	public CompetitionsParser(String surl) {
		try {
			URL url = new URL(surl);
			is = url.openStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

	public HashMap<String, Competition> parse() {
		RootElement rootElement = new RootElement("stagione");
		Element competitionElement = rootElement.getChild("competizione");

		rootElement.setStartElementListener(new StartElementListener() {

			@Override
			public void start(Attributes attributes) {
				// The map exists only once the stagione root starts, so parse() returns null if
				// parsing fails before that or the root has another name.
				season = new HashMap<String, Competition>();
			}
		});

		competitionElement.setStartElementListener(new StartElementListener() {

			@Override
			public void start(Attributes attributes) {
				// A new object for each competizione keeps entries from sharing fields; the text
				// listeners below write into this current one.
				competition = new Competition();				
			}
		});

		competitionElement.getChild("nome").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						competition.setNome(body);
					}
				});

		competitionElement.getChild("nome_en").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						competition.setNome_en(body);
					}
				});

		competitionElement.getChild("url").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						competition.setUrl(body);
					}
				});

		competitionElement.getChild("url_en").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						competition.setUrl_en(body);
					}
				});

		competitionElement.setEndElementListener(new EndElementListener() {
			public void end() {
				// Entries are keyed by nome, so a later competition with the same name replaces
				// the earlier one, and a competition with no nome element gets a null key.
				season.put(competition.getNome(), competition);
			}
		});

		rootElement.setEndElementListener(new EndElementListener(){
			public void end() {
			}
		});

		try {
			Xml.parse(is, Xml.Encoding.UTF_8, rootElement.getContentHandler());
		} catch (SAXException e) {
			Log.e(TAG, "XML parse error: " + e);
		} catch (IOException e) {
			Log.e(TAG, "IO error: " + e);
		} finally {
			// The stream is closed whether the parse succeeded or not.
			Utils.close(is);
		}
		// After an error past the root start, the map holds only the competitions completed so
		// far.
		return season;
	}

}
