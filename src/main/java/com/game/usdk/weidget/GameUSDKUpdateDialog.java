/*
 * Shows an app-update dialog that downloads a package through a Downloader and switches between
 * three panels: the first prompt, a downloading panel with a spinning image and a progress bar,
 * and a finished panel. onCreate inflates the layout and builds the downloader in initView, so
 * setUpdateUrl must be called after onCreate, because it uses the downloader and button created
 * there. The download callbacks write mProgress and then call handleState, which is the one place
 * that decides what is visible. The ok and finish buttons both start the download, and the close
 * button dismisses the dialog after notifying the optional dismiss callback.
 */
package com.game.usdk.weidget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.usdk.xutils.tools.download.Downloader;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.ResUtil;
import com.gamesdk.baselibs.network.download.DownloadListener;

public class GameUSDKUpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * The five download states passed to handleState; the code only tests them for equality, never
     * compares their order.
     */
    private static final int STATE_DOWN_INIT = 1;
    private static final int STATE_DOWN_START = 2;
    private static final int STATE_DOWN_PAUSE = 3;
    private static final int STATE_DOWNLOADING = 4;
    private static final int STATE_DOWN_FINISH = 5;

    private View rootView;
    private View closeBtn;
    private TextView msgView;
    private DialogDismissCallback dismissListn;
    private Button updateBtn;
    private Button updateFinishBtn;
    private Context mContext;
    private View updateInitView;
    private View updateFinishView;
    private View updateDownloadingView;
    private TextView updateProgressText;
    private View updateTips;
    private TextView title;
    private View imgOuterView;
    private View updateProgressLayout;
    private ProgressBar updateProgress;
    /**
     * Defaults to a forced update: onCreate reads it to turn off cancelling and to hide the close
     * button.
     */
    private boolean isForce = true;
    private Downloader downloader;  // 下载器
    /**
     * Whole percent from 0 to 100, written by the download callbacks and read by handleState.
     */
    private int mProgress = 0;      // 记录更新进度

    public GameUSDKUpdateDialog(Context context) {
        super(context, ResUtil.style(context,"GameSDKCommonDialog"));
        mContext = context;
    }

    /**
     * Uses the same GameSDKCommonDialog style as the one-argument constructor, whatever theme is
     * passed.
     */
    public GameUSDKUpdateDialog(Context context, int theme) {
        super(context, ResUtil.style(context,"GameSDKCommonDialog"));
        mContext = context;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must run first, because rootView stays null until it inflates the layout.
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // The back key closes the dialog only when the update is not forced; touches outside never
        // do.
        setCancelable(!isForce);
        closeBtn.setVisibility(isForce ? View.GONE : View.VISIBLE);
    }

    public interface DialogDismissCallback {
        void onDismiss();
    }


    public void setUpdateMsg(String msg) {
        if (msgView != null) {
            msgView.setText(msg);
        }
    }
    /**
     * An empty or null url hides the ok button, so the download cannot be started from it.
     */
    public void setUpdateUrl(String url) {
        if(!TextUtils.isEmpty(url)) {
            downloader.setDownloadUrl(url);
            updateBtn.setVisibility(View.VISIBLE);
        }else {
            updateBtn.setVisibility(View.GONE);

        }

    }


    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_dialog_update"), null, false);
        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");
        updateInitView = findView("sq_sdk_update_view_init");
        updateDownloadingView = findView("sq_sdk_update_view_downloading");
        updateFinishView = findView("sq_sdk_update_view_download_finish");

        // Runs before the tip, image and progress views are looked up; that order works because
        // the init state touches only the three panel views.
        handleState(STATE_DOWN_INIT);

        updateTips = findView("sq_sdk_update_text_tips");
        imgOuterView = findView("sq_sdk_update_img_outer");

        updateProgressLayout = findView("sq_sdk_update_layout_progress");
        updateProgressText = (TextView) findView("sq_sdk_update_text_progress");
        updateProgress = (ProgressBar) findView("sq_sdk_update_progress_download");
        mProgress = 0;
        updateProgress.setProgress(mProgress);

        updateBtn = (Button) findView("btn_ok");
        updateFinishBtn = (Button) findView("sq_sdk_update_btn_finish");
        updateBtn.setOnClickListener(this);
        updateFinishBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);

        // Created with an empty url; the real one comes from setUpdateUrl.
        downloader = new Downloader(mContext, "");
        downloader.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart() {
                handleState(STATE_DOWN_START);
            }

            @Override
            public void onUpdate(long down, long size) {
                // Computed in double and then truncated: 512 of 2048 bytes gives 0.25 * 100 = 25.
                mProgress = (int)((double)down/(double)size * 100);
                LoggerU.d("onUpdate, completeSize:"+down+",apkFileSize:"+size+",progress:"+mProgress);
                handleState(STATE_DOWNLOADING);
            }

            @Override
            public void onError() {
                // An error returns to the first panel so the user can press update again;
                // mProgress keeps its last value.
                handleState(STATE_DOWN_INIT);
            }

            @Override
            public void onPause() {
                LoggerU.i("Downloader, onPause()");
                handleState(STATE_DOWN_PAUSE);
            }

            @Override
            public void onComplete() {
                // Set to 100 so the stored value is complete, whatever the last onUpdate reported.
                mProgress = 100;
                LoggerU.i("Downloader, onComplete()");
                handleState(STATE_DOWN_FINISH);
            }
        });

    }

    /**
     * Set when the first downloading-type state starts the rotation, and not cleared here, so
     * later states never start a second animator.
     */
    public boolean isAnimateRunning = false;

    /**
     * Shows exactly one of the three panels. Start, downloading and pause share the downloading
     * panel: start shows only the tip, and the other two show the progress layout.
     */
    private void handleState(int state) {
        updateInitView.setVisibility(state == STATE_DOWN_INIT ? View.VISIBLE : View.GONE);
        updateDownloadingView.setVisibility((state == STATE_DOWN_START || state == STATE_DOWNLOADING||state == STATE_DOWN_PAUSE) ? View.VISIBLE : View.GONE);
        updateFinishView.setVisibility(state == STATE_DOWN_FINISH ? View.VISIBLE : View.GONE);
        if (state == STATE_DOWN_START || state == STATE_DOWNLOADING||state == STATE_DOWN_PAUSE) {
            updateTips.setVisibility(state == STATE_DOWN_START ? View.VISIBLE : View.GONE);
            updateProgressLayout.setVisibility((state == STATE_DOWNLOADING||state == STATE_DOWN_PAUSE) ? View.VISIBLE : View.GONE);


            if (!isAnimateRunning) {
                // One full turn every 1200 ms, repeated without end, restarting from 0 each time.
                ObjectAnimator rotationObjectAnimator = ObjectAnimator.ofFloat(imgOuterView, "rotation", 0, 360).setDuration(1200);
                rotationObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                rotationObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotationObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
                rotationObjectAnimator.start();
                isAnimateRunning = true;
            }

            // Start has no progress to show yet. Downloading writes the percent into the label,
            // for example "更新中 - 25 %", while pause keeps the bar and replaces the label with the
            // pause notice.
            if (state != STATE_DOWN_START && updateProgress != null && mProgress >=0) {
                updateProgress.setProgress(mProgress);
                    if(state == STATE_DOWNLOADING){
                        updateProgressText.setText("更新中 - " + mProgress + " %");
                    }
                if(state == STATE_DOWN_PAUSE){
                    updateProgressText.setText("更新已暂停，请在 [下载管理] 中继续");
                }

            }
        }

    }

    /**
     * Resolves the id by name through ResUtil and searches only inside rootView, so it works
     * before setContentView.
     */
    private View findView(String id) {
        return rootView.findViewById(ResUtil.view(getContext(), id));
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            pop();
        } else if (v == updateBtn || v == updateFinishBtn) {
            // Ignores the tap whenever CommonUtils.isFastClick reports it, before the download is
            // started.
            if (CommonUtils.isFastClick()) return;
            if (downloader != null) {
                //调用downloader的接口下载文件
                downloader.down();
            }
        }
    }

    /**
     * Notifies the callback first, if one is set, and then dismisses.
     */
    private void pop() {
        if (dismissListn != null) {
            dismissListn.onDismiss();
        }
        dismiss();
    }
}
