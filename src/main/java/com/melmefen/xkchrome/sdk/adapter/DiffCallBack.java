/*
 * Compares two post lists for DiffUtil, treating a null list as empty when reporting sizes.
 */
package com.melmefen.xkchrome.sdk.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.melmefen.xkchrome.sdk.model.PostData;

import java.util.List;

public class DiffCallBack extends DiffUtil.Callback {
    private final List<PostData> mOldList;
    private final List<PostData> mNewList;

    public DiffCallBack(List<PostData> mOldList, List<PostData> mNewList) {
        this.mOldList = mOldList;
        this.mNewList = mNewList;
    }


    @Override
    public int getOldListSize() {
        // A null list reports size 0, so DiffUtil never calls the item checks with an index into
        // it.
        return mOldList != null ? mOldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewList != null ? mNewList.size() : 0;
    }

    /**
     * Identity and content both use PostData.equals. As a result, an item whose equality changes
     * is treated as removed and reinserted rather than updated in place.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return mOldList.get(oldItemPosition).equals(mNewList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return mOldList.get(oldItemPosition).equals(mNewList.get(newItemPosition));
    }
}
