/*
 * Plays the video at the intent's link in a VideoView with a media controller. onCreate starts a
 * thread whose only job is to send a "start" message to MyHandler. The handler, created on the UI
 * thread, then calls playVideo, which shows a loading dialog and starts the video. When the player
 * reports that it is prepared, a "stop" message makes the handler dismiss that dialog. Messages
 * are told apart only by which key their bundle contains.
 */
package it.inter.iinter.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import it.inter.iinter.R;

public class MediaVideoActivity extends Activity implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {
	private static final String TAG = MediaVideoActivity.class.getSimpleName();
	/**
	 * Bundle keys; the value stored under each is empty, and only the presence of the key matters.
	 */
	private static final String START_LOADING_VIDEO = "start";
	private static final String STOP_LOADING_VIDEO = "stop";
	private VideoView videoView;
	private String url;
	private ProgressDialog progressBar;
	private MyHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_gallery_video);
		url = getIntent().getStringExtra("link");
		videoView = (VideoView) findViewById(R.id.VideoView);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		// This dialog is replaced in playVideo before it is ever shown.
		progressBar = new ProgressDialog(this);
		progressBar.setMessage("Loading...");
		// Created on the UI thread, so handleMessage runs there.
		handler = new MyHandler();
		new Thread(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putString(START_LOADING_VIDEO, "");
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void playVideo() {
		runOnUiThread(new Runnable() {
			public void run() {
				// The new dialog is stored in the field, so the stop message dismisses the dialog
				// that is actually shown.
				progressBar = new ProgressDialog(MediaVideoActivity.this);
				progressBar.setMessage("Loading...");
				progressBar.show();
				videoView.setVideoURI(Uri.parse(url));
				videoView.setMediaController(new MediaController(MediaVideoActivity.this));
				videoView.requestFocus();
				// VideoView begins playback once the stream is prepared, and then onPrepared
				// fires.
				videoView.start();
			}
		});
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "" + mp.getCurrentPosition());
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d(TAG, "" + mp.getCurrentPosition());
		runOnUiThread(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putString(STOP_LOADING_VIDEO, "");
				msg.setData(b);
				handler.sendMessage(msg);
			}
		});
	}
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.containsKey(START_LOADING_VIDEO)) {
				playVideo();
			} else if (bundle.containsKey(STOP_LOADING_VIDEO)) {
				// Dismisses the dialog that playVideo showed.
				progressBar.dismiss();
			}
		}
	}
}
