/*
 * Loads drawables from the app's assets by file name through a lazily created shared instance.
 */
package com.zenlavel.lamejor;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.util.HashMap;

public class ImagesMap {
	private static ImagesMap instance = null;
	static HashMap<String,Integer> graphics = new HashMap<String,Integer>();

	public static ImagesMap getInstance(){
		if(instance == null){
			instance = new ImagesMap();
		}
		return instance;
	}
	private ImagesMap(){}
	public Drawable getGraphicFromAssets(String graphicFile){
		Drawable d = null;
		// Try-with-resources closes the stream. Any failure, such as a missing file, is printed,
		// and the method returns null.
		try(InputStream in = RadioApplication.getInstance().getResources().getAssets().open(graphicFile)){
			d = Drawable.createFromStream(in,graphicFile);
		}catch(Exception e){
			e.printStackTrace();
		}
		return d;
	}
	
}
