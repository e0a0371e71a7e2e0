/*
 * Holds process-wide state. The static instance is set in onCreate. The station XML data is
 * created on first use. restart() rebuilds the handler, bus and background executor, and loads the
 * XML data on a new thread. Public fields such as mute are read and written directly by
 * activities.
 */
package com.zenlavel.lamejor;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.zenlavel.lamejor.about.AppStateHandler;
import com.zenlavel.lamejor.about.BackgroundOpExecutor;
import com.zenlavel.lamejor.about.SimpleBus;

import java.util.Date;

public class RadioApplication extends Application {

	private static Handler handler;
	private DJBRadioXMLData xmlData;
    public static boolean firstTime = true;
    private BackgroundOpExecutor backgroundTasks;
    private SimpleBus bus;
    /**
     * Set in onCreate; null before that, and cleared again if restart fails.
     */
    private static RadioApplication instance;    
    private AppStateHandler stateHandler;  
    public String selectedSubject;
    public Date from_day;
    public double e_size = 0.1;
    public String mail_protocol;
    public boolean isScanAll;
    public boolean showCollect;
	public boolean mute = false;


    
    public DJBRadioXMLData getXmlData() {
    	
    	// Created on first call; both the loader thread and the activities go through this getter.
    	if (xmlData == null) {
    		xmlData = DJBRadioXMLData.getInstance();
    	}
		return xmlData;
	}

	public SimpleBus getBus() {
        return bus;
    }

    public static RadioApplication getInstance() {
        return instance;
    }

	public void restart() {
		
		// The Handler attaches to the calling thread's looper; restart is called from this
		// onCreate and from RadioApp.onCreate.
		handler = new Handler();
		// Inicializa el gestor de ejecucion de hilos
		try {
			bus = new SimpleBus();
			backgroundTasks = new BackgroundOpExecutor();
			backgroundTasks.setOffline(false);
					// Load the station data off the main thread
					Runnable r = new Runnable() {
						
						@Override
						public void run() {
							getXmlData().load();
							
						}
					};
					
					Thread t = new Thread(r);
					t.start();

		} catch (Exception e) {
			// On failure the instance is cleared, and the cause is rethrown unchecked.
			instance = null;
			throw new RuntimeException(e);

		}
	}

    public AppStateHandler getStateHandler() {
        return stateHandler;
    }

    
	public static Handler getHandler() {
		// Throws until restart has created the handler.
		if (handler==null) throw new IllegalStateException("null handler");
			return handler;
	}

	@Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        restart();
    }

	public BackgroundOpExecutor getBackgroundTasks() {
		return backgroundTasks;
	}
    

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static void log(String logtag, String message) {
		Log.d(logtag, message);
	}


}
