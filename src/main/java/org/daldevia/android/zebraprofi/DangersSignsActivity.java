/*
 * Shows all danger signs from the database in a grid and opens the detail screen for a tapped
 * sign, passing its id. The signs are loaded once in onCreate by an AsyncTask.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import org.daldevia.android.zebraprofi.adapter.DangersSignsAdapter;
import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.model.Signs;

/**
 * 
 * Danger signs table
 *
 */
public class DangersSignsActivity extends Activity {
	
	private SQLDataSource db;
	
	private GridView gridview;
	/**
	 * Filled by the background task and read by the click handler to turn a grid position into a
	 * sign id.
	 */
	private List<Signs> lists;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_danger_signs);
		
		db = new SQLDataSource(this);
		gridview = (GridView) findViewById(R.id.gridview);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DangersSignsActivity.this, DangersSingsDetailActivity.class);
				intent.putExtra(DangersSingsDetailActivity.SIGN_ID, lists.get(position).getId());
				startActivity(intent);
			}
		});
		
		new LoadSignsDangers().execute();
	}
	
	/**
	 * Load all signs from DB
	 *
	 */
	class LoadSignsDangers extends AsyncTask<Void, Void, List<Signs>> {

		@Override
		protected List<Signs> doInBackground(Void... params) {
			// Stored in the field as well as returned, so the click handler can index it; the grid
			// has no items to tap until onPostExecute sets the adapter.
			lists = db.getSignsDangers();
			return lists;
		}
		
		@Override
		protected void onPostExecute(List<Signs> result) {
			gridview.setAdapter(new DangersSignsAdapter(DangersSignsActivity.this, result));
			super.onPostExecute(result);
		}
		
	}
}
