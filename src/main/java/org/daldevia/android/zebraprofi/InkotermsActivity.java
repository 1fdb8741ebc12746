/*
 * Lists the entries returned by db.getInkoterms, loaded in the background by LoadInkoterms while a
 * progress bar shows. onPostExecute binds them through InkotermsAdapter and shows the list.
 * Tapping a row opens ViewStaticPageActivity with that entry's id in the inkoterms extra.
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

import org.daldevia.android.zebraprofi.adapter.InkotermsAdapter;
import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.model.Inkoterms;

public class InkotermsActivity extends Activity {

    private ListView listview;
    private SQLDataSource db;
    private List<Inkoterms> lists;
    private ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inkoterms);

        db = new SQLDataSource(this);

        listview = (ListView) findViewById(R.id.listview);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                openListItem(position);
            }
        });

        loading = (ProgressBar) findViewById(R.id.loading);
        new LoadInkoterms().execute();
    }

    /**
     * The row position indexes lists directly, since the adapter was built from that same list.
     */
    private void openListItem(int position) {
        Intent intent = new Intent(this, ViewStaticPageActivity.class);
        intent.putExtra("inkoterms", lists.get(position).getId());
        startActivity(intent);
    }

    class LoadInkoterms extends AsyncTask<Void, Void, List<Inkoterms>> {
        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Inkoterms> doInBackground(Void... params) {
            // Runs off the main thread and also keeps the list in the field, so openListItem can
            // map a row position to its entry id.
            lists = db.getInkoterms();
            return lists;
        }

        @Override
        protected void onPostExecute(List<Inkoterms> lists) {
            // The list stays hidden until it has an adapter, and the progress bar is removed from
            // layout once it does.
            listview.setAdapter(new InkotermsAdapter(InkotermsActivity.this, lists));
            listview.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            super.onPostExecute(lists);
        }
    }

}
