/*
 * Previews a photo list handed over by start() and returns the user's choice to the calling
 * activity. Retake sets only a retake flag, while send returns the whole list with picker type 6.
 * Both buttons finish with RESULT_OK, so the caller tells them apart by the extras and not by the
 * result code. Leaving with back gives the default canceled result.
 */
package com.melmefen.xkchrome.sdk.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.xkchrome.sdk.databinding.ActivityConfirmSendPhotoBinding;
import com.melmefen.xkchrome.sdk.model.bean.PhotoResult;
import com.melmefen.xkchrome.sdk.ui.PhotoPickerActivity;
import com.melmefen.xkchrome.sdk.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Shows the photo just taken for a chat before it is sent. Send hands the photos back (picker
 * type 6); retake asks the picker to open the camera again.
 */
public class ConfirmSendPhotoActivity extends BaseActivity {
    /**
     * Key under which start() stores the list and onCreate reads it back.
     */
    private static final String EXTRA_PHOTOS = "confirm_send_photos";

    private ArrayList<PhotoResult> photos;

    /**
     * Started for result with request code 21.
     */
    public static void start(Activity activity, ArrayList<PhotoResult> photos) {
        Intent intent = new Intent(activity, ConfirmSendPhotoActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_PHOTOS, photos);
        activity.startActivityForResult(intent, 21);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfirmSendPhotoBinding binding = ActivityConfirmSendPhotoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A missing or empty list closes the screen before any listener is set, so no result is
        // set either.
        photos = getIntent().getParcelableArrayListExtra(EXTRA_PHOTOS);
        if (photos == null || photos.isEmpty()) {
            finish();
            return;
        }
        // Only the first photo is shown, though send returns every photo in the list.
        ImageUtils.loadMediaImage(photos.get(0).getPath(), binding.ivImage);

        binding.tvRetake.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("tc.intent.param.is_retake", true);
            setResult(RESULT_OK, intent);
            finish();
        });
        binding.tvSend.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra(PhotoPickerActivity.PHOTO_PICKER_TYPE, 6);
            intent.putParcelableArrayListExtra(PhotoPickerActivity.PHOTO_PICKER_TYPE_PHOTO, photos);
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
