/*
 * Shows one player's profile, chosen by the "position" intent extra from the parallel lists kept
 * by MyApplication, as styled HTML in a WebView. A two-button switcher flips between that web page
 * and a second list layout. When the player's multimedia entry is not a single space, LoadDataTask
 * parses it off the UI thread behind a progress dialog built in onCreateDialog; otherwise the
 * switcher is hidden. setButtonBackgroundPressed is the one place that changes which page is
 * visible.
 */
package it.inter.iinter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.inter.iinter.MyApplication;
import it.inter.iinter.R;
import it.inter.iinter.misc.Log;
import it.inter.iinter.model.MultimediaPlayer;
import it.inter.iinter.parser.MultimediaPlayerParser;

import java.util.ArrayList;

public class PlayerActivity extends Activity {

	private static final String TAG = "PlayerActivity";

	/**
	 * Corpo della pagina web
	 */
	private String contenutoDellaPagina;
	/**
	 * Bottone di sinistra
	 */
	private Button buttonLeft;
	/**
	 * Bottone di destra
	 */
	private Button buttonRight;
	/**
	 * Indica il bottono che e' stato premuto
	 */
	private Buttons currentButton;

	private ArrayList<String> multimedia;
	/**
	 * Index into the description, multimedia and pictures lists alike; it is 0 when the intent
	 * carries no "position" extra.
	 */
	private int position;
	/**
	 * Assigned by LoadDataTask on its background thread and read back in onPostExecute on the UI
	 * thread.
	 */
	private MultimediaPlayer player;
	
	/**
	 * Static, so it is shared across instances; onCreateDialog assigns it and LoadDataTask
	 * dismisses it.
	 */
	private static ProgressDialog dialog;
	private static final int DIALOG_PROGRESS_DATA_TASK = 1;

	private WebView webView;
	private Source source;
	private LinearLayout pageWeb;
	private LinearLayout pageList;
	

	/**
	 * Header del codice html che deve contenere lo stile
	 */
	private final static String header = "<HTML> <HEAD> <STYLE>"
			+ "{background-color:white;"
			+ "font-family:'Helvetica';max-width:320px;}"
			+ "img{max-width:120px;width:120px; height:176px}"
			+ ".player_name{ background-color:#1d3b8e; font-weight:bold; font-size:11pt; color:white;}"
			+ ".statistics_head{ font-size:10pt;color:#152e77;text-align:left;align:left;}"
			+ ".head_style{font-size:9pt;background-color:#c1d3fc;color:#152e77;"
			+ "text-transform:uppercase;text-align:left;font-weight:bold;}"
			+ ".information_values{font-size:9pt;}"
			+ ".statistics_values{font-size:9pt;}"
			+ ".career_values{font-size:9pt;}"
			+ "#career_team{width:50em;}"
			+ ".career_values_numb{font-size:9pt;text-alignment:right;}"
			+ "</STYLE></HEAD><BODY>";
	
	/**
	 * Fine del body e del html
	 */
	private final static String footer = "</body></html>";

	/**
	 * Enumeration per identificare il tasto premuto
	 */
	private enum Buttons {
		LEFT, RIGHT
	}

	/**
	 * Enumeration per identificare la sorgente del contenuto
	 */
	private enum Source {
		WEBVIEW_VIEW, MEDIA_VIEW
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
			setContentView(R.layout.activity_player);
			position = getIntent().getIntExtra("position", 0);
			
			buttonLeft = (Button) findViewById(R.id.cronacaButton);
			buttonRight = (Button) findViewById(R.id.statisticheButton);

			pageWeb = (LinearLayout) findViewById(R.id.page_webview_layout);
			pageList = (LinearLayout) findViewById(R.id.page_list_layout);

			LinearLayout segmentController = (LinearLayout) findViewById(R.id.rl_buttons);
			TextView	title = (TextView) findViewById(R.id.title_page);
			title.setText(getResources().getString(R.string.Squadra));
			// This must run after pageWeb and pageList are looked up, because it toggles their
			// visibility; starting on LEFT shows the web page.
			setButtonBackgroundPressed(Buttons.LEFT);
			
