/*
 * Main player screen: it binds to the streaming service, polls the service's state once a second
 * to update the play/stop button, the title text and the background notification, and sends button
 * clicks to play/stop, mute, volume and info screens. onCreate resets the application object,
 * builds the UI, registers the call listener, binds the service and starts the refresh loop. When
 * the binder arrives, onServiceConnected calls play(). The call listener shares inCall and
 * wasPlaying with play(): a ringing or off-hook call stops the stream, and the return to idle
 * restarts it only if it was playing before. The notification is created in onStop, updated by
 * refresh() while inBackground is set, and cancelled in onRestart and onDestroy.
 */
package com.zenlavel.lamejor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavel.lamejor.about.ViewUtils;
import com.zenlavel.lamejor.radio.DJBService;
import com.zenlavel.lamejor.radio.INagareService;
import com.zenlavel.lamejor.radio.metadata.PlayListFactory;
import com.zenlavel.lamejor.radio.metadata.PlayListFile;

public class RadioApp extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener 
{
   
   private WindowManager windowManager;
   private NotificationManager notificationManager;
   private AudioManager audioManager;
   private TelephonyManager telephonyManager;
   /**
    * Null until onServiceConnected and reset to null on disconnect, so the methods here check it
    * before each remote call.
    */
   private INagareService djbService = null;
   /**
    * refresh() copies nowPlaying into previousPlaying on each tick, so comparing the two shows
    * whether the title changed since the last tick.
    */
   private String nowPlaying = "";
   private String previousPlaying = "";
   /**
    * True from a ringing or off-hook event until the next idle event; while it is set, play()
    * shows a dialog instead of starting the stream.
    */
   private boolean inCall = false;
   /**
    * Whether the stream was running when the current call began; on idle it decides whether the
    * stream restarts.
    */
   private boolean wasPlaying = false;
   /**
    * Set in onStop when the activity is hidden but not finishing, and cleared in onRestart;
    * refresh() updates the notification only while it is true.
    */
   private boolean inBackground = false;
   private final PhoneStateListener phoneStateListener = new RadioPhoneStateListener();
   /**
    * One id is shared by notify() and cancel(), so each of these calls addresses the same single
    * notification.
    */
   private static final int DJB_ID = 10;
   /**
    * Set at the end of onCreate and returned by getInstance(); it stays null until the first
    * onCreate completes.
    */
   private static RadioApp masterActivity;
   /**
    * Null until the first onStop, so refresh() does not touch the notification before then.
    */
   private Notification notification;
   private Display display;
   
   // UI Components
   private Button playButton;
   private Button volumeIncButton;
   private Button volumeDecButton;
   private TextView outputView;
   private Button helpButton;
   private Button infoButton;
   private Button emailButton;
   private Button soundButton;
   private SeekBar volumeBtn;
   /**
    * Returns null before the service is bound or after it disconnects.
    */
   public INagareService getDjbService() {
		return djbService;
	}

