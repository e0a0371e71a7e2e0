/*
 * Shows the about screen. It labels the app-name view with the configured website name, shows each
 * social button only when its URL in the parsed XML data is non-empty, and sends each click to the
 * activity for that target. onCreate must run before onClick, because onClick matches the clicked
 * view by reference against the fields that onCreate fills. The static email_us builds a mailto
 * intent from the configured address and subject.
 */
package com.zenlavel.lamejor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavel.lamejor.about.ViewUtils;

/**
 * Activity for displaying info for this app.
 * 
 */

public class AboutInfo extends Activity implements View.OnClickListener{

	Button djbBtn;
	Button youtubeBtn;
	Button myspaceBtn;
	Button faceBtn;
	Button twitterBtn;
	TextView app_nameTextView;
	ImageView info_imageIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);

		app_nameTextView = (TextView) findViewById(R.id.app_name);
		app_nameTextView.setText(RadioApplication.getInstance().getXmlData().getWebSiteName1());
		// A text view is not clickable by default, so this call and the listener let the site name
		// open AppActivity.
		app_nameTextView.setClickable(true);
		app_nameTextView.setOnClickListener(this);

		djbBtn = (Button) findViewById(R.id.djb_btn);
		djbBtn.setOnClickListener(this);
		
		info_imageIV = (ImageView) findViewById(R.id.info_image);
		info_imageIV.setOnClickListener(this);

		youtubeBtn = (Button) findViewById(R.id.youtubeBtn);
		youtubeBtn.setOnClickListener(this);
		// A null or empty URL hides the button with GONE, so it takes no layout space. Any other
		// value, even a single space, shows it.
		if(RadioApplication.getInstance().getXmlData().getYoutubeURL() != null && RadioApplication.getInstance().getXmlData().getYoutubeURL().length() > 0){
			youtubeBtn.setVisibility(View.VISIBLE);
		}else{
			youtubeBtn.setVisibility(View.GONE);
		}

		twitterBtn = (Button) findViewById(R.id.twitterBtn);
		twitterBtn.setOnClickListener(this);
		if(RadioApplication.getInstance().getXmlData().getTwitterURL() != null && RadioApplication.getInstance().getXmlData().getTwitterURL().length() > 0){
			twitterBtn.setVisibility(View.VISIBLE);
		}else{
			twitterBtn.setVisibility(View.GONE);
		}

		faceBtn = (Button) findViewById(R.id.faceBtn);
		faceBtn.setOnClickListener(this);
		if(RadioApplication.getInstance().getXmlData().getFacebookURL() != null && RadioApplication.getInstance().getXmlData().getFacebookURL().length() > 0){
			faceBtn.setVisibility(View.VISIBLE);
		}else{
			faceBtn.setVisibility(View.GONE);
		}

		myspaceBtn = (Button) findViewById(R.id.myspaceBtn);
		myspaceBtn.setOnClickListener(this);
		if(RadioApplication.getInstance().getXmlData().getMySpaceURL() != null && RadioApplication.getInstance().getXmlData().getMySpaceURL().length() > 0){
			myspaceBtn.setVisibility(View.VISIBLE);
		}else{
			myspaceBtn.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// These are independent ifs, but a view matches at most one field, so one click starts at
		// most one activity. The image and djbBtn both lead to DJBActivity.
		if(v == info_imageIV){
			startActivity(new Intent(this, DJBActivity.class));
		}
		if(v == app_nameTextView){
			startActivity(new Intent(this, AppActivity.class));
		}
		if(v == djbBtn){
			startActivity(new Intent(this, DJBActivity.class));
		}
		if(v == twitterBtn){
			startActivity(new Intent(this, TwitterActivity.class));
		}
		if(v == faceBtn){
			startActivity(new Intent(this, FaceActivity.class));
		}
		if(v == myspaceBtn){
			startActivity(new Intent(this, MyspaceActivity.class));
		}
		if(v == youtubeBtn){
			startActivity(new Intent(this, YoutubeActivity.class));
		}
	}

	/**
	 * Utility method for sending an email to us.
	 * 
	 */
	public static void email_us(Context context){
		try{
			String email = RadioApplication.getInstance().getXmlData().getRequestEmail1();
			String subject = RadioApplication.getInstance().getXmlData().getRequestEmailSubject();
			// The configured subject is used as a format pattern with the app name as its
			// argument. For example, "Request from %s" becomes "Request from " followed by the app
			// name.
			subject = String.format(subject, context.getString(R.string.app_name));
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",email, null));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			context.startActivity(emailIntent);

		}catch(Exception e){
			e.printStackTrace();
			ViewUtils.showToast(context.getString(R.string.launch_email_error));
		}

	}

}
