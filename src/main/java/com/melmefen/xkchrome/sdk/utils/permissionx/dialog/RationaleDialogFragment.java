/*
 * Base for custom permission-rationale dialogs; subclasses supply the permissions to request and
 * the positive and negative button views. A recreated instance closes itself.
 */
package com.melmefen.xkchrome.sdk.utils.permissionx.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.List;

/**
 * 自定义权限说明对话框的基类
 */
@SuppressWarnings("all")
public abstract class RationaleDialogFragment extends DialogFragment {

    abstract public List<String> getPermissionsToRequest();

    abstract public View getPositiveButton();

    abstract public View getNegativeButton();

    /**
     * Subclasses overriding onCreate must call super so the recreation check still runs.
     */
    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不恢复对话框状态，重建时直接关闭
        if (savedInstanceState != null ) {
            dismiss();
        }
    }
}
