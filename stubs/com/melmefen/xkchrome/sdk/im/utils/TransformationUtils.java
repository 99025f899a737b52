// Stand-in for EaseIMKit's TransformationUtils (io.hyphenate:ease-im-kit, copied into the SDK under
// im.*): a Glide target that shows a bitmap at the view's width, with the height that keeps its shape.
package com.melmefen.xkchrome.sdk.im.utils;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public class TransformationUtils extends ImageViewTarget<Bitmap> {

    public TransformationUtils(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(Bitmap resource) {
        if (resource == null) {
            return;
        }
        view.setImageBitmap(resource);
        int viewWidth = view.getWidth();
        if (viewWidth > 0 && resource.getWidth() > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = Math.round(viewWidth * resource.getHeight() / (float) resource.getWidth());
                view.setLayoutParams(params);
            }
        }
    }
}
