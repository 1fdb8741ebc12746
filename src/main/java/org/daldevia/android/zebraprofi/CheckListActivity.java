/*
 * Lists the user's saved checklists and opens StoreMyChecklistActivity either with the tapped
 * item's id or, from the add button, with no id. The list is reloaded from SQLDataSource by an
 * AsyncTask on every onStart, so returning from the edit screen shows the current data.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import org.daldevia.android.zebraprofi.adapter.MyChecklistAdaper;
import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.model.MyCheckList;

public class CheckListActivity extends Activity implements View.OnClickListener{

	private SQLDataSource db;
	private ListView listView;
	private List<MyCheckList> list;
	private MyChecklistAdaper adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_list);
		findViewById(R.id.addNewChecklist).setOnClickListener(this);
		
		db = new SQLDataSource(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter's item at the tapped position is cast to MyCheckList and its id is
				// passed as "my_checklist_id".
				MyCheckList i = (MyCheckList) parent.getItemAtPosition(position);
				Intent intent = new Intent(CheckListActivity.this, StoreMyChecklistActivity.class);
				intent.putExtra("my_checklist_id", i.getId());
				startActivity(intent);
				
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		refreshItems();
	}
	
	private void refreshItems() {
		new MyChecklistTask().execute();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addNewChecklist) {
			// Started without "my_checklist_id", unlike the item tap above.
			startActivity(new Intent(CheckListActivity.this, StoreMyChecklistActivity.class));
		}
	}
	
	/**
	 * The query runs off the UI thread, and the result is bound in onPostExecute on the UI thread.
	 */
	private class MyChecklistTask extends AsyncTask<Void, Void, List<MyCheckList>> {
		@Override
		protected List<MyCheckList> doInBackground(Void... params) {
			return db.getMyChecklist();
		}
		
		@Override
		protected void onPostExecute(List<MyCheckList> result) {
			// A new adapter is built for each load and replaces the previous one, rather than
			// updating the old list.
			adapter = new MyChecklistAdaper(CheckListActivity.this, result);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
}
