package com.lanrato.h5gamessdk.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Common base of the SDK's themed dialogs.
 */
public class BaseDialog extends Dialog {

    /**
     * The theme comes from the caller; subclasses resolve it by resource name at runtime.
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
