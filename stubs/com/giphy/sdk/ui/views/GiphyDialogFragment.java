// Stand-in for the Giphy UI SDK (com.giphy.sdk:ui), which no registry here serves:
// the GIF picker. With no Giphy service to search, it is a plain dialog in which the user gives a
// GIF's address, width and height; the listener gets that GIF (or hears the dialog was dismissed).
package com.giphy.sdk.ui.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.giphy.sdk.core.models.Image;
import com.giphy.sdk.core.models.Images;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.ui.GPHSettings;

/**
 * The settings passed to newInstance are stored but never read here, so showConfirmationScreen has
 * no effect, unlike Giphy's picker.
 */
public class GiphyDialogFragment extends DialogFragment {

    public interface GifSelectionListener {
        void onGifSelected(Media media, String searchTerm);

        void onDismissed();

        void didSearchTerm(String term);
    }

    public static final class Companion {
        private Companion() {
        }

        public GiphyDialogFragment newInstance(GPHSettings settings) {
            GiphyDialogFragment fragment = new GiphyDialogFragment();
            fragment.settings = settings;
            return fragment;
        }
    }

    public static final Companion Companion = new Companion();

    private GPHSettings settings;
    private GifSelectionListener gifSelectionListener;

    public void setGifSelectionListener(GifSelectionListener listener) {
        this.gifSelectionListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout form = new LinearLayout(requireContext());
        form.setOrientation(LinearLayout.VERTICAL);
        EditText url = field(form, "GIF URL", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        EditText width = field(form, "Width", InputType.TYPE_CLASS_NUMBER);
        EditText height = field(form, "Height", InputType.TYPE_CLASS_NUMBER);
        return new AlertDialog.Builder(requireContext())
                .setTitle("GIF")
                .setView(form)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String gifUrl = url.getText().toString().trim();
                    if (!TextUtils.isEmpty(gifUrl) && gifSelectionListener != null) {
                        // A width or height that is not a whole number becomes 0.
                        Image original = new Image(gifUrl, number(width), number(height));
                        // The address is used as the media id, unlike Giphy's picker, whose media
                        // carry Giphy's own ids. didSearchTerm is never called here.
                        gifSelectionListener.onGifSelected(new Media(gifUrl, new Images(original)), null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (gifSelectionListener != null) {
            gifSelectionListener.onDismissed();
        }
    }

    private static EditText field(LinearLayout form, String hint, int inputType) {
        EditText editText = new EditText(form.getContext());
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setSingleLine(true);
        form.addView(editText);
        return editText;
    }

    private static int number(EditText editText) {
        try {
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
