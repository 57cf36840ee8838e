/*
 * Shows the season screen: a list of the competitions found in a competitions feed and, for a
 * chosen competition, its fixtures and, when available, its standings. onCreate parses the feed
 * into season and records which of seven known competition names are present, both as flags in
 * accrocchioBooleanArray and, in the same order, as names in accrocchioIndexArray;
 * populateListStagione then builds one image row per present competition. Tapping a row parses
 * that competition's feed and stores its fixtures and standings in shared fields.
 * populateListCalendario and populateListClassifica then turn those fields into adapters on a
 * background task. pageLayout and pageStagioneLayout are swapped by visibility, the current one is
 * tracked in source, and onKeyDown reverses the swap; when no network is active, the rows lead to
 * a no-connection page instead.
 */
package it.inter.iinter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import it.inter.iinter.R;
import it.inter.iinter.adapter.EfficientAdapterClassifica;
import it.inter.iinter.adapter.SpecialAdapter;
import it.inter.iinter.model.Competition;
import it.inter.iinter.model.MessageClassifica;
import it.inter.iinter.model.MessageListStagione;
import it.inter.iinter.model.MessageStagione;
import it.inter.iinter.parser.CompetitionsParser;
import it.inter.iinter.parser.FeedParserStagione;
import it.inter.iinter.parser.FeedParserStagioneImpl;
import it.inter.iinter.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class StagioneActivity extends Activity {

	private static final String TAG = "StagioneActivity";
	
	/**
	 * listViewStagione comes from the layout; the other two lists are created in code and replaced
	 * with fresh instances each time a tab or a competition is chosen.
	 */
	private ListView listViewStagione;
	private ListView listviewSingleStagione;
	private ListView listviewClassifica;
	
	/**
	 * Scratch holders for the item being copied in the background loops of populateListCalendario
	 * and populateListClassifica.
	 */
	private MessageStagione mCalendario;
	private MessageClassifica mClassifica;
	
	/**
	 * Competitions from the feed, keyed by the exact names tested in onCreate and in the row click
	 * handler; a lookup with one of those names returns null when that competition is absent.
	 */
	private HashMap<String, Competition> season;
	/**
	 * Records which of the two layouts is showing; it stays null when onCreate falls into its
	 * catch block or the offline branch, so onKeyDown then finishes the activity.
	 */
	private Source source;
	private TextView title;
	private TextView titleStagione;
	private LinearLayout pageLayout;
	private LinearLayout pageStagioneLayout;
	/**
	 * Built inside the background task of populateListCalendario and attached to the list only in
	 * onPostExecute.
	 */
	protected EfficientAdapterClassifica adapterCalendario;
	private ImageView noConnessione;
	private ViewGroup header;
    /**
     * adapter, data and messageMap are written by whichever background task is running; each run
     * replaces data with a new list before filling it.
     */
    private SimpleAdapter adapter;
    private List<HashMap<String, Object>> data;
    private HashMap<String, Object> messageMap;
    /**
     * Presence flags in a fixed order: 0 Campionato, 1 Champions League, 2 Coppa Italia, 3
     * Mondiale per Club, 4 Supercoppa di lega, 5 Supercoppa europea, 6 Europa League;
     * populateListStagione reads them to choose the row images.
     */
    private boolean[] accrocchioBooleanArray = new boolean[7];
    /**
     * Names of the present competitions in the same fixed order, so a row's index in
     * listViewStagione is its index in this list.
     */
    private ArrayList<String> accrocchioIndexArray;
    /**
     * Fixtures and standings of the chosen competition; they are set on the UI thread before the
     * matching populate method runs, and its background task waits for them.
     */
    private List<MessageStagione> messagesStagione;
    private List<MessageClassifica> messagesClassifica;
    
    	/**
    	 * Index of the chosen competition in the fixed order, set by the row click.
    	 */
    	private int stagione;
    	private FeedParserStagione parserSerieA;
    	private FeedParserStagione parserChampionsLeague;
    	private FeedParserStagione parserTIMCup;
    	private FeedParserStagione parserMondiale;
    	private FeedParserStagione parserSuperCoppaDiLega;
    	private FeedParserStagione parserSuperCoppaEuropea;
    	/**
    	 * Assigned only in the connected branch of onCreate; onResume calls through it as well.
    	 */
    	private ConnectivityManager cm;
    
    private enum Source {LIST_STAGIONE_VIEW, SINGOLA_STAGIONE_VIEW};
    
    boolean gol = false;
    boolean yellow = false;
    private String linkMatch;
  
    
	/**
	 * The outer check chooses between the season screens and the no-connection page. Inside it, a
	 * NullPointerException from anywhere in the try block selects a fallback list whose rows lead
	 * to the no-connection page.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		if(Utils.checkConnection(this)){
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		try{
			CompetitionsParser cp = new CompetitionsParser("http://feeds.example/competitions");
			season = cp.parse();
			// Flags and names are rebuilt on each parse; if season is null, the first lookup
			// throws, the flags stay all false and the fallback list shown by the catch block is
			// empty.
			accrocchioBooleanArray = new boolean[7];
			accrocchioIndexArray = new ArrayList<String>();
			// Example: if the feed holds only Campionato and Coppa Italia, flags 0 and 2 become
			// true and the index list becomes [Campionato, Coppa Italia], giving two rows.
			accrocchioBooleanArray[0] = season.get("Campionato")!=null;
			if(accrocchioBooleanArray[0])
				accrocchioIndexArray.add("Campionato");
			accrocchioBooleanArray[1] = season.get("Champions League")!=null;
			if(accrocchioBooleanArray[1])
				accrocchioIndexArray.add("Champions League");
			accrocchioBooleanArray[2] = season.get("Coppa Italia")!=null;
			if(accrocchioBooleanArray[2])
				accrocchioIndexArray.add("Coppa Italia");
			accrocchioBooleanArray[3] = season.get("Mondiale per Club")!=null;
			if(accrocchioBooleanArray[3])
				accrocchioIndexArray.add("Mondiale per Club");
			accrocchioBooleanArray[4] = season.get("Supercoppa di lega")!=null;
			if(accrocchioBooleanArray[4])
				accrocchioIndexArray.add("Supercoppa di lega");
			accrocchioBooleanArray[5] = season.get("Supercoppa europea")!=null;
			if(accrocchioBooleanArray[5])
				accrocchioIndexArray.add("Supercoppa europea");
			accrocchioBooleanArray[6] = season.get("Europa League")!=null;
			if(accrocchioBooleanArray[6])
				accrocchioIndexArray.add("Europa League");
				
			// Throws NullPointerException when no network is active
			cm.getActiveNetworkInfo().isConnectedOrConnecting();
			
			setContentView(R.layout.page_stagione);
		source = Source.LIST_STAGIONE_VIEW;
		
		pageLayout = (LinearLayout) findViewById(R.id.page_stagione_layout);
		title = (TextView)findViewById(R.id.page_stagione_title);
			title.setText(getResources().getString(R.string.Stagione));
		
		pageStagioneLayout = (LinearLayout) findViewById(R.id.page_single_stagione_layout);
		titleStagione = (TextView)findViewById(R.id.page_single_stagione_title);
		
		listViewStagione = (ListView) findViewById(R.id.listviewStagione);
		// Must run after the flags are set, because it reads them to decide which rows exist.
		populateListStagione();
		
		// Placeholder lists, so the button handlers and onKeyDown have views to remove before any
		// competition has been opened.
		listviewSingleStagione = new ListView(getApplicationContext());
		listviewClassifica = new ListView(getApplicationContext());
		
		// Each tap rewires the two tab buttons, maps the row to a fixed competition index and
		// loads that competition.
		listViewStagione.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				source = Source.SINGOLA_STAGIONE_VIEW;
				
				// A tapped competition always opens on the fixtures tab, so the fixtures button is
				// drawn pressed and the standings button released.
				final Button buttonCalendario = (Button) findViewById(R.id.calendarioButton);
				final Button buttonClassifica = (Button) findViewById(R.id.classificaButton);
				buttonCalendario.setBackgroundResource(R.drawable.btn_calendario_pressed);
				buttonClassifica.setBackgroundResource(R.drawable.btn_classifica);
				buttonCalendario.setText(R.string.calendario);
				buttonCalendario.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Both lists are removed before a fresh one is added, so the page never
						// holds two lists; the fixtures are rebuilt from the messagesStagione
						// already stored for the current competition.
						listviewClassifica.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_to_bottom));
						pageStagioneLayout.removeView(listviewClassifica);
						pageStagioneLayout.removeView(listviewSingleStagione);
						listviewSingleStagione = new ListView(getApplicationContext());
						pageStagioneLayout.addView(listviewSingleStagione);
						populateListCalendario();
						buttonCalendario.setBackgroundResource(R.drawable.btn_calendario_pressed);
						buttonClassifica.setBackgroundResource(R.drawable.btn_classifica);
					}
				});
				buttonClassifica.setText(R.string.classifica);
				buttonClassifica.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The standings list is recreated with a newly inflated header, so the
						// column titles sit above the rows; the header occupies position 0 of that
						// list.
						listviewSingleStagione.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_to_bottom));
						pageStagioneLayout.removeView(listviewClassifica);
						pageStagioneLayout.removeView(listviewSingleStagione);
						listviewClassifica = new ListView(getApplicationContext());
						pageStagioneLayout.addView(listviewClassifica);
						header = (ViewGroup) View.inflate(getApplicationContext(), R.layout.header_classifica, null);
						setHeader(header);
						listviewClassifica.addHeaderView(header);					
						populateListClassifica();
						buttonCalendario.setBackgroundResource(R.drawable.btn_calendario);
						buttonClassifica.setBackgroundResource(R.drawable.btn_classifica_pressed);
					}
				});
				// 111 matches no case, so a name outside the seven leaves the screen unchanged.
				// Example: with the index list [Campionato, Coppa Italia], tapping row 1 reads
				// Coppa Italia and selects case 2.
				int accrocchioPosition = 111;
				if(accrocchioIndexArray.get(position).equals("Campionato"))
					accrocchioPosition = 0;
				else if(accrocchioIndexArray.get(position).equals("Champions League"))
					accrocchioPosition = 1;
				else if(accrocchioIndexArray.get(position).equals("Coppa Italia"))
					accrocchioPosition = 2;
				else if(accrocchioIndexArray.get(position).equals("Mondiale per Club"))
					accrocchioPosition = 3;
				else if(accrocchioIndexArray.get(position).equals("Supercoppa di lega"))
					accrocchioPosition = 4;
				else if(accrocchioIndexArray.get(position).equals("Supercoppa europea"))
					accrocchioPosition = 5;
				else if(accrocchioIndexArray.get(position).equals("Europa League"))
					accrocchioPosition = 6;
				
				// Every case follows the same steps: slide the list page out and the competition
				// page in, show the standings button, set the title, add a new fixtures list, pick
				// the feed URL by locale language, parse fixtures and then standings on this
				// thread, and hide the standings button when the standings are null.
				switch (accrocchioPosition) {
					case 0:
						stagione = 0;
						pageLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_to_left));
						pageStagioneLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_from_right));
						buttonClassifica.setVisibility(View.VISIBLE);
						pageLayout.setVisibility(View.GONE);
						pageStagioneLayout.setVisibility(View.VISIBLE);
						titleStagione.setText(getResources().getString(R.string.SerieA));
						listviewSingleStagione = new ListView(getApplicationContext());
						pageStagioneLayout.addView(listviewSingleStagione);
							// Any default language other than it uses getUrl_en.
							if(Locale.getDefault().getLanguage().equals("it"))
								parserSerieA = new FeedParserStagioneImpl(season.get("Campionato").getUrl());
							else
								parserSerieA = new FeedParserStagioneImpl(season.get("Campionato").getUrl_en());
							// messagesStagione is assigned before populateListCalendario is
							// called, so the background task finds it set; parseClassifica runs
							// only after that task has been started.
							messagesStagione = parserSerieA.parseCalendario();
							populateListCalendario();
						    messagesClassifica = parserSerieA.parseClassifica();	
							// A null result hides the standings tab, so populateListClassifica
							// cannot be reached through that button for this competition.
							if(messagesClassifica ==null)
								buttonClassifica.setVisibility(View.GONE);
						break;
					case 1:
						stagione = 1;
						pageLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_to_left));
						pageStagioneLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_from_right));
						buttonClassifica.setVisibility(View.VISIBLE);
						pageLayout.setVisibility(View.GONE);
						pageStagioneLayout.setVisibility(View.VISIBLE);
						titleStagione.setText(getResources().getString(R.string.ChampionsLeague));
						listviewSingleStagione = new ListView(getApplicationContext());
						pageStagioneLayout.addView(listviewSingleStagione);
							if(Locale.getDefault().getLanguage().equals("it"))
								parserChampionsLeague = new FeedParserStagioneImpl(season.get("Champions League").getUrl());
							else
								parserChampionsLeague = new FeedParserStagioneImpl(season.get("Champions League").getUrl_en());
							messagesStagione = parserChampionsLeague.parseCalendario();
							populateListCalendario();
							messagesClassifica = parserChampionsLeague.parseClassifica();	
							if(messagesClassifica ==null)
								buttonClassifica.setVisibility(View.GONE);
						break;
					case 2:
						stagione = 2;
						pageLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_to_left));
						pageStagioneLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_from_right));
						buttonClassifica.setVisibility(View.VISIBLE);
						pageLayout.setVisibility(View.GONE);
						pageStagioneLayout.setVisibility(View.VISIBLE);
						titleStagione.setText(getResources().getString(R.string.TimCup));
						listviewSingleStagione = new ListView(getApplicationContext());
						pageStagioneLayout.addView(listviewSingleStagione);
							if(Locale.getDefault().getLanguage().equals("it"))
								parserTIMCup = new FeedParserStagioneImpl(season.get("Coppa Italia").getUrl());
							else
								parserTIMCup = new FeedParserStagioneImpl(season.get("Coppa Italia").getUrl_en());
							messagesStagione = parserTIMCup.parseCalendario();
							populateListCalendario();
							messagesClassifica = parserTIMCup.parseClassifica();
							if(messagesClassifica ==null)
								buttonClassifica.setVisibility(View.GONE);
						break;
					case 3:
						stagione = 3;
						pageLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_to_left));
						pageStagioneLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_from_right));
						buttonClassifica.setVisibility(View.VISIBLE);
						pageLayout.setVisibility(View.GONE);
						pageStagioneLayout.setVisibility(View.VISIBLE);
						titleStagione.setText(getResources().getString(R.string.Mondiale));
						listviewSingleStagione = new ListView(getApplicationContext());
						pageStagioneLayout.addView(listviewSingleStagione);
							if(Locale.getDefault().getLanguage().equals("it"))
								parserMondiale = new FeedParserStagioneImpl(season.get("Mondiale per Club").getUrl());
							else
								parserMondiale = new FeedParserStagioneImpl(season.get("Mondiale per Club").getUrl_en());
							messagesStagione = parserMondiale.parseCalendario();
							populateListCalendario();
							messagesClassifica = parserMondiale.parseClassifica();
							if(messagesClassifica ==null)
								buttonClassifica.setVisibility(View.GONE);
						break;
					case 4:
						stagione = 4;
						pageLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_to_left));
						pageStagioneLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_from_right));
						buttonClassifica.setVisibility(View.VISIBLE);
						pageLayout.setVisibility(View.GONE);
						pageStagioneLayout.setVisibility(View.VISIBLE);
						titleStagione.setText(getResources().getString(R.string.SuperCoppaDiLega));
						listviewSingleStagione = new ListView(getApplicationContext());
						pageStagioneLayout.addView(listviewSingleStagione);
							if(Locale.getDefault().getLanguage().equals("it"))
								parserSuperCoppaDiLega = new FeedParserStagioneImpl(season.get("Supercoppa di lega").getUrl());
							else
								parserSuperCoppaDiLega = new FeedParserStagioneImpl(season.get("Supercoppa di lega").getUrl_en());
							messagesStagione = parserSuperCoppaDiLega.parseCalendario();
							populateListCalendario();	
							messagesClassifica = parserSuperCoppaDiLega.parseClassifica();
							if(messagesClassifica ==null)
								buttonClassifica.setVisibility(View.GONE);
						break;
					case 5:
						stagione = 5;
						pageLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_to_left));
						pageStagioneLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_from_right));
						buttonClassifica.setVisibility(View.VISIBLE);
						pageLayout.setVisibility(View.GONE);
						pageStagioneLayout.setVisibility(View.VISIBLE);
						titleStagione.setText(getResources().getString(R.string.SuperCoppaEuropea));
						listviewSingleStagione = new ListView(getApplicationContext());
						pageStagioneLayout.addView(listviewSingleStagione);
							if(Locale.getDefault().getLanguage().equals("it"))
								parserSuperCoppaEuropea = new FeedParserStagioneImpl(season.get("Supercoppa europea").getUrl());
							else
								parserSuperCoppaEuropea = new FeedParserStagioneImpl(season.get("Supercoppa europea").getUrl_en());
							messagesStagione = parserSuperCoppaEuropea.parseCalendario();
							populateListCalendario();
							messagesClassifica = parserSuperCoppaEuropea.parseClassifica();
							if(messagesClassifica ==null)
								buttonClassifica.setVisibility(View.GONE);
						break;
					case 6:
						stagione = 6;
						pageLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_to_left));
						pageStagioneLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_from_right));
						buttonClassifica.setVisibility(View.VISIBLE);
						pageLayout.setVisibility(View.GONE);
						pageStagioneLayout.setVisibility(View.VISIBLE);
						// No string resource names this competition, so the feed's name is shown.
						titleStagione.setText(season.get("Europa League").getNome());
						listviewSingleStagione = new ListView(getApplicationContext());
						pageStagioneLayout.addView(listviewSingleStagione);
							if(Locale.getDefault().getLanguage().equals("it"))
								parserSuperCoppaEuropea = new FeedParserStagioneImpl(season.get("Europa League").getUrl());
							else
								parserSuperCoppaEuropea = new FeedParserStagioneImpl(season.get("Europa League").getUrl_en());
							messagesStagione = parserSuperCoppaEuropea.parseCalendario();
							populateListCalendario();
							messagesClassifica = parserSuperCoppaEuropea.parseClassifica();
							if(messagesClassifica ==null)
								buttonClassifica.setVisibility(View.GONE);
						break;	
					default:
						break;
				}
			}
		});	
		}catch(NullPointerException e){
			// Fallback for a NullPointerException in the block above: the same list page is built
			// from whatever flags were set before the exception, and source is left unset.
			setContentView(R.layout.page_stagione);

			pageLayout = (LinearLayout) findViewById(R.id.page_stagione_layout);
			title = (TextView)findViewById(R.id.page_stagione_title);
			title.setText(getResources().getString(R.string.Stagione));
			listViewStagione = (ListView) findViewById(R.id.listviewStagione);
			populateListStagione();
			listViewStagione.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Tapping any row replaces the whole content view with the no-connection page;
					// the image follows the language, and languages other than it or en get no
					// image set.
					setContentView(R.layout.page_no_connessione);
					TextView title = (TextView)findViewById(R.id.title);
					title.setText(getResources().getString(R.string.Stagione));

					if(Locale.getDefault().getLanguage().equals("it")){
						noConnessione = (ImageView)findViewById(R.id.image_no_connessione);
						noConnessione.setImageResource(R.drawable.no_connection_image_it);
					}else if(Locale.getDefault().getLanguage().equals("en")){
						noConnessione = (ImageView)findViewById(R.id.image_no_connessione);
						noConnessione.setImageResource(R.drawable.no_connection_image_en);
					}
				}
			});
		}
		}
		else{
			// Taken when Utils.checkConnection returns false: only the no-connection page is
			// shown, titled with the Notizie string.
			setContentView(R.layout.page_no_connessione);
			title = (TextView)findViewById(R.id.title);
			title.setText(R.string.Notizie);

			if(Locale.getDefault().getLanguage().equals("it")){
				((ImageView)findViewById(R.id.image_no_connessione)).setImageResource(R.drawable.no_connection_image_it);
			}else if(Locale.getDefault().getLanguage().equals("en")){
				((ImageView)findViewById(R.id.image_no_connessione)).setImageResource(R.drawable.no_connection_image_en);
			}
		}
		
		
	}
	
	
	/**
	 * Runs after onCreate and on each return to the activity, repeating the network checks; when a
	 * network is still active, nothing changes and the current screen is kept.
	 */
	protected void onResume() {
		super.onResume();
		if(Utils.checkConnection(this)){
			try{
				// Throws NullPointerException when no network is active
				cm.getActiveNetworkInfo().isConnectedOrConnecting();
			}catch(NullPointerException e){
				// Rebuilds the list page from the stored flags, replacing any competition page
				// that was open; its rows lead to the no-connection page.
				setContentView(R.layout.page_stagione);

				pageLayout = (LinearLayout) findViewById(R.id.page_stagione_layout);
				title = (TextView)findViewById(R.id.page_stagione_title);
				title.setText(getResources().getString(R.string.Stagione));
				listViewStagione = (ListView) findViewById(R.id.listviewStagione);
				populateListStagione();
				listViewStagione.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position,
							long id) {
							setContentView(R.layout.page_no_connessione);
							TextView title = (TextView)findViewById(R.id.title);
							title.setText(getResources().getString(R.string.Stagione));
							
							if(Locale.getDefault().getLanguage().equals("it")){
								noConnessione = (ImageView)findViewById(R.id.image_no_connessione);
								noConnessione.setImageResource(R.drawable.no_connection_image_it);
							}else if(Locale.getDefault().getLanguage().equals("en")){
								noConnessione = (ImageView)findViewById(R.id.image_no_connessione);
								noConnessione.setImageResource(R.drawable.no_connection_image_en);
							}
						}
					});
			}
		}
		else{
			// Same offline page as in onCreate, shown again whenever Utils.checkConnection returns
			// false on resume.
			setContentView(R.layout.page_no_connessione);
			title = (TextView)findViewById(R.id.title);
			title.setText(R.string.Notizie);

			if(Locale.getDefault().getLanguage().equals("it")){
				((ImageView)findViewById(R.id.image_no_connessione)).setImageResource(R.drawable.no_connection_image_it);
			}else if(Locale.getDefault().getLanguage().equals("en")){
				((ImageView)findViewById(R.id.image_no_connessione)).setImageResource(R.drawable.no_connection_image_en);
			}
		}
	}

	/**
	 * Builds one image row per present competition in flag order, so row positions match
	 * accrocchioIndexArray. The two language branches differ only for flags 3 and 5, which use the
	 * en images. Example: flags true at 0, 2 and 6 give the rows button1, button3 and button7.
	 */
	private void populateListStagione(){
		ArrayList<MessageListStagione> stagioneList = new ArrayList<MessageListStagione>();
		if(Locale.getDefault().getLanguage().equals("it")){
			if(accrocchioBooleanArray[0])
				stagioneList.add(new MessageListStagione(R.drawable.button1));
			if(accrocchioBooleanArray[1])
				stagioneList.add(new MessageListStagione(R.drawable.button2));
			if(accrocchioBooleanArray[2])
				stagioneList.add(new MessageListStagione(R.drawable.button3));
			if(accrocchioBooleanArray[3])
				stagioneList.add(new MessageListStagione(R.drawable.button4));
			if(accrocchioBooleanArray[4])
				stagioneList.add(new MessageListStagione(R.drawable.button5));
			if(accrocchioBooleanArray[5])
				stagioneList.add(new MessageListStagione(R.drawable.button6));
			if(accrocchioBooleanArray[6])
				stagioneList.add(new MessageListStagione(R.drawable.button7));
		}else{
			if(accrocchioBooleanArray[0])
				stagioneList.add(new MessageListStagione(R.drawable.button1));
			if(accrocchioBooleanArray[1])
				stagioneList.add(new MessageListStagione(R.drawable.button2));
			if(accrocchioBooleanArray[2])
				stagioneList.add(new MessageListStagione(R.drawable.button3));
			if(accrocchioBooleanArray[3])
				stagioneList.add(new MessageListStagione(R.drawable.button4en));
			if(accrocchioBooleanArray[4])
				stagioneList.add(new MessageListStagione(R.drawable.button5));
			if(accrocchioBooleanArray[5])
				stagioneList.add(new MessageListStagione(R.drawable.button6en));
			if(accrocchioBooleanArray[6])
				stagioneList.add(new MessageListStagione(R.drawable.button7));
		}
		
	    // Each row map holds only the drawable id under the key image, which the adapter binds to
	    // the stagioneImage view of the row layout.
	    ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		
		for (int i = 0; i < stagioneList.size(); i++) {
			MessageListStagione message = stagioneList.get(i);
			HashMap<String, Object> listMap = new HashMap<String, Object>();
			listMap.put("image", message.getIconaStagione());
			data.add(listMap);
		}
		
		String[] from = { "image" };
        int[] to = { R.id.stagioneImage };

        SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), data,
                R.layout.stagione_message_item, from, to);

        listViewStagione.setAdapter(adapter); 
	}
	
	/**
	 * Back on a competition page removes its lists, returns to the list page and consumes the
	 * event. Back on the list page, or when source was never set, finishes the activity and still
	 * passes the key on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(source == Source.SINGOLA_STAGIONE_VIEW){
				pageStagioneLayout.removeView(listviewSingleStagione);
				pageStagioneLayout.removeView(listviewClassifica);
				pageLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_from_left));
				pageStagioneLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_to_right));
				pageLayout.setVisibility(View.VISIBLE);
				pageStagioneLayout.setVisibility(View.GONE);
				title.setText(getResources().getString(R.string.Stagione));
				source = Source.LIST_STAGIONE_VIEW;
				return true;
			}else
				super.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Turns messagesStagione into row maps on a background thread and attaches the adapter on the
	 * UI thread; the rows keep the feed order, so a tapped position indexes messagesStagione
	 * directly.
	 */
	public void populateListCalendario(){
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
					
					protected void onPreExecute() {
					}
					@Override
					protected Void doInBackground(Void... params) {
						data = new ArrayList<HashMap<String, Object>>();											
						// Waits until the calendar feed has been parsed
						while (messagesStagione == null);
						
						// numero is 1-based, so the first fixture shows 1; the team field joins
						// the two sides with a dash, for example A-B.
						for(int i = 0; i < messagesStagione.size(); i++){
							mCalendario = messagesStagione.get(i);
							messageMap = new HashMap<String, Object>();
							messageMap.put("numero", (i+1));
							messageMap.put("date", mCalendario.getData());
							messageMap.put("ora", mCalendario.getOra());
							messageMap.put("squadra", mCalendario.getSquadraa()+"-"+mCalendario.getSquadrab());
							messageMap.put("risultato", mCalendario.getRisultato());
							messageMap.put("link", mCalendario.getMatch_link());
							data.add(messageMap);						
						}
						
						adapterCalendario = new EfficientAdapterClassifica(StagioneActivity.this, (ArrayList<HashMap<String, Object>>) data);

						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						// listviewSingleStagione is read when the task ends, so the adapter goes
						// to whichever list was assigned last.
						listviewSingleStagione.setAdapter(adapterCalendario);
						listviewSingleStagione.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View v,
									int positionListView, long id) {
								// The position needs no header offset here, because the fixtures
								// list is given no header view.
								linkMatch = messagesStagione.get(positionListView).getMatch_link();
								/* Opens the live view of the selected match */
								Intent intentTempoReale = new Intent(StagioneActivity.this, TempoRealeActivity.class);
								// Passes the row index and the match link to TempoRealeActivity.
								intentTempoReale.putExtra("position", positionListView);
								intentTempoReale.putExtra("linkMatch", linkMatch);
								startActivity(intentTempoReale);
							}
						});
						
					}
				};
			task.execute(); 
    }
	
	/**
	 * Same pattern as populateListCalendario, applied to the standings, with three columns and no
	 * click handling.
	 */
	public void populateListClassifica(){
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
					
					protected void onPreExecute() {
					}
					@Override
					protected Void doInBackground(Void... params) {
						data = new ArrayList<HashMap<String, Object>>();											
						// Waits until the standings feed has been parsed
						while (messagesClassifica == null);
						
						// Each entry fills position, team name and points, which the adapter binds
						// to the three TextViews of classifica_message_item in that order.
						for(int i = 0; i < messagesClassifica.size(); i++){
							mClassifica = messagesClassifica.get(i);
							messageMap = new HashMap<String, Object>();
							messageMap.put("posizione", mClassifica.getNumero());
							messageMap.put("squadra", mClassifica.getNome());
							messageMap.put("punti", mClassifica.getPunti());
							data.add(messageMap);						
						}
						
						// This local array shadows the source field; it lists the map keys in
						// column order.
						String[] source = {"posizione", "squadra", "punti"};
				        adapter = new SpecialAdapter(getApplicationContext(), data,
				                R.layout.classifica_message_item, source, new int[] {R.id.classifica_posizione ,R.id.classifica_squadra, R.id.classifica_punti});

						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						// The tab handler calls addHeaderView before populateListClassifica, so
						// the header is already in place when this adapter is set.
						listviewClassifica.setAdapter(adapter);				
					}
				};
			task.execute(); 
    }
	
	/**
	 * Requires the header layout's first three children to be TextViews; they receive the
	 * position, team and points labels in that order.
	 */
	private void setHeader(ViewGroup header) {
        ((TextView) header.getChildAt(0)).setText(R.string.posizioni);
        ((TextView) header.getChildAt(1)).setText(R.string.squadra);
        ((TextView) header.getChildAt(2)).setText(R.string.punti);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Requests a garbage collection each time the activity is paused; the VM is free to ignore
		// the request.
		System.gc();
	}
	
}
