package com.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the channel SDK's privacy dialog: a title, the agreement page and a continue
 * button (android.R.id.button1).
 */
public class UserPrivacyDialog extends Dialog {
    private final TextView title;
    private final WebView web;
    private final Button continueButton;

    public UserPrivacyDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        web = new WebView(context);
        continueButton = new Button(context);
        continueButton.setId(android.R.id.button1);
        continueButton.setText("同意并继续");
        layout.addView(title);
        layout.addView(web);
        layout.addView(continueButton);
        setContentView(layout);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setWebLoadUrl(String url) {
        web.loadUrl(url);
    }

    public void setUserContinueListener(View.OnClickListener listener) {
        continueButton.setOnClickListener(listener);
    }
}
