/*
 * Shows a photo-gallery feed as a list of galleries and, after a row is tapped, as a grid of that
 * gallery's images; a grid tap opens SingleGalleryActivity. onCreate parses the feed into parallel
 * title, date and HTML-description lists, and populate() builds the list rows in the background
 * with one preview image per gallery. A row tap saves the gallery's description and index, swaps
 * the list layout for the grid layout with animations, and starts populateGridView(), which
 * extracts the image URLs from that description. The source field tracks which page is visible, so
 * the back key returns from the grid to the list instead of leaving. Each progress dialog is
 * stored in MyApplication and read back from there by whichever callback dismisses it. A missing
 * active network, or a message sent to MyHandler, replaces the content with a localized
 * no-connection page.
 */
package it.inter.iinter.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import it.inter.iinter.MyApplication;
import it.inter.iinter.R;
import it.inter.iinter.adapter.ImageAdapterGridView;
import it.inter.iinter.adapter.SpecialAdapter;
import it.inter.iinter.misc.Log;
import it.inter.iinter.model.MessageNews;
import it.inter.iinter.parser.FeedParser;
import it.inter.iinter.parser.FeedParserImpl;
import it.inter.iinter.util.CustomExceptionHandler;
import it.inter.iinter.util.ImageRetriever;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Classe principale della modalità galleria.<br>
 * <br>
 * La modalità GRID_VIEW consente la visualizzazione delle immagini di una gallery; la selezione di un'immagine apre SingleGalleryActivity passando la descrizione HTML.<br>
 * La modalità LIST_VIEW consente la visualizzazione di titolo, data e immagine rappresentativa di ogni gallery.
 */
