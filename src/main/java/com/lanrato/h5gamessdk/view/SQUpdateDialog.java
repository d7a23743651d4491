/*
 * Shows an update prompt driven by an UpdateConfig. Update type 1 downloads the package in the app
 * through Downloader; any other type opens the update URL in a browser. onCreate builds the views
 * and applies the config's text and button, then either sets up the downloader or shows the
 * browser-download panel. Downloader callbacks call handleState, which switches among the init,
 * downloading and finished panels, runs a rotating image animation during downloads and writes
 * progress. The update and finish buttons start the download or open the browser, and the close
 * button reports through DialogDismissCallback before dismissing.
 */
package com.lanrato.h5gamessdk.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.UpdateConfig;
import com.gamesdk.baselibs.network.download.DownloadListener;
import com.gamesdk.baselibs.network.download.Downloader;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;

/**
 * 更新提示Dialog
 */
public class SQUpdateDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Panel states handled by handleState: UPDATE_OUT and INIT show the init panel, START,
     * DOWNLOADING and PAUSE show the downloading panel, and FINISH shows the finished panel.
     */
    private static final int STATE_DOWN_UPDATE_OUT = -1;
    private static final int STATE_DOWN_INIT = 1;
    private static final int STATE_DOWN_START = 2;
    private static final int STATE_DOWN_PAUSE = 3;
    private static final int STATE_DOWNLOADING = 4;
    private static final int STATE_DOWN_FINISH = 5;


    /**
     * When true, the close button is hidden and back-key cancel is off; within this class nothing
     * changes it after construction.
     */
    private boolean isForce = true;
    /**
     * Download percentage from 0 to 100, written by the downloader callbacks and read by
     * handleState.
     */
    private int mProgress = 0;
    private UpdateConfig updateConfig;

    private View rootView;
    private TextView title;
    private TextView msgView;
    private TextView updateProgressText;
    private View closeBtn;
    private Button updateBtn, updateFinishBtn;
    private View updateInitView;
    private View updateDownloadingView;
    private View updateFinishView;
    private View updateTips;
    private View imgOuterView;
    private View updateProgressLayout;
    private ProgressBar updateProgress;
    private Downloader downloader;
    private DialogDismissCallback dismissListn;
    private Context mContext;


    public SQUpdateDialog(Context context, int themeResId, UpdateConfig updateConfig) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        mContext = context;
        this.updateConfig = updateConfig;
    }

    public SQUpdateDialog(Context context, UpdateConfig updateConfig) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        mContext = context;
        this.updateConfig = updateConfig;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // Must run after initView, because closeBtn and the views used by setUpdateConfig are only
        // found there.
        setCancelable(!isForce);
        closeBtn.setVisibility(isForce ? View.GONE : View.VISIBLE);
        setUpdateConfig(updateConfig);
        // Type 1 means an in-app download, so the downloader is created; every other type uses the
        // browser path when the button is clicked.
        if (updateConfig.getUpdateType() == 1) {

            handleState(STATE_DOWN_INIT);
            initDownloader();
        } else {
            handleState(STATE_DOWN_UPDATE_OUT);
        }

    }

    /**
     * 设置更新内容
     */
    private void setUpdateMsg(String msg) {
        if (msgView != null) {
            msgView.setText(msg);
        }
    }

    /**
     * 设置更新链接
     */
    private void setUpdateUrl(String url) {
        // The update button is shown only when a URL exists; an empty or null URL hides it.
        if (!TextUtils.isEmpty(url)) {
            updateBtn.setVisibility(View.VISIBLE);
        } else {
            updateBtn.setVisibility(View.GONE);
        }
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(
                ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_UPDATE")), null, false);

        closeBtn = findView("img_dialog_close");
        msgView = (TextView) findView("text_dialog_msg");
        updateInitView = findView("sq_sdk_update_view_init");
        updateDownloadingView = findView("sq_sdk_update_view_downloading");
        updateFinishView = findView("sq_sdk_update_view_download_finish");
        updateTips = findView("sq_sdk_update_text_tips");
        imgOuterView = findView("sq_sdk_update_img_outer");
        updateProgressLayout = findView("sq_sdk_update_layout_progress");
        updateProgressText = (TextView) findView("sq_sdk_update_text_progress");
        updateProgress = (ProgressBar) findView("sq_sdk_update_progress_download");
        // Progress is reset each time the view is built, so a recreated dialog starts again from
        // zero.
        mProgress = 0;
        updateProgress.setProgress(0);
        updateBtn = (Button) findView("btn_ok");
        updateFinishBtn = (Button) findView("sq_sdk_update_btn_finish");
        updateBtn.setOnClickListener(this);
        updateFinishBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }

    private  void initDownloader(){
        // The URL and version passed here are set again below, together with the download type
        // from the same config.
        downloader = new Downloader(mContext, getUpdateConfig().getUpdateUrl(), getUpdateConfig().getUpdateVersion());
        downloader.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart() {
                handleState(STATE_DOWN_START);
            }

            @Override
            public void onUpdate(long completeSize, long apkFileSize) {

                // The ratio is taken in double before scaling; for example, 512 of 2048 bytes
                // gives 0.25 × 100 = 25.
                mProgress = (int) ((completeSize / (double) apkFileSize) * 100);
                Logger.d("onUpdate, completeSize:" + completeSize + ",apkFileSize:" + apkFileSize + ",progress:" + mProgress);

                handleState(STATE_DOWNLOADING);
            }

            @Override
            public void onPause() {
                Logger.i("Downloader, onPause()");
                handleState(STATE_DOWN_PAUSE);
            }

            @Override
            public void onComplete() {
                // Forced to 100 because the last onUpdate may have rounded down below it.
                mProgress = 100;
                Logger.i("Downloader, onComplete()");
                handleState(STATE_DOWN_FINISH);

            }

            @Override
            public void onError() {
                // Back to the update button, so the user can try again.
                handleState(STATE_DOWN_INIT);
            }
        });

        if (downloader != null){
            downloader.setDownloadUrl(updateConfig.getUpdateUrl());
            downloader.setDownloadVersion(updateConfig.getUpdateVersion());
            downloader.setDownloadType(updateConfig.getUpdateType());
        }
    }

    /**
     * The rotation animator runs while a download does and is cancelled in any other state; this
     * flag ensures only one infinite animation runs at a time.
     */
    public boolean isAnimateRunning = false;
    private ObjectAnimator objAnim;
    /**
     * Turns a state code into panel visibility, the spinner animation and the progress display;
     * every downloader callback routes through here.
     */
    private void handleState(int state) {
        Logger.i("update handleState(), state:" + state);
        updateInitView.setVisibility((state == STATE_DOWN_INIT || state == STATE_DOWN_UPDATE_OUT ) ? View.VISIBLE : View.GONE);
        updateDownloadingView.setVisibility((state == STATE_DOWN_START || state == STATE_DOWNLOADING ||state ==STATE_DOWN_PAUSE) ? View.VISIBLE : View.GONE);
        updateFinishView.setVisibility(state == STATE_DOWN_FINISH ? View.VISIBLE : View.GONE);
        if (state == STATE_DOWN_START || state == STATE_DOWN_PAUSE || state == STATE_DOWNLOADING) {
            // The tip text appears only while the download is starting, and the progress row only
            // once bytes are arriving or the download is paused.
            updateTips.setVisibility(state == STATE_DOWN_START ? View.VISIBLE : View.GONE);
            updateProgressLayout.setVisibility(state == STATE_DOWNLOADING || state == STATE_DOWN_PAUSE ?  View.VISIBLE : View.GONE);
            if (!isAnimateRunning) {
                // Spins the outer image 0–360° every 1200 ms, repeating without end until a
                // non-download state cancels it.
                objAnim = ObjectAnimator.ofFloat(imgOuterView, "rotation", 0f, 360f).setDuration(1200);
                objAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                objAnim.setRepeatCount(ObjectAnimator.INFINITE);
                objAnim.setRepeatMode(ObjectAnimator.RESTART);
                objAnim.start();
                isAnimateRunning = true;
            }
            // START is skipped because it carries no progress yet; DOWNLOADING shows the
            // percentage, for example "更新中 - 25 %", and PAUSE shows a hint about where to resume.
            if (state!=STATE_DOWN_START && updateProgress != null && mProgress >= 0) {
                updateProgress.setProgress(mProgress);
                if (state == STATE_DOWNLOADING) {
                    updateProgressText.setText("更新中 - " + mProgress + " %");
                }
                if(state == STATE_DOWN_PAUSE){
                    updateProgressText.setText("更新已暂停，请在 [下载管理] 中继续");
                }
            }
        } else if (isAnimateRunning) {
            objAnim.cancel();
            isAnimateRunning = false;
        }
    }

    private View findView(String id) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), id));
    }

    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            pop();
        } else if (v == updateBtn || v == updateFinishBtn) {
            // Repeated taps are dropped by SDKUtil.isFastClick, so a double tap does not start two
            // downloads or open two browser pages.
            if (SDKUtil.isFastClick()) {
                return;
            }
            // Checked again at click time because the config can be replaced through
            // setUpdateConfig after the dialog is created.
            if (this.updateConfig == null || TextUtils.isEmpty(this.updateConfig.getUpdateUrl())) {
                CommonUtils.showToast(getContext().getApplicationContext(), "下载链接配置异常");
                return;
            }
            if (this.updateConfig.getUpdateType() == 1){
                // The downloader exists only when onCreate saw type 1, so this null check covers a
                // config type that changed later.
                if (downloader != null)
                    downloader.down();
            }else{
                Logger.e("外部下载更新："+getUpdateConfig().getUpdateUrl());
                downloadByBrowser(getContext(),getUpdateConfig().getUpdateUrl());
            }

        }
    }

    private void downloadByBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The browsable category limits the view intent to activities that can be opened from a
        // link.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    private void pop() {
        // The listener is told before the dialog is dismissed.
        if (dismissListn != null)
            dismissListn.onDismiss();
        dismiss();
    }

    /**
     * 更新信息
     *
     */
    public void setUpdateConfig(UpdateConfig config) {
        this.updateConfig = config;
        // The null config is stored as given; an empty UpdateConfig is used only so the message
        // and button can still be set.
        if (config == null) config = new UpdateConfig();
        setUpdateMsg(config.getUpdateMsg());
        setUpdateUrl(config.getUpdateUrl());
    }

    public UpdateConfig getUpdateConfig() {
        return updateConfig;
    }

    /**
     * dismiss回调
     */
    public void setDismissListn(DialogDismissCallback dismissListn) {
        this.dismissListn = dismissListn;
    }

    /**
     * 自定义dismiss回调
     */
    public interface DialogDismissCallback {
        void onDismiss();
    }
}
