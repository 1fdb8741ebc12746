/*
 * Lists the question categories of one app variant so the user can pick one and browse its open
 * questions. The "category" extra gives the exam type, accepted from 1 to 4, and "app_id" chooses
 * which categories load. Both values are forwarded, with the tapped category's id, to
 * OpenQuestionsActivity. Categories load on a background thread into the lists field, which tap
 * positions index.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.List;

import org.daldevia.android.zebraprofi.adapter.CategoryAdapter;
import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.model.CategoryData;

public class OpenQuestionCategoryActivity extends Activity {
	private SQLDataSource db;
	private ListView listview;
	private ProgressBar loading;
	private List<CategoryData> lists;
	/**
	 * Defaults to 0, which lies outside the accepted range 1 to 4.
	 */
	private int typeExamp = 0;
	private int appId = 1;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_question);
		if (getIntent().hasExtra("category")) {
			typeExamp = getIntent().getExtras().getInt("category");
		}
		
		if (getIntent().hasExtra("app_id")) {
			appId = getIntent().getExtras().getInt("app_id");
		}
		
		// A missing extra (0) or any value outside 1 to 4 calls finish().
		if ((typeExamp < 1) || (typeExamp > 4)) {
			finish();
		}
		db = new SQLDataSource(this);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> arg0, final View arg1,
					final int pos, final long arg3) {
				openListItem(pos);
				
			}
		});
		loading = (ProgressBar) findViewById(R.id.loading);
		new LoadCategories().execute();
	}

	class LoadCategories extends AsyncTask<Void, Void, List<CategoryData>> {
		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<CategoryData> doInBackground(final Void... params) {
			// Only categories for the current appId are loaded, and the result is kept in lists
			// for openListItem.
			lists = db.getCategories(appId);
			return lists;
		}

		@Override
		protected void onPostExecute(final List<CategoryData> result) {
			// The adapter shows the same list that lists holds, so tap positions match list
			// indices.
			listview.setAdapter(new CategoryAdapter(result, OpenQuestionCategoryActivity.this));
			listview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

	}
	
	private void openListItem(final int pos) {
		final Intent nextScreen = new Intent(this, OpenQuestionsActivity.class);
		nextScreen.putExtra("category", typeExamp);
		nextScreen.putExtra("app_id", appId);
		// The category's id travels as "open_question_id", and the exam type is passed on
		// unchanged as "category".
		nextScreen.putExtra("open_question_id", lists.get(pos).getId());
		startActivity(nextScreen);
	}
	
}