public class GalleriaActivity extends Activity
{
	/**
	 * Working copy of a gallery description that generaElencoImmagini rewrites into parseable XML.
	 */
	private String HTMLcontent;
	/**
	 * HTML description of the gallery opened from the list; the grid task extracts image URLs from
	 * it, and grid taps pass it on to SingleGalleryActivity.
	 */
	private String htmlDescription;
	private final static String TAG			    = "GalleriaActivity";
	private ConnectivityManager connectivityManager;
	private CustomExceptionHandler exceptionHandler;
	/**
	 * Rows for the list adapter, one map per gallery with the keys img, title and date.
	 */
	private List<HashMap<String,Object>> data;		
	/**
	 * Index i here, in the title, date and image lists, and in messagesGallery, all refer to the
	 * same gallery.
	 */
	private ArrayList<String> descriptionListGallery;		    
	private ArrayList<Drawable> imageListGallery;
	private HashMap<String, Object> messageMap;
	private MessageNews messageNews;		  
	/**
	 * LIST_VIEW while the list page is visible and GRID_VIEW after a row tap; onKeyDown reads it
	 * to choose between returning to the list and the default back behaviour.
	 */
	private enum Source {LIST_VIEW,GRID_VIEW};
	private Source source;  //Variabile di tipo enumerativo, fornisce informazioni sulla modalità di accesso
	private ArrayList<String> titleListGallery;
	private ArrayList<String> dateListGallery;		
	/**
	 * Image URLs of the open gallery, filled by populateGridView and cleared by
	 * setVisibiltyListView.
	 */
	private ArrayList<String> elencoImmagini;
	private FeedParser parserGallery;
	private ListView listView;
	private GridView gridView;
	private ImageAdapterGridView IAdapterGridView;
	private List<MessageNews> messagesGallery;
	private SimpleAdapter adapter;		
	/**
	 * Also stored in MyApplication; every dismissal reads it back from there, so the dismissed
	 * dialog is the one most recently shown.
	 */
	private ProgressDialog loadData;                     //Finestra di dialogo mostrata durante il caricamento dei dati
	private LinearLayout pageListGalleryLayout;
	private LinearLayout pageGalleryLayout;
	/**
	 * Screen width in pixels, passed to ImageAdapterGridView.
	 */
	private int width;
	private TextView title;
	private TextView titleGrid;
	private ImageView noConnessione;
	private String titleGridString;
    /**
     * Row index of the open gallery, saved on a list tap so that grid taps can look up its title.
     */
    private int positionListgallery;
	private MyHandler handler;
		/**
		 * Created on the main thread in onCreate, so its messages are handled there even when
		 * CustomExceptionHandler posts them from another thread.
		 */
		public class MyHandler extends Handler
		{
			public void handleMessage(Message msg)
			{
				// A message carrying the IllegalArgumentException key only closes the progress
				// dialog; any other message also replaces the content with the no-connection page,
				// using the Italian or English image by locale, and other languages get no image.
				if(msg.getData().containsKey("IllegalArgumentException"))
				{
					Log.d("IF", "loadData.dismiss()");
					loadData= ((MyApplication)getApplication()).getLoadData() ;
					loadData.dismiss();	
				}
				else
				{
					Log.d("ELSE", "loadData.dismiss()");
					setContentView(R.layout.page_no_connessione);
					loadData= ((MyApplication)getApplication()).getLoadData();
					loadData.dismiss();
					title  =(TextView)findViewById(R.id.title);
					title.setText(R.string.Galleria);
					if(Locale.getDefault().getLanguage().equals("it"))
					{
						noConnessione  = (ImageView) GalleriaActivity.this.findViewById(R.id.image_no_connessione);
						noConnessione.setImageResource(R.drawable.no_connection_image_it);	//immagine localizzata	
					}
					else if(Locale.getDefault().getLanguage().equals("en"))
					{
						noConnessione  = (ImageView) GalleriaActivity.this.findViewById(R.id.image_no_connessione);
						noConnessione.setImageResource(R.drawable.no_connection_image_en);	//immagine localizzata
					}
				}
			}
		}		
		
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);	
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		try 
    	{

			
			// The result is discarded: getActiveNetworkInfo() returns null when there is no active
			// network, so this dereference throws NullPointerException, which the catch below
			// turns into the no-connection page. A NullPointerException from any later step of
			// this block lands in the same catch.
			connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
						
			setContentView(R.layout.page_galleria);

			// The list page is shown first, so back at this point follows the default behaviour.
			source=Source.LIST_VIEW;
	        		       		        
	        pageListGalleryLayout    =(LinearLayout)findViewById(R.id.page_list_layout);
	        pageGalleryLayout        =(LinearLayout)findViewById(R.id.page_galley_layout);
	        listView                 =(ListView)findViewById(R.id.list_gallery);
	        
	        // The URL comes from a string resource; the parsed messages are then split into three
	        // lists that keep the feed order.
	        parserGallery= new FeedParserImpl(getResources().getString(R.string.URLgalleria));	
	        messagesGallery= parserGallery.parse();
	        
			titleListGallery           =getTitle(messagesGallery);
			dateListGallery            =getDate(messagesGallery);
			descriptionListGallery     =getDescription(messagesGallery);
				    
			WindowManager w =getWindowManager();
			Display d                     =w.getDefaultDisplay();
			width                         =d.getWidth();
			
		    // Runs asynchronously; the rest of onCreate wires views and listeners before the
		    // task's onPostExecute sets the list adapter.
		    populate();
		    
		    title  =(TextView)findViewById(R.id.page_gallery_title);
		    title.setText(getResources().getString(R.string.Galleria)); //localizzazione della stringa
		    
		    gridView  =(GridView)findViewById(R.id.grid_gallery);		    
		    IAdapterGridView =new ImageAdapterGridView(this,width);
		    titleGrid= (TextView)findViewById(R.id.grid_title);
		    
		    /** Exception **/	
		    handler = new MyHandler();
		    // Replaces the process-wide default handler for uncaught exceptions, which receives
		    // MyHandler to report through.
		    exceptionHandler= new CustomExceptionHandler(handler);
		    Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);

		    
		    // !! SetOnItemClickListener
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			 {
			    public void onItemClick(AdapterView<?> parent, View v,//con position è possibile ottenere l’indirizzo della gallery di cui dobbiamo scaricare le immagini
			    		
			                int positionList, long id) 
			    {
	    			// Non-cancelable dialog, dismissed in populateGridView's onPostExecute once
	    			// the grid adapter has its images.
	    			loadData = ProgressDialog.show(GalleriaActivity.this,"",(getResources().getString(R.string.loadData)), false);
					((MyApplication)getApplication()).setLoadData(loadData);
			    	  	
		        	// Transizione dalla lista verso la griglia
					
			      	final Animation animTranslateLeft = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.translate_to_left);  
			      	// Both animations are attached before the visibility swap, so the list slides
			      	// out to the left while the grid slides in from the right.
			      	pageListGalleryLayout.setAnimation(animTranslateLeft);
			      	
			      	final Animation animTranslateRight = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.translate_from_right);  
			      	pageGalleryLayout.setAnimation(animTranslateRight);
			      	
			      	pageGalleryLayout.setVisibility(View.VISIBLE);
			      	pageListGalleryLayout.setVisibility(View.GONE);  	
			      	
					htmlDescription =descriptionListGallery.get(positionList); //ottengo la descrizione della gallery cioè il testo che contiene i link alle 
				                                                               	   //immagini da visualizzare.
					
					titleGridString=titleListGallery.get(positionList);
					
					titleGrid.setText(titleGridString);
					
					// From here on, back returns to the list instead of leaving the activity.
					source = Source.GRID_VIEW;

					positionListgallery=positionList;
					
			      	// Reads htmlDescription, so it must be set before this call.
			      	populateGridView();

			    }
			});
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()   // !!Listener dei pulsanti della gallery
	    	 {//avvisare un listener quando viene premuto un item che mostra un’immagine specifica della gallery
	            
				public void onItemClick(AdapterView<?> parent, View v,
	                    int positionGrid, long id)
	            {	            	
	            		
	            		// The title comes from the saved list row, not from positionGrid, which
	            		// indexes images within the gallery.
	            		String title=titleListGallery.get(positionListgallery);
		            	
		                Intent intentSingleGallery = new Intent(GalleriaActivity.this,SingleGalleryActivity.class);
		                
		                // SingleGalleryActivity receives the description itself rather than the
		                // URL list, together with the tapped grid position.
		                intentSingleGallery.putExtra("position", positionGrid);
		                intentSingleGallery.putExtra("title", title);
		                intentSingleGallery.putExtra("description", htmlDescription);
		                startActivity(intentSingleGallery);
	            }

	    	 });
    	}
    	catch(NullPointerException e)
    	{
			// Reached when no network is active, or when any other step above throws
			// NullPointerException; the list and grid are never shown.
			setContentView(R.layout.page_no_connessione);
			title  = (TextView)findViewById(R.id.title);
			title.setText(R.string.Galleria);	
			if(Locale.getDefault().getLanguage().equals("it"))
			{
				noConnessione  = (ImageView) GalleriaActivity.this.findViewById(R.id.image_no_connessione);
				noConnessione.setImageResource(R.drawable.no_connection_image_it);	//immagine localizzata	
			}
			else if(Locale.getDefault().getLanguage().equals("en"))
			{
				noConnessione  = (ImageView) GalleriaActivity.this.findViewById(R.id.image_no_connessione);
				noConnessione.setImageResource(R.drawable.no_connection_image_en);	//immagine localizzata
			}
       }
    	
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		try 
    	{

				// The same null-network probe as in onCreate; losing the network before resuming
				// replaces whatever page was showing with the no-connection page.
				connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
				
      	
    	}
    	catch(NullPointerException e)
    	{
			setContentView(R.layout.page_no_connessione);
			title  = (TextView)findViewById(R.id.title);
			title.setText(R.string.Galleria);	
			if(Locale.getDefault().getLanguage().equals("it"))
			{
				noConnessione  = (ImageView) GalleriaActivity.this.findViewById(R.id.image_no_connessione);
				noConnessione.setImageResource(R.drawable.no_connection_image_it);	//immagine localizzata	
			}
			else if(Locale.getDefault().getLanguage().equals("en"))
			{
				noConnessione  = (ImageView) GalleriaActivity.this.findViewById(R.id.image_no_connessione);
				noConnessione.setImageResource(R.drawable.no_connection_image_en);	//immagine localizzata
			}
    	}	
	}
		
			
   @Override
	// !! onKeyDown
   public boolean onKeyDown(int keyCode, KeyEvent event) /*!! al click del tasto back dalla griglia si torna alla lista */
   {
		boolean res = false;
		
		// Only back on the grid page is intercepted; returning true consumes the event so the
		// activity stays open, while every other key goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (source==Source.GRID_VIEW))
		{ 			
			setVisibiltyListView();
			IAdapterGridView.setImageAdapterNull();
			source =Source.LIST_VIEW;
			res = true;
		}
		else
			res = super.onKeyDown(keyCode, event);

		return res;

	}
  
  // !! setVisibiltyListView
  private void setVisibiltyListView()/*!! questa funzione serve per mostrare all'utente il layout della ListView */
  {
	  // Empties the URL list of the closed gallery, so the next row tap builds a fresh list.
	  if(elencoImmagini!=null)
	  {
		  elencoImmagini.clear();
	  }
	  elencoImmagini=null;
	// Transizione per l'uscita della page*GV
	  
      	final Animation animTranslateRight = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.translate_to_right);  
      	pageGalleryLayout.setAnimation(animTranslateRight);
    	
      	final Animation animTranslateLeft = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.translate_from_left);  
      	pageListGalleryLayout.setAnimation(animTranslateLeft);
      	
      	pageListGalleryLayout.setVisibility(View.VISIBLE);  
      	pageGalleryLayout.setVisibility(View.GONE);
        
  }
	 
    public void populate() //!! per la ListView
    {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
        {
			@Override
			protected void onPreExecute() 
			{				
				// Indeterminate and non-cancelable, so the user waits until onPostExecute
				// dismisses it.
				loadData = ProgressDialog.show(GalleriaActivity.this,"",(getResources().getString(R.string.loadData)), true, false);
				((MyApplication)getApplication()).setLoadData(loadData);
			}

            @Override
            protected Void doInBackground(Void... params) 
            {
               // Each preview image is downloaded here, off the UI thread; the adapter is only
               // attached to the ListView in onPostExecute.
               data= new ArrayList<HashMap<String,Object>>(descriptionListGallery.size()); //data è una lista di HashMap
               
               // One Drawable or null per description, in the same order, so index i matches the
               // title and date lists.
               imageListGallery       = getDrawable(descriptionListGallery);
               
               
               while(titleListGallery==null)
               {
            	   
               }
               for(int i=0;i<titleListGallery.size();i++)
               {
                    messageMap = new HashMap<String, Object>();
                    messageMap.put("img", imageListGallery.get(i));
                    messageMap.put("title", titleListGallery.get(i));
                    messageMap.put("date", dateListGallery.get(i));                    
                    data.add(messageMap);

                }       
               
               // Keys and view ids pair up by position: img goes to R.id.image, date to
               // R.id.messageDate, title to R.id.messageTitle.
               String[] source ={"img","date","title"};
               adapter = new SpecialAdapter(getApplicationContext(),data, 
            		                                     R.layout.message_item, source,new int[]{R.id.image,R.id.messageDate,R.id.messageTitle});
     																													

               adapter.setViewBinder(new SimpleAdapter.ViewBinder() 
               {//Se l'oggetto è un drawable lo uso per impostare l'ImageView
					public boolean setViewValue(View view, Object data,
							String textRepresentation)
					{
						boolean res = false;
						// Returning false for strings and for a null image leaves them to
						// SimpleAdapter's default binding.
						if (data instanceof Drawable)
						{
							ImageView iv = (ImageView) view;
							iv.setImageDrawable((Drawable) data);

							res = true;
						}

						return res;
					}
				});

               return null;
            }

            @Override
            protected void onPostExecute(Void result)
            {
            	listView.setAdapter(adapter);
            	loadData= ((MyApplication)getApplication()).getLoadData();
            	loadData.dismiss();
            }  
        };

        task.execute();
    }
    
    /**
     * Relies on the dialog opened by the row tap, so onPreExecute has nothing to do.
     */
    public void populateGridView()/*!! per la GridView*/
    {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
        {
			@Override
			protected void onPreExecute() 
			{	
		    			
			}

            @Override
            protected Void doInBackground(Void... params) 
            {            	
            	// Runs off the UI thread. The images are handed to the adapter, which the GridView
            	// may already hold, only in onPostExecute.
            	elencoImmagini=generaElencoImmagini(htmlDescription);            	
            	     	  	            	
            	return null;
            }

            @Override
            protected void onPostExecute(Void result)
            {            	
            	// The URLs are handed over before the adapter is attached, so the grid's first
            	// layout already sees them.
            	IAdapterGridView.setImages(elencoImmagini);
            	gridView.setAdapter(IAdapterGridView);
            	
            	loadData= ((MyApplication)getApplication()).getLoadData();
            	loadData.dismiss();
            	
            }
        };

        task.execute();
    }
	
	/**
	 * Returns one entry per description, in order, with null where the HTML could not be parsed.
	 * Example: three descriptions whose second fails to parse give [image0, null, image2], so row
	 * 1 shows no picture but rows stay aligned with the titles.
	 */
	public ArrayList<Drawable> getDrawable(ArrayList<String> descriptionHTML) 
	{
		Drawable imageMessage;
		ArrayList<Drawable> image= new ArrayList<Drawable>(descriptionHTML.size()); 
		
		for(int i=0;i<descriptionHTML.size();i++)
		{
			String htmlDescription = descriptionHTML.get(i);	         
			ImageRetriever imageRetriever = null;
			
			try//Ottiene il path delle immagini nel formato stringa contenute nel link HTML e li memorizza in ImageRetriever
			{
				imageRetriever = new ImageRetriever(htmlDescription);
			} catch (ParserConfigurationException e) 
			{
				e.printStackTrace();
			} catch (SAXException e) 
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			
			// Uses the first image found in that gallery's HTML block; a block that cannot be
			// parsed gives no image.
			imageMessage=imageRetriever==null ? null : imageRetriever.trovaPrimaImmagine(); //Trova la prima immagine del blocco HTML
			// The list grows from empty, so add at index i appends.
			image.add(i, imageMessage);
		}
		
		return image;
	}

	/**
	 * Turns one gallery's HTML description into the src URLs of its img tags, in document order,
	 * dropping the first one. Example: img tags with sources a, b and c return [b, c].
	 */
	public ArrayList<String> generaElencoImmagini(String htmlDescription) 
	{
		ArrayList<String> images = new ArrayList<String>();
		DocumentBuilderFactory domFactory;
		DocumentBuilder builder;
		Document dom;
		try {		
		    HTMLcontent=htmlDescription;
			InputSource is = new InputSource();
			// Closes br tags and the img tags whose source ends in .jpg so the fragment can be
			// parsed as XML; other unclosed tags make parse throw SAXException, caught below, and
			// the method returns an empty list.
			HTMLcontent = HTMLcontent.replaceAll("<br>", "<br />");
			HTMLcontent = HTMLcontent.replaceAll(".jpg\">", ".jpg\" />");
			// The wrapper gives the fragment a single root element, which XML parsing requires
			// when the HTML has several top-level elements.
			HTMLcontent = "<radice>"+HTMLcontent+"</radice>";
			is.setCharacterStream(new StringReader(HTMLcontent));
			domFactory = DocumentBuilderFactory.newInstance();
			// A parser without the feature throws ParserConfigurationException; it is swallowed so
			// parsing still runs with the factory defaults.
			try {
				// Disabilita le DOCTYPE per evitare la risoluzione di entità esterne
				domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// Il parser non supporta la feature
			}
			builder = domFactory.newDocumentBuilder();
			dom = builder.parse(is);
			Element elemento = dom.getDocumentElement(); // elemento radice <radice> aggiunto attorno al contenuto HTML
			// Searches every descendant of the wrapper, so nested img tags are found too.
			NodeList items = elemento.getElementsByTagName("img");	
			Node htmlImage = null;
			String imageURL;
			for (int indiceElencoImmagine = 0; indiceElencoImmagine < items.getLength(); indiceElencoImmagine++) 
			{
				htmlImage = items.item(indiceElencoImmagine); // prendo l'iessimo elemento
				//estraggo il valore dell URL dell'immagine dall'attributo
				Node attributoSrc = htmlImage.getAttributes().getNamedItem("src");
				imageURL = attributoSrc.getNodeValue();
				images.add(imageURL);			
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        // The check keeps an empty result, such as after a parse failure, from throwing on remove.
        if (!images.isEmpty())
        {
            images.remove(0);
        }
		return images;
	}
	
	
	
	/**
	 * Copies each message's HTML description into a new list in feed order; an empty feed gives an
	 * empty list. getTitle and getDate below work the same way on other fields.
	 */
	private ArrayList<String> getDescription(List<MessageNews> messages) //ottengo la descrizione html dei messaggi
	{
		

		ArrayList<String> description       = new ArrayList<String>();

		while(messages==null)
		{
			
		}
		for(int i=0; i<messages.size();i++)
		{
			
			// messageNews is a shared scratch field, overwritten for each message.
			messageNews    = messages.get(i);
			description.add(i, messageNews.getHTMLdescription());	
		}
		
		return description; 
	}
	
	private ArrayList<String> getTitle(List<MessageNews> messages)
	{
		
		ArrayList<String> title   = new ArrayList<String>();

		while(messages==null)
		{
			
		}
		
		for(int i=0; i<messages.size();i++)
		{
			
			messageNews    = messages.get(i);
			title.add(i,messageNews.getTitle());	
		}
		
		return title; 
		
	}
    
    private ArrayList<String> getDate(List<MessageNews> messages)
	{
	
		ArrayList<String> date   = new ArrayList<String>();

		while(messages==null)
		{
			
		}
		
		for(int i=0; i<messages.size();i++)
		{
			
			messageNews    = messages.get(i);
			date.add(i,messageNews.getDate());	
		}
		
		return date; 
        
	}
    
	/**
	 * The class name relative to the application package, used in the lifecycle log lines.
	 */
	private String getActivityName()
	{   
	    return this.getLocalClassName();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.d(TAG, "ON_DESTROY "+getActivityName());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Requests a garbage collection each time the activity goes into the background.
		System.gc();
		Log.d(TAG, "ON_PAUSE "+getActivityName());
	}
}
