package org.daldevia.android.zebraprofi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import org.daldevia.android.zebraprofi.R;

public class FullScreen extends Dialog implements View.OnClickListener {

    public FullScreen(Context context, String url) {
        super(context, R.style.AppTheme_FullScreen);
        setContentView(R.layout.full_screen_dialog);
        WebView webview = (WebView) findViewById(R.id.infoText);
        // set transparent background color
        webview.setBackgroundColor(0x00000000);
        webview.loadUrl("file:///android_asset/" + url);
        findViewById(R.id.closeBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener. Any other id falls through with
        // no effect.
        switch(v.getId()) {
            case R.id.closeBtn:
                dismiss();
                break;
            default:
                break;
        }
    }
}
