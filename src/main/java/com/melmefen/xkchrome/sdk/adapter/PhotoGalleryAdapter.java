/*
 * Binds the cells of a four-column photo picker grid. The cell edge is worked out once, when the
 * adapter is attached to a RecyclerView, and every cell is then forced to that square size. A
 * camera entry shows only the camera view. A photo entry loads a thumbnail and uses flags on
 * PictureBean to toggle the current marker, the unselectable overlay and the numbered selection
 * badge. When photoPickerType is 0, the badge is always hidden.
 */
package com.melmefen.xkchrome.sdk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melmefen.xkchrome.sdk.R;
import com.melmefen.xkchrome.sdk.model.bean.PictureBean;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.xkchrome.sdk.view.ImageSelectView;
import com.melmefen.xkchrome.sdk.view.baseadapter.BaseQuickAdapter;
import com.melmefen.xkchrome.sdk.view.baseadapter.module.LoadMoreModule;
import com.melmefen.xkchrome.sdk.view.baseadapter.viewholder.BaseViewHolder;

public class PhotoGalleryAdapter extends BaseQuickAdapter<PictureBean, BaseViewHolder> implements LoadMoreModule {
	public static final int CELL_NUMBER_IN_ROW = 4;
	private final int photoPickerType;
	/**
	 * This holds the cell edge, not the screen width. It stays 0 until onAttachedToRecyclerView
	 * runs.
	 */
	private int mScreenWidth;

	public PhotoGalleryAdapter(int photoPickerType) {
		super(R.layout.photo_gallery_item);
		this.photoPickerType = photoPickerType;
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// For example, a 1080px-wide screen gives 270px square cells.
		mScreenWidth = DisplayUtils.getScreenWidth(getContext()) / CELL_NUMBER_IN_ROW;
	}


	@Override
	protected void convert(@NonNull BaseViewHolder holder, @NonNull PictureBean item) {

		FrameLayout rootView = (FrameLayout) holder.findView(R.id.root_view);
		FrameLayout cameraView = (FrameLayout) holder.findView(R.id.camera);
		ImageView pictureImg = (ImageView) holder.findView(R.id.image);
		ImageSelectView selected = (ImageSelectView) holder.findView(R.id.selected);
		View current = holder.findView(R.id.current);
		View unselectable = holder.findView(R.id.unselectable);

		// Every cell is forced to the square cell size, whatever the layout declares.
		rootView.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth, mScreenWidth));

		if (item.isCamera) {
			cameraView.setVisibility(View.VISIBLE);
			current.setVisibility(View.GONE);
			selected.setVisibility(View.GONE);
			pictureImg.setVisibility(View.GONE);
			unselectable.setVisibility(View.GONE);
		} else {
			cameraView.setVisibility(View.GONE);
			selected.setVisibility(View.GONE);
			pictureImg.setVisibility(View.VISIBLE);
			unselectable.setVisibility(View.GONE);

			// The tag holds the path last loaded into this view, so rebinding the same path skips
			// a reload. A new view has no tag, so its first bind always loads. The item path must
			// be non-null.
			if (!item.getPath().equals(pictureImg.getTag())) {

				// Decodes a square of the cell size. Disk caching is turned off for these
				// thumbnails.
				Glide.with(getContext())
						.load(item.getPath())
						.centerCrop()
						.override(mScreenWidth)
						.error(R.drawable.error)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.into(pictureImg);
				pictureImg.setTag(item.getPath());
			}

			if (item.isCurrent) {
				current.setVisibility(View.VISIBLE);
			} else {
				current.setVisibility(View.GONE);
			}

			if (item.isBlack) {
				unselectable.setVisibility(View.VISIBLE);
			} else {
				unselectable.setVisibility(View.GONE);
			}

			// The number is set even when the badge ends up hidden below.
			selected.setNumber(item.selectNum);

			// When photoPickerType is 0, the badge is never shown. Otherwise it follows isSelect.
			if (photoPickerType == 0) {
				selected.setVisibility(View.GONE);
			} else {
				if (item.isSelect) {
					selected.setVisibility(View.VISIBLE);
				} else {
					selected.setVisibility(View.GONE);
				}
			}

		}
	}
}
