/*
 * Lists media items parsed from an RSS feed whose URL comes from the intent, and routes each
 * tapped item by its type. Audio and video items open their own activities with the description,
 * title and link. An image item slides the list out and shows a grid of its thumbnails; tapping a
 * cell opens MediaImageGalleryActivity with the full-size URLs and the cell index. The list
 * adapter is bound in onCreate to pic's item list, which starts empty. LoadDataTask then fills
 * that same list in the background and notifies the adapter. The source field records which page
 * is visible, so the back key can return from the grid to the list instead of leaving.
 */
package it.inter.iinter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.inter.iinter.R;
import it.inter.iinter.adapter.GalleryGridLazyAdapter;
import it.inter.iinter.adapter.GalleryListLazyAdapter;
import it.inter.iinter.adapter.GalleryPackagesListLazyAdapter;
import it.inter.iinter.model.RssPictures;
import it.inter.iinter.model.RssPicturesItem;
import it.inter.iinter.parser.RssPucturesParser;

import java.util.ArrayList;

public class MediaPremiumActivity extends Activity {
	private static final String TAG = "MediaActivity";

	/**
	 * Enum per individuare il background cliccato
	 */
	private enum Buttons {
		LEFT, CENTER, RIGHT
	}

	/**
	 * Which page is showing; onKeyDown reads it to decide whether back returns to the list.
	 */
	private enum Source {
		LIST_VIEW, GRID_VIEW
	}

	private static final int DIALOG_PROGRESS_DATA_TASK = 1;
	private LinearLayout pageGalleryLayout, pageListGalleryLayout;
	private LinearLayout rlButtons;
	private Button buttonLeft, buttonRight;
	private Buttons currentButton;
	private ListView list;
	private GridView grid;
	private GalleryListLazyAdapter listMediaAdapter;
	private GalleryGridLazyAdapter gridAdapter;
	private GalleryPackagesListLazyAdapter packageListAdapter;
	private TextView title, titleGrid;
	/**
	 * The list adapter and the parser both work on this object's item list, so parsed items appear
	 * only after notifyDataSetChanged.
	 */
	private RssPictures pic;
	private Source source = Source.LIST_VIEW;
	private String urlXml;

