/*
 * Runs once in the background to refresh the team roster and the home-screen pictures, then
 * publishes them on the application object. It parses the remote team feed and a cached local
 * copy, falling back to a second local parser when the first fails, and compares the two lists by
 * id and date so that only new or changed player images are downloaded. It then picks three random
 * home slide URLs and saves them as img1.jpg to img3.jpg. Last, it fills parallel lists on the
 * application, sets the team-complete flag and replaces the cached feed file with a fresh
 * download.
 */
package it.inter.iinter.concurrent;

import android.content.Context;

import it.inter.iinter.MyApplication;
import it.inter.iinter.R;
import it.inter.iinter.misc.Log;
import it.inter.iinter.model.MessageCalciatore;
import it.inter.iinter.parser.FeedParserSquadra;
import it.inter.iinter.parser.FeedParserSquadraImpl;
import it.inter.iinter.parser.HomeParser;
import it.inter.iinter.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MyThreadTeam extends Thread {
	
	private Context context;
	/**
	 * Set at the start of run; saveFileXml and the home-image renames resolve against it, so they
	 * depend on run having set it first.
	 */
	private File interFolder;
	private HomeParser hParser;
	private FeedParserSquadra parserSquadra;
	/**
	 * Scratch variable reassigned inside every getter loop; it carries nothing from one call to
	 * the next.
	 */
	private MessageCalciatore m;
	private List<MessageCalciatore> messagesSquadra;
	/**
	 * Roster from the cached feed file; it stays null when both local parsers fail.
	 */
	private List<MessageCalciatore> messagesSquadraOld = null;
	private List<String> picturesHome;
	private ArrayList<String> urlsImageHome;
	private MyApplication squadra;
	private static final String TAG = MyThreadTeam.class.getSimpleName();
	
	public MyThreadTeam(Context context) {
		this.context = context;
	}
	
	public void run() {
		interFolder = context.getExternalFilesDir(null);
		File interSquadra = new File(interFolder, "it");
		// Only when no cached feed exists yet is the remote feed saved as 'it', so the local parse
		// below has a file; name and new name are equal, so the rename keeps the same path.
		if (interSquadra.exists() != true) {
			saveFileXml(context.getResources().getString(R.string.URLsquadra), "it", "it"); 
		}
		
		Log.d(TAG, "Inizio parsing squadra remota");
		parserSquadra = new FeedParserSquadraImpl(context.getResources().getString(R.string.URLsquadra));
		messagesSquadra = parserSquadra.parseSquadra();
		Log.d(TAG, "Fine parsing squadra remota");

		try {
			Log.d(TAG, "Inizio parsing squadra locale");
			// Any of the three failures retries with parseFileLocale(context); if that also
			// throws, the error is only printed and messagesSquadraOld stays null.
			messagesSquadraOld = parserSquadra.parseLocale(context, interFolder.getPath()+"/it");
			Log.d(TAG, "Fine parsing squadra locale");
		} catch (ParserConfigurationException e) {
			try {
				Log.d(TAG, "Inizio parsing squadra locale ParserConfigurationException");
				messagesSquadraOld = parserSquadra.parseFileLocale(context);
				Log.d(TAG, "Fine parsing squadra locale ParserConfigurationException");
			} catch (ParserConfigurationException e1) {
				e1.printStackTrace();
			} catch (SAXException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} catch (IOException e) {
			try {
				Log.d(TAG, "Inizio parsing squadra locale IOException");
				messagesSquadraOld = parserSquadra.parseFileLocale(context);
				Log.d(TAG, "Fine parsing squadra locale IOException");
			} catch (ParserConfigurationException e1) {
				e1.printStackTrace();
			} catch (SAXException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} catch (SAXException e) {
			try {
				Log.d(TAG, "Inizio parsing squadra locale SAXException");
				messagesSquadraOld = parserSquadra.parseFileLocale(context);
				Log.d(TAG, "Fine parsing squadra locale SAXException");
			} catch (ParserConfigurationException e1) {
				e1.printStackTrace();
			} catch (SAXException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}

	    Log.d(TAG, "Inizio checkSquadra");
	    // A missing local list counts as empty; afterwards it points to the remote list.
	    checkSquadraEnanched();
	    Log.d(TAG, "fine checkSquadra");

	    Log.d(TAG, "Inizio parsing home slide");
	    hParser = new HomeParser(context.getResources().getString(R.string.URLslide));
	    picturesHome = hParser.parse();
	    Log.d(TAG, "Fine parsing home slide");
	    // Takes three distinct slide URLs out of picturesHome and downloads them under the fixed
	    // home image names.
	    urlsImageHome = getPicturesHome(picturesHome);
	    downloadImmagineHome(urlsImageHome);
	    
	    squadra = (MyApplication) context.getApplicationContext();
	    // messagesSquadraOld now refers to the remote list, and every getter walks it in the same
	    // order, so index i of each published list describes the same player.
	    squadra.setName(getName(this.messagesSquadraOld));
	    squadra.setRuolo(getRuolo(this.messagesSquadraOld));
	    squadra.setMaglia(getMaglia(this.messagesSquadraOld));
	    squadra.setDescriptionCalciatore(getDescriptionSquadra(this.messagesSquadraOld));
	    squadra.setMultimediaCalciatore(getMultimedia(this.messagesSquadraOld));
	    squadra.setPictures(getPictures(this.messagesSquadraOld));
	    squadra.setPicturesHome(urlsImageHome);
	    // Raised only after all the lists and the home URLs have been stored.
	    squadra.setSquadraCompleta(true);
	    Log.d(TAG, "Squadra disponibile");
	    Log.d(TAG, "Inizio salvataggio XML");
	    // Downloads the feed again as 'itnew' and renames it onto 'it', so the next run compares
	    // against this copy; the rename happens only after the whole copy finished without an
	    // exception.
	    saveFileXml(context.getResources().getString(R.string.URLsquadra), "itnew", "it"); 
	    Log.d(TAG, "Fine salvataggio XML");
	}
	
	/**
	 * salva il file rinominandolo
	 * @param url
	 * @param name
	 * @param newname
	 */
	public void saveFileXml(String url, String name, String newname) { 
		// Both streams start null so the finally block can close whichever ones were opened. The
		// body is copied byte by byte into interFolder/name and renamed to newname only after the
		// copy succeeds; on an error the trace is printed and any partial file stays under name.
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL feedUrl = new URL(url);
			URLConnection connection = feedUrl.openConnection();
			is = connection.getInputStream();
			File outputFile = new File(interFolder, name);
			fos = new FileOutputStream(outputFile);
			int b;
			while ((b = is.read()) != -1) {
				fos.write(b);
			}
			is.close();
			fos.close();
			outputFile.renameTo(new File(interFolder, newname));
		}
		catch(MalformedURLException e) {
			e.printStackTrace();
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		finally {
			Utils.close(is);
			Utils.close(fos);
		}
	}
	
	/**
	 * seleziona i link delle immagini nella home
	 * @param picturesHome
	 * @return
	 */
	private ArrayList<String> getPicturesHome(List<String> picturesHome) {
		// Needs at least three entries, and removes each pick from the caller's list so the three
		// URLs differ. Each index is (random*100) mod current size: with 5 URLs and random 0.37,
		// 37.0 % 5 = 2.0 gives index 2, and the next pick draws from the 4 that remain. With fewer
		// than three entries, get throws IndexOutOfBoundsException.
		ArrayList<String> myList = new ArrayList<String>();
		int pos1 = (int) ((Math.random()*100) % picturesHome.size());
		myList.add(0, picturesHome.get(pos1));
		picturesHome.remove(pos1);
		int pos2 = (int) ((Math.random()*100) % picturesHome.size());
		myList.add(1, picturesHome.get(pos2));
		picturesHome.remove(pos2);
		int pos3 = (int) ((Math.random()*100) % picturesHome.size());
		myList.add(2, picturesHome.get(pos3));
		picturesHome.remove(pos3);
		return myList;
	}
	
	/**
	 * prende i nomi della squadra
	 * @param name
	 * @return
	 */
	private ArrayList<String> getName(List<MessageCalciatore> name) {
		// The result keeps roster order; add(i, ...) with i equal to the current size appends.
		ArrayList<String> myList = new ArrayList<String>();
		while (name == null) {}
			for (int i=0; i<name.size(); i++) {
				m = name.get(i);
				myList.add(i, m.getName());
			}
		return myList;
	}
	
	/**
	 * prende i ruoli della squadra
	 * @param name
	 * @return
	 */
	private ArrayList<String> getRuolo(List<MessageCalciatore> name) {
		// Same walk as getName, collecting each player's role.
		ArrayList<String> myList = new ArrayList<String>();
		while (name == null) {}
			for (int i=0; i<name.size(); i++) {
				m = name.get(i);
				myList.add(i, m.getRuolo());
			}
		return myList;
	}
	
	/**
	 * prende le maglie della squadra
	 * @param name
	 * @return
	 */
	private ArrayList<String> getMaglia(List<MessageCalciatore> name) {
		// Same walk as getName, collecting each player's shirt value.
		ArrayList<String> myList = new ArrayList<String>();
		while (name == null) {}
			for (int i=0; i<name.size(); i++) {
				m = name.get(i);
				myList.add(i, m.getMaglia());
			}
		return myList;
	}
	
	/**
	 * prende la descrizione della squadra
	 * @param name
	 * @return
	 */
	private ArrayList<String> getDescriptionSquadra(List<MessageCalciatore> name) {
		ArrayList<String> myList = new ArrayList<String>();
		String temp;
		while (name == null) {}
			for (int i=0; i<name.size(); i++) {
				m = name.get(i);
				temp = m.getDescription();
				// replaceAll takes a regex, hence the escaped brackets; every '<![CDATA[' becomes
				// a single space, e.g. '<![CDATA[Difensore' turns into ' Difensore'.
				temp = temp.replaceAll("<!\\[CDATA\\[", " ");
				myList.add(i, temp);
			}
		return myList;
	}
	
	/**
	 * prende il path del filmato se esiste
	 * @param name
	 * @return
	 */
	private ArrayList<String> getMultimedia(List<MessageCalciatore> name) {
		ArrayList<String> myList = new ArrayList<String>();
		// One entry per player in roster order, the value exactly as getMultimedia returns it.
		for (int i=0; i<name.size(); i++) {
			m = name.get(i);
			myList.add(i, m.getMultimedia());
		}
		return myList;
	}
	
	/**
	 * prendo i nomi delle immagini della squadra
	 * @param name
	 * @return
	 */
	private ArrayList<String> getPictures(List<MessageCalciatore> name) {
		ArrayList<String> myList = new ArrayList<String>();
		while (name == null) {}
			for (int i=0; i<name.size(); i++) {
				m = name.get(i);
				// Each link is also the file name that downloadImmagine uses inside the external
				// files folder.
				myList.add(i, m.getLink());
			}
		return myList;
	}
	
	/**
	 * NOT USED
	 * check della squadra con un'altro metodo
	 */
	private void checkSquadra() {
		// Matches cached and remote players by name. A match marks the remote entry as changed,
		// and if the date differs the remote link is copied onto the cached entry and downloaded.
		// Cached entries without a match are removed, and remote entries never marked are inserted
		// at their own index with their image downloaded.
		for (int i=0; i<messagesSquadraOld.size(); i++) {
			boolean trovato = false;
			MessageCalciatore oldG = messagesSquadraOld.get(i);
			for (int j=0; j<messagesSquadra.size(); j++) {
				MessageCalciatore newG = messagesSquadra.get(j);
				if (oldG.getName().equals(newG.getName())) {
					newG.setChanged(true);
					if (!oldG.getData().equals(newG.getData())) {
						oldG.setChanged(true);
						oldG.setLink(newG.getLink());
						downloadImmagine(oldG.getLink());
					}
					trovato = true;
					break;
				}
			}
			if (trovato == false) {
				messagesSquadraOld.remove(i);
			} 
		}
		for (int i=0; i<this.messagesSquadra.size(); i++) {
			MessageCalciatore newG = messagesSquadra.get(i);
			if (newG.isChanged() == false) {
				messagesSquadraOld.add(i, newG);
				downloadImmagine(newG.getLink());
			}	
		}  
	}
	
	/**
	 * check della squadra con un metodo dal costo alto
	 */
	private void checkSquadraEnanched() { // check squadra migliorato (confronto per id e data)
		// For each remote player, scans the cached list for the same id; a differing date, or no
		// match at all, downloads the image from the remote link, so unchanged players keep the
		// file already stored. The worst case is remote size times cached size comparisons, e.g.
		// 30 players with no matches give 900.
		for (int i=0; i<messagesSquadra.size(); i++) {
			MessageCalciatore newG = messagesSquadra.get(i);
			boolean trovato = false;
			for (int j=0; messagesSquadraOld != null && j<messagesSquadraOld.size(); j++) {
				// After a match, the next pass takes the else branch and leaves the loop, so later
				// entries with the same id are not compared.
				if (trovato == false) {
					MessageCalciatore oldG = messagesSquadraOld.get(j);
					if (newG.getId().equals(oldG.getId())) { // il calciatore e' stao trovato
						trovato = true;
						if (!oldG.getData().equals(newG.getData())) { // la data del calciatore e' cambiata
							Log.d(TAG, "Download nuova immagine");
							downloadImmagine(newG.getLink());
						}
					}
				}
				else
					break;
			}
			if (trovato == false)
				downloadImmagine(newG.getLink());
		}
		this.messagesSquadraOld = this.messagesSquadra;
	}
	
	/**
	 * download dell'immagine del calciatore
	 * @param link
	 */
	private void downloadImmagine(String link) {
		// The link is appended to a fixed image base URL and also used as the local file name.
		String myUrl = "http://f0.squadra.example/aas/img/"+link;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			File interDirectory = context.getExternalFilesDir(null);
			File outputFile = new File(interDirectory, link);
			// A link that resolves outside the external files folder, such as '../x.jpg', is
			// skipped before any connection is opened or file written.
			if (!isInsideFolder(interDirectory, outputFile)) {
				Log.d(TAG, "Nome immagine non valido");
				return;
			}
			URL mUrl = new URL(myUrl);
			Object content = mUrl.getContent();
			is = (InputStream) content;
			fos = new FileOutputStream(outputFile);
			int b;
			while ((b = is.read()) != -1) {
				fos.write(b);
			}
			is.close();
			fos.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.close(is);
			Utils.close(fos);
		}
		return;
	}
	
	/**
	 * verifica che il file si trovi all'interno della cartella
	 * @param folder
	 * @param file
	 * @return
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// A null folder falls back to the working directory. The added separator keeps a sibling
		// with a longer name from passing the prefix test: base '/data/files/' rejects
		// '/data/files2/a.jpg', which '/data/files' would accept, and also rejects the folder
		// itself. Canonical paths resolve '..' and symbolic links before the comparison.
		String base = (folder != null ? folder : new File("")).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * download delle 3 immagini della home
	 * @param imgHome
	 */
	private void downloadImmagineHome(ArrayList<String> imgHome) {
		// Uses the first three URLs. Each image is written under a temporary name (img4, img5,
		// img6) and renamed to img1, img2, img3 only after its copy completes, so a failed
		// download leaves the earlier final file in place. The three blocks each catch their own
		// errors, so one failure does not stop the others.
		String myUrl = imgHome.get(0);
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL mUrl = new URL(myUrl);
			Object content = mUrl.getContent();
			is = (InputStream) content;
			File interDirectory = context.getExternalFilesDir(null);
			File outputFile = new File(interDirectory, "img4.jpg");
			fos = new FileOutputStream(outputFile);
			int b;
			while ((b = is.read()) != -1) {
				fos.write(b);
			}
			is.close();
			fos.close();
			outputFile.renameTo(new File(interFolder, "img1.jpg"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.close(is);
			Utils.close(fos);
		}
	
		// The stream variables are reused; the previous finally has already closed them.
		myUrl = imgHome.get(1);
		try {
			URL mUrl = new URL(myUrl);
			Object content = mUrl.getContent();
			is = (InputStream) content;
			File interDirectory = context.getExternalFilesDir(null);
			File outputFile = new File(interDirectory, "img5.jpg");
			fos = new FileOutputStream(outputFile);
			int b;
			while ((b = is.read()) != -1) {
				fos.write(b);
			}
			is.close();
			fos.close();
			outputFile.renameTo(new File(interFolder, "img2.jpg"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.close(is);
			Utils.close(fos);
		}
		
		myUrl = imgHome.get(2);
		try {
			URL mUrl = new URL(myUrl);
			Object content = mUrl.getContent();
			is = (InputStream) content;
			File interDirectory = context.getExternalFilesDir(null);
			File outputFile = new File(interDirectory, "img6.jpg");
			fos = new FileOutputStream(outputFile);
			int b;
			while ((b = is.read()) != -1) {
				fos.write(b);
			}
			is.close();
			fos.close();
			outputFile.renameTo(new File(interFolder, "img3.jpg"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.close(is);
			Utils.close(fos);
		}
		return;
	}
	
	/**
	 * @param aClass
	 * @param resourceID
	 * @return
	 */
	public String getResourceNameFromClassByID (Class<?> aClass, int resourceID) throws IllegalArgumentException {

	    // Reads the public fields of aClass and returns the name of the first one whose static int
	    // value equals resourceID, e.g. a field icon = 5 with id 5 gives 'icon'. getInt(null)
	    // throws for instance fields and for fields it cannot read as int; those are printed and
	    // skipped. If nothing matches, IllegalArgumentException is thrown.
	    Field[] drawableFields = aClass.getFields();
	    for (Field f : drawableFields) {
	        try {
	            if (resourceID == (f.getInt(null))) {
	                return f.getName();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    throw new IllegalArgumentException();
	}
	
}
