/*
 * Lists laws and regulations from the local database, loading them on a background thread while a
 * progress bar is visible. Tapping an entry opens its URL with an ACTION_VIEW intent when it has
 * one, or ViewStaticPageActivity with the entry's id otherwise. The loaded list is kept in the
 * lists field so that tap positions map back to entries.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.List;

import org.daldevia.android.zebraprofi.adapter.LawRegulationsAdapter;
import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.model.LawRegulations;

public class LawsRegulationsActivity extends Activity {
    private SQLDataSource db;
    private ListView listview;
    private ProgressBar loading;
    private List<LawRegulations> lists;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laws_regulations);
        db = new SQLDataSource(this);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(final AdapterView<?> arg0, final View arg1,
					final int pos, final long arg3) {
				openListItem(pos);
				
			}
		});
        loading = (ProgressBar) findViewById(R.id.loading);
        new LoadLawRegulations().execute();
    }
    
    class LoadLawRegulations extends AsyncTask<Void, Void, List<LawRegulations>> {
        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<LawRegulations> doInBackground(final Void... params) {
            // Storing the list in the activity field as well as returning it is what lets
            // openListItem resolve tap positions.
            lists = db.getLawRegulations();
            return lists;
        }

        @Override
        protected void onPostExecute(final List<LawRegulations> result) {
            // The adapter is built from the same list that lists holds, so adapter positions and
            // list indices match.
            listview.setAdapter(new LawRegulationsAdapter(LawsRegulationsActivity.this, result));
            listview.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            super.onPostExecute(result);
        }

    }
    
	/**
	 * pos is an index into lists, which is filled only after the background load finishes.
	 */
	private void openListItem(final int pos) {
		final LawRegulations law = lists.get(pos);
		// Both a null and an empty URL fall through to the in-app static page.
		if ((law.getUrl() != null) && (!law.getUrl().isEmpty())) {
			Intent i = new Intent(Intent.ACTION_VIEW);
	        i.setData(Uri.parse(law.getUrl()));
	        startActivity(i);
	        
		} else {
			final Intent nextScreen = new Intent(this, ViewStaticPageActivity.class);
			// Only the entry's id is passed, under the "law_regulations" extra.
			nextScreen.putExtra("law_regulations", law.getId());
			startActivity(nextScreen);
		}
	}
    
}
