package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.daldevia.android.zebraprofi.help.Constants;
import org.daldevia.android.zebraprofi.help.Helper;

/**
 * Activity for choose which app to use - Driver Group Profi or Eco Driver 
 */
public class ChooseApp extends Activity {

	/**
	 * Call when activity is invoked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_app);
		findViewById(R.id.rukovoditeli).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 1 and 2 are the app ids CategoryActivity branches on.
				startCategory(1);
				
			}
		});
		findViewById(R.id.vodachi).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startCategory(2);
				
			}
		});
		
		// show rate app popup after 5 times opening application
		Helper helper = new Helper(this);
		int rate = helper.getRateApp();
		// && binds tighter than ||. Before any rate choice, the popup shows once the stored count
		// passes 5. After "later", it shows once the count passes 20. The count is compared before
		// it is incremented.
		if (rate > Constants.RATE_OUR_APP_COUNT && !helper.hasRate() && !helper.hasRateLater() || (rate > Constants.RATE_OUR_APP_LATER_COUNT && !helper.hasRate() && helper.hasRateLater())) {
			Helper.showRatePopup(this);
		}
		// The counter grows on every open, even after the user has rated.
		helper.saveRateApp(rate + 1);
	}
	
	/**
	 * Start category activity with parameter app id
	 * 1 - Driver Group Profi
	 * 2 - Eco Driver
	 * @param appId
	 */
	private void startCategory(int appId) {
		Intent intent = new Intent(ChooseApp.this, CategoryActivity.class);
		intent.putExtra("app_id", appId);
		startActivity(intent);
	}

}
