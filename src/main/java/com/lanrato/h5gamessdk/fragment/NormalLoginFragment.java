/*
 * Drives the login panel in two modes, account and password or phone number, chosen by the static
 * currentLoginType. initView finds the views and prefills the fields from saved accounts, static
 * phone values or preferences. Only after that does it attach the account watcher and show the
 * chosen mode. The submit button leads to executeAccount, which hands the credentials to
 * LoginManager, or to executePhone, which passes the number to PhoneCodeFragment and moves to the
 * code page. Both require the agreement box to be ticked first, and most user steps are reported
 * through SQEventManager.
 */
package com.lanrato.h5gamessdk.fragment;

import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AgreementManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.view.SQAgreementDialog;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;
import com.gamesdk.baselibs.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 账号登录，账号密码或手机号两种方式.
 */
public class NormalLoginFragment extends BaseUserFragment {
    public static final String TAG = "NormalLoginFragment";

    /**
     * Login types, saved under the KEY_LOGIN_TYPE preference when the user submits, so the next
     * login screen opens with the method last used.
     */
    public static final int LOGIN_TYPE_ACCOUNT = 0;
    public static final int LOGIN_TYPE_PHONE = 1;

    /**
     * This is static, so the mode survives recreating this fragment within the process.
     * tv_go_phone and tv_go_account change it, and showLoginType applies it to the views.
     */
    public static int currentLoginType = LOGIN_TYPE_ACCOUNT;

    /**
     * Phone prefill for the phone mode, set by the pages that send the user here.
     */
    public static String phoneNum = "";

    private View layout_account_login;
    private View iv_account_list;
    private EditText et_login_phone;
    private CheckBox ckb_user_agreement;
    private TextView tv_register_service;
    private TextView tv_forget_pwd;
    private TextView tv_go_phone;
    private TextView tv_go_account;
    private TextView tv_go_register;
    private TextView tv_guest_login;

    /**
     * Makes afterTextChanged post its input event at most once per fragment instance.
     */
    private boolean isInputEventPosted = false;

