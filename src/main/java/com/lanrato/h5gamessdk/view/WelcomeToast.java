package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;

public class WelcomeToast {
    /**
     * One shared Toast reused across calls so repeated calls update the text instead of stacking
     * toasts.
     */
    private static Toast mToast;
    private static TextView accountTextView;

    /**
     * description : only show one toast and can continue changing it
     */
    public static synchronized void show(final Context context, final String account) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Building, text and show are posted to the main thread, so callers may be on any thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Built on first call only; later contexts are ignored.
                if (mToast == null) {
                    initToast(context);
                }
                if (accountTextView == null) {
                    return;
                }
                accountTextView.setText(account);
                mToast.show();
            }
        });
    }

    private static synchronized void initToast(Context context) {
        // Application context keeps the static Toast and its views from holding an activity.
        mToast = new Toast(context.getApplicationContext());
        mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, ScreenUtils.dip2px(context, 50));
        View toastView = LayoutInflater.from(context.getApplicationContext()).inflate(ResourceMan
                .getLayoutId(context, "sq_h5_sdk_toast_welcome_layout"), null);
        accountTextView = (TextView) toastView.findViewById(ResourceMan.getResourceId(context, "text_welcome_account"));
        mToast.setView(toastView);
        mToast.setDuration(Toast.LENGTH_LONG);
    }

}
