/*
 * Binds list_sheet_view, a LinearLayout root with a ListView under R.id.list and a TextView under
 * R.id.title. bind finds the list first and the title second, and the first one missing ends the
 * search with a NullPointerException naming its id. The inflate overloads build the tree and then
 * call bind.
 */
package com.melmefen.xkchrome.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melmefen.xkchrome.sdk.R;

public final class ListSheetViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView list;

    @NonNull
    public final TextView title;

    private ListSheetViewBinding(@NonNull LinearLayout rootView, @NonNull ListView list,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.list = list;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListSheetViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListSheetViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added to parent afterwards only when attachToParent is true; a
        // null parent in that case fails at addView.
        View root = inflater.inflate(R.layout.list_sheet_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListSheetViewBinding bind(@NonNull View rootView) {
        int id;
        // The block is left either by a break on the first missing view or by the return on
        // success, so the code after it runs only on failure.
        missingId: {
            id = R.id.list;
            // A view with id list that is not a ListView makes this cast throw ClassCastException
            // instead of the missing-view error.
            ListView list = (ListView) rootView.findViewById(id);
            if (list == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = (TextView) rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            return new ListSheetViewBinding((LinearLayout) rootView, list, title);
        }
        // id holds the id of the lookup that failed, for example R.id.title when the list was
        // found but the title was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