			buttonLeft.setText("Scheda");
			buttonLeft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setButtonBackgroundPressed(Buttons.LEFT);
				}
			});
			buttonRight.setText("Multimedia");
			buttonRight.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setButtonBackgroundPressed(Buttons.RIGHT);
				}
			});
			
			MyApplication application = (MyApplication) getApplication();
			
			ArrayList<String> description = application.getDescriptionCalciatore();
			multimedia = application.getMultimediaCalciatore();

			//nascondo Multimedia
			if(multimedia.get(position).equals(" ")){
				
				// An entry of exactly one space means the player has no multimedia, so only the
				// web page stays reachable.
				segmentController.setVisibility(View.GONE);
			
			} else {
				new LoadDataTask().execute();
			}
			
			ArrayList<String> pictures = application.getPictures();
			source = Source.WEBVIEW_VIEW;
			webView = new WebView(this);

			contenutoDellaPagina = description.get(position);
			// Matches a whole img tag and captures its src value, whether it is in single or
			// double quotes.
			String imgRegex = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
			// The picture name gets a size suffix, for example "rossi.jpg" becomes
			// "rossi-120.jpg".
			String littleImage = pictures.get(position).replaceAll(".jpg",
					"-120.jpg");
			// Only the first img tag is swapped for the CDN thumbnail; any later images keep their
			// own src.
			contenutoDellaPagina = contenutoDellaPagina.replaceFirst(imgRegex,
					"<img src=\"http://cdn.example/aas/img/" + littleImage
							+ "\">");
			// These two colour codes become FFFFFF, matching the white background that header
			// sets.
			contenutoDellaPagina = contenutoDellaPagina.replaceAll("D8D8D8",
					"FFFFFF");
			contenutoDellaPagina = contenutoDellaPagina.replaceAll("E8E8E8",
					"FFFFFF");
			// The profile is only a fragment, so the style block and closing tags are wrapped
			// around it to form a full document.
			contenutoDellaPagina = header + contenutoDellaPagina + footer;
			
			webView.loadDataWithBaseURL(null, contenutoDellaPagina, "text/html",
					"utf-8", null);
			pageWeb.addView(webView);
			pageWeb.setVisibility(View.VISIBLE);
	
		

		
	}

	/**
	 * Il metodo imposta i bottoni del controller a seconda del bottone
	 * premuto
	 * 
	 * @param button
	 *            {@code Buttons} bottone premuto
	 */
	private void setButtonBackgroundPressed(Buttons button) {
		// The chosen button gets its pressed drawable, the other its normal one, and only the
		// matching page stays visible.
		switch (button) {
		case LEFT:
			buttonLeft.setBackgroundResource(R.drawable.btn_cronaca_pressed);
			buttonRight.setBackgroundResource(R.drawable.btn_statistiche);
			pageList.setVisibility(View.GONE);
			pageWeb.setVisibility(View.VISIBLE);
			break;
		case RIGHT:
			
				buttonLeft.setBackgroundResource(R.drawable.btn_cronaca);
				buttonRight.setBackgroundResource(R.drawable.btn_statistiche_pressed);
				pageWeb.setVisibility(View.GONE);
				pageList.setVisibility(View.VISIBLE);
			
			
			
			break;
		}
		currentButton = button;
	}

	/*
	 * Classe asincrona per connettersi al model dati
	 */
	public class LoadDataTask extends AsyncTask<Void, Void, Void> {
		private static final String TAG = "LoadDataTask";

		@Override
		protected void onPreExecute() {
			// The first call to showDialog goes through onCreateDialog, which sets the static
			// dialog that onPostExecute later dismisses.
			showDialog(DIALOG_PROGRESS_DATA_TASK);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The parser works on this player's multimedia string, which onCreate has already
			// checked is not a single space.
			MultimediaPlayerParser parser = new MultimediaPlayerParser(multimedia.get(position));
			player = parser.parse();

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			// This needs parse to have returned a player with a date; otherwise the call fails
			// here on the UI thread.
			Log.d(TAG, player.getDate().toLocaleString());
			
		}

	}
	
	/**
	 * Method that creates a progress dialog.
	 * 
	 * @param {@code
	 *            int} id of dialog to create.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DIALOG_PROGRESS_DATA_TASK:
			
			dialog = new ProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.loadData));
			dialog.setIndeterminate(true);
			// Because the dialog cannot be cancelled, it blocks the screen until the task's
			// onPostExecute dismisses it.
			dialog.setCancelable(false);
			
			return dialog;
		default:
			return super.onCreateDialog(id);
		}
	}

}