	/**
	 * The no-argument Handler attaches to the looper of the thread that builds the activity, so
	 * each refresh runs on the UI thread.
	 */
	private final Handler handler = new Handler();
    /**
     * Each run reposts itself 1000 ms later, which makes the loop go on until onDestroy removes
     * the callback.
     */
    private final Runnable runRefresh = new Runnable() {
        @Override
        public void run() {
        	refresh();
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Does nothing until the service is bound. Any state other than DJBService.STOPPED is
     * treated as playing. An empty errors() string means no error.
     */
    public void refresh() 
   {
      if(djbService != null)
      {
         //Refresh our UI...f.e - playing/not playing button
         // the set the output to currently playing, or Idle
         // and check for errors
         try 
         {
            // A RemoteException from this or any later call here skips to the catch, and the
            // button and text stay as far as they were updated.
            switch(djbService.state()) 
            {
               // Stream stopped
               case DJBService.STOPPED: 
               {
            	  playButton.setBackgroundResource(R.drawable.play_btn);
                  // The old title is saved before it is overwritten, so the change check below
                  // compares the last two ticks.
                  previousPlaying = nowPlaying;
                  nowPlaying = getString(R.string.idle_str);
                  outputView.setText(nowPlaying);

                  if(!djbService.errors().equals("")) 
                  {
                     // There are some errors we should probably handle here!
                     // So lets see what they are, and act accordingly
                     String errors = djbService.errors();
                     handleDejaErrors(errors);
                  }
                  break;
               }
               default: 
               {
                  playButton.setBackgroundResource(R.drawable.stop_btn);
                  if(djbService.errors().equals("")) 
                  {
                     previousPlaying = nowPlaying;
                     // Playing without errors: the title text follows the service's show_name on
                     // every tick.
                     nowPlaying = djbService.show_name();
                     outputView.setText(nowPlaying);
                  }
                  else
                  {
                     previousPlaying = nowPlaying;
                     nowPlaying = getString(R.string.idle_str);
                     outputView.setText(nowPlaying);

                     //There are some errors we should probably handle here!
                     //So lets see what they are, and act accordingly
                     String errors = djbService.errors();
                     handleDejaErrors(errors);
                     
                     // There was an error, lets stop our stream
                     djbService.stop();
                  } 
                  break;
               }
            }
            
            // Update our notification icon
            if (notification != null) {
            	
            	// Example: the title goes from the idle string to a show name while the activity
            	// is hidden, and the notification text is replaced. If the same title appears on
            	// two ticks, nothing is posted.
            	if (!nowPlaying.equals(previousPlaying) && inBackground) {
            		
            		Intent i = new Intent(this, RadioApp.class);
            	    // Tapping the notification reopens this activity.
            	    PendingIntent intent = PendingIntent.getActivity(this, 0, i, 0);
					notification.setLatestEventInfo(getApplicationContext(), "Deje Radio", nowPlaying , intent);
	               notificationManager.notify(DJB_ID, notification);
            	}
            	
			}
         } 
         catch(RemoteException e)
         {
		      RadioApplication.log(getClass().getSimpleName(), "DJB service Caught RemoteException: " + e.getMessage());
         }
      }
   }
   
   public boolean onCreateOptionsMenu(Menu menu)
   {
	   // The menu is inflated from the mainmenu resource, and the result from the superclass is
	   // returned.
	   boolean result = super.onCreateOptionsMenu(menu);
	   MenuInflater menuInflater = new MenuInflater(this);
	   menuInflater.inflate(R.layout.mainmenu, menu);		   
	   return result;
   }
	
   public boolean onOptionsItemSelected(MenuItem menuItem) 
   {
	   switch (menuItem.getItemId()) 
      {
         case R.id.menu_about:
         		startActivity(new Intent(this, AboutInfo.class));
              break;
         case R.id.menu_close:
              // Exit application
        	  	finish();
	  			System.exit(0);
                break;
      }
      // Both handled items still reach the superclass call, and its result is returned.
      return super.onOptionsItemSelected(menuItem);
   } // End of onOptionsItemSelected(MenuItem menuItem) method

   @Override
   public void onCreate(Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);
      
      // Get our activity-wide services
      windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
      notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
      audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
      telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
      
      // Listen for call state changes
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
      
	  display = windowManager.getDefaultDisplay();
		
      
      // Pull up the stream and server we'll use
      RadioApplication.getInstance().restart();
		
      display.getOrientation();
      
		setContentView(R.layout.main);
			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
			
			View v = findViewById(R.id.main_layout);
			// The layout background and the station icon are drawables loaded from assets by the
			// names given in the station data.
			v.setBackgroundDrawable(ImagesMap.getInstance().getGraphicFromAssets(RadioApplication.getInstance().getXmlData().getBackground()));
			ImageView imageView = (ImageView) findViewById(R.id.station_icon);
			// Set the station image 
			
			imageView.setBackgroundDrawable(ImagesMap.getInstance().getGraphicFromAssets(RadioApplication.getInstance().getXmlData().getStationGraphics1()));
				
	      // Grab our buttons
	      playButton = (Button)findViewById(R.id.PlayButton);
	      infoButton = (Button)findViewById(R.id.infoBtn);
	      soundButton = (Button)findViewById(R.id.soundBtn);
	      emailButton = (Button)findViewById(R.id.emailBtn);
	      volumeIncButton = (Button)findViewById(R.id.volume_inc);
	      volumeDecButton = (Button)findViewById(R.id.volume_dec);
	      helpButton = (Button)findViewById(R.id.helpButton);
	      volumeBtn = (SeekBar)findViewById(R.id.volumeBtn);
	      volumeBtn.setOnSeekBarChangeListener(this);
	      // The maximum equals the music stream's maximum index, so seek bar progress equals a
	      // volume index.
	      volumeBtn.setMax( audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

	      // Setup our click listener
	      playButton.setOnClickListener(this);
	      soundButton.setOnClickListener(this);
	      infoButton.setOnClickListener(this);
	      emailButton.setOnClickListener(this);
	      volumeIncButton.setOnClickListener(this);
	      volumeDecButton.setOnClickListener(this);
	      helpButton.setOnClickListener(this);
	         
	      // Grab our output display
	      outputView = (TextView)findViewById(R.id.OutputView);
	      
	      // Set our play button labels
		   playButton.setBackgroundResource(R.drawable.play_btn);
	      
	      
	      // BIND_AUTO_CREATE creates the service if it is not running. The connection callback
	      // comes later and calls play().
	      bindService(new Intent(getApplicationContext(), DJBService.class), DJBServiceConn, Context.BIND_AUTO_CREATE);
	      
	      // The first tick runs at once. Binding has not finished yet, so djbService is still null
	      // and this call only schedules the next tick.
	      runRefresh.run();

			Intent intent = getIntent();
			
			// A VIEW intent is parsed as a playlist. The output view shows either the parse errors
			// or the URL of the first entry.
			if((intent.getAction() != null) && intent.getAction().equals(Intent.ACTION_VIEW)) 
			{
				// The factory returns null for a type it cannot handle, and the view then shows
				// the action, data and type.
				PlayListFile play_list_file = PlayListFactory.create(intent.getType(), intent.getData());
				if(play_list_file == null)
				{
					outputView.setText("Not sure what to do with: "+intent.getAction()+":"+intent.getDataString()+":"+intent.getType());
				}
				else
				{
					play_list_file.parse();
					if(play_list_file.errors() != "")
					{
						outputView.setText(play_list_file.errors());
					}
					else
					{
						outputView.setText(play_list_file.play_list().m_entries.getFirst().m_url_string);
					}
				}
			}
      
	      masterActivity = this;

	      // Sets the seek bar to the current music volume before any user input.
	      updateProgress();
	      
	      // The mute flag lives on the application object, so a recreated activity shows the same
	      // sound icon.
	      if(RadioApplication.getInstance().mute==false)
	    	  soundButton.setBackgroundResource(R.drawable.sound);
	      else
	    	  soundButton.setBackgroundResource(R.drawable.mute1);
   } // End of onCreate(Bundle savedInstanceState) method

   private void updateProgress() {
	   
	   volumeBtn.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	   
   }

/**
 * Returns the most recently created RadioApp, or null before any has been created.
 */
public static RadioApp getInstance() {
	return masterActivity;
}

@Override
   protected void onDestroy() {
      // Cancel the notification and stop the stream while the binder is still usable, then unbind.
      // The refresh loop and the call listener end with this activity.
      handler.removeCallbacks(runRefresh);
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
      notificationManager.cancel(DJB_ID);
      try {
         if(djbService != null)
         {
            djbService.stop();
         }
      } catch(RemoteException e) 
 	  {
	      RadioApplication.log(getClass().getSimpleName(), "DJB service Caught RemoteException: " + e.getMessage());
	  }
      unbindService(DJBServiceConn);
      super.onDestroy();
   } // End of onDestroy() method
   
   @Override
   protected void onRestart() {
	   // Back in the foreground: refresh() stops updating the notification and the notification is
	   // removed.
	   inBackground = false;
	   notificationManager.cancel(DJB_ID);
	   super.onRestart();
   } // End of onRestart() method
   
   @Override
   protected void onStop() {
	      // We only want to keep changing the notification if we were the one
	      // that started it
	      if(!isFinishing()) 
	      {
	    	 inBackground = true;  
	      
	         // Setup our notification icon
	         int icon = R.drawable.app_icon;
	         CharSequence tickerText = getString(R.string.app_name) + " running in background";
	         long when = System.currentTimeMillis();
	         notification = new Notification(icon, tickerText, when);
	         // Ongoing and no-clear keep the user from dismissing it; auto-cancel removes it when
	         // it is tapped.
	         notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
	         
	         Context context = getApplicationContext();
	         CharSequence contentTitle = getString(R.string.app_name);
	         // This is the title at the moment the activity is hidden; later changes are posted by
	         // refresh().
	         CharSequence contentText = nowPlaying;
	         Intent i = new Intent(this, RadioApp.class);
	         PendingIntent intent = PendingIntent.getActivity(this, 0, i, 0);
	         
	         notification.setLatestEventInfo(context, contentTitle, contentText, intent);
	         notificationManager.notify(DJB_ID, notification);
	      }
	      
	      super.onStop();
   } // End of onStop() method
   
   /**
    * Static, and it uses the application context, so it works without an activity. It is true only
    * if an active network exists, is connected and is available.
    */
   public static boolean checkNetwork(){
		ConnectivityManager connec = (ConnectivityManager) RadioApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Activo Wi-Fi o están accediendo por 3G
		NetworkInfo inf = connec.getActiveNetworkInfo();
		return inf != null && inf.isConnected() && inf.isAvailable();
	}
   
	/**
	 * Toggles playback: a stopped service starts downloading the first stream URL, and any other
	 * state is stopped. The network check comes first.
	 */
	private void play() 
   {
   	if (!checkNetwork())
	{
		// The dialog's OK button closes the activity and ends the process with status 1.
		DialogInterface.OnClickListener o = new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				System.exit(1);
			
			}
		};
  	   ViewUtils.showOkDialog(this, R.string.network_error,o);
  	   return;
	}
      // Null while binding is still pending or after the service disconnects.
      if(djbService == null) 
      {
         outputView.setText("There is no Radio Service available. Please try to install app again");
         RadioApplication.log(getClass().getSimpleName(), "DJB service is NULL");
      }
      else
      {
         try 
         {
            switch(djbService.state()) 
            {
               // Stream stopped
               case DJBService.STOPPED: 
               {
                  if(!inCall) 
                  {
                     djbService.download(RadioApplication.getInstance().getXmlData().getStreamURL1());
                  }
                  else
                  {
                     // This literal matches the "inCall" branch in handleDejaErrors, which shows
                     // the message about calls.
                     handleDejaErrors("inCall");
                  }
                  break;
               }
               default: 
               {
                  djbService.stop();
                  break;
               }
            }
         } 
         catch(RemoteException e) 
         {
            outputView.setText("Error connecting to Radio service: "+e.toString()+"\n");
		      RadioApplication.log(getClass().getSimpleName(), "DJB service Caught RemoteException: " + e.getMessage());
         }
      }
   } // End of play() method
   
