/*
 * Reads and writes a single boolean under the "showNext" key in the default shared preferences
 * through static helpers. The activity adds nothing beyond its superclass.
 */
package com.zenlavel.lamejor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Stores and reads the "showNext" flag in the default shared preferences.
 * 
 */

public class FirstTimePreference extends PreferenceActivity {
	
	private static  String OPT_FIRSTTIME_KEY = "showNext";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
   }

    
    public static boolean setShowNext(Context context, boolean showNext){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // commit() writes synchronously and returns true only if the value was saved.
        return editor.putBoolean(OPT_FIRSTTIME_KEY, showNext).commit();        
    }
    
	public static boolean getShowNext(Context context){
        // Defaults to true when the key has never been written, so a fresh install reports true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OPT_FIRSTTIME_KEY, true);
    }
}
