/*
 * Opens a full-screen web page for a URL passed in the launching intent, and closes at once when
 * that URL is null or empty.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.view.agentweb.AgentWeb;

public class AgentWebActivity extends BaseActivity {

    private static final String AGENT_WEB_URL = "agent_web_url";

    /**
     * Starts the page from any Context; the url is stored under AGENT_WEB_URL and read back in
     * onCreate.
     */
    public static void newInstance(Context context, String url) {
        Intent intent = new Intent(context, AgentWebActivity.class);
        intent.putExtra(AGENT_WEB_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup contentFrameLayout = findViewById(android.R.id.content);
        String url = getIntent().getStringExtra(AGENT_WEB_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        // Anything beginning with "http", including "https", is kept as is; a bare host name gets
        // the https scheme prepended.
        if (!url.startsWith("http")) {
            url = "https://" + url;
        }

        // The -1 sizes are MATCH_PARENT, so the web view fills the activity's content frame.
        AgentWeb.with(this)
                .setAgentWebParent(contentFrameLayout, new ViewGroup.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
    }
}
