/*
 * Shows one case's short name, full name and description, and lets the user start that case's
 * questions. onCreate reads the category and case id, then sets up the icon and the start button.
 * LoadCases then fetches the case in the background and fills the views when it finishes.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.model.Cases;

public class CasesDetailActivity  extends Activity{
    private long casesId;
    private SQLDataSource db;
    /**
     * Extra key shared with CasesActivity and CasesQuestions. Its value "cases_id" matches the
     * literal key CasesQuestions reads.
     */
    public static final String CASES_ID = "cases_id";
    private int typeExamp,appId=1;
    private TextView name,subtitle;
    private WebView descView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cases_detail);
        db = new SQLDataSource(this);

        // Both the category and the case id are needed. If either is missing, finish() is called.
        if(getIntent().hasExtra("category") && getIntent().hasExtra(CASES_ID)) {
            typeExamp = getIntent().getExtras().getInt("category");
            casesId = getIntent().getExtras().getLong(CASES_ID);
        }else{
            finish();
        }
        if(getIntent().hasExtra("app_id")) {
            appId = getIntent().getExtras().getInt("app_id");
        }
        name = (TextView)findViewById(R.id.title);
        subtitle = (TextView)findViewById(R.id.subtitle);
        ImageView image = (ImageView)findViewById(R.id.icon);
        // INVISIBLE, unlike GONE, keeps the icon's space in the layout for app id 2.
        image.setVisibility(appId==2?View.INVISIBLE:View.VISIBLE);

        // Categories are 1-based while CATEGORY_ICON is 0-based, so category 1 uses index 0.
        image.setImageResource(QuestionTypeActivity.CATEGORY_ICON[typeExamp-1]);
        descView = (WebView)findViewById(R.id.descView);
        Button startBtn = (Button)findViewById(R.id.startBtn);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The questions screen receives the same category, app id and case id this screen
                // was opened with.
                Intent openLearn = new Intent(CasesDetailActivity.this, CasesQuestions.class);
                openLearn.putExtra("category", typeExamp);
                openLearn.putExtra("app_id", appId);
                openLearn.putExtra(CASES_ID,casesId);
                startActivity(openLearn);
            }
        });
        new LoadCases().execute();
    }
    class LoadCases extends AsyncTask<Void,Void,Cases> {

        @Override
        protected Cases doInBackground(Void... params) {
            // Runs off the main thread. The result is only used in onPostExecute, on the UI
            // thread.
            return db.getCases(casesId,appId);
        }

        @Override
        protected void onPostExecute(Cases cases) {
            super.onPostExecute(cases);
            name.setText(cases.getShortName());
            subtitle.setText(cases.getName());
            // The description is inserted as markup and rendered. Unlike loadData, this does not
            // read the style's '#' as the end of the page.
            descView.loadDataWithBaseURL(null, "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"/>" +
                    "  <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                    "<style>body { background: #FFFFFF; color: #000000; }</style>" +
                   "</head><body>"+cases.getDescription()+"</body></html>","text/html","UTF-8",null);
        }
    }
}