	/**
	 * The play button is picked by view id. The other buttons are matched below by comparing the
	 * view with the stored button fields.
	 */
	public void onClick(View v) 
   {
      switch(v.getId()) 
      {
         case R.id.PlayButton: 
         {
        	 play();
            break;
         }
         default:
            break;
      }
      
      
      // Example: if mute is false, the icon becomes mute1, the flag becomes true and the music
      // stream is muted.
      if(v==soundButton){
    	  if(RadioApplication.getInstance().mute==true){
    		  soundButton.setBackgroundResource(R.drawable.sound);
    		  RadioApplication.getInstance().mute=false;
    	  }
    	  else {
    		  soundButton.setBackgroundResource(R.drawable.mute1);
    		  RadioApplication.getInstance().mute=true;
    	  }
    	  mute(RadioApplication.getInstance().mute);
      }
      
      if(v==volumeDecButton){
    	  decVolume();
      }
      
      if(v==volumeIncButton){
    	  incVolume();
      }

      if(v==infoButton){
    	  startActivity(new Intent(this, AboutInfo.class));
      }

      if(v==emailButton){
    	  AboutInfo.email_us(this);
      }

      if(v==helpButton){
    	  startActivity(new Intent(this, Help.class));
      }

   } // End of onClick(View v) method

