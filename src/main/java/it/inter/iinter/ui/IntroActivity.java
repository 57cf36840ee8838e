/*
 * Runs the splash screen that prepares data before opening MainActivity. onCreate starts
 * moveTeamToSD, which copies bundled data into the external files folder on first run: one
 * drawable, every root asset, and the raw team file saved as "it". After that copy, checkVersion
 * and then controlloConnessione run on the main thread. With an active network, caricaDati posts
 * CONNESSIONE, and the handler starts MyThreadNews and opens the main screen; MyThreadTeam is also
 * started. Otherwise NOCONNESSIONE parses the local "it" file, fills the team lists held by the
 * application object, then opens the main screen. Both paths reuse the single msg field.
 */
package it.inter.iinter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import it.inter.iinter.MyApplication;
import it.inter.iinter.R;
import it.inter.iinter.concurrent.MyThreadNews;
import it.inter.iinter.concurrent.MyThreadTeam;
import it.inter.iinter.misc.Log;
import it.inter.iinter.model.MessageCalciatore;
import it.inter.iinter.model.MessageNews;
import it.inter.iinter.parser.FeedParser;
import it.inter.iinter.parser.FeedParserSquadra;
import it.inter.iinter.parser.FeedParserSquadraImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class IntroActivity extends Activity {

	private static final String TAG = "IntroActivity";
	/**
	 * Values for msg.what that select the branch in splashHandler.
	 */
	private static final int CONNESSIONE = 0;
	private static final int NOCONNESSIONE = 1;

	private FeedParserSquadra parserSquadra;
	private FeedParser parserNews;
	private List<MessageNews> messages;
	private List<MessageCalciatore> messagesSquadraOld;
	/**
	 * Scratch field overwritten on every iteration of the news getters below; mCalciatore plays
	 * the same role for the player getters.
	 */
	private MessageNews m;
	private MessageCalciatore mCalciatore;
	private MyApplication squadra;
	private ArrayList<String> imgHome;
	private File interFolder;

	/**
	 * Set by caricaDatiIntent, so that call has to come before each startActivity(i).
	 */
	private Intent i;
	/**
	 * One Message created in onCreate and reused for both the connected and the offline signal.
	 */
	private Message msg;

	// Questa classe permette l'avvenuto scaricamento dei dati prima di avviare
	// la Main
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONNESSIONE:
				MyThreadNews thrNews = new MyThreadNews(IntroActivity.this);
				thrNews.start();
				// The news thread is started before the activity finishes; it gets this activity
				// as its argument.
				caricaDatiIntent();
				startActivity(i);
				finish();
				IntroActivity.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
				break;
			case NOCONNESSIONE:

				// Istanzio il parser del locale e vado a parsare
				parserSquadra = new FeedParserSquadraImpl(getResources().getString(R.string.URLsquadra));
				try {
					// Reads the team file that moveTeamToSD copied from the raw resource to
					// <external files dir>/it.
					messagesSquadraOld = parserSquadra.parseLocale(getApplicationContext(), interFolder.getPath() + "/it");
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// A read failure opens the main screen straight away.
					caricaDatiIntent();
					startActivity(i);
					finish();
					IntroActivity.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
					e.printStackTrace();
				}

				// Carico i dati della squadra dalla classe modello
				squadra.setName(getName(messagesSquadraOld));
				squadra.setRuolo(getRuolo(messagesSquadraOld));
				squadra.setMaglia(getMaglia(messagesSquadraOld));
				squadra.setDescriptionCalciatore(getDescriptionSquadra(messagesSquadraOld));
				squadra.setMultimediaCalciatore(getMultimedia(messagesSquadraOld));
				squadra.setPictures(getPictures(messagesSquadraOld));
				squadra.setSquadraCompleta(true);

				caricaDatiIntent();
				startActivity(i);
				finish();
				IntroActivity.this.overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.intro);
		msg = new Message();
		squadra = (MyApplication) getApplication();
		interFolder = getExternalFilesDir(null);

		moveTeamToSD();
	}
	
	private void checkVersion() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// With no stored value the version counts as 1, so a first launch also takes the deletion
		// branch below.
		int version = prefs.getInt("app.version", 1);
	
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);

			int currentVersion = pi.versionCode;

			// Versions stored below 15 trigger removal of the .Inter folder in shared external
			// storage.
			if (version < 15) {
				File file = new File(Environment.getExternalStorageDirectory() + "/.Inter");
				deleteDirectory(file);
			}

			// Saving the current versionCode means the deletion only repeats while a code below 15
			// is stored.
			prefs.edit().putInt("app.version", currentVersion).commit();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Package name not found", e);
		}
	}
	
	private void deleteDirectory(File f) {
		new AsyncTask<File, Void, Void>() {
			@Override
			protected Void doInBackground(File... f) {
				File path = f[0];
				if (path.exists()) {
					File[] files = path.listFiles();
					for (int i = 0; i < files.length; i++) {
						if (files[i].isDirectory()) {
							// Each subdirectory is handed to a new background task, while plain
							// files are deleted on this one.
							deleteDirectory(files[i]);
						} else {
							files[i].delete();
						}
					}
				}
				if (path.delete()) {
					Log.d(TAG, "Directory .Inter cancellata!");
				}
				return null;
			}
		}.execute(f);
	}

	private void controlloConnessione() {
		// Dichiaro la classe ConnectivityManager per l'accesso alle info di
		// Network
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// No active network makes this call throw on null, which routes to the offline
			// message.
			cm.getActiveNetworkInfo().isConnectedOrConnecting();

			caricaDati();

			MyThreadTeam thr = new MyThreadTeam(getApplicationContext());
			thr.start();
		} catch (Exception e) {
			Message.obtain(msg);
			msg.what = NOCONNESSIONE;
			splashHandler.sendMessage(msg);
		}
	}

	// Metodo che carica i dati in entrata nell'intent
	private void caricaDatiIntent() {
		i = new Intent(IntroActivity.this, MainActivity.class);
	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in 1024-byte chunks until read returns -1; the caller closes both streams.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	private void moveTeamToSD() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				// The "it" file acts as the first-run marker and is written last, so if it is
				// missing the whole copy runs again.
				if (!new File(interFolder, "it").exists()) {
					Log.d(TAG, "it non esiste");
					
					Integer[] mImageIds = { R.drawable.ccornicegiocatoriblue };
					for (int i = 0; i < mImageIds.length; i++) {
						InputStream fIn = getResources().openRawResource(mImageIds[i]);
						int size = 0;
						try {
							size = fIn.available();
							byte[] b = new byte[size];
							fIn.read(b);
							fIn.close();

							// Ottengo il nome della risorsa per salvare l'immagine con un nome
							String resourceName = getResourceNameFromClassByID(R.drawable.class, mImageIds[i]).substring(1);
							
							FileOutputStream save = new FileOutputStream(interFolder + File.separator + resourceName + ".jpg");
							save.write(b);
							save.flush();
							save.close();
						} catch (IOException e) {
							Log.e(TAG, e.getMessage());
						}
					}

					AssetManager assetManager = IntroActivity.this.getAssets();
					String[] files = null;
					try {
						// Lists the entries at the root of the assets folder; each is copied under
						// the same name.
						files = assetManager.list("");
					} catch (IOException e) {
						Log.e(TAG, e.getMessage());
					}

					// A failure on one asset is logged and the loop goes on to the next.
					for (int i = 0; i < files.length; i++) {
						// Copia di image
						try {
							InputStream in = assetManager.open(files[i]);
							OutputStream out = new FileOutputStream(interFolder + File.separator + files[i]);

							copyFile(in, out);
							in.close();
							out.flush();
							out.close();
							// create .nomedia to prevent MediaScanner to index
							// the team images
							new File(interFolder, ".nomedia").createNewFile();
						} catch (Exception e) {
							Log.e("tag", e.getMessage());
						}
					}

					// Copia formazione it
					InputStream fIn = getResources().openRawResource(R.raw.team);
					int size = 0;
					try {
						size = fIn.available();
						byte[] b = new byte[size];
						fIn.read(b);
						fIn.close();
						// Saved with no extension under the name the offline branch later parses.
						FileOutputStream save = new FileOutputStream(interFolder + "/it");
						save.write(b);
						save.flush();
						save.close();
					} catch (IOException e) {
						// A partial file would mark the copy as done; without it the next start copies again.
						new File(interFolder, "it").delete();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Log.d(TAG, "moveTeamToSD - onPostExecute");
				// onPostExecute runs on the main thread after the copy, so the version check and
				// connection check always see the copied files.
				checkVersion();
				controlloConnessione();
			}
		}.execute();
	}

	// Classe per il caricamento dei dati asincronamente
	private void caricaDati() {

		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Mi preparo al passaggio alla Main
				Message.obtain(msg);
				msg.what = CONNESSIONE;
				splashHandler.sendMessage(msg);
			}
		};
		task.execute();

	}

	// Metodo per ritornare i titoli dei quotidiani
	private String getTitleNews(List<MessageNews> messages) {
		// Each title is placed in front of the text built so far: for titles A then B the result
		// is "B - A -  ", with the last title first.
		String titleNews = " ";

		while (messages == null)
			;
		for (int i = 0; i < messages.size(); i++) {
			m = messages.get(i);
			titleNews = m.getTitle() + " - " + titleNews;

		}
		return titleNews;

	}

	private ArrayList<String> getDescription(List<MessageNews> messages) {
		ArrayList<String> description = new ArrayList<String>();

		while (messages == null)
			;
		for (int i = 0; i < messages.size(); i++) {
			m = messages.get(i);
			// Adding at index i on a list of size i appends, keeping output order equal to input
			// order.
			description.add(i, m.getHTMLdescription());
		}

		return description;
	}

	private ArrayList<String> getTitle(List<MessageNews> messages) {
		ArrayList<String> title = new ArrayList<String>();

		while (messages == null)
			;
		for (int i = 0; i < messages.size(); i++) {
			m = messages.get(i);
			title.add(i, m.getTitle());
		}

		return title;
	}

	private ArrayList<String> getDate(List<MessageNews> messages) {
		ArrayList<String> date = new ArrayList<String>();

		while (messages == null)
			;
		for (int i = 0; i < messages.size(); i++) {
			m = messages.get(i);
			date.add(i, m.getDate());
		}

		return date;
	}

	public void saveFileXml(String url, String title) {
		try {
			// Streams the URL's body one byte at a time into a file named title in the external
			// files folder, overwriting any earlier file; errors are only printed.
			URL feedUrl = new URL(url);

			InputStream is = feedUrl.openConnection().getInputStream();
			File interDirectory = null;

			interDirectory = getExternalFilesDir(null);

			File outputFile = new File(interDirectory, title);
			FileOutputStream fos = new FileOutputStream(outputFile);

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
		}
	}

	public String getResourceNameFromClassByID(Class<?> aClass, int resourceID) throws IllegalArgumentException {
		Field[] drawableFields = aClass.getFields();

		for (Field f : drawableFields) {
			try {
				// getInt(null) reads each public static int field of the class; fields that can't
				// be read as int throw and are skipped.
				if (resourceID == f.getInt(null)) {
					return f.getName();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only when no field holds the given id.
		throw new IllegalArgumentException();
	}

	/*
	 * Metodi per ottenere nomi e altri dati dei calciatori
	 */
	private ArrayList<String> getName(List<MessageCalciatore> messages) {
		ArrayList<String> name = new ArrayList<String>();

		while (messages == null)
			;
		for (int i = 0; i < messages.size(); i++) {
			mCalciatore = messages.get(i);
			name.add(i, mCalciatore.getName());
		}
		return name;
	}

	private ArrayList<String> getRuolo(List<MessageCalciatore> messages) {
		ArrayList<String> ruolo = new ArrayList<String>();

		while (messages == null)
			;
		for (int i = 0; i < messages.size(); i++) {
			mCalciatore = messages.get(i);
			ruolo.add(i, mCalciatore.getRuolo());
		}
		return ruolo;
	}

	private ArrayList<String> getMaglia(List<MessageCalciatore> messages) {
		ArrayList<String> maglia = new ArrayList<String>();

		while (messages == null)
			;
		for (int i = 0; i < messages.size(); i++) {
			mCalciatore = messages.get(i);
			maglia.add(i, mCalciatore.getMaglia());
		}
		return maglia;
	}

	private ArrayList<String> getDescriptionSquadra(List<MessageCalciatore> messages) {
		ArrayList<String> description = new ArrayList<String>();

		while (messages == null)
			;
		for (int i = 0; i < messages.size(); i++) {
			mCalciatore = messages.get(i);
			String temp = mCalciatore.getDescription();
			// Only the opening CDATA marker is replaced with a space; the closing marker stays in
			// the text.
			temp = temp.replaceAll("<!\\[CDATA\\[", " ");
			description.add(i, temp);
		}

		return description;
	}

	private ArrayList<String> getMultimedia(List<MessageCalciatore> messages) {
		ArrayList<String> multimedia = new ArrayList<String>();

		// Same index-by-index copy as the other player getters, here of the multimedia value.
		for (int i = 0; i < messages.size(); i++) {
			mCalciatore = messages.get(i);
			multimedia.add(i, mCalciatore.getMultimedia());
		}
		return multimedia;
	}

	private ArrayList<String> getPictures(List<MessageCalciatore> messages) {
		ArrayList<String> pictures = new ArrayList<String>();

		while (messages == null)
			;
		for (int i = 0; i < messages.size(); i++) {
			mCalciatore = messages.get(i);
			pictures.add(i, mCalciatore.getLink());
		}
		return pictures;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Chiamata al garbage collector
		System.gc();

	}

}
