/*
 * Shows a list of additional content entries of one type, read from the local database, and opens
 * the entry the user taps. onCreate reads the type, sets the heading, wires item clicks and starts
 * AdditionalContentSync. That task loads the list off the main thread while a progress bar is
 * visible. The loaded list is also kept in a field, so a tap position maps to the same entry the
 * adapter displays.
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
import android.widget.TextView;

import java.util.List;

import org.daldevia.android.zebraprofi.adapter.AdditionalContentAdapter;
import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.model.AdditionalContent;

public class AdditionalContentActivity extends Activity{
    /**
     * Defaults to 1 when the intent has no "type" extra. Types 3 and 2 get their own headings, and
     * 1 or any other value uses title_activity_job_vacantions.
     */
    private int type=1;
    private SQLDataSource db;
    private List<AdditionalContent> lists;
    private ListView listview;
    private ProgressBar loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laws_regulations);
        if(getIntent().hasExtra("type")) {
            type = getIntent().getExtras().getInt("type");
        }
        db = new SQLDataSource(this);

        TextView title = (TextView)findViewById(R.id.title);
        if(type==3){
            title.setText(R.string.title_activity_info);
        }
        else if(type==2){
            title.setText(R.string.title_activity_tahograph);
        }else{
            title.setText(R.string.title_activity_job_vacantions);
        }
        listview   = (ListView)findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openListItem(position);
            }

        });
        loading = (ProgressBar)findViewById(R.id.loading);
        new AdditionalContentSync(type).execute();
    }

    /**
     * An entry with a null or empty URL opens ViewStaticPageActivity, passing the entry id under
     * "additional_content". Any other URL is handed to whichever app handles ACTION_VIEW for it.
     */
    private void openListItem(int position){
        AdditionalContent content  = lists.get(position);
        if(content.getUrl()==null||content.getUrl().isEmpty()) {
            Intent static_page = new Intent(this, ViewStaticPageActivity.class);
            static_page.putExtra("additional_content", content.getId());
            startActivity(static_page);
        }else{
            Intent web_page = new Intent(Intent.ACTION_VIEW);
            web_page.setData(Uri.parse(content.getUrl()));
            startActivity(web_page);
        }
    }
    class AdditionalContentSync extends AsyncTask<Void,Void,List<AdditionalContent>> {
        /**
         * The task keeps its own copy of the type, given at construction, so it queries with the
         * value in effect when it started.
         */
        private int type;
        public AdditionalContentSync(int type) {
                this.type=type;
        }

        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<AdditionalContent> doInBackground(Void... params) {
            // The list is stored in the field as well as returned, because openListItem looks
            // entries up in this field by click position.
            lists = db.getAdditionalContent(type);
            return lists;
        }

        @Override
        protected void onPostExecute(List<AdditionalContent> additionalContents) {
            listview.setAdapter(new AdditionalContentAdapter(AdditionalContentActivity.this,additionalContents));
            listview.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            super.onPostExecute(additionalContents);
        }
    }

}
