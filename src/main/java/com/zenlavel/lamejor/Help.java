/*
 * Puts the station data's help text into the help layout and closes the screen when Done is
 * clicked; the activity is itself the button's click listener.
 */
package com.zenlavel.lamejor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the station's help text until Done is pressed.
 */
public class Help extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		TextView welcomeText = (TextView) findViewById(R.id.welcomeText);
		welcomeText.setText(RadioApplication.getInstance().getXmlData().getHelpText());
		findViewById(R.id.doneBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
