package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The SDK logo in the login panels; BaseFragment shows it only in logo mode.
 */
public class LogoView extends ImageView {

    /**
     * A distinct type only; it behaves as a plain ImageView.
     */
    public LogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