    @Override
    public void initView() {
        super.initView();

        Logger.i(TAG, "initView");

        layout_account_login = findView("layout_account_login");
        iv_account_list = findView("iv_account_list");
        et_login_phone = (EditText) findView("et_login_phone");
        btn_user_action = (Button) findView("btn_user_action");
        ckb_user_agreement = (CheckBox) findView("ckb_user_agreement");
        tv_register_service = (TextView) findView("tv_register_service");
        tv_forget_pwd = (TextView) findView("tv_forget_pwd");
        tv_go_phone = (TextView) findView("tv_go_phone_login");
        tv_go_account = (TextView) findView("tv_go_account_login");
        tv_go_register = (TextView) findView("tv_go_register");
        tv_guest_login = (TextView) findView("tv_guest_login");

        // All these views share this fragment as listener; onClick tells them apart by comparing
        // the clicked view.
        View[] clickViews = {iv_account_list, btn_user_action, tv_register_service, tv_forget_pwd,
                tv_go_phone, tv_go_account, tv_go_register, tv_guest_login};
        for (View view : clickViews) {
            view.setOnClickListener(this);
        }
        // The guest login link appears only when AccountManager reports guest mode.
        tv_guest_login.setVisibility(AccountManager.getInstance().isGuestModel() ? View.VISIBLE : View.GONE);

        ckb_user_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SQEventManager.postEvent(isChecked ? SQEventManager.EVENT_LOGIN_CEHCKED_AGREEMENT : SQEventManager.EVENT_LOGIN_UNCEHCKED_AGREEMENT);
            }
        });
        // The box starts ticked when no logo is shown or the agreement was ticked before. Because
        // the listener is already attached, any change of state here also posts the matching
        // checked or unchecked event.
        ckb_user_agreement.setChecked(!AccountManager.getInstance().isShowLogo() || AgreementManager.getInstance().isAgreementChecked());

        // The keyboard's done action on the password or phone field clicks the submit button, so
        // it passes through the same checks as a tap.
        SoftInputDoneEvent submitEvent = new SoftInputDoneEvent() {
            @Override
            public void doneEvent() {
                btn_user_action.performClick();
            }
        };
        registerSoftInputDoneEvent(et_login_pwd, submitEvent);
        registerSoftInputDoneEvent(et_login_phone, submitEvent);

        fillAccount();
        fillPhone();
        TextUtils.addPhoneNumberTextWatcher(et_login_phone, null);
        registerCleanEditText(et_login);
        // The password field's clear control uses the "iv_clean2" view; the account field uses the
        // one-argument form.
        registerCleanEditText(et_login_pwd, "iv_clean2");
        // The watcher is added after the prefill, so only the user's own typing counts as input.
        et_login.addTextChangedListener(this);

        // Runs last, once every view it toggles has been found.
        showLoginType();
    }

    /**
     * Looks up a view in mContentView by its resource name.
     */
    private View findView(String id) {
        return mContentView.findViewById(ResourceMan.getResourceId(getActivity(), id));
    }

    /**
     * The last saved account fills an empty form.
     */
    private void fillAccount() {
        List<Account> accounts = AccountManager.getInstance().getAccountsList(getActivity());
        // Only the first entry of the saved list is used, and only when the account field is still
        // empty, so text already entered is not overwritten.
        if (StringVerifyUtil.isEmpty(et_login.getText().toString()) && !accounts.isEmpty()) {
            et_login.setText(accounts.get(0).getName());
            et_login_pwd.setText(accounts.get(0).getPwd());
        }
    }

    /**
     * The order of preference is the static phoneNum, then PhoneInitFragment.show_phone, then the
     * saved KEY_LOGIN_PHONE preference, defaulting to "". Nothing changes when the field already
     * has text.
     */
    private void fillPhone() {
        if (!StringVerifyUtil.isEmpty(et_login_phone.getText().toString())) {
            return;
        }
        if (StringVerifyUtil.isNotEmpty(phoneNum)) {
            et_login_phone.setText(phoneNum);
        } else if (StringVerifyUtil.isNotEmpty(PhoneInitFragment.show_phone)) {
            et_login_phone.setText(PhoneInitFragment.show_phone);
        } else {
            et_login_phone.setText(ApplicationPrefUtils.getString(getActivity(), "KEY_LOGIN_PHONE", ""));
        }
    }

    /**
     * Shows exactly one input area plus the link to the other mode, and posts which panel is now
     * shown. For example, in phone mode the account layout and tv_go_phone are hidden while the
     * phone field and tv_go_account show.
     */
    private void showLoginType() {
        boolean isPhone = currentLoginType == LOGIN_TYPE_PHONE;
        layout_account_login.setVisibility(isPhone ? View.GONE : View.VISIBLE);
        et_login_phone.setVisibility(isPhone ? View.VISIBLE : View.GONE);
        tv_go_phone.setVisibility(isPhone ? View.GONE : View.VISIBLE);
        tv_go_account.setVisibility(isPhone ? View.VISIBLE : View.GONE);
        SQEventManager.postEvent(isPhone ? SQEventManager.EVENT_LOGIN_SHOW_PHONE_DIALOG : SQEventManager.EVENT_LOGIN_SHOW_ACCOUNT_DIALOG);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the first change to the account field posts the event; later edits post nothing.
        if (!isInputEventPosted) {
            isInputEventPosted = true;
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_INPUT_ACCOUT);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every click before the matching branch below.
        super.onClick(v);
        if (v.equals(tv_go_back)) {
            loginPresenter.toMainView(getActivity());

        } else if (v.equals(btn_user_action)) {
            // What the submit button does depends on the mode currently shown.
            if (currentLoginType == LOGIN_TYPE_PHONE) {
                executePhone();
            } else {
                executeAccount();
            }

        } else if (v.equals(iv_pwd_eye)) {
            // Each tap of the eye view flips the flag and reapplies it to the password field.
            isPwdDisplay = !isPwdDisplay;
            changePwdDisplayState(et_login_pwd, isPwdDisplay);

        } else if (v.equals(iv_account_list)) {
            showAccountList();

        } else if (v.equals(tv_forget_pwd)) {
            SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CLICK_FORGET_PASSWORD);
            // Opens the forget-password page in the SDK web view, with the common parameters
            // appended to its configured URL.
            UrlManager.getInstance().startWebView(getActivity(), UrlManager.getInstance().appendParams2WebUrl(getActivity(),
                    UrlManager.getInstance().getUrlByName("FORGET_PWD")), "", null);

        } else if (v.equals(tv_register_service)) {
            AgreementManager.getInstance().showAgreementView(getActivity(), new SQAgreementDialog.DialogDismissCallback() {
                @Override
                public void onConform() {
                    // Confirming the agreement ticks the box, which posts the checked event
                    // through its listener if the box was unticked.
                    ckb_user_agreement.setChecked(true);
                }

                @Override
                public void onCancel() {
                }
            }, "");

        } else if (v.equals(tv_go_phone)) {
            // Switching only changes the static type and the views; the KEY_LOGIN_TYPE preference
            // is written on submit.
            currentLoginType = LOGIN_TYPE_PHONE;
            showLoginType();

        } else if (v.equals(tv_go_account)) {
            currentLoginType = LOGIN_TYPE_ACCOUNT;
            showLoginType();

        } else if (v.equals(tv_go_register)) {
            goNormalRegView();

        } else if (v.equals(tv_guest_login)) {
            // Guest login reports to the game's login callback in slot 2 of CallbackManager.
            loginPresenter.guestLogin(getActivity(), null, CallbackManager.getInstance().getCallback(2));
        }
    }

    /**
     * Shows a toast from the string resource whose name SDKAppManager maps the key to.
     */
    private void showToast(String resKey) {
        SDKUtil.showToastById(getActivity(),
                ResourceMan.getStringId(getActivity(), SDKAppManager.getInstance().getResName(resKey)));
    }

    /**
     * Returns true only when the box is ticked. Otherwise it toasts and posts the failed-agreement
     * event, and the caller stops.
     */
    private boolean checkAgreement() {
        if (ckb_user_agreement.isChecked()) {
            return true;
        }
        showToast("SDK_NOT_READ_USER_AGREEMENT");
        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_FALIED_UNAGREE_AGREEMENT);
        return false;
    }

    /**
     * 账号密码登录；成功时由LoginManager关闭登录界面
     */
    private void executeAccount() {
        String account = et_login.getText().toString();
        String pwd = et_login_pwd.getText().toString();
        // Checks run in the order account, password, agreement; the first failure toasts and
        // returns. Only a form that passes all three posts the login event and writes the
        // preference.
        if (StringVerifyUtil.isEmpty(account)) {
            showToast("SDK_ACCOUNT_EMPTY");
            return;
        }
        if (StringVerifyUtil.isEmpty(pwd)) {
            showToast("SDK_PWD_EMPTY");
            return;
        }
        if (!checkAgreement()) {
            return;
        }
        SQEventManager.postEvent(SQEventManager.EVENT_LOGIN_CLICK_LOGIN);
        ApplicationPrefUtils.setInt(getActivity(), "KEY_LOGIN_TYPE", LOGIN_TYPE_ACCOUNT);
        // Both callbacks are empty, so this fragment itself reacts neither to success nor to
        // failure of the request.
        LoginManager.getInstance().normalLogin(getActivity(), account, pwd, "", new SDKCallback() {
            @Override
            public void onFinished(String result) {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * 手机号登录：校验号码后进入验证码页面
     */
    private void executePhone() {
        // Spaces are stripped first, so a spaced number such as "123 4567 8901" counts as the 11
        // digits "12345678901".
        String phone = et_login_phone.getText().toString().replace(" ", "");
        if (StringVerifyUtil.isEmpty(phone)) {
            showToast("SDK_PHONE_EMPTY");
            return;
        }
        // Only the length is checked here; 10 or 12 digits, for example, get the error toast.
        if (phone.length() != 11) {
            showToast("SDK_PHONE_ERROR");
            return;
        }
        if (!checkAgreement()) {
            return;
        }
        ApplicationPrefUtils.setInt(getActivity(), "KEY_LOGIN_TYPE", LOGIN_TYPE_PHONE);
        // The number reaches the code page through PhoneCodeFragment's static fields, which are
        // set before the switch so they are in place when it opens.
        PhoneCodeFragment.phoneNum = phone;
        PhoneCodeFragment.showPhoneNum = phone;
        SDKFragmentManager.getInstance().goFragmentView(this, SDKFragmentManager.PHONE_CODE);
    }

    /**
     * Drop-down of the saved accounts under the account field: a tap fills the form, the delete
     * button removes the account from the saved list.
     */
    private void showAccountList() {
        // This is a copy of the saved list, so removing rows edits only the copy. Removal from
        // storage goes through removeAccount.
        final List<Account> accounts = new ArrayList<Account>(AccountManager.getInstance().getAccountsList(getActivity()));
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        ListView listView = (ListView) inflater.inflate(ResourceMan.getLayoutId(getActivity(),
                SDKAppManager.getInstance().getResName("SDK_POP_ACCOUNT_LIST")), null, false);
        // As wide as the account field, with its height following the rows; the last argument
        // makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(listView, et_login.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return accounts.size();
            }

            @Override
            public Object getItem(int position) {
                return accounts.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses convertView when one is given; all rows share one layout, so any recycled
                // row fits.
                View item = convertView != null ? convertView : inflater.inflate(ResourceMan.getLayoutId(getActivity(),
                        SDKAppManager.getInstance().getResName("SDK_ITEM_ACCOUNT_LIST")), parent, false);
                final Account account = accounts.get(position);
                ((TextView) item.findViewById(ResourceMan.getResourceId(getActivity(), "tv_account_name"))).setText(account.getName());
                // The delete listener is set again on every bind, so a recycled row deletes the
                // account it now shows.
                item.findViewById(ResourceMan.getResourceId(getActivity(), "iv_account_delete")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accounts.remove(account);
                        AccountManager.getInstance().removeAccount(getActivity(), account);
                        // Redraws from the shrunken copy and closes the popup once the last
                        // account is gone; for example, deleting the only account dismisses it.
                        notifyDataSetChanged();
                        if (accounts.isEmpty()) {
                            popupWindow.dismiss();
                        }
                    }
                });
                return item;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Filling et_login here passes through the text watcher, so it can post the
                // first-input event if no input was posted yet.
                et_login.setText(accounts.get(position).getName());
                et_login_pwd.setText(accounts.get(position).getPwd());
                popupWindow.dismiss();
            }
        });
        // Opens directly below the account field.
        popupWindow.showAsDropDown(et_login);
    }
}
