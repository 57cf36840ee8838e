/*
 * Shows the team roster as a cover flow of framed player photos and, when one is tapped, that
 * player's detail page in a WebView. onCreate measures the display, sets up the two tab buttons
 * and calls populate. populate's background task waits until the application object reports the
 * squad complete, copies its parallel lists, and then, back on the UI thread, calls coverFlowLoad
 * to attach the ImageAdapter and the listeners. Selecting an item fills the name, role and shirt
 * labels; clicking one builds an HTML page and swaps the cover flow layout for the web layout. The
 * source field records which layout is showing, so the back key returns from the web page before
 * it finishes the activity.
 */
package it.inter.iinter.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import it.inter.iinter.MyApplication;
import it.inter.iinter.R;
import it.inter.iinter.animation.Rotate3dAnimation;
import it.inter.iinter.misc.Log;
import it.inter.iinter.view.CoverFlow;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SquadraCoverFlowActivity extends Activity {

	private static final String TAG = SquadraCoverFlowActivity.class.getSimpleName();
	private MyApplication squadra;


	private WebView webView;

	private Source source;
	/**
	 * Display size read in onCreate; ImageAdapter sizes each cover to two fifths of it.
	 */
	private int height;
	private int width;
	private CoverFlow coverFlow;
	private ImageAdapter coverImageAdapter;
	private ProgressDialog loadData;
	private LinearLayout page;
	private LinearLayout pageWeb;
	private TextView nomeText;
	private TextView ruoloText;
	private TextView magliaText;
	
	private TextView title;

	//images coming from source
	private ArrayList<Drawable> immagini;
	/**
	 * name, ruolo, description, maglia and pictures are parallel lists indexed by cover flow
	 * position. They stay null until populate's background task assigns them, so nothing may read
	 * them before coverFlowLoad runs.
	 */
	private ArrayList<String> name;
	private ArrayList<String> ruolo;
	private ArrayList<String> description;
	private ArrayList<String> maglia; 
	private ArrayList<String>pictures;

	private TextView titlewebview;

	private Rotate3dAnimation animation;

	/**
	 * CSS placed before each player's description HTML in onItemClick; it also opens the body, and
	 * footer closes it.
	 */
	private final String header ="<HTML> <HEAD> <STYLE>" +
	"{background-color:white;" +
	"font-family:'Helvetica';max-width:320px;}" +


	"img{max-width:120px;width:120px;" +
	" height:176px}" +

	".player_name{" +
	" background-color:#1d3b8e;" +
	" font-weight:bold;" +
	" font-size:11pt;" +
	" color:white;}" +

	".statistics_head{" +
	" font-size:10pt;" +
	"color:#152e77;" +
	"text-align:left;" +
	"align:left;}" +

	".head_style{font-size:9pt;" +
	"background-color:#c1d3fc;" +
	"color:#152e77;" +
	"text-transform:uppercase;" +
	"text-align:left;" +
	"font-weight:bold;}" +

	".information_values{" +
	"font-size:9pt;}" +

	".statistics_values{" +
	"font-size:9pt;}" + 

	".career_values{" +
	"font-size:9pt;}" +

	"#career_team{" +
	"width:50em;}" +

	".career_values_numb{" +
	"font-size:9pt;" + 
	"text-alignment:right;" +
	"}</STYLE></HEAD><BODY>" ;
	
	private final String footer = "</body></html>";

	//webview pulsanti
	private Button buttonLeft;
	private Button buttonRight;
	/**
	 * Set by setButtonBackgroundPressed to the last tab chosen.
	 */
	private Buttons currentButton;	

	private FrameLayout frameLayout;

	private ViewAnimator viewAnimator;

	/**
	 * Holds the HTML most recently built for the web page.
	 */
	private String contenutoDellaPagina;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_squadra_coverflow);
		
		frameLayout = (FrameLayout)findViewById(R.id.frameLayout);
		page = (LinearLayout) findViewById(R.id.page_squadra_coverflow);
		pageWeb = (LinearLayout) findViewById(R.id.webpage_squadra_layout);

		viewAnimator = new ViewAnimator(getApplicationContext());
		// Created here so that setButtonBackgroundPressed, called below before any item is
		// clicked, has a view to show or hide. onItemClick replaces it with a new one for each
		// page.
		webView = new WebView(getApplicationContext());

		title = (TextView)findViewById(R.id.title_page);
		title.setText(getResources().getString(R.string.Squadra));
		
		titlewebview = (TextView)findViewById(R.id.title_webview);
		titlewebview.setText(getResources().getString(R.string.Squadra));

		//prendo misure dispositivo
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		//mi caccio nella coverflow view
		source = Source.COVERFLOW_VIEW;
		// populate polls this object, so it must be assigned before that call.
		squadra = (MyApplication) getApplication();

		populate();

		animation = new Rotate3dAnimation(0, 90, 0.5f, 0.5f, 0.0f, false);
		animation.setDuration(5000); 

		this.buttonLeft = (Button)findViewById(R.id.cronacaButton);
		this.buttonRight = (Button)findViewById(R.id.statisticheButton);

		// Starts with the left tab drawn as pressed.
		setButtonBackgroundPressed(Buttons.LEFT);

		buttonLeft.setText("Scheda");
		buttonLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setButtonBackgroundPressed(Buttons.LEFT);
			}
		});

		buttonRight.setText("Multimedia");
		buttonRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setButtonBackgroundPressed(Buttons.RIGHT);
				
			}

		});
	}


	/**
	 * Must run on the UI thread after the lists are filled; populate calls it from onPostExecute.
	 */
	protected void coverFlowLoad(){



		coverFlow= (CoverFlow) findViewById(R.id.coverflow);
		coverImageAdapter = new ImageAdapter(this);		

		// The adapter keeps this list itself, so its count follows the size of pictures.
		coverImageAdapter.SetImages(pictures);		

		coverFlow.setAdapter(coverImageAdapter);

		//quanto ci viene passato l'arraylist di bitmap inizialmente
		//andiamo sull'elemento che ci interessa, ad esempio Zanetti


		coverFlow.setSelection(trovaZanetti());

		coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				

				// The labels are looked up on every selection. The same position indexes name,
				// ruolo and maglia, so those lists must be at least as long as pictures.
				nomeText = (TextView)findViewById(R.id.name_player);
				ruoloText = (TextView)findViewById(R.id.ruolo_player);
				magliaText = (TextView)findViewById(R.id.maglia_player);
					
				nomeText.setText(
						name.get(position).toString()
				);
				ruoloText.setText(
						ruolo.get(position).toString()
				);
				magliaText.setText(
						maglia.get(position).toString()
				);

				
				


			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				// Marks the web page as showing, so the back key undoes this click.
				source = SquadraCoverFlowActivity.Source.WEBVIEW_VIEW;
				
				// A new WebView for each click, with the activity as its context; onKeyDown later
				// removes and destroys it.
				webView= new WebView(SquadraCoverFlowActivity.this);
				webView.getSettings().setJavaScriptEnabled(true);
				
				contenutoDellaPagina = description.get(position);
				
				// Matches an img tag and captures the value of its src attribute.
				String imgRegex = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
				
				// Names the smaller picture variant; for example "abc.jpg" becomes "abc-120.jpg".
				String littleImage = pictures.get(position).replaceAll(".jpg", "-120.jpg");

				// Only the first img tag is replaced, pointing it at the small picture under a
				// fixed image host prefix.
				contenutoDellaPagina = contenutoDellaPagina.replaceFirst(imgRegex, "<img src=\"http://images.example/aas/img/" + littleImage + "\">");
				
				// Both grey colour codes in the description become FFFFFF.
				contenutoDellaPagina = contenutoDellaPagina.replaceAll("D8D8D8", "FFFFFF");
				contenutoDellaPagina = contenutoDellaPagina.replaceAll("E8E8E8", "FFFFFF");
				
				contenutoDellaPagina = header + contenutoDellaPagina + footer;
				// The page is passed as data with a null base URL; the rewritten img src is
				// absolute.
				webView.loadDataWithBaseURL(null, contenutoDellaPagina, "text/html", "utf-8", null);
								
				// The two layouts swap visibility so that only the web page shows.
				pageWeb.addView(webView);
				pageWeb.setVisibility(View.VISIBLE);
				page.setVisibility(View.GONE);	
			}
			
		});

	}

	/**
	 * Returns the index of the first maglia entry equal to "4", or 1 when none matches. For
	 * example, ["1","4","4"] gives 1 and ["4"] gives 0.
	 */
	private int trovaZanetti() {

		int i =0;
		for(i=0;i<maglia.size();i++){
			if(maglia.get(i).equals("4")){
				return i;
			}
		}

		return 1;
	}

	private enum Buttons{
		LEFT,RIGHT
	}

	/**
	 * LEFT draws the left button as pressed and shows webView; RIGHT draws the right button as
	 * pressed and hides it. It acts on whichever WebView the field currently holds.
	 */
	private void setButtonBackgroundPressed(Buttons which){
		switch (which) {
		
		case LEFT:
			//background pressed
			buttonLeft.setBackgroundResource(R.drawable.btn_cronaca_pressed);
			buttonRight.setBackgroundResource(R.drawable.btn_statistiche);
			webView.setVisibility(View.VISIBLE);
			break;
			
		case RIGHT:
			buttonLeft.setBackgroundResource(R.drawable.btn_cronaca);
			buttonRight.setBackgroundResource(R.drawable.btn_statistiche_pressed);

			webView.setVisibility(View.GONE);
			break;
			default:
				break;
		}
		
		currentButton = which;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			/**
			 * if the player's web page is on the screen,
			 * remove it and go back to the coverflow view.
			 */
			if(source == Source.WEBVIEW_VIEW){
				// The view is detached from pageWeb before destroy is called, and source is reset
				// so that the next back press finishes the activity.
				page.setVisibility(View.VISIBLE);
				pageWeb.setVisibility(View.GONE);
				pageWeb.removeView(webView);
				webView.destroy();
				source = Source.COVERFLOW_VIEW;
				return true;	
			}

			// From the cover flow, back closes the activity; returning true consumes the event on
			// both paths.
			super.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}	

	/**
	 * Builds one framed cover per position from the file names in imgs, read from the app's
	 * external files directory.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;

		List<String> imgs=null;

		public ImageAdapter(Context c) {
			mContext = c;
		}
		public void SetImages(ArrayList<String> imgs)
		{
			this.imgs = imgs;		
		}
		
		public int getCount() {
			// Zero until SetImages supplies a list.
			return imgs!=null?imgs.size():0;
		}

		/**
		 * Items are identified only by their position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Creates a new ImageView on every call and never reuses convertView, so every call
			// decodes the files again.
			ImageView i = new ImageView(mContext);
			if (imgs != null) {

				FileInputStream fis = null;
				BufferedInputStream bis = null;
				Bitmap bmp=null;
				try{
					try{
					File file = new File(getExternalFilesDir(null) + File.separator + imgs.get(position));
						fis = new FileInputStream(file);
						bis = new BufferedInputStream(fis);

						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize=1;
						// Decodes at full size, since inSampleSize is 1.
						bmp = BitmapFactory.decodeFile(getExternalFilesDir(null) + File.separator + imgs.get(position),options);

						int width = bmp.getWidth();
						int height = bmp.getHeight();
						int newWidth = 200;
						int newHeight = 302;

						// calculate the scale
						float scaleWidth = ((float) newWidth) / width;
						// Stretches the photo to exactly 200 by 302 without keeping its aspect
						// ratio; for example, a 400 by 604 photo is scaled by 0.5 in both
						// directions.
						float scaleHeight = ((float) newHeight) / height;

						// createa matrix for the manipulation
						Matrix matrix = new Matrix();
						// resize the bit map
						matrix.postScale(scaleWidth, scaleHeight);

						// recreate the new Bitmap
						Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, 
								width, height, matrix, true);

						// The frame file is decoded on every call, and its size sets the size of
						// the result.
						Bitmap cornice =
								BitmapFactory.decodeFile(getExternalFilesDir(null) + File.separator + "cornicegiocatoriblue.jpg",options);



						int w=0;
						int h=0;
						w=cornice.getWidth();
						h=cornice.getHeight();


						// draw the resized picture under the frame
						Bitmap bmOverlay = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
						Canvas canvas = new Canvas(bmOverlay);
						// The photo is drawn at offset 10,10, then the frame is drawn second, so
						// it covers the photo wherever they overlap.
						canvas.drawBitmap(resizedBitmap, 10, 10, null);
						canvas.drawBitmap(cornice, 0, 0, null);
						bmp=null;
						bmp=bmOverlay;

					}finally{

						try {
							if (bis != null)
								bis.close();

							if (fis != null)
								fis.close();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				catch(Exception e)
				{
					// If decodeFile returns null for a missing file, the next line throws and any
					// failure lands here. bmp stays null, so the ImageView is returned empty with
					// default layout.
					bmp=null;
					e.printStackTrace();
				}
				if (bmp != null) {

					// width and height here are the activity's display fields, and the division
					// happens first: a 480 by 800 display gives 192 by 320.
					i.setLayoutParams(new Gallery.LayoutParams(width/5*2, height/5*2));

					i.setImageBitmap(bmp);
					i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);				
					i.setAdjustViewBounds(true);
				}
			}	
			return i;
		}

	}


	/**
	 * Downloads each URL in order on the calling thread, blocking until all of them finish. A
	 * failed download adds null, so the result keeps the same positions as pictures.
	 */
	public ArrayList <Drawable> elencoImmagini(ArrayList<String> pictures){

		ArrayList<Drawable> elencoImmagini = new ArrayList<Drawable>();
		
		for (int indiceElencoImmagine=0;indiceElencoImmagine<pictures.size();indiceElencoImmagine++){
			String imageURL = pictures.get(indiceElencoImmagine);
			Drawable image=LoadImage(imageURL);
			elencoImmagini.add(image);
		}

		return elencoImmagini;

	}


	/**
	 * Returns null when the URL is malformed or reading the content fails.
	 */
	private Drawable LoadImage(String url) {
		Drawable d;
		try {
			URL imageUrl = new URL(url);
			InputStream is = (InputStream) imageUrl.getContent();
			d = Drawable.createFromStream(is, "src");
			is.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
			d = null;
		} catch (IOException e) {
			e.printStackTrace();
			d = null;
		}
		return d;
	}


	public void populate(){
		// The steps run in order: show the dialog, wait for and copy the lists on a worker thread,
		// then build the cover flow on the UI thread.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>(){



			@Override
			protected void onPreExecute() {
				// An indeterminate dialog that cannot be cancelled; it stays open until
				// onPostExecute.
				loadData = ProgressDialog.show(
						SquadraCoverFlowActivity.this, "",
						getResources().getString(R.string.
								loadData), true,false);
			}

			@Override
			protected Void doInBackground(Void... params) {

				Log.d(TAG, "In attesa della squadra");
				// Polls every half second with no timeout; an interrupt is only logged and the
				// loop continues.
				while(!squadra.isSquadraCompleta())
				{
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Log.d(TAG, "Squadra arrivata");

				// Assigned on the worker thread; onPostExecute reads them only after
				// doInBackground has returned.
				name  = squadra.getName();
				ruolo  = squadra.getRuolo();
				description = squadra.getDescriptionCalciatore();
				maglia = squadra.getMaglia();
				pictures = squadra.getPictures();


				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// coverFlowLoad runs before dismiss, so the dialog stays up during the setup.
				coverFlowLoad();
				//ci dice che ha finito di caricare
				loadData.dismiss();
			}	

		};

		task.execute();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Requests a garbage collection whenever the activity leaves the foreground.
		System.gc();
	}


	/**
	 * Only logs, and only when a message's bundle contains the "textChange" key.
	 */
	private class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if(bundle.containsKey("textChange")){
				Log.d(TAG, "MY_HANDLER");
				
			}
		}
	}

	/**
	 * Which layout is showing; onItemClick and onKeyDown switch between the two values.
	 */
	private enum Source{
		COVERFLOW_VIEW, WEBVIEW_VIEW
	}
}
