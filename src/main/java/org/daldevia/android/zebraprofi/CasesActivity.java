/*
 * Lists the cases for one category and app, loaded from the database by LoadCases off the main
 * thread, and opens the case the user taps. The list is kept in a field, so a tap position picks
 * the same case the adapter shows. For app id 2 a tap goes straight to the case questions;
 * otherwise the case detail screen opens first.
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

import org.daldevia.android.zebraprofi.adapter.CasesAdapter;
import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.model.Cases;

public class CasesActivity extends Activity {
    private int typeExamp,appId=1;
    private SQLDataSource db;
    private ListView listView;
    private ProgressBar loading;
    private List<Cases> lists;
    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cases);
        // The category is required, and without it finish() is called. finish() closes the screen
        // once onCreate returns. appId falls back to 1 when its extra is missing.
        if(getIntent().hasExtra("category")){
            typeExamp = getIntent().getExtras().getInt("category");
        }else{
            finish();
        }
        if(getIntent().hasExtra("app_id")) {
            appId = getIntent().getExtras().getInt("app_id");
        }

        db = new SQLDataSource(this);
        listView = (ListView)findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openListItem(position);
            }

        });
        loading = (ProgressBar)findViewById(R.id.loading);
        new LoadCases().execute();
    }
    class LoadCases extends AsyncTask<Void,Void,List<Cases>> {

        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Cases> doInBackground(Void... params) {
            // Stored in the field too, because openListItem reads cases from here by position.
            lists = db.casesList(typeExamp,appId);
            return lists;
        }

        @Override
        protected void onPostExecute(List<Cases> casesList) {
            listView.setAdapter(new CasesAdapter(CasesActivity.this,casesList));
            listView.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            super.onPostExecute(casesList);
        }
    }
    private void openListItem(int position){
        Cases item = lists.get(position);
        // Both target screens read the same extras. CASES_ID has the value "cases_id", which is
        // the literal key CasesQuestions reads, so the id reaches either screen.
        Intent detail = new Intent(this,appId==2? CasesQuestions.class : CasesDetailActivity.class);
        detail.putExtra("category",typeExamp);
        detail.putExtra("app_id",appId);
        detail.putExtra(CasesDetailActivity.CASES_ID,item.getId());
        startActivity(detail);
    }
}
