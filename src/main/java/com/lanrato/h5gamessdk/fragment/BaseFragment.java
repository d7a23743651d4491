/*
 * Base class for the login-screen fragments hosted by SDKLoginActivity. onCreate runs the subclass
 * init hook and then creates a LoginPresenter. onCreateView inflates the layout whose resource
 * name arrives in the LAYOUT_NAME argument, caches it and runs initView, which subclasses extend
 * to bind their own views. Helpers wire common input behaviour: keyboard-done handling, a clear
 * button that tracks whether its field is empty, password visibility toggling and focus requests.
 * The empty onClick, TextWatcher methods and cleanDone are hooks for subclasses to override.
 */
package com.lanrato.h5gamessdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.presenter.LoginPresenter;
import com.lanrato.h5gamessdk.presenter.LoginPresenterImpl;
import com.lanrato.h5gamessdk.view.LogoView;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

public class BaseFragment extends Fragment implements View.OnClickListener, TextWatcher {
    public static final String LAYOUT_NAME = "LAYOUT_NAME";
    protected View mContentView;
    private EditText cleanEditText;
    protected ImageView cleanBtn;
    protected ImageView iv_pwd_eye;
    protected LogoView iv_sdk_logo;
    /**
     * Created in onCreate after init(), so it is still null while a subclass's init runs.
     */
    public LoginPresenter loginBasePresenter;

    public void init() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before the base presenter exists, so a subclass that needs a presenter in init
        // has to create its own.
        init();
        loginBasePresenter = new LoginPresenterImpl();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across calls, so a re-created hierarchy reuses the same view
        // and initView runs on it again.
        if (mContentView == null) {
            // Requires arguments carrying LAYOUT_NAME; when no arguments were set, getArguments()
            // returns null and this line throws.
            mContentView = inflater.inflate(
                    ResourceMan.getLayoutId(getActivity(), getArguments().getString(LAYOUT_NAME)), container, false);

            int WIN_WIDTH = 320; // 单位dp
            // 320dp converted to pixels with the display density, e.g. 960px at density 3; the
            // height wraps the content.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, WIN_WIDTH,
                    inflater.getContext().getResources().getDisplayMetrics());
            mContentView.setLayoutParams(
                    new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        initView();
        return mContentView;
    }

    /**
     * 初始化view
     */
    public void initView() {
        // 隐藏关闭按钮
        SDKLoginActivity sdkLoginActivity = (SDKLoginActivity) getActivity();
        // The host activity must be a SDKLoginActivity; any other host makes the cast above throw
        // ClassCastException.
        sdkLoginActivity.hideCloseIcon();

        // 密码眼睛按钮
        iv_pwd_eye = (ImageView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "iv_pwd_eye"));
        // The eye and logo views are optional; a layout without them simply skips this wiring.
        if (iv_pwd_eye != null) {
            iv_pwd_eye.setOnClickListener(this);
        }

        // Logo展示
        iv_sdk_logo = (LogoView) mContentView.findViewById(ResourceMan.getResourceId(getActivity(), "iv_sdk_logo"));
        if (iv_sdk_logo != null) {
            boolean isShowLogo = AccountManager.getInstance().isShowLogo();
            iv_sdk_logo.setVisibility(isShowLogo ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
    }

    public void goPhoneView() {
        // These navigation helpers pass null for the presenter call's second and third arguments.
        loginBasePresenter.phoneLogin(getActivity(), null, null);
    }

    public void goNormalView() {
        loginBasePresenter.normalLogin(getActivity(), null, null);
    }

    public void goNormalRegView() {
        loginBasePresenter.normalReg(getActivity(), null, null);
    }

    /**
     * 注册EditText的软键盘完成事件
     */
    public void registerSoftInputDoneEvent(final EditText edText, final SoftInputDoneEvent softInputDoneEvent) {
        // Returns early when either argument is null, leaving any earlier listener in place.
        if (edText == null || softInputDoneEvent == null)
            return;
        edText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // 点击软键盘的完成按钮时触发
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        // Hiding the keyboard comes first; if it fails, the error is printed and
                        // the done event still fires.
                        InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    softInputDoneEvent.doneEvent();
                    // Returning true consumes the done action; any other action returns false, so
                    // the platform's default handling applies.
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * TextWatcher Methods Override Start
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    /** TextWatcher Methods Override End */

    interface SoftInputDoneEvent {
        void doneEvent();
    }

    public void registerCleanEditText(EditText edText) {
        String cleanResStr = "iv_clean";
        registerCleanEditText(edText, cleanResStr);
    }

    public void registerCleanEditText(final EditText edText, final String cleanResStr) {
        if (edText == null) {
            return;
        }
        if (TextUtils.isEmpty(cleanResStr)) {
            Logger.e("registerCleanEditText fail! cleanResStr is NULL!");
            return;
        }
        // 设置输入框右侧清空按钮
        final View cleanBtn = mContentView.findViewById(ResourceMan.getResourceId(getActivity(), cleanResStr));
        if (cleanBtn != null) {
            // The initial visibility matches the field's current text: hidden when empty, shown
            // otherwise.
            if (edText.getText().toString().length() <= 0) {
                cleanBtn.setVisibility(View.GONE);
            } else {
                cleanBtn.setVisibility(View.VISIBLE);
            }
            cleanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.i("cleanResStr:" + cleanResStr + ",click!");

                    // The text is captured before clearing so cleanDone receives what was removed;
                    // setting empty text also triggers the watcher below, which hides the button.
                    String cleanedText = edText.getText().toString();
                    if (edText != null) {
                        edText.setText("");
                    }
                    cleanDone(cleanedText);
                }
            });
            // Keeps the button's visibility in step with every later text change.
            com.gamesdk.baselibs.utils.TextUtils.addInputTextWatcher(edText, new com.gamesdk.baselibs.utils.TextUtils.Callback() {
                @Override
                public void callback() {
                    if (edText.getText().toString().length() <= 0) {
                        cleanBtn.setVisibility(View.GONE);
                    } else {
                        cleanBtn.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Hook called after a clear with the removed text; it does nothing here.
     */
    protected void cleanDone(String cleanedText) {
    }

    /**
     * 改变密码输入框中pwd的显示/隐藏状态
     */
    public void changePwdDisplayState(EditText pwd, boolean isShow) {
        // Does nothing unless both the field and the eye icon exist; the icon names come from
        // SDKAppManager's resource-name mapping.
        if (pwd != null && iv_pwd_eye != null) {
            if (isShow) {// 显示密码
                iv_pwd_eye.setImageResource(ResourceMan.getDrawableId(getContext(), SDKAppManager.getInstance().getResName("SDK_ICON_EYE_ON")));
                pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // Swapping the transformation method can move the cursor, so it is placed back at
                // the end of the text in both branches.
                pwd.setSelection(pwd.getText().toString().length());
            } else {// 隐藏密码
                iv_pwd_eye.setImageResource(ResourceMan.getDrawableId(getContext(), SDKAppManager.getInstance().getResName("SDK_ICON_EYE_OFF")));
                pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd.setSelection(pwd.getText().toString().length());
            }
        }
    }

    /**
     * 使输入框获取焦点
     */
    public void requestFocus(EditText editText) {
        if (editText == null) {
            return;
        }
        // Made focusable first, since requestFocus has no effect on a view that cannot take focus.
        editText.setFocusable(true);
        editText.requestFocus();
    }
}