	/**
	 * Flags 0 means the change shows no system volume UI and plays no sound. The seek bar then
	 * reads the level back from the system.
	 */
	private void setVolume(int volumeLevel) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
		updateProgress();
		

	}
	
	/**
	 * Mutes or unmutes only the music stream.
	 */
	private void mute(boolean state){
		
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, state);	
	}

	/**
	 * Reads the current index and sets it one higher, so 5 becomes 6. The seek bar follows through
	 * setVolume.
	 */
	private void incVolume() {
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volume++;
		setVolume(volume);
		
	}
	
	/**
	 * Reads the current index and sets it one lower, so 5 becomes 4.
	 */
	private void decVolume() {
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volume--;
		setVolume(volume);
		
	}

   /**
    * Maps an error string to a message by its prefix. For example,
    * "java.lang.NumberFormatException: ..." gives the message that no stream is available. Unknown
    * errors are shown in full and logged.
    */
   private void handleDejaErrors(String errors) 
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      
      if(errors.startsWith("java.io.FileNotFoundException"))
      {
         builder.setMessage("An SD card is required for broadcasting");
      }
      else if(errors.startsWith("java.lang.NumberFormatException")) 
      {
         builder.setMessage("No stream available, please try again later");
      }
      else if(errors.equals("inCall")) 
      {
         builder.setMessage("Cannot play audio while in a call");
      }
      else 
      {
         builder.setMessage("An Unexpected Error Occured: "+errors);
		   RadioApplication.log(getClass().getSimpleName(), "DJB service Found un-handled error(s): " + errors);
      }

      // The dialog cannot be dismissed with back, only with its Ok button.
      builder.setCancelable(false);
      builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
         }
      });
      AlertDialog alert = builder.create();
      alert.show();
   } // End of handleDejaErrors(String errors) method

	/**
	 * Public so that code holding the activity can post to it; any message refreshes the whole UI,
	 * and exceptions are printed, not rethrown.
	 */
	public Handler titleHandler = new Handler()
	{
		@Override
        public void handleMessage(Message msg) 
	{
		try 
		{
			// Through refresh(), so the button and the notification follow the new title too.
			refresh();
		}
	
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}	
   };
		
   /**
    * Its handleMessage is empty, so every message posted here is ignored.
    */
   private final Handler dialogHandler = new Handler() 
   {
        @Override
        public void handleMessage(Message msg) 
        {
            
        }        
    };   
   
    public Handler getDialogHandler() 
    {
        return dialogHandler;
    }  
	
   // Here we bind to our service
   private ServiceConnection DJBServiceConn = new ServiceConnection() 
   {
      @Override
      public void onServiceConnected(ComponentName classname, IBinder service) 
      {
         // Wraps the binder in the service interface; from here on, refresh() and play() reach the
         // service.
         djbService = INagareService.Stub.asInterface(service);
		   RadioApplication.log(getClass().getSimpleName(), "DJB service connected");
		   // Just start playing stream
		   play();
      }

      @Override
      public void onServiceDisconnected(ComponentName name) 
      {
         // After this, refresh() and play() treat the service as unavailable.
         djbService = null;
		   RadioApplication.log(getClass().getSimpleName(), "DJB service  disconnected");
      }
   };

   
	// Here we listen to the changes in the call state
   private class RadioPhoneStateListener extends PhoneStateListener
   {
      @Override
      public void onCallStateChanged(int state, String incomingNumber) 
      {
         // Ringing and off-hook share one branch; idle resets the call state.
         super.onCallStateChanged(state, incomingNumber);
         switch(state)
         {
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING: 
            {
               try
               {
	               	if((djbService != null) && !inCall) 
	                {
	                     // Let's capture the last state of the DJB service before we shut it down,
	                     // once per call: off-hook after ringing finds the stream already stopped
	                	if(djbService.state() != DJBService.STOPPED) 
	                	{
	                		wasPlaying = true;
	                	}
	                	else 
	                	{
	                		wasPlaying = false;
	                	}
	                }
               } 
               catch(RemoteException e)
               {
		            RadioApplication.log(getClass().getSimpleName(), "DJB service Caught RemoteException: " + e.getMessage());
               }
               // Set only after the capture above, so the capture's !inCall test still sees the
               // value from before this event.
               inCall = true;
               
               try
               {
	               	if(djbService != null) 
	                {
	               		// Stop the stream if the djb service is not null
	                	djbService.stop();
	                }
               } 
               catch(RemoteException e)
               {
		            RadioApplication.log(getClass().getSimpleName(), "DJB service Caught RemoteException: " + e.getMessage());
               }

               break;
            }
            case TelephonyManager.CALL_STATE_IDLE: 
            {
               // wasPlaying is left as it is; it is rewritten at the start of the next call.
               inCall = false;
               try
               {
	               	if((djbService != null) && wasPlaying) 
	                {
	               		// Only start the stream from a dropped call if it was playing before the call
	                	djbService.download(RadioApplication.getInstance().getXmlData().getStreamURL1());
	                 }
               } 
               catch(RemoteException e)
               {
		            RadioApplication.log(getClass().getSimpleName(), "DJB service Caught RemoteException: " + e.getMessage());

               }
               break;
            }
            default:
            {
		         // Any other state is only logged.
		         RadioApplication.log(getClass().getSimpleName(), "DJB service Found un-handled call state: " + state);
            }
         }
      }
   }

/**
 * fromUser is ignored, so changes made by code also call setVolume.
 */
@Override
public void onProgressChanged(SeekBar seekBar, int progress,
		boolean fromUser) {
	setVolume(progress);
	
}

/**
 * No action is needed when a drag starts.
 */
@Override
public void onStartTrackingTouch(SeekBar seekBar) {
	
}

/**
 * No action is needed when a drag ends; volume is set on each progress change.
 */
@Override
public void onStopTrackingTouch(SeekBar seekBar) {
	
}
   

}
