/*
 * Shows a long-duration toast whose only content is a coupon tips image placed near the bottom of
 * the screen. Each show call builds a fresh Toast in initToast and replaces the shared static
 * reference. Both methods lock on the class, so concurrent calls do not interleave.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * 自定义Toast
 */
public class SQTipsToast {
    private static Toast mToast;

    public static synchronized void show(Context context) {
        initToast(context);
        if (mToast != null) {
            mToast.show();
        }
    }

    private static synchronized void initToast(Context context) {
        // Uses the application context for the Toast itself, while the ImageView is built with the
        // context that was passed in.
        mToast = new Toast(context.getApplicationContext());
        // Anchored to the bottom edge and raised 200 pixels from it.
        mToast.setGravity(Gravity.BOTTOM, 0, 200); // 设置toast的位置
        //实例化一个ImageView
        ImageView imageView = new ImageView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(ResourceMan.getDrawableId(context, "sq_h5_sdk_coupon_tips"));
        imageView.setClickable(true);
        imageView.setFocusable(true);
        // The click only writes a log line; it does not dismiss the toast or start any action.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("37SDK", "点击了toast自定义view");
            }
        });
        mToast.setView(imageView);
        mToast.setDuration(Toast.LENGTH_LONG);

    }
}
