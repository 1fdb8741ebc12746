/*
 * Lists the categories of the given app from the database and opens EducationQuestionsActivity for
 * the tapped one. It passes on the category number, the app id and that row's id and position. The
 * "category" and "app_id" extras default to 0 and 1.
 */
package org.daldevia.android.zebraprofi;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.List;

import org.daldevia.android.zebraprofi.adapter.CategoryAdapter;
import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.dialog.FullScreen;
import org.daldevia.android.zebraprofi.model.CategoryData;

/**
 * 
 * Show questions from education system
 *
 */
public class EducationActivity extends ListActivity {

    private CategoryAdapter ad;
    private List<CategoryData> lists;
    private SQLDataSource db;
    private int driveCat = 0;
    private int appId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education);
        if (getIntent().hasExtra("category")) {
            driveCat = getIntent().getExtras().getInt("category");
        }
        if (getIntent().hasExtra("app_id")) {
			appId = getIntent().getExtras().getInt("app_id");
		}

		// A category outside 0 to 4 finishes the activity, but finish() does not return from
		// onCreate, so the setup below still runs.
		if (driveCat < 0 || driveCat > 4)
			finish();

		ImageView infoIcon = (ImageView) findViewById(R.id.infoIcon);
		// Visible only for app ids of 1 or less, including the default; for app 2 the icon is
		// hidden.
		infoIcon.setVisibility(appId <= 1 ? View.VISIBLE : View.INVISIBLE);

		infoIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picks the help page by app id: "education2.html" for 2, "education.html"
				// otherwise.
				String page = appId == 2 ? "education2.html" : "education.html";
				FullScreen dialog = new FullScreen(EducationActivity.this, page);
				dialog.show();

			}
		});

		db = new SQLDataSource(this);
		// Queried directly on the UI thread, not in a background task.
		lists = db.getCategories(appId);
		ad = new CategoryAdapter(lists, this);
		getListView().setAdapter(ad);
		// A cache colour hint of 0 is transparent, letting the layout background show through
		// while scrolling.
		getListView().setCacheColorHint(0);

		getListView()
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int itemPosition, long itemId) {
						// The adapter was built from this same list, so the tapped position
						// indexes the matching row.
						long id = lists.get(itemPosition).id;
						long position = lists.get(itemPosition).position;

						Intent questionsActivity = new Intent(
								EducationActivity.this,
								EducationQuestionsActivity.class);
						questionsActivity.putExtra("category", driveCat);
						questionsActivity.putExtra("themaID", id);
						questionsActivity.putExtra("app_id", appId);
						questionsActivity.putExtra("position",
								position);
						EducationActivity.this
								.startActivity(questionsActivity);
					}
				});

	}

}
