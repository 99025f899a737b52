/*
 * Opens a Giphy picker dialog with a confirmation screen, and the activity has no layout of its
 * own. The chosen GIF goes back to the caller as a GifData built from the original rendition's
 * URL, width and height. Both start methods use request code 19, and the fragment variant delivers
 * the result to that fragment's onActivityResult.
 */
package com.melmefen.xkchrome.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.ui.GPHSettings;
import com.giphy.sdk.ui.views.GiphyDialogFragment;
import com.melmefen.xkchrome.sdk.model.GifData;

public class CommentGifActivity extends AppCompatActivity {

    public static final String GIF_DATA = "gif_data";
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CommentGifActivity.class);
        activity.startActivityForResult(intent, 19);
    }

    public static void start(Activity activity, Fragment fragment) {
        Intent intent = new Intent(activity, CommentGifActivity.class);
        fragment.startActivityForResult(intent, 19);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GPHSettings settings = new GPHSettings();
        settings.setShowConfirmationScreen(true);

        // Looks the dialog up by tag first, so a dialog the fragment manager restored after
        // recreation is reused and not shown twice. The listener is then attached to whichever
        // instance is in use.
        GiphyDialogFragment gdl = (GiphyDialogFragment) getSupportFragmentManager().findFragmentByTag("giphy_dialog");
        if (gdl == null) {
            gdl = GiphyDialogFragment.Companion.newInstance(settings);
            gdl.show(getSupportFragmentManager(), "giphy_dialog");
        }
        gdl.setGifSelectionListener(new GiphyDialogFragment.GifSelectionListener() {
            @Override
            public void onGifSelected(@NonNull Media media, @Nullable String s) {
                //send gif
                String url = media.getImages().getOriginal().getGifUrl();
                int width = media.getImages().getOriginal().getWidth();
                int height = media.getImages().getOriginal().getHeight();
                GifData gifData = new GifData(url, width, height);
                Intent intent = new Intent();
                intent.putExtra(GIF_DATA, gifData);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onDismissed() {
                // Because no result is set here, the caller receives RESULT_CANCELED and no
                // GIF_DATA.
                finish();
            }

            @Override
            public void didSearchTerm(@NonNull String s) {

            }
        });
    }
}