	/**
	 * Static, so one field is shared by every instance of this activity; it is set in
	 * onCreateDialog and dismissed by the task.
	 */
	private static ProgressDialog dialog;
	/**
	 * Full-size image URLs of the image item last opened in the grid; the grid click listener
	 * passes them on.
	 */
	private static ArrayList<String> asImages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		urlXml = getIntent().getStringExtra("url");
		buttonLeft = (Button) findViewById(R.id.cronacaButton);
		buttonRight = (Button) findViewById(R.id.statisticheButton);
		buttonLeft.setText(R.string.free);
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setButtonBackgroundPressed(Buttons.LEFT);
			}
		});

		buttonRight.setText(R.string.premium);
		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setButtonBackgroundPressed(Buttons.RIGHT);
			}
		});

		pageListGalleryLayout = (LinearLayout) findViewById(R.id.page_list_layout);
		pageGalleryLayout = (LinearLayout) findViewById(R.id.page_galley_layout);
		rlButtons = (LinearLayout) findViewById(R.id.rl_buttons);
		// The row with the left and right buttons starts hidden.
		rlButtons.setVisibility(View.GONE);
		titleGrid = (TextView) findViewById(R.id.grid_title);
		title = (TextView) findViewById(R.id.page_gallery_title);
		title.setText(getResources().getString(R.string.premium));
		list = (ListView) findViewById(R.id.list_gallery);
		grid = (GridView) findViewById(R.id.grid_gallery);
		pic = new RssPictures();
		// The empty list is set before any adapter is built, so the adapter binds to a non-null
		// collection.
		pic.setItems(new ArrayList<RssPicturesItem>());
		// Creates and attaches the list adapter before the task starts, so onPostExecute and
		// onDestroy find listMediaAdapter already set.
		setButtonBackgroundPressed(Buttons.LEFT);
		new LoadDataTask().execute();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int positionList, long id) {
				// The item is looked up by the row id here, while the IMAGE branch below uses
				// positionList.
				RssPicturesItem mediaItem = pic.getItems().get((int) id);
				switch (mediaItem.getMediaType()) {
				case AUDIO:
					Intent i = new Intent(MediaPremiumActivity.this, MediaAudioActivity.class);
					i.putExtra("description", mediaItem.getHtmlDescription());
					i.putExtra("title", mediaItem.getTitle());
					i.putExtra("link", mediaItem.getLink());
					startActivity(i);
					break;
				case IMAGE:
					setVisibiltyGridView();
					// The grid title copies the text of the tapped row's tv_title view.
					titleGrid.setText(((TextView) v.findViewById(R.id.tv_title)).getText().toString());
					gridAdapter = new GalleryGridLazyAdapter(MediaPremiumActivity.this, pic.getItems().get(positionList)
							.getUrlThumbImages());
					// Kept for the grid click listener: the grid shows thumbnails, while the
					// gallery gets these full-size URLs, with the cell id as the start index.
					asImages = pic.getItems().get(positionList).getUrlImages();
					grid.setAdapter(gridAdapter);
					break;
				case VIDEO:
					i = new Intent(MediaPremiumActivity.this, MediaVideoActivity.class);
					i.putExtra("description", mediaItem.getHtmlDescription());
					i.putExtra("title", mediaItem.getTitle());
					i.putExtra("link", mediaItem.getLink());
					startActivity(i);
					break;
				default:
					break;
				}
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int positionList, long id) {
				Intent i = new Intent(MediaPremiumActivity.this, MediaImageGalleryActivity.class);
				i.putStringArrayListExtra("images", asImages);
				// The gallery activity opens on this index of asImages.
				i.putExtra("position", (int) id);
				startActivity(i);
			}
		});
	}

	/**
	 * Marks the left button as pressed and reloads the list; the given button
	 * is not taken into account.
	 */
	private void setButtonBackgroundPressed(Buttons button) {
		buttonLeft.setBackgroundResource(R.drawable.btn_cronaca_pressed);
		buttonRight.setBackgroundResource(R.drawable.btn_statistiche);
		// Each call replaces the list adapter with a new one over the same item list.
		listMediaAdapter = new GalleryListLazyAdapter(this, pic.getItems());
		list.setAdapter(listMediaAdapter);
	}

	@Override
	public void onDestroy() {
		// listMediaAdapter is always set in onCreate; the grid adapter exists only after an image
		// item was opened, so it is checked for null.
		listMediaAdapter.imageLoader.clearCache();
		listMediaAdapter.imageLoader.stopThread();
		list.setAdapter(null);
		if (gridAdapter != null) {
			gridAdapter.imageLoader.clearCache();
			gridAdapter.imageLoader.stopThread();
			grid.setAdapter(null);
		}
		super.onDestroy();
	}

	/**
	 * Slides the list page and the button row out to the left, slides the grid page in from the
	 * right, and records GRID_VIEW.
	 */
	private void setVisibiltyGridView() {
		pageListGalleryLayout.setAnimation(AnimationUtils
				.loadAnimation(getApplicationContext(), R.anim.translate_to_left));
		rlButtons.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.translate_to_left));
		pageGalleryLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.translate_from_right));

		pageGalleryLayout.setVisibility(View.VISIBLE);
		pageListGalleryLayout.setVisibility(View.GONE);
		rlButtons.setVisibility(View.GONE);

		source = Source.GRID_VIEW;
	}

	/**
	 * The reverse of setVisibiltyGridView: the grid slides out to the right and the list comes in
	 * from the left; the button row stays hidden.
	 */
	private void setVisibiltyListView() {
		pageGalleryLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.translate_to_right));
		pageListGalleryLayout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.translate_from_left));

		pageListGalleryLayout.setVisibility(View.VISIBLE);
		pageGalleryLayout.setVisibility(View.GONE);
		// Dropping the reference makes onDestroy skip the grid cleanup.
		gridAdapter = null;
		source = Source.LIST_VIEW;
	}

	public class LoadDataTask extends AsyncTask<Void, Void, Void> {
		private static final String TAG = "LoadDataTask";

		/**
		 * Before starting background thread Show Progress Dialog
		 */
		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS_DATA_TASK);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The parser gets pic and adds the items it reads from urlXml to pic's list, on the
			// background thread.
			RssPucturesParser parser = new RssPucturesParser(urlXml, pic);
			parser.parse();
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 **/
		@Override
		protected void onPostExecute(final Void value) {
			// Runs on the UI thread after parsing, so the list shows the items that were added to
			// pic.
			listMediaAdapter.notifyDataSetChanged();
			dialog.dismiss();
		}
	}

	/**
	 * Showing Dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_PROGRESS_DATA_TASK:
			// Written to the static field so that the task's onPostExecute can dismiss it.
			MediaPremiumActivity.dialog = new ProgressDialog(this);
			MediaPremiumActivity.dialog.setMessage(getResources().getString(R.string.loadData));
			MediaPremiumActivity.dialog.setIndeterminate(true);
			MediaPremiumActivity.dialog.setCancelable(false);
			dialog = MediaPremiumActivity.dialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back while the grid is showing returns to the list and consumes the event; any other
		// key, or back on the list, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && source == Source.GRID_VIEW) {
			setVisibiltyListView();
			source = Source.LIST_VIEW;
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
