/*
 * Shows one danger sign's picture, name and description, looked up either by a long id extra or by
 * a hazard label string.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.help.SignsHelper;
import org.daldevia.android.zebraprofi.model.Signs;

/**
 * 
 * Danger sign detail information
 *
 */
public class DangersSingsDetailActivity extends Activity {

	/**
	 * Extra keys: a long sign id, or a hazard label string used when no id is given.
	 */
	public static final String SIGN_ID = "sign_id";
	public static final String HAZARD_LABEL = "hazard_label";
	
	private SQLDataSource db;

	private HashMap<String, Integer> pictures;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dangers_sings_detail);
		db = new SQLDataSource(this);
		pictures = SignsHelper.getDangerSingsPictures();
		Signs sign = null;
		// The id is checked first, so when both extras are present the label is ignored.
		if (getIntent().hasExtra(SIGN_ID)) {
			sign =  db.getSign(getIntent().getExtras().getLong(SIGN_ID));
		} else if (getIntent().hasExtra(HAZARD_LABEL)) {
			sign =  db.getSign(getIntent().getExtras().getString(HAZARD_LABEL));
		} else {
			// With neither extra, a toast is shown and the activity finishes; sign stays null, so
			// the views below are not filled.
			Toast.makeText(this, R.string.no_exist_label_icon_notification, Toast.LENGTH_SHORT).show();
			finish();
		}
		// The views are filled only when the lookup gives a non-null sign.
		if (sign != null) {
			((ImageView) findViewById(R.id.imageView)).setImageResource(SignsHelper.getSignsPicture(sign.getPicture()));
			((TextView) findViewById(R.id.name)).setText(sign.getName());
			((TextView) findViewById(R.id.descriptionValue)).setText(sign.getDescription());
		}
	}
}
