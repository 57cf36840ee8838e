/*
 * Shows one audio item: a title, an HTML description rendered in a WebView, and play and pause
 * buttons over a MediaPlayer. onCreate reads the title, description and link from the launching
 * intent and starts LoadDataTask. The task shows the progress dialog, sets the link as the data
 * source and prepares the player off the UI thread, then dismisses the dialog. The play button
 * starts playback only after preparation has succeeded, onStop pauses playback, and onDestroy
 * releases the player.
 */
package it.inter.iinter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.inter.iinter.R;
import it.inter.iinter.misc.Log;

import java.io.IOException;

public class MediaAudioActivity extends Activity {
	private final static String TAG = MediaAudioActivity.class.getSimpleName();
	/**
	 * The description from the intent is placed between header and footer to form a full page; the
	 * style centres images and sets a white background with black text.
	 */
	private final static String header = "<html><head><style>"
			+ "*{font-family:'Helvetica'; background-color:#FFFFFF; color:#000000}"
			+ "img{display:block; margin-left: auto; margin-right: auto;}" + "</style></head><body>";

	private final static String footer = "</body></html>";

	/**
	 * Id passed to showDialog; onCreateDialog builds the progress dialog when it receives this id.
	 */
	private static final int DIALOG_PROGRESS_DATA_TASK = 1;
	private MediaPlayer mediaPlayer;
	private String audioFile;
	// Set once the source is prepared; until then play does nothing.
	private volatile boolean prepared;

	/**
	 * Set by onCreateDialog and dismissed by LoadDataTask.onPostExecute; showDialog in
	 * onPreExecute creates it before the task can finish.
	 */
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_audio);
		mediaPlayer = new MediaPlayer();
		Intent i = getIntent();
		String htmlDescription = i.getStringExtra("description");
		String title = i.getStringExtra("title");
		audioFile = i.getStringExtra("link");
		// The task is started before the listeners are attached; a click that arrives before
		// preparation finishes is ignored because prepared is still false.
		new LoadDataTask().execute();

		((TextView) findViewById(R.id.news_title)).setText(title);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// The page is loaded from this string with no base URL and no history URL, encoded as
		// UTF-8.
		webView.loadDataWithBaseURL(null, header + htmlDescription + footer, "text/html", "UTF-8", null);
		((LinearLayout) findViewById(R.id.page_webview)).addView(webView);

		findViewById(R.id.ib_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (prepared) mediaPlayer.start();
			}
		});

		findViewById(R.id.ib_pause).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pause is called only while playing, so pressing it before preparation or after
				// playback ends does nothing.
				if (mediaPlayer.isPlaying()) mediaPlayer.pause();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paused, not stopped: the player stays prepared, so play works when the user comes back.
		if (mediaPlayer.isPlaying()) mediaPlayer.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
	}

	/**
	 * Runs the data-source setup and the blocking prepare on a background thread, between showing
	 * and dismissing the progress dialog.
	 */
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
			try {
				mediaPlayer.setDataSource(audioFile);
				mediaPlayer.prepare();
				// Reached only if prepare returned without an exception; on IOException the flag
				// stays false, the dialog is still dismissed, and play never starts.
				prepared = true;
			} catch (IOException e) {
				Log.e(TAG, "Could not open URL for playback.", e);
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 **/
		@Override
		protected void onPostExecute(final Void value) {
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
			// Also kept in the field so that onPostExecute can dismiss it.
			this.dialog = new ProgressDialog(this);
			this.dialog.setMessage(getResources().getString(R.string.loadData));
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(false);
			dialog = this.dialog;
			break;
		default:
			// Any other id is handled by the platform implementation.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

}
