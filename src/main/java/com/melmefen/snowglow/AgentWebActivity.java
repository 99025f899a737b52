/*
 * Shows a full-screen web page for a URL passed in the launching intent and closes at once when no
 * URL is given.
 */
package com.melmefen.snowglow;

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
     * Any context can start the activity; the URL travels as the AGENT_WEB_URL extra that onCreate
     * reads back.
     */
    public static void newInstance(Context context, String agentWebUrl) {
        Intent intent = new Intent(context, AgentWebActivity.class);
        intent.putExtra(AGENT_WEB_URL, agentWebUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        String url = getIntent().getStringExtra(AGENT_WEB_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        if (!url.startsWith("http")) {
            url = "https://" + url;
        }

        // The web view is attached to android.R.id.content and fills it, since -1 is MATCH_PARENT
        // for both width and height.
        AgentWeb.with(this)
                .setAgentWebParent(viewGroup, new ViewGroup.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url);
    }
}
