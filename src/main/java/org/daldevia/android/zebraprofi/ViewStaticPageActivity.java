/*
 * Shows one stored text page chosen by the launching intent: the first extra found among a page
 * slug, a law-regulations id, an Inkoterms id and an additional-content id decides which
 * SQLDataSource lookup supplies the title and HTML body. The body is rendered in a WebView and the
 * title in a header bar. A search icon swaps the header for a search bar. Typing in the search
 * field highlights matches in the WebView, and the previous/next buttons step through them. The
 * close button ends the activity.
 */
package org.daldevia.android.zebraprofi;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.model.AdditionalContent;
import org.daldevia.android.zebraprofi.model.Inkoterms;
import org.daldevia.android.zebraprofi.model.LawRegulations;
import org.daldevia.android.zebraprofi.model.Page;

public class ViewStaticPageActivity extends Activity {

    private WebView webView;
    private RelativeLayout titleLayout, searchLayout;
    /**
     * Default app id for the slug lookup when the intent carries no app_id extra.
     */
    private int appId = 1;
    /**
     * Intent extra keys, each carrying a long row id for the matching detail lookup in onCreate.
     */
    public static final String INKOTERMS_DETAIL = "inkoterms", ADDITIONAL_CONTENT_DETAIL = "additional_content", LAW_REGULATIONS_DETAIL = "law_regulations";
    /**
     * PAGE_METHODOLOGY_EXAM is the extra key whose String value names the page to load by slug;
     * STATIC_PAGE_METHODOLOGY_EXAM holds a slug value for that key.
     */
    public static final String PAGE_METHODOLOGY_EXAM = "slug", STATIC_PAGE_METHODOLOGY_EXAM = "methodology-exam";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_static_page);
        SQLDataSource mDatabase = new SQLDataSource(this);
        String body = "", title = "";


        // app_id is read first so the slug lookup below uses it. Without the extra, appId stays 1.
        if (getIntent().hasExtra("app_id")) {
            appId = getIntent().getExtras().getInt("app_id");
        }
        // The branches are tested in this order and only the first extra present is used, so an
        // intent with both a slug and an id shows the slug page.
        if (getIntent().hasExtra(PAGE_METHODOLOGY_EXAM)) {
            Page page = mDatabase.getPageViaSlug(getIntent().getExtras().getString(PAGE_METHODOLOGY_EXAM),appId);
            title = page.getName();
            body = page.getDescription();
        } else if (getIntent().hasExtra(LAW_REGULATIONS_DETAIL)) {
            LawRegulations lawRegulations = mDatabase.findLawRegulations(getIntent()
                    .getExtras().getLong(LAW_REGULATIONS_DETAIL));
            title = lawRegulations.getName();
            body = lawRegulations.getDescription();
        } else if (getIntent().hasExtra(INKOTERMS_DETAIL)) {
            Inkoterms inkoterms = mDatabase.findInkoterms(getIntent().getExtras()
                    .getLong(INKOTERMS_DETAIL));
            title = inkoterms.getName();
            body = inkoterms.getDescription();
        } else if (getIntent().hasExtra(ADDITIONAL_CONTENT_DETAIL)) {
            AdditionalContent additionalContent = mDatabase.findAdditionalContent(getIntent()
                    .getExtras().getLong(ADDITIONAL_CONTENT_DETAIL));
            title = additionalContent.getName();
            body = additionalContent.getDescription();
        } else {
            // finish() only schedules the close; the rest of onCreate still runs and binds the
            // empty title and body.
            finish();
        }

        webView = (WebView) findViewById(R.id.webview);
        // The asset base URL lets relative links and images in the stored HTML resolve against the
        // app's asset folder; no history URL is kept.
        webView.loadDataWithBaseURL("file:///android_asset/", body, "text/html", "utf-8", null);

        TextView titleTxt = (TextView) findViewById(R.id.title);
        titleTxt.setText(title);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);

        ImageView searchBtn = (ImageView) findViewById(R.id.searchIcon);
        // The header and the search bar share one slot: opening search hides the title, and the
        // close icon below reverses it.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
            }
        });

        ImageView closeSearch = (ImageView) findViewById(R.id.closeSearch);
        closeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
            }
        });

        ImageView prevBtn = (ImageView) findViewById(R.id.findPrev);
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findPrev();
            }
        });

        ImageView nextBtn = (ImageView) findViewById(R.id.findNext);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findNext();
            }
        });

        EditText searchText = (EditText) findViewById(R.id.searchText);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field starts no search, so clearing the text leaves the last matches as
                // they were.
                if (s.length() > 0)
                    fulltextSearch(String.valueOf(s));
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void afterTextChanged(Editable s) {}

        });
        Button closeBtn = (Button) findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Highlights every match of findText in the page. API 16 and up uses the asynchronous call and
     * older versions use the blocking findAll, so the two branches cover every SDK level.
     */
    public void fulltextSearch(String findText) {
        if (Build.VERSION.SDK_INT < 16) {
            webView.findAll(findText);
        } else if (Build.VERSION.SDK_INT >= 16) {
            webView.findAllAsync(findText);
        }
    }

    /**
     * findNext(false) moves the highlight back to the previous match of the last search and has
     * nothing to move to until fulltextSearch has run.
     */
    public void findPrev() {
        webView.findNext(false);
    }

    public void findNext() {
        webView.findNext(true);
    }

}
