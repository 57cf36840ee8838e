/*
 * Builds the app's five-tab main screen and opens on the first tab, which is Home. The "imgHome"
 * and "title" lists from the launching intent go only to the Home tab; every other tab gets a bare
 * intent for its own activity. Before any tab is added, the tab widget's bottom strip drawables
 * are replaced and its strip is disabled by reflection on members the widget does not expose. Each
 * reflection attempt has its own try block, so a failure only prints a stack trace and setup goes
 * on. Once all tabs exist, the RelativeLayout indicators get the tab_style background.
 */
package it.inter.iinter.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import it.inter.iinter.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class MainActivity extends TabActivity  {


	private static final String TAG = "MainActivity";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);


		Resources res = getResources(); 
		TabHost tabHost = getTabHost();

		TabWidget tabWidget = tabHost.getTabWidget();
		
		try {
			// Both strip fields are looked up on the runtime class of the widget and share one try
			// block, so if either field is missing, neither of them is assigned the blank
			// drawable.
			Field mBottomLeftStrip = tabWidget.getClass().getDeclaredField("mBottomLeftStrip");
	        Field mBottomRightStrip = tabWidget.getClass().getDeclaredField("mBottomRightStrip");
	    
		    if (!mBottomLeftStrip.isAccessible()) {
	            mBottomLeftStrip.setAccessible(true);
	        }
	        if (!mBottomRightStrip.isAccessible()) {
	            mBottomRightStrip.setAccessible(true);
	        }
	    
	        mBottomLeftStrip.set(tabWidget, getResources().getDrawable(R.drawable.blank));
	        mBottomRightStrip.set(tabWidget, getResources().getDrawable(R.drawable.blank));
		} catch (Exception e) {
            e.printStackTrace();
		}
		
		
		try {
			// setStripEnabled(boolean) is found by declared-method lookup on the runtime class; if
			// it is absent, the exception is printed and tab setup continues.
			Method method = tabWidget.getClass().getDeclaredMethod("setStripEnabled", boolean.class);
			method.invoke(tabWidget, false);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		

		// Either list is null when the launching intent lacks that extra, and is forwarded as it
		// is to HomeActivity under "titleNews" and "imgHome".
		ArrayList<String> imgHome = getIntent().getStringArrayListExtra("imgHome");
		ArrayList<String> title = getIntent().getStringArrayListExtra("title");


		Intent intent;  // Reusable Intent for each tab
		TabHost.TabSpec spec;   // Reusable TabSpec for each tab

		intent = new Intent().setClass(this, HomeActivity.class);
		intent.putExtra("titleNews", title);
		intent.putExtra("imgHome", imgHome);

		
		spec = tabHost.newTabSpec("home")
				.setIndicator(getResources().getString(R.string.Home), res.getDrawable(R.drawable.icon_home))
				.setContent(intent);
		tabHost.addTab(spec);


		// Do the same for the other tabs
		intent = new Intent().setClass(this, NewsActivity.class);

		spec = tabHost.newTabSpec("notizie")
				.setIndicator(getResources().getString(R.string.Notizie), res.getDrawable(R.drawable.icon_notizie))
				.setContent(intent);
		tabHost.addTab(spec);


		intent = new Intent().setClass(this, SquadraCoverFlowActivity.class);

		spec = tabHost.newTabSpec("squadra")
				.setIndicator(getResources().getString(R.string.Squadra), res.getDrawable(R.drawable.icon_squadra))
				.setContent(intent);
		tabHost.addTab(spec);
		
		
		intent = new Intent().setClass(this, MediaActivity.class);

		spec = tabHost.newTabSpec("galleria")
				.setIndicator(getResources().getString(R.string.Galleria), res.getDrawable(R.drawable.icon_galleria))
				.setContent(intent);
		tabHost.addTab(spec);
		
		
		intent = new Intent().setClass(this, StagioneActivity.class);

		spec = tabHost.newTabSpec("stagione")
				.setIndicator(getResources().getString(R.string.Stagione), res.getDrawable(R.drawable.icon_stagione))
				.setContent(intent);
		tabHost.addTab(spec);
		
		
		// This must run after the last addTab, because each addTab adds one indicator child;
		// children that are not RelativeLayout keep their default background.
		final int tabCount=tabWidget.getChildCount();
		for(int i=0;i<tabCount;i++){
		    View v=tabWidget.getChildAt(i);
		    if(v instanceof RelativeLayout){
		        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_style));
		    }   
		}
		
		tabHost.setCurrentTab(0);
		
	}


	/**
	 * ACTIVITY ON BACKGROUND
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// A garbage collection is requested each time this screen goes to the background, for
		// example when another activity covers it.
		System.gc();
	}


}
