/*
 * Shows the media gallery as a list of free media items under the left button and a list of
 * premium packages under the right button, where an image item opens a thumbnail grid. Without a
 * connection it only shows an offline page. Otherwise it registers a billing observer and starts
 * two tasks together. LoadDataTask waits for the application's parsed pictures and fills the free
 * list, and LoadPackagesTask downloads the package list and then calls checkPremium, which shows
 * the buttons only when packages exist and marks owned ones from stored transactions. The list
 * click handler dispatches on the current button and media type, and the back key returns from the
 * grid to the list.
 */
package it.inter.iinter.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.inter.iinter.MyApplication;
import it.inter.iinter.R;
import it.inter.iinter.adapter.GalleryGridLazyAdapter;
import it.inter.iinter.adapter.GalleryListLazyAdapter;
import it.inter.iinter.adapter.GalleryPackagesListLazyAdapter;
import it.inter.iinter.misc.Log;
import it.inter.iinter.model.PackageItem;
import it.inter.iinter.model.RssPictures;
import it.inter.iinter.model.RssPicturesItem;
import it.inter.iinter.parser.PackagesParser;
import it.inter.iinter.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;
import net.robotmedia.billing.request.ResponseCode;

/**
 * This class manages the gallery activity: free media (images, audio, video)
 * and premium packages bought through in-app billing.
 *
 */
public class MediaActivity extends Activity {
	
	/* (Costanti) */
	private final static int DIALOG_PROGRESS_DATA_TASK = 1;
	/**
	 * Created in onCreateDialog and dismissed by LoadDataTask.onPostExecute.
	 */
	private ProgressDialog dialog;
	
	/* Source of action */
	private enum Source {
		/**
		 * Records which page is visible; onKeyDown treats back as return-to-list only while this
		 * is GRID_VIEW.
		 */
		LIST_VIEW,
		GRID_VIEW
	}
	
	private static final String TAG = "MediaActivity";
	
	/* (Dichiarazione elementi di interfaccia del layout elenco XML) */
	private TextView title;
	private TextView titleGrid;
	private LinearLayout pageListGalleryLayout;
	private LinearLayout pageGalleryLayout;
	private LinearLayout rlButtons;
	private Button buttonLeft;
	private Button buttonRight;
	
	/* (Variabili di interfaccia sistema) */
	private Source source = Source.LIST_VIEW;
	

	/* (Variabili di interfaccia pagina) */
	private ListView list;
	private GalleryListLazyAdapter listMediaAdapter;
	
	private GalleryGridLazyAdapter gridAdapter;

	private GalleryPackagesListLazyAdapter packageListAdapter;
	private ArrayList<PackageItem> packages;
	private GridView grid;
	private RssPictures pic;
	/**
	 * Set by setButtonBackgroundPressed; the list click handler reads it to decide whether a row
	 * id indexes picture items (LEFT) or packages (RIGHT).
	 */
	private Buttons currentButton;
	/**
	 * True once checkPremium found at least one package; setVisibiltyListView uses it to decide
	 * whether the buttons reappear after leaving the grid.
	 */
	private boolean bPremium;
	/**
	 * Full-size image URLs of the image item last opened as a grid, handed with the tapped index
	 * to MediaImageGalleryActivity; being static, it is shared by every instance of this activity.
	 */
	private static ArrayList<String> asImages;

	
	// INAPP BILLING
    private AbstractBillingObserver mBillingObserver;
    /**
     * Set true by the billing check in onCreate or on a premium row click; nothing in this class
     * sets it back to false.
     */
    private boolean isMarketSupported = false;
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With no connection only the offline layout is set; the buttons, lists, tasks and billing
		// observer below are then never created.
		if (!Utils.checkConnection(this)) {
			setContentView(R.layout.page_no_connessione);
			title = (TextView) findViewById(R.id.title);
			title.setText(R.string.Notizie);
			// Only Italian and English get their own offline image; any other language keeps the
			// image the layout declares.
			if (Locale.getDefault().getLanguage().equals("it")) {
				ImageView v = (ImageView) findViewById(R.id.image_no_connessione);
				v.setImageResource(R.drawable.no_connection_image_it);
			} else if (Locale.getDefault().getLanguage().equals("en")) {
				ImageView v = (ImageView) findViewById(R.id.image_no_connessione);
				v.setImageResource(R.drawable.no_connection_image_en);
			}

		} else {

			setContentView(R.layout.activity_gallery);

			// Initialize the observer
			mBillingObserver = new AbstractBillingObserver(this) {
				
				@Override
				public void onBillingChecked(boolean supported) {
	                // Each observer callback is forwarded to the activity's public method of the
	                // same name.
	                MediaActivity.this.onBillingChecked(supported);
				}
				
				@Override
				public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
					MediaActivity.this.onPurchaseStateChanged(itemId, state);
				}
				
				@Override
				public void onRequestPurchaseResponse(String itemId, ResponseCode response) {
					MediaActivity.this.onRequestPurchaseResponse(itemId, response);					
				}
				
				
			};

