/*
 * Android Application subclass that keeps data shared across the app's screens in one place:
 * string lists, parsed RssNews and RssPictures objects, a ProgressDialog and three readiness
 * flags. Its onCreate sets up BillingController before any activity runs. Every other method is a
 * plain setter or getter over one field.
 */
package it.inter.iinter;

import android.app.Application;
import android.app.ProgressDialog;

import it.inter.iinter.model.RssNews;
import it.inter.iinter.model.RssPictures;

import java.util.ArrayList;
import java.util.List;

import net.robotmedia.billing.BillingController;

public class MyApplication extends Application {

	/**
	 * Setters keep the caller's list and getters return that same instance, so an edit made
	 * through one screen shows in every other. Each field stays null until its setter runs.
	 */
	private ArrayList<String> name;
	private ArrayList<String> ruolo;
	private ArrayList<String> maglia;
	private ArrayList<String> descriptionCalciatore;
	private ArrayList<String> multimediaCalciatore;
	private ArrayList<String> pictures;
	private List<String> picturesHome;
	/**
	 * Held only as a shared reference; this class never shows or dismisses the dialog itself.
	 */
	private ProgressDialog loadData;
	/**
	 * These flags start false and change only through their setters. Volatile, so a screen that
	 * waits on one also sees the data stored before it was raised.
	 */
	private volatile boolean squadraCompleta = false;
	private volatile boolean newsParsed = false;
	private volatile boolean picturesParsed = false;
	/**
	 * Nothing here links news and pic to newsParsed and picturesParsed, so callers must set each
	 * value and its flag themselves.
	 */
	private RssNews news;
	private RssPictures pic;

	@Override
	public void onCreate() {
		// Android requires the superclass call; it comes before billing setup, so the
		// configuration is in place before any activity starts.
		super.onCreate();
		BillingController.setDebug(true);
		BillingController
				.setConfiguration(new BillingController.IConfiguration() {
					@Override
					public byte[] getObfuscationSalt() {
						// placeholder salt
						return new byte[] { 0, 0, 0, 0, 0, 0, 0,
								0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
								0, 0, 0 };
					}

					@Override
					public String getPublicKey() {
						return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
					}
				});
	}

	public void setName(ArrayList<String> name) {
		this.name = name;
	}

	public ArrayList<String> getName() {
		return name;
	}

	public void setRuolo(ArrayList<String> ruolo) {
		this.ruolo = ruolo;
	}

	public ArrayList<String> getRuolo() {
		return ruolo;
	}

	public void setMaglia(ArrayList<String> maglia) {
		this.maglia = maglia;
	}

	public ArrayList<String> getMaglia() {
		return maglia;
	}

	public void setDescriptionCalciatore(ArrayList<String> descriptionCalciatore) {
		this.descriptionCalciatore = descriptionCalciatore;
	}

	public ArrayList<String> getDescriptionCalciatore() {
		return descriptionCalciatore;
	}

	public ArrayList<String> getMultimediaCalciatore() {
		return multimediaCalciatore;
	}

	public void setMultimediaCalciatore(ArrayList<String> multimediaCalciatore) {
		this.multimediaCalciatore = multimediaCalciatore;
	}

	public void setPictures(ArrayList<String> pictures) {
		this.pictures = pictures;
	}

	public ArrayList<String> getPictures() {
		return pictures;
	}

	public void setSquadraCompleta(boolean squadraCompleta) {
		this.squadraCompleta = squadraCompleta;
	}

	public boolean isSquadraCompleta() {
		return squadraCompleta;
	}

	public boolean isNewsParsed() {
		return newsParsed;
	}

	public void setNewsParsed(boolean newsParsed) {
		this.newsParsed = newsParsed;
	}

	public RssNews getNews() {
		return news;
	}

	public void setNews(RssNews news) {
		this.news = news;
	}

	public boolean isPicturesParsed() {
		return picturesParsed;
	}

	public void setPicturesParsed(boolean picturesParsed) {
		this.picturesParsed = picturesParsed;
	}

	public RssPictures getPic() {
		return pic;
	}

	public void setPic(RssPictures pic) {
		this.pic = pic;
	}

	/**
	 * Typed as List rather than ArrayList, so any List implementation can be stored here.
	 */
	public void setPicturesHome(List<String>  picturesHome) {
		this.picturesHome = picturesHome;
	}

	public List<String>  getPicturesHome() {
		return picturesHome;
	}

	public ProgressDialog getLoadData() {
		return loadData;
	}

	public void setLoadData(ProgressDialog loadData) {
		this.loadData = loadData;
	}

}
