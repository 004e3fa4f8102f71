/*
 * Sends a configured address to an external viewer the first time the activity is created, then
 * shows a fallback layout. That layout's button calls openMainpage, which sends Config.URL_COOCK
 * out through the same ACTION_VIEW route, so both links leave the app.
 */
package com.dortaria.webtoapp.away;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.dortaria.webtoapp.Config;
import com.dortaria.webtoapp.R;

/**
 * Opens Config.URL_PRUDI_BASSEYNI in another app on first creation, then shows the away_page layout with
 * a button to Config.URL_COOCK.
 */
public class prudi_basseyni extends AppCompatActivity {

	private Button button_home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try
		{
			// Uri.parse does not validate the address, so a malformed value only fails later at
			// startActivity, which sits inside this same try block.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.URL_PRUDI_BASSEYNI));
			if (savedInstanceState == null) startActivity(intent);
			Log.v("INFO","PRUDI_BASSEYNI");
		}
		catch(Exception e){
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.away_page);

		button_home = findViewById(R.id.retry_button);
		button_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMainpage();
			}
		});
	}

	public void openMainpage (){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.URL_COOCK));
		startActivity(intent);
	}

}