			// Register the observer
			BillingController.registerObserver(mBillingObserver);
			// Check if in-app billing is supported.
			BillingController.BillingStatus billingStatus = BillingController.checkBillingSupported(this);
			Log.d(TAG, "billingStatus=" + billingStatus);
			if (billingStatus == BillingController.BillingStatus.SUPPORTED) {
				isMarketSupported = true;
			}

			/* (Reperimento e definizione elementi di interfaccia XML) */
			buttonLeft = (Button)findViewById(R.id.cronacaButton);
			buttonRight = (Button)findViewById(R.id.statisticheButton);
			buttonLeft.setText(R.string.free);
			buttonLeft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setButtonBackgroundPressed(Buttons.LEFT);
				}
			});
			
			buttonRight.setText(R.string.premium);
			buttonRight.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setButtonBackgroundPressed(Buttons.RIGHT);
				}
			});
		

			pageListGalleryLayout = (LinearLayout) findViewById(R.id.page_list_layout);
			pageGalleryLayout = (LinearLayout) findViewById(R.id.page_galley_layout);
			rlButtons = (LinearLayout) findViewById(R.id.rl_buttons);
			titleGrid = (TextView) findViewById(R.id.grid_title);			
			title = (TextView)findViewById(R.id.page_gallery_title);
			title.setText(getResources().getString(R.string.Galleria));
			list = (ListView) findViewById(R.id.list_gallery);
			grid = (GridView) findViewById(R.id.grid_gallery);
			

			/* (Recupero ed elaborazione dati ricevuti dal server) */
			pic = new RssPictures();
			// Starting with an empty item list lets the LEFT adapter below be built at once,
			// before LoadDataTask replaces pic with the real pictures.
			pic.setItems(new ArrayList<RssPicturesItem>());
			
			setButtonBackgroundPressed(Buttons.LEFT);
			
			// LoadDataTask shows the progress dialog until the pictures arrive, while
			// LoadPackagesTask runs alongside and ends in checkPremium.
			new LoadDataTask().execute();
			new LoadPackagesTask().execute();

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					switch (currentButton) {
					case LEFT:
						
						// Under the LEFT button the media type picks the action: images open the
						// thumbnail grid in this activity, while audio and video start their own
						// player activity with description, title and link.
						RssPicturesItem mediaItem = pic.getItems().get((int) id);
						
						switch (mediaItem.getMediaType()) {
						
						case IMAGE:	
							
							// The grid title is copied from the tapped row's tv_title text, and
							// the item's full-size URLs are kept in asImages for the grid's click
							// handler.
							setVisibiltyGridView();
							titleGrid.setText(((TextView)view.findViewById(R.id.tv_title)).getText().toString());
							gridAdapter = new GalleryGridLazyAdapter(MediaActivity.this,pic.getItems().get(position).getUrlThumbImages());
							asImages = pic.getItems().get(position).getUrlImages();
							grid.setAdapter(gridAdapter);

							
							break;
						
						// AUDIO MEDIA
						case AUDIO: 
							Intent i = new Intent(MediaActivity.this, MediaAudioActivity.class);
				            i.putExtra("description", mediaItem.getHtmlDescription());						// Send the description to render
				            i.putExtra("title", mediaItem.getTitle());										// Send the title to render
				            i.putExtra("link", mediaItem.getLink());
				            startActivity(i);
				            							            
							break;
						
						// VIDEO MEDIA
						case VIDEO:
							Intent iVideo = new Intent(MediaActivity.this, MediaVideoActivity.class);
							iVideo.putExtra("description", mediaItem.getHtmlDescription());					// Send the description to render
							iVideo.putExtra("title", mediaItem.getTitle());									// Send the title to render
							iVideo.putExtra("link", mediaItem.getLink());
				            startActivity(iVideo);
			
							break;

						default:
							break;
						}
						

						break;

					case RIGHT:
						// Check in-app billing
				        BillingController.BillingStatus billingStatus = BillingController.checkBillingSupported(MediaActivity.this);
				        // Billing support is checked again on every premium click, so a store that
				        // became available after onCreate is picked up; a failed check keeps an
				        // earlier true value.
				        Log.d(TAG, "billingStatus=" + billingStatus);
				        if (billingStatus == BillingController.BillingStatus.SUPPORTED) {
				            isMarketSupported = true;
				        }

						if (!isMarketSupported) {
					        final AlertDialog.Builder builder = new AlertDialog.Builder(MediaActivity.this);
					        builder.setMessage(getString(R.string.no_inapp_billing))
					               .setCancelable(false)
					               .setPositiveButton(getString(android.R.string.ok), 
					            		   new DialogInterface.OnClickListener() {
					                   		public void onClick(DialogInterface dialog, int id) {
					                   			dialog.dismiss();
					                   		}
					            	   }).show();
						} else {

							// Under the RIGHT button the row id indexes packages: one not yet
							// purchased starts a purchase request with confirmation, and a
							// purchased one opens its link in MediaPremiumActivity.
							PackageItem p = packages.get((int) id);
				            final String mSku = p.getPackageId();
				            
							if (!p.isPurchased()) {
								BillingController.requestPurchase(MediaActivity.this, mSku, true /*confirm*/);
							} else {      	
								
								Intent intent = new Intent(MediaActivity.this, MediaPremiumActivity.class);
								intent.putExtra("url", p.getLink());
								startActivity(intent);
							}
						}
						
						break;

					default:

						break;
					}


				}
				
			});
			
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		            
					Intent i = new Intent(MediaActivity.this, MediaImageGalleryActivity.class);
		            i.putStringArrayListExtra("images", asImages);
		            // The tapped thumbnail's id becomes the starting index into the full-size
		            // image list.
		            i.putExtra("position", (int)id);
		            startActivity(i);
				}
			});


		}
	}

	/**
	 * (class Billing Observer)
	 *
	 */
	
	public void onBillingChecked(boolean supported) {
        Log.d(TAG, "onBillingChecked()");
        if (supported) {
            // Transactions are restored only when billing is supported, and restoreTransactions
            // skips the request if the observer reports them already restored.
            restoreTransactions();
        }
    }
	
	public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
		Log.i(TAG, "onPurchaseStateChanged() itemId: " + itemId);
		// Any state change leads to a rescan of all stored transactions, not just the one for
		// itemId.
		updateOwnedItems();
    }
	
	public void onRequestPurchaseResponse(String itemId, ResponseCode response) {
		Log.d(TAG, "onRequestPurchaseResponse()");
    }
	
	private void restoreTransactions() {
		if (!mBillingObserver.isTransactionsRestored()) {
			BillingController.restoreTransactions(MediaActivity.this);
		}
	}
	
	private void updateOwnedItems() {
        Log.d(TAG, "updateOwnedItems()");
        // The store may answer before LoadPackagesTask is done; checkPremium comes back here then.
        if (packages == null) return;
        // Each PURCHASED transaction marks every package whose id equals its product id; packages
        // without a matching PURCHASED transaction keep whatever flag they already had.
        List<Transaction> transactions = BillingController.getTransactions(MediaActivity.this);
        ArrayList<String> ownedItems = new ArrayList<String>();
        for (Transaction t : transactions) {
            if (t.purchaseState == Transaction.PurchaseState.PURCHASED) {
                ownedItems.add(t.productId);
            
            	for (PackageItem p : packages) {
            		Log.d(TAG, "Acquistato=" + t.productId);
            		if (p.getPackageId().equals(t.productId)) {
            			Log.d(TAG, "Ripristinato=" + t.productId);
            			p.setPurchased(true);
            		}
            	}         	
            }
        }
        // The package adapter exists only after the RIGHT button has shown packages; notifying it
        // redraws the purchased state.
        if (packageListAdapter != null) packageListAdapter.notifyDataSetChanged();
        
    }
	
	/******************************************** 
	/* (enumerator left/center/right button) 
	/*********************************************/
	private enum Buttons {
		LEFT,
		CENTER,
		RIGHT
	}
	

	/*********************************************
	/* (Gestione Task corrente AZIONE BUTTONI)
	/*********************************************/
	private void setButtonBackgroundPressed(Buttons button) {
		
		// Stored before the switch so the list click handler always interprets rows against the
		// button whose adapter was set last.
		currentButton = button;
		
		switch (button) {
		case LEFT:
			buttonLeft.setBackgroundResource(R.drawable.btn_cronaca_pressed);
			buttonRight.setBackgroundResource(R.drawable.btn_statistiche);
			// The old list adapter's image loader thread is stopped before a new adapter replaces
			// it.
			if (listMediaAdapter != null) listMediaAdapter.imageLoader.stopThread();
			listMediaAdapter = new GalleryListLazyAdapter(MediaActivity.this, pic.getItems());
			list.setAdapter(listMediaAdapter);
			break;
		case CENTER:
			break;
		case RIGHT:
			buttonLeft.setBackgroundResource(R.drawable.btn_cronaca);
			buttonRight.setBackgroundResource(R.drawable.btn_statistiche_pressed);
			// Until LoadPackagesTask has assigned packages, RIGHT only swaps the button
			// backgrounds and leaves the current list adapter in place.
			if (packages != null) {
				packageListAdapter = new GalleryPackagesListLazyAdapter(MediaActivity.this, packages);
				list.setAdapter(packageListAdapter);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs from LoadPackagesTask.onPostExecute after packages is assigned: with one or more
	 * packages the buttons appear and owned items are marked, and with none the buttons are hidden
	 * so only the free list is reachable.
	 */
	public void checkPremium() {
		if (packages.size() > 0) {
        	// Check the purchased
    		rlButtons.setVisibility(View.VISIBLE);
    		updateOwnedItems();
    		bPremium = true;
        } else {
        	rlButtons.setVisibility(View.GONE);
        	bPremium = false;
        }
	}

	
	/*********************************************
	/* (Gestione Task DOWNLOAD RSS)
	/*********************************************/
	public class LoadDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS_DATA_TASK);
		}
		

		@Override
		protected Void doInBackground(Void... params) {
			
			Log.d(TAG, "Waiting the pictures");
			MyApplication application = (MyApplication) getApplication();
			// Polls the application flag every 500 ms on the background thread until the pictures
			// are parsed; an interrupt only prints the trace and polling continues.
			while (!application.isPicturesParsed()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Log.d(TAG, "pictures arrivate");
            // The application's picture set replaces the empty placeholder from onCreate, and
            // onPostExecute builds the list adapter from it.
            pic = application.getPic();
			
			return null;
		}

		@Override
		protected void onPostExecute(Void values) {
			if (listMediaAdapter != null) listMediaAdapter.imageLoader.stopThread();
			listMediaAdapter = new GalleryListLazyAdapter(MediaActivity.this, pic.getItems());
			list.setAdapter(listMediaAdapter);
			// dialog was created by onCreateDialog when onPreExecute called showDialog, so it is
			// available to dismiss once the list is filled.
			dialog.dismiss();			
		}
	}

	public class LoadPackagesTask extends AsyncTask<Void, Void, Void> {
		private static final String TAG = "LoadPackagesTask";

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The package list is fetched and parsed on the background thread from the URL in the
			// URLpackages string resource.
			PackagesParser parser = new PackagesParser(getString(R.string.URLpackages));
			packages = parser.parse();
			return null;
		}

		@Override
		protected void onPostExecute(Void values) {
			checkPremium();
		}
	}

	@Override
	public void onDestroy() {
		
		// UnRegister your observers when you're done, usually in onDestroy()
        BillingController.unregisterObserver(mBillingObserver);
        
        // Each adapter's image cache is cleared, its loader thread stopped, and the adapter
        // detached from its view before the activity goes away.
        if (listMediaAdapter != null) {
        	listMediaAdapter.imageLoader.clearCache();
        	listMediaAdapter.imageLoader.stopThread();
        	list.setAdapter(null);
        }
        if (gridAdapter != null) {
        	gridAdapter.imageLoader.clearCache();
        	gridAdapter.imageLoader.stopThread();
        	grid.setAdapter(null);
        }
        
		super.onDestroy();
	}
	
	
	/*********************************************
	/* (Gestione cambio di effetti tra le views)
	/*********************************************/

	private void setVisibiltyGridView() {

		// Set the translate animation
		pageListGalleryLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_to_left));
		// The list page and the buttons slide out to the left while the grid page slides in from
		// the right; source becomes GRID_VIEW so back returns to the list.
		rlButtons.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_to_left));
		pageGalleryLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_from_right));

		// Set grid view visible
		pageGalleryLayout.setVisibility(View.VISIBLE);

		pageListGalleryLayout.setVisibility(View.GONE);
		rlButtons.setVisibility(View.GONE);
		
		
		source = Source.GRID_VIEW;
	}

	private void setVisibiltyListView() {

		// Set the translate animation
		pageGalleryLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_to_right));
		pageListGalleryLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_from_left));
		rlButtons.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_from_left));

		// Set list view visible
		pageListGalleryLayout.setVisibility(View.VISIBLE);
		pageGalleryLayout.setVisibility(View.GONE);
		// The buttons come back only if checkPremium found packages, so a gallery without packages
		// keeps them hidden.
		if (bPremium) rlButtons.setVisibility(View.VISIBLE);
		
		// A new grid adapter is built on the next image-item click, so the old one is stopped and
		// dropped here.
		if (gridAdapter != null) gridAdapter.imageLoader.stopThread();
		gridAdapter = null;
		source = Source.LIST_VIEW;
	}
	
	/*********************************************
	/* (Gestione Dialog Esecuzione task)
	/*********************************************/
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_PROGRESS_DATA_TASK is built here; the dialog is kept in the field so
		// LoadDataTask can dismiss it, and it cannot be cancelled, so the user waits for the
		// pictures.
		switch (id) {
		case DIALOG_PROGRESS_DATA_TASK:
			dialog = new ProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.loadData));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			return dialog;
		}
		return super.onCreateDialog(id);
	}
	
	
	/*********************************************
	/* (Gestione back button cellulare)
	/*********************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back while the grid is visible returns to the list and is consumed; any other key, or
		// back from the list, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && source == Source.GRID_VIEW) {
			setVisibiltyListView();
			consumed = true;
			source = Source.LIST_VIEW;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

}
