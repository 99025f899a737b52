// Stand-in for Flipboard's ImagePickerSheetImageView (flipboard bottomsheet-commons,
// com.flipboard.bottomsheet.commons.ImagePickerSheetImageView): a square image view for the
// thumbnails of an image picker sheet; its height follows its width.
package com.melmefen.xkchrome.sdk.view.bottomsheet.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImagePickerSheetImageView extends ImageView {

    public ImagePickerSheetImageView(Context context) {
        super(context);
    }

    public ImagePickerSheetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
