/*
 * Shows one match live: a header with venue, date, team names, logos, goal counts and scorers, and
 * below it one of three lists (commentary by period, lineups, statistics) chosen by three tab
 * buttons. onCreate parses the match feed for the "linkMatch" intent extra into messageMatch,
 * which every list builder reads. Each builder runs in an AsyncTask that turns model objects into
 * rows keyed by strings, builds an adapter in doInBackground and attaches it in onPostExecute.
 * MyThreadCronaca sends messages to MyHandler, which reparses the feed and rebuilds the
 * commentary. If the setup throws a NullPointerException, a no-connection page is shown instead.
 */
package it.inter.iinter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.inter.iinter.R;
import it.inter.iinter.adapter.EfficientAdapter;
import it.inter.iinter.adapter.EfficientAdapterFormazione;
import it.inter.iinter.adapter.SpecialAdapter;
import it.inter.iinter.concurrent.MyThreadCronaca;
import it.inter.iinter.misc.Log;
import it.inter.iinter.model.Eventi;
import it.inter.iinter.model.MessageMatch;
import it.inter.iinter.model.MessageStagione;
import it.inter.iinter.model.Player;
import it.inter.iinter.model.Statistica;
import it.inter.iinter.parser.FeedParserMatch;
import it.inter.iinter.parser.FeedParserMatchImpl;
import it.inter.iinter.view.PinnedHeaderListView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TempoRealeActivity extends Activity {

	private static final String TAG = "TempoRealeActivity"; 

	private PinnedHeaderListView cronaca;
	private PinnedHeaderListView formazioni;
	private ListView statistiche;
	private EfficientAdapter adapter;
	private EfficientAdapterFormazione adapterSpecial;
	private SpecialAdapter adapterStatistiche;
	private ViewGroup header;
	private ConnectivityManager cm;
	private ImageView noConnessione;
	private TextView title;
	/**
	 * Rows of the commentary list. The commentary task assigns a new list on every rebuild, so the
	 * adapter on screen keeps its old rows until the new adapter is set.
	 */
	private ArrayList<HashMap<String, Object>> dataCronaca;
	private List<MessageStagione> messagesStagione;
	private LinearLayout pageCronacaLayout;
	private RelativeLayout tempoCronaca;
	private int position;
	private String linkMatch;
	/**
	 * Shared between the UI thread and the AsyncTasks. Each task waits in a loop until it is
	 * non-null, and MyHandler replaces it only with a non-null refresh.
	 */
	private MessageMatch messageMatch;
	private FeedParserMatch parserSingleMatch;
	/**
	 * Per-player flags read and set by loadIconaToChar. The lineup task resets both before
	 * scanning each player's state string.
	 */
	boolean gol = false; 
	boolean yellow = false;
	private List<HashMap<String, Object>> data;
	private List<HashMap<String, Object>> dataFormazione;
	private Handler handler;
	private MyThreadCronaca thr;
	/**
	 * Tab currently shown. Each click handler compares against it, so pressing the active tab does
	 * nothing.
	 */
	private buttons currentButton;
	private TextView titleTempoReale;
	private int primotempo;
	private int secondotempo;
	private int primotemposupplementare;
	private int secondotemposupplementare;
	private int rigori;
	/**
	 * Row where each commentary section starts, one slot per period: 0 PrimoTempo, 1 SecondoTempo,
	 * 2 PrimoTempoSupplementare, 3 SecondoTempoSupplementare, 4 Rigori. The commentary task fills
	 * it and copies the used slots into the adapter.
	 */
	private int[] headerIndexes = new int[5];
	/**
	 * Number of commentary sections present in the current rebuild; reset to 0 at the start of
	 * each rebuild.
	 */
	private int headersCount = 0;

	/**
	 * The three tabs switched by the buttons built in onCreate.
	 */
	private enum buttons {CRONACA, FORMAZIONE, STATISTICHE}



	/**
	 * Builds the whole screen in one try block. The match must be parsed before setHeader reads
	 * it, and the handler must exist before the refresh thread is given it. Any
	 * NullPointerException inside the block, not only the network check, switches to the
	 * no-connection layout.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.page_tempo_reale);

		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			// throws NullPointerException when there is no active network
			cm.getActiveNetworkInfo().isConnectedOrConnecting();

			pageCronacaLayout = (LinearLayout) findViewById(R.id.page_cronaca);

			// The tempoCronaca view is detached from the page at start, and MyHandler detaches it
			// again after each refresh.
			tempoCronaca = (RelativeLayout) findViewById(R.id.cronaca_tempo);
			pageCronacaLayout.removeView(tempoCronaca);

			titleTempoReale = (TextView) findViewById(R.id.page_cronaca_title);


			titleTempoReale.setText(getResources().getString(R.string.TempoReale));

			position = getIntent().getIntExtra("position", 0);
			linkMatch = getIntent().getStringExtra("linkMatch");
			Log.d(TAG, "linkMatch=\""+linkMatch+"\"");

			// Match ids shorter than two characters close the activity rather than build a feed
			// URL.
			if(linkMatch!=null && linkMatch.length() >= 2){
				// The feed URL is the URLmatch string resource followed by the match id.
				parserSingleMatch = new FeedParserMatchImpl(getResources().getString(R.string.URLmatch)+linkMatch);
				messageMatch = parserSingleMatch.parseMatch();
			}
			else{
				Log.d(TAG, "linkMatch < 2");
				finish();
			}



			// The commentary list is created in code and appended to the page once tempoCronaca
			// has been removed.
			cronaca = new PinnedHeaderListView(getApplicationContext());
			pageCronacaLayout.addView(cronaca);

			dataCronaca = new ArrayList<HashMap<String, Object>>();

			// The header is inflated once and reused. Each tab switch adds this same view as the
			// header of the newly created list.
			header = (ViewGroup)View.inflate(getApplicationContext(), R.layout.header, null);
			setHeader(header);

			cronaca.addHeaderView(header);

			currentButton = buttons.CRONACA;

			handler = new MyHandler();
			// The thread receives the handler so its messages reach MyHandler on the thread that
			// created the handler.
			thr = new MyThreadCronaca(handler);
			thr.start();

			final Button buttonCronaca = (Button) findViewById(R.id.cronacaButton);
			final Button buttonFormazioni = (Button) findViewById(R.id.formazioniButton);
			final Button buttonStatistiche = (Button) findViewById(R.id.statisticheButton);

			// The commentary tab starts in its pressed state, matching currentButton set above.
			buttonCronaca.setBackgroundResource(R.drawable.btn_cronaca_pressed);
			buttonFormazioni.setBackgroundResource(R.drawable.btn_formazioni);
			buttonStatistiche.setBackgroundResource(R.drawable.btn_statistiche);

			buttonCronaca.setText(R.string.cronaca);
			buttonCronaca.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(currentButton!=buttons.CRONACA)
					{
						// A fresh list is created on each switch, and the header view is added to
						// it. Removing the other two lists before adding keeps only one list on
						// the page.
						pageCronacaLayout.removeView(formazioni);
						pageCronacaLayout.removeView(statistiche);
						cronaca = new PinnedHeaderListView(getApplicationContext());
						cronaca.addHeaderView(header);
						pageCronacaLayout.addView(cronaca);
						populateListCronaca();
						buttonCronaca.setBackgroundResource(R.drawable.btn_cronaca_pressed);
						buttonFormazioni.setBackgroundResource(R.drawable.btn_formazioni);
						buttonStatistiche.setBackgroundResource(R.drawable.btn_statistiche);
						currentButton = buttons.CRONACA;
					}
				}
			});

			buttonFormazioni.setText(R.string.formazioni);
			buttonFormazioni.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(currentButton!=buttons.FORMAZIONE)
					{
						// The list is assigned before its task starts, because onPostExecute sets
						// the adapter on this field once the rows are ready.
						formazioni = new PinnedHeaderListView(getApplicationContext());
						populateListFormazioni();
						pageCronacaLayout.removeView(cronaca);
						pageCronacaLayout.removeView(statistiche);

						formazioni.addHeaderView(header);
						pageCronacaLayout.addView(formazioni);
						buttonCronaca.setBackgroundResource(R.drawable.btn_cronaca);
						buttonFormazioni.setBackgroundResource(R.drawable.btn_formazioni_pressed);
						buttonStatistiche.setBackgroundResource(R.drawable.btn_statistiche);

						currentButton = buttons.FORMAZIONE;
					}
				}
			});

			buttonStatistiche.setText(R.string.statistiche);
			buttonStatistiche.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(currentButton!=buttons.STATISTICHE)
					{
						pageCronacaLayout.removeView(cronaca);
						pageCronacaLayout.removeView(formazioni);
						// Statistics use a plain ListView with no pinned section header, so there
						// is no setup call as for the other two lists.
						statistiche = new ListView(getApplicationContext());
						statistiche.addHeaderView(header);
						pageCronacaLayout.addView(statistiche);
						populateListStatistiche();
						buttonCronaca.setBackgroundResource(R.drawable.btn_cronaca);
						buttonFormazioni.setBackgroundResource(R.drawable.btn_formazioni);
						buttonStatistiche.setBackgroundResource(R.drawable.btn_statistiche_pressed);
						currentButton = buttons.STATISTICHE;
					}
				}
			});

		} catch (NullPointerException e) {
			// Replaces the content view. The image is chosen only for Italian and English locales;
			// other languages keep whatever the layout sets.
			setContentView(R.layout.page_no_connessione);
			title = (TextView)findViewById(R.id.title);
			title.setText(getResources().getString(R.string.TempoReale));
			if(Locale.getDefault().getLanguage().equals("it"))
			{
				noConnessione = (ImageView)findViewById(R.id.image_no_connessione);
				noConnessione.setImageResource(R.drawable.no_connection_image_it);
			}
			else if(Locale.getDefault().getLanguage().equals("en"))
			{
				noConnessione = (ImageView)findViewById(R.id.image_no_connessione);
				noConnessione.setImageResource(R.drawable.no_connection_image_en);
			}

		}
	}

	/**
	 * Adds a pinned header to the commentary list. instanceof is false for null, so nothing
	 * happens until a commentary task has built the adapter.
	 */
	private void setupListView(Intent intent, PinnedHeaderListView cronaca) {
		if(adapter instanceof EfficientAdapter){
			View v = getLayoutInflater().inflate(R.layout.list_item_header, cronaca, false);
			cronaca.setPinnedHeaderView(v);
			cronaca.setDividerHeight(0);
			cronaca.setOnScrollListener(adapter);
		}

	}

	/**
	 * Same setup as setupListView, for the lineup list and its adapter.
	 */
	private void setupListViewFormazioni(Intent intent, PinnedHeaderListView formazioni) {
		if(adapterSpecial instanceof EfficientAdapterFormazione){
			View v = getLayoutInflater().inflate(R.layout.list_item_header, formazioni, false);
			formazioni.setPinnedHeaderView(v);
			formazioni.setDividerHeight(0);
			formazioni.setOnScrollListener(adapterSpecial);
		}

	}

	/**
	 * Fills the shared header by child position: 0 venue/date/time, 1 score table, 2 team names, 3
	 * scorer columns. It needs messageMatch to be non-null, and it blocks until both logos have
	 * been downloaded or have failed.
	 */
	private void setHeader(ViewGroup header)
	{
		TextView stadio = (TextView) header.getChildAt(0);
		TableLayout table = (TableLayout) header.getChildAt(1);
		TextView partita = (TextView) header.getChildAt(2);
		LinearLayout marcatori = (LinearLayout) header.getChildAt(3);

		stadio.setText(messageMatch.getVenue()+" "+messageMatch.getDate()+" "+messageMatch.getTime());

		String stringaPartita = messageMatch.getMessageTeam_a().getName() + " - " + messageMatch.getMessageTeam_b().getName();
		partita.setText(stringaPartita);

		// In the first table row, child 0 is logo A, 3 is goals A, 5 is goals B and 8 is logo B.
		TableRow row = (TableRow) table.getChildAt(0);
		ImageView logoSquadraA = (ImageView) row.getChildAt(0);
		String logoA = messageMatch.getMessageTeam_a().getLogo();
		Drawable imageLogoSquadraA = LoadImage(logoA);
		logoSquadraA.setImageDrawable(imageLogoSquadraA);

		TextView golSquadraA = (TextView) row.getChildAt(3);
		// The score is the size of each team's goal list; for example, two entries in getGoals_a
		// show "2".
		golSquadraA.setText(""+messageMatch.getGoals_a().size());

		TextView golSquadraB = (TextView) row.getChildAt(5);
		golSquadraB.setText(""+messageMatch.getGoals_b().size());

		ImageView logoSquadraB = (ImageView) row.getChildAt(8);
		String logoB = messageMatch.getMessageTeam_b().getLogo();
		Drawable imageLogoSquadraB = LoadImage(logoB);
		logoSquadraB.setImageDrawable(imageLogoSquadraB);


		TextView marcatoriSquadraA = (TextView) marcatori.getChildAt(0);
		String marcatoriA = "";
		// One scorer entry per line, each followed by a newline, so two goals give
		// "entry1\nentry2\n".
		for (int i = 0; i < messageMatch.getGoals_a().size(); i++) {
			marcatoriA += messageMatch.getGoals_a().get(i)+"\n";
		}
		marcatoriSquadraA.setText(marcatoriA);

		TextView marcatoriSquadraB = (TextView) marcatori.getChildAt(1);
		String marcatoriB = "";
		for (int i = 0; i < messageMatch.getGoals_b().size(); i++) {
			marcatoriB += messageMatch.getGoals_b().get(i)+"\n";
		}
		marcatoriSquadraB.setText(marcatoriB);
	}


	/**
	 * Rebuilds the commentary rows and their section starts in the background, then attaches the
	 * adapter on the UI thread.
	 */
	private void populateListCronaca()
	{
		// Use an AsyncTask to fetch the data
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// This task runs again on every refresh, so the row list and the header count are
				// reset before rebuilding. The rows go into a new list, because the list on screen
				// still reads the previous one until onPostExecute sets the new adapter.
				headersCount = 0;
				dataCronaca = new ArrayList<HashMap<String, Object>>();

				while(messageMatch == null)
				{
					//aspetto
				}

				// Row 0 is an empty placeholder, so the first section always starts at row 1.
				HashMap<String, Object> messageTempoRigori = new HashMap<String, Object>();
				messageTempoRigori.put("stringaTempo", "");
				dataCronaca.add(messageTempoRigori);

				// Sections are added in the order Rigori, second extra period, first extra period,
				// SecondoTempo, PrimoTempo. Each block records its start row in its slot of
				// headerIndexes.
				if(messageMatch.getMessageCommento().getRigori() != null)
				{
					headerIndexes[4] = 1;
					headersCount++;
					Log.d(TAG, "RIGORI   "+rigori);
					for (int i = 0; i < messageMatch.getMessageCommento().getRigori().getEventi().size(); i++) {
						Eventi temp = messageMatch.getMessageCommento().getRigori().getEventi().get(i);
						HashMap<String, Object> messageMapRigori = new HashMap<String, Object>();
						String icona = temp.getIcona();
						// loadIcona gives 0 for an icon code it does not know.
						messageMapRigori.put("icona", loadIcona(icona));
						messageMapRigori.put("tempo", temp.getTime());

						messageMapRigori.put("cronaca", temp.getCommento());

						dataCronaca.add(messageMapRigori);
					}
				}

				if(messageMatch.getMessageCommento().getSecondoTempoSupplementare() != null)
				{
					// A section starts right after the section added before it, or at row 1 when
					// that earlier section is absent.
					if(messageMatch.getMessageCommento().getRigori() != null)
						headerIndexes[3] = messageMatch.getMessageCommento().getRigori().getEventi().size() + 1;	
					else
						headerIndexes[3] = 1;
					headersCount++;
					Log.d(TAG, "STS   "+secondotemposupplementare);
					for (int i = 0; i < messageMatch.getMessageCommento().getSecondoTempoSupplementare().getEventi().size(); i++) {							
						Eventi temp = messageMatch.getMessageCommento().getSecondoTempoSupplementare().getEventi().get(i);
						HashMap<String, Object> messageMapSTSupplementare = new HashMap<String, Object>();
						String icona = temp.getIcona();
						messageMapSTSupplementare.put("icona", loadIcona(icona));
						messageMapSTSupplementare.put("tempo", temp.getTime());

						messageMapSTSupplementare.put("cronaca", temp.getCommento());

						dataCronaca.add(messageMapSTSupplementare);
					}
				}

				if(messageMatch.getMessageCommento().getPrimoTempoSupplementare() != null)
				{
					if(messageMatch.getMessageCommento().getSecondoTempoSupplementare() != null)
						headerIndexes[2] = headerIndexes[3] + messageMatch.getMessageCommento().getSecondoTempoSupplementare().getEventi().size();
					else
						headerIndexes[2] = 1;
					headersCount++;
					Log.d(TAG, "PTS   "+primotemposupplementare);
					for (int i = 0; i < messageMatch.getMessageCommento().getPrimoTempoSupplementare().getEventi().size(); i++) {							
						Eventi temp = messageMatch.getMessageCommento().getPrimoTempoSupplementare().getEventi().get(i);
						HashMap<String, Object> messageMapPTSupplementare = new HashMap<String, Object>();
						String icona = temp.getIcona();
						messageMapPTSupplementare.put("icona", loadIcona(icona));
						messageMapPTSupplementare.put("tempo", temp.getTime());

						messageMapPTSupplementare.put("cronaca", temp.getCommento());

						dataCronaca.add(messageMapPTSupplementare);
					}
				}

				if(messageMatch.getMessageCommento().getSecondoTempo() != null)
				{
					if(messageMatch.getMessageCommento().getPrimoTempoSupplementare() != null)
						headerIndexes[1] = headerIndexes[2] + messageMatch.getMessageCommento().getPrimoTempoSupplementare().getEventi().size();
					else
						headerIndexes[1] = 1;
					headersCount++;
					Log.d(TAG, "SECONDOTEMPO    "+secondotempo);
					for (int i = 0; i < messageMatch.getMessageCommento().getSecondoTempo().getEventi().size(); i++) {							
						Eventi temp = messageMatch.getMessageCommento().getSecondoTempo().getEventi().get(i);
						HashMap<String, Object> messageMapSecondoTempo = new HashMap<String, Object>();
						String icona = temp.getIcona();
						messageMapSecondoTempo.put("icona", loadIcona(icona));
						messageMapSecondoTempo.put("tempo", temp.getTime());

						messageMapSecondoTempo.put("cronaca", temp.getCommento());

						dataCronaca.add(messageMapSecondoTempo);
					}
				}

				if(messageMatch.getMessageCommento().getPrimoTempo() != null)
				{
					if(messageMatch.getMessageCommento().getSecondoTempo() != null)
						headerIndexes[0] = headerIndexes[1] + messageMatch.getMessageCommento().getSecondoTempo().getEventi().size();
					else
						headerIndexes[0] = 1;
					headersCount++;
					Log.d(TAG, "PRIMOTEMPO    "+primotempo);
					for (int i = 0; i < messageMatch.getMessageCommento().getPrimoTempo().getEventi().size(); i++) {							
						Eventi temp = messageMatch.getMessageCommento().getPrimoTempo().getEventi().get(i);
						HashMap<String, Object> messageMapPrimoTempo = new HashMap<String, Object>();
						String icona = temp.getIcona();

						messageMapPrimoTempo.put("icona", loadIcona(icona));
						messageMapPrimoTempo.put("tempo", temp.getTime());

						messageMapPrimoTempo.put("cronaca", temp.getCommento());

						dataCronaca.add(messageMapPrimoTempo);
					}
				}

				// Copies the first headersCount slots in reverse so the start rows ascend. For
				// example, with SecondoTempo holding 5 events and PrimoTempo holding 4, slot 1 = 1
				// and slot 0 = 6, giving {1, 6}. Rows 1 to 5 are SecondoTempo and rows 6 to 9 are
				// PrimoTempo.
				int[] headerIndexesDef = new int[headersCount];

				for (int i = 0; i < headersCount; i++) {
					headerIndexesDef[i] = headerIndexes[headersCount - i - 1];
				}

				// The adapter is built here, but it is only attached in onPostExecute, which runs
				// on the UI thread.
				adapter = new EfficientAdapter(getApplicationContext(), dataCronaca);
				adapter.setHeaderIndexes(headerIndexesDef);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				cronaca.setAdapter(adapter);
				cronaca.setFastScrollEnabled(false);
				cronaca.setOnScrollListener(adapter);
				// setupListView sees the new adapter and adds the pinned header; it sets the same
				// scroll listener again.
				setupListView(getIntent(), cronaca);
			}
		};

		task.execute();
	}

	/**
	 * Builds the statistics rows in the background and attaches them in onPostExecute to whatever
	 * list the statistiche field holds at that moment.
	 */
	private void populateListStatistiche()
	{
		// Use an AsyncTask to fetch the data
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute()
			{
			}

			@Override
			protected Void doInBackground(Void... params) {
				ArrayList<HashMap<String, Object>> dataStatistiche = new ArrayList<HashMap<String, Object>>();

				while(messageMatch == null)
				{
					//aspetto
				}

				// One row per Statistica, with team A's value, the name and team B's value under
				// the keys mapped below.
				for (int i = 0; i < messageMatch.getMessageStatistics().getStatistica().size(); i++) {
					Statistica statistica = messageMatch.getMessageStatistics().getStatistica().get(i);
					HashMap<String, Object> messageStatistica = new HashMap<String, Object>();
					messageStatistica.put("valoreA", statistica.getValueTeamA());
					messageStatistica.put("statistica", statistica.getName());
					messageStatistica.put("valoreB", statistica.getValueTeamB());
					dataStatistiche.add(messageStatistica);
				}

				// Each key in from fills the view id at the same position in the id array.
				String[] from = new String[] { "valoreA", "statistica", "valoreB"};
				adapterStatistiche = new SpecialAdapter(getApplicationContext(), dataStatistiche, R.layout.statistiche_message_item, from, new int[] { R.id.valoreA, R.id.statistica, R.id.valoreB});
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				statistiche.setAdapter(adapterStatistiche);
			}
		};

		task.execute();
	}

	/**
	 * Builds the lineup rows in the background: a placeholder, paired starters, then paired
	 * reserves.
	 */
	private void populateListFormazioni()
	{
		// Use an AsyncTask to fetch the data
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute()
			{
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Replaced on each run, like the commentary rows.
				dataFormazione = new ArrayList<HashMap<String, Object>>();

				while(messageMatch == null)
				{
					//aspetto
				}

				// Row 0 is a placeholder with an empty "nomeA".
				HashMap<String, Object> messageStringaTitolari = new HashMap<String, Object>();
				messageStringaTitolari.put("nomeA", "");
				dataFormazione.add(messageStringaTitolari);

				// A section is added only when both teams have players in it. Rows pair the two
				// teams by position; the team with fewer players gets empty cells on the extra rows.
				if(messageMatch.getMessageTeam_a().getTitolari().size() != 0 && messageMatch.getMessageTeam_b().getTitolari().size() != 0)
				{
					for (int i = 0; i < Math.max(messageMatch.getMessageTeam_a().getTitolari().size(), messageMatch.getMessageTeam_b().getTitolari().size()); i++) {
						Player playerA = new Player();
						playerA.setState("");
						if (i < messageMatch.getMessageTeam_a().getTitolari().size())
							playerA = messageMatch.getMessageTeam_a().getTitolari().get(i);
						
						Player playerB = new Player();
						playerB.setState("");
						if (i < messageMatch.getMessageTeam_b().getTitolari().size())
							playerB = messageMatch.getMessageTeam_b().getTitolari().get(i);


						HashMap<String, Object> messagePlayerTitolari = new HashMap<String, Object>();

						// Up to three icons per player come from the state characters. For
						// example, "GGY" gives the 'G' icon and then -1 for the second 'G' because
						// gol is now set, then the 'Y' icon, so imageA = {goal icon, Y icon, 0}.
						char[] charGiocatoreIconaA = playerA.getState().toCharArray();
						int[] imageA = new int[3];
						int contatoreImageA = 0;
						// Resetting the flags here makes the one-'G' and one-'Y' limit apply per
						// player, not per row or per list.
						gol = false; 
						yellow = false;

						for (int c = 0; c < charGiocatoreIconaA.length; c++) {
							int valueIconaA = loadIconaToChar(charGiocatoreIconaA[c]);
							if((valueIconaA != -1) && (contatoreImageA < imageA.length)){
								imageA[contatoreImageA] = valueIconaA;
								contatoreImageA++;
							}
						}

						char[] charGiocatoreIconaB = playerB.getState().toCharArray();
						int[] imageB = new int[3];
						int contatoreImageB = 0;
						gol = false; 
						yellow = false;

						for (int c = 0; c < charGiocatoreIconaB.length; c++) {
							int valueIconaB = loadIconaToChar(charGiocatoreIconaB[c]);
							if((valueIconaB != -1) && (contatoreImageB < imageB.length)){
								imageB[contatoreImageB] = valueIconaB;
								contatoreImageB++;
							}
						}

						// Slots not filled by the scan stay 0.
						messagePlayerTitolari.put("imageIcona1A", imageA[0]);
						messagePlayerTitolari.put("imageIcona2A", imageA[1]);
						messagePlayerTitolari.put("imageIcona3A", imageA[2]);
	
						messagePlayerTitolari.put("imageIcona1B", imageB[0]);
						messagePlayerTitolari.put("imageIcona2B", imageB[1]);
						messagePlayerTitolari.put("imageIcona3B", imageB[2]);

						messagePlayerTitolari.put("nomeA", playerA.getName());
						messagePlayerTitolari.put("numeroA", playerA.getShirt());
						
						messagePlayerTitolari.put("nomeB", playerB.getName());
						messagePlayerTitolari.put("numeroB", playerB.getShirt());

						dataFormazione.add(messagePlayerTitolari);
					}
				}

				// Reserves are paired the same way as starters, including the rule that both teams
				// must have some.
				if(messageMatch.getMessageTeam_a().getRiserve().size() != 0 && messageMatch.getMessageTeam_b().getRiserve().size() != 0)
				{
					for (int i = 0; i < Math.max(messageMatch.getMessageTeam_a().getRiserve().size(), messageMatch.getMessageTeam_b().getRiserve().size()); i++) {
						Player playerA = new Player();
						playerA.setState("");
						if (i < messageMatch.getMessageTeam_a().getRiserve().size())
							playerA = messageMatch.getMessageTeam_a().getRiserve().get(i);
						
						Player playerB = new Player();
						playerB.setState("");
						if (i < messageMatch.getMessageTeam_b().getRiserve().size())
							playerB = messageMatch.getMessageTeam_b().getRiserve().get(i);


						HashMap<String, Object> messagePlayerRiserve = new HashMap<String, Object>();

						char[] charGiocatoreIconaA = playerA.getState().toCharArray();
						int[] imageA = new int[3];
						int contatoreImageA = 0;
						gol = false; 
						yellow = false;


						for (int c = 0; c < charGiocatoreIconaA.length; c++) {
							int valueIconaA = loadIconaToChar(charGiocatoreIconaA[c]);
							if((valueIconaA != -1) && (contatoreImageA < imageA.length)){
								imageA[contatoreImageA] = valueIconaA;
								contatoreImageA++;
							}
						}

						char[] charGiocatoreIconaB = playerB.getState().toCharArray();
						int[] imageB = new int[3];
						int contatoreImageB = 0;
						gol = false; 
						yellow = false;

						for (int c = 0; c < charGiocatoreIconaB.length; c++) {
							int valueIconaB = loadIconaToChar(charGiocatoreIconaB[c]);
							if((valueIconaB != -1) && (contatoreImageB < imageB.length)){
								imageB[contatoreImageB] = valueIconaB;
								contatoreImageB++;
							}
						}

						messagePlayerRiserve.put("imageIcona1A", imageA[0]);
						messagePlayerRiserve.put("imageIcona2A", imageA[1]);
						messagePlayerRiserve.put("imageIcona3A", imageA[2]);
	
						messagePlayerRiserve.put("imageIcona1B", imageB[0]);
						messagePlayerRiserve.put("imageIcona2B", imageB[1]);
						messagePlayerRiserve.put("imageIcona3B", imageB[2]);

						messagePlayerRiserve.put("nomeA", playerA.getName());
						messagePlayerRiserve.put("numeroA", playerA.getShirt());
						
						messagePlayerRiserve.put("nomeB", playerB.getName());
						messagePlayerRiserve.put("numeroB", playerB.getShirt());

						dataFormazione.add(messagePlayerRiserve);
					}
				}            

				// This local array hides the field of the same name, so the commentary section
				// starts are not touched. The two lineup sections are set to start at rows 1 and
				// 12.
				int[] headerIndexes = new int[2];
				headerIndexes[0] = 1;
				headerIndexes[1] = 12;

				// The cast holds because dataFormazione was created as an ArrayList at the start
				// of this run.
				adapterSpecial = new EfficientAdapterFormazione(getApplicationContext(), (ArrayList<HashMap<String, Object>>)dataFormazione);

				adapterSpecial.setHeaderIndexes(headerIndexes);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				formazioni.setAdapter(adapterSpecial);
				formazioni.setOnScrollListener(adapterSpecial);
				setupListViewFormazioni(getIntent(), formazioni);
			}
		};

		task.execute();
	}

	/**
	 * Maps one state character to a drawable id, or -1 if it maps to nothing. 'Y' and 'G' map only
	 * while their flag is false and then set it, so a repeated 'Y' or 'G' returns -1. 'I', 'O' and
	 * 'R' map every time.
	 */
	private int loadIconaToChar(char charIcona){

		int image = -1;

		if(charIcona == 'Y' && yellow == false)
		{
			image = R.drawable.m731;
			yellow = true;
		}
		else if(charIcona == 'I')
			image = R.drawable.m747;
		else if(charIcona == 'O')
			image = R.drawable.m748;
		else if(charIcona == 'G' && gol == false)
		{
			image = R.drawable.m739;	
			gol = true;
		}
		else if(charIcona == 'R')
			image = R.drawable.m736;

		return image;
	}


	/**
	 * Downloads and decodes an image on the calling thread. It returns null if the URL is
	 * malformed or the connection or read throws an IOException, and setImageDrawable then
	 * receives null.
	 */
	private Drawable LoadImage(String url)  
	{     
		Drawable d = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			Bitmap bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
			d = new BitmapDrawable(bm);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return d;

	}

	/**
	 * Maps an event icon code string to a drawable by exact match. Any code not listed gives 0.
	 */
	private int loadIcona(String codice){

		int image = 0;

		if(codice.equals("969"))
			image = R.drawable.m969;
		else if(codice.equals("735"))
			image = R.drawable.m735;
		else if(codice.equals("745"))
			image = R.drawable.m745;
		else if(codice.equals("734"))
			image = R.drawable.m734;
		else if(codice.equals("731"))
			image = R.drawable.m731;
		else if(codice.equals("747"))
			image = R.drawable.m747;
		else if(codice.equals("742"))
			image = R.drawable.m742;
		else if(codice.equals("739"))
			image = R.drawable.m739;
		else if(codice.equals("737"))
			image = R.drawable.m737;
		else if(codice.equals("781"))
			image = R.drawable.m781;
		else if(codice.equals("736"))
			image = R.drawable.m736;
		else if(codice.equals("740"))
			image = R.drawable.m740;
		else if(codice.equals("741"))
			image = R.drawable.m741;
		else if(codice.equals("746"))
			image = R.drawable.m746;

		return image;
	}

	/**
	 * Label used only in the lifecycle log lines.
	 */
	protected String getActivityName() {
		return "TEMPO REALE";
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "ON_PAUSE " + getActivityName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "ON_DESTROY " + getActivityName());

		// When onCreate took the no-connection path, thr was never created, and the exception
		// skips stopping it. The thread is stopped before the network check, so a network lost
		// meanwhile no longer leaves it running.
		try {
			thr.stopThreadCronaca();

			cm.getActiveNetworkInfo().isConnectedOrConnecting();
		} catch (NullPointerException e) {

		}
	}

	/**
	 * Runs on the main thread, where it was created in onCreate. It reacts only to messages whose
	 * data holds the "refreshCronaca" key.
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if(msg.getData().containsKey("refreshCronaca"))
			{
				Log.d(TAG, "linkMatch=\""+linkMatch+"\"");
				if(linkMatch!=null){
					// The refresh skips a null id or a single space; it does not repeat onCreate's
					// two-character check.
					if(!linkMatch.equals(" ")){
						parserSingleMatch = new FeedParserMatchImpl(getResources().getString(R.string.URLmatch)+linkMatch);
						MessageMatch refreshed = parserSingleMatch.parseMatch();
						// A failed refresh gives null and keeps the match already shown, since the
						// list tasks wait while the match is null.
						if(refreshed != null){
							messageMatch = refreshed;
							// Rebuilds the commentary rows and adapter even when another tab is
							// shown.
							populateListCronaca();
						}
						// Keeps tempoCronaca off the page after each refresh message.
						pageCronacaLayout.removeView(tempoCronaca);
					}
				}
			}
		}
	}
}
