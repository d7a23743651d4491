/*
 * Keeps the SDK's saved login accounts, read from a file through FileUtils and from an account
 * SharedPreferences entry, which both hold the same JSON shape {"accounts":[{"name","pwd"}]} with
 * each password passed through ZipString. initAccount chooses or merges the two sources into the
 * in-memory accountsList. addAccount, removeAccount and addAccounts then edit that list on one
 * background thread and write the result back to the file and, via accountList2Json, to
 * preferences. getAccountsList returns the in-memory list, or reads the stores directly when it is
 * empty, and the same singleton also holds the guest, logo and float-style flags.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.model.Account;
import com.gamesdk.baselibs.images.FileUtils;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ZipString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountManager {

    /**
     * 数据源分别为当前SD存储路径以及旧SharedPreferences路径
     */
    private List<Account> accountsList;
    /**
     * Result of the last read of the file store, cached so getAccountsList can skip a reread while
     * it is non-empty.
     */
    private List<Account> accountsListFromSDCard;
    /**
     * Result of the last read of the preferences store, set by initAccount and by the
     * getAccountsList fallback.
     */
    private List<Account> accountsListFromSP;

    private static AccountManager instance;

    /**
     * Starts in guest mode until setGuestModel(false) is called.
     */
    private boolean isGuestSDK = true;

    private boolean isShowLogo = false;

    private boolean isNoLogoAndFloatStyle = false;

    private static final String NAME_ACCOUNT_FILE = "37sdk.info";

    private static final String NAME_ACCOUNT_SP_KEY = "sq_sp_accounts";

    private ThreadPoolExecutor executor = null;

    private AccountManager() {
        accountsList = new ArrayList<>();
        if (executor == null) {
            // A single worker thread runs the account edits one at a time in submission order, so
            // a merge, add and remove never interleave on the shared list.
            executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        }
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public boolean isGuestModel() {
        Logger.i("SDK is Guest model: " + isGuestSDK);
        return isGuestSDK;
    }

    /**
     * 设置模型
     *
     * @param isGuest true:guest模式，false:正常登陆模式,即nologin模式
     */
    public void setGuestModel(boolean isGuest) {
        Logger.d("set SDK model,has guest: " + isGuest);
        this.isGuestSDK = isGuest;
    }

    /**
     * 设置模型是否带logo
     *
     * @param hasLogo true:带logo模型
     */
    public void setLogoModel(boolean hasLogo) {
        Logger.d("set SDK model,has logo: " + hasLogo);
        this.isShowLogo = hasLogo;
        // Forwards the flag so ThirdLoginManager shows the same logo setting as this class.
        ThirdLoginManager.getInstance().setIsShowLogo(hasLogo);
    }

    public boolean isShowLogo() {
        Logger.i("SDK isShowLogo: " + isShowLogo);
        return isShowLogo;
    }

    public boolean isNoLogoAndFloatStyle() {
        return isNoLogoAndFloatStyle;
    }

    public void setNoLogoAndFloatStyle(boolean floatstyle) {
        isNoLogoAndFloatStyle = floatstyle;
    }

    /**
     * Picks the account source by which stores hold data: file only uses the file list,
     * preferences only uses that list, both are merged, and neither leaves accountsList unchanged.
     * In the merge case the work is queued, so accountsList keeps its old value until the worker
     * runs, and the time logged below covers only the scheduling. Any exception is logged and
     * swallowed.
     */
    public void initAccount() {
        try {
            Logger.i("[AccountManager] 检测账号是否需要合并");
            long startTime = System.currentTimeMillis();
            accountsListFromSDCard = getAccountsListFromSDCard();
            accountsListFromSP = getAccountsListFromSP();
            if (accountsListFromSDCard.size() > 0) {
                if (accountsListFromSP.size() <= 0) {//第一种情况，SP还未生成
                    Logger.i("State1 ==> return accountsListFromSDCard");
                    accountsList = accountsListFromSDCard;
                } else {
                    //第二种情况,SD卡和SP都有数据，合并
                    Logger.i("State2 ==> [AccountManager] 检测到异账号，合并处理中");
                    Logger.i("accountListFromSDCard长度: " + accountsListFromSDCard.size() + ", accountListFromSP长度：" + accountsListFromSP.size());
                    addAccounts(SDKAppManager.getInstance().getContext(), accountsListFromSP, accountsListFromSDCard);
                }
            } else {
                if (accountsListFromSP.size() > 0) {
                    //第三种情况，SP有数据，SD卡没有
                    Logger.i("State3 ==> return accountsListFromSP");
                    accountsList = accountsListFromSP;
                } else {
                    //第四种情况，都是空
                    Logger.i("State4 ==> return list");
                    return;
                }

            }
            long endTime = System.currentTimeMillis();
            Logger.i("帐号处理完毕，耗时3：" + (endTime - startTime) + "ms");
        } catch (Exception e) {
            Logger.e("[AccountManager] 检测到异账号，合并异常！！！ 请注意检查log");
            e.printStackTrace();
        }
    }

    /**
     * 添加多个账号
     *
     * @param context               context
     * @param accountListFromSP     新的list
     * @param accountListFromSDCard 旧的list
     */
    public void addAccounts(final Context context, final List<Account> accountListFromSP, final List<Account> accountListFromSDCard) {
        if (accountListFromSP == null) {
            return;
        }
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String json;
                long startTime = System.currentTimeMillis();
                // Drops every preferences entry equal, under Account.equals, to a file entry and
                // then appends the file entries, so the file copy wins for duplicates. Example:
                // preferences [a,b] and file [b,c] give [a,b,c], with b taken from the file list;
                // the passed preferences list itself is modified.
                accountListFromSP.removeAll(accountListFromSDCard);
                accountListFromSP.addAll(accountListFromSDCard);
                json = accountList2Json(context, accountListFromSP);
                try {
                    // The cast needs the SDK context to be an Activity; any failure is caught and
                    // only logged, and accountsList is still replaced on the next step.
                    FileUtils.saveFile((Activity) SDKAppManager.getInstance().getContext(), NAME_ACCOUNT_FILE, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                accountsList = accountListFromSP;
                long endTime = System.currentTimeMillis();
                Logger.i("合并帐号addAccounts，耗时: " + (endTime - startTime));
            }
        });

    }

    /**
     * 添加账号
     *
     * @param context context
     * @param account 账号
     */
    public void addAccount(final Context context, final Account account) {
        if (account == null) {
            return;
        }
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String json;
                // This is the same list object as accountsList, so the edits below are seen by
                // getAccountsList callers at once.
                List<Account> list = accountsList;
                for (Account savedAccount : list) {
                    // Matches by name, not by Account.equals, so a re-login with a new password
                    // replaces the old entry.
                    if (savedAccount.getName().equals(account.getName())) {
                        boolean removeResult = list.remove(savedAccount);
                        if (removeResult) {
                            Logger.d("addAccount(), " + savedAccount.getName() + " 命中，被删除");
                        } else {
                            Logger.w("addAccount(), " + savedAccount.getName() + " 未命中，list不变");
                        }
                        // Stopping after the remove is required, because going on with the
                        // for-each loop after changing the list would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
                // Puts the account first, so the most recent login leads the list. Example:
                // [a,b,c] plus b gives [b,a,c], and a new d gives [d,a,b,c].
                list.add(0, account);
                json = accountList2Json(context, list);
                try {
                    FileUtils.saveFile((Activity) SDKAppManager.getInstance().getContext(), NAME_ACCOUNT_FILE, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除账号
     *
     * @param context context
     * @param account 账号
     */
    public void removeAccount(final Context context, final Account account) {
        if (account == null) {
            return;
        }
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String json;
                List<Account> list = accountsList;
                // Removal uses Account.equals; when nothing matches, the list stays the same but
                // is still written back to both stores.
                boolean removeResult = list.remove(account);
                if (removeResult) {
                    Logger.i("removeAccount(), " + account.getName() + " 命中，被删除");
                }
                json = accountList2Json(context, list);
                try {
                    FileUtils.saveFile((Activity) SDKAppManager.getInstance().getContext(), NAME_ACCOUNT_FILE, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取账号信息
     *
     * @param context context
     */
    public List<Account> getAccountsList(Context context) {
        // Only when both the in-memory list and the cached file list are empty does this read the
        // file again, and then the preferences store if the file is empty too. Lists read here are
        // returned but not stored in accountsList.
        if (accountsList == null || accountsList.size() <= 0) {
            if (accountsListFromSDCard == null || accountsListFromSDCard.size() <= 0) {
                accountsListFromSDCard = getAccountsListFromSDCard();
                if (accountsListFromSDCard.size() <= 0) {
                    accountsListFromSP = getAccountsListFromSP();
                    return accountsListFromSP;
                }
                return accountsListFromSDCard;
            }
        }
        return accountsList;
    }

    /**
     * 通过存储在本地的sd文件获取账号数据
     *
     * @return 账号列表
     */
    private List<Account> getAccountsListFromSDCard() {
        String json = getAccountsInfoJsonFromSDCard();
        return parseAccountJson2List(json);
    }

    /**
     * 通过老的存储在SharedPreference中的数据获取账号数据
     *
     * @return 账号列表
     */
    private List<Account> getAccountsListFromSP() {
        String json = getAccountsInfoJsonFromSP();
        return parseAccountJson2List(json);
    }

    /**
     * 从SD卡文件获取账号信息
     *
     * @return json
     */
    private String getAccountsInfoJsonFromSDCard() {
        String json = "";
        try {
            json = FileUtils.readFile((Activity) SDKAppManager.getInstance().getContext(), NAME_ACCOUNT_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 获取老的账号SP中的数据
     *
     * @return json
     */
    private String getAccountsInfoJsonFromSP() {
        Context context = SDKAppManager.getInstance().getContext();
        return AccountManager.getAccountInfo(context, NAME_ACCOUNT_SP_KEY, "");
    }

    /**
     * 将数据解析成账号列表
     *
     * @param json json
     * @return 账号列表
     */
    private List<Account> parseAccountJson2List(String json) {
        long startTime = System.currentTimeMillis();
        List<Account> accounts = new ArrayList<>();
        // An empty or null string gives an empty list without parsing.
        if (TextUtils.isEmpty(json)) {
            return accounts;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing "accounts" key or malformed JSON throws inside the try. The exception is
            // logged and the list built so far is returned, which may be empty.
            JSONArray jsonArray = jsonObject.optJSONArray("accounts");
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    String name = item.optString("name", "");
                    String pwd = item.optString("pwd", "");
                    // The stored password goes through zipString2Json, the counterpart of
                    // json2ZipString used when accountList2Json writes it.
                    accounts.add(new Account(name, ZipString.zipString2Json(pwd)));
                }
            }
            long endTime = System.currentTimeMillis();
            Logger.i("parseAccountJson2List 长度：" + jsonArray.length() + "耗时：" + (endTime - startTime) + "ms");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accounts;
    }

    /**
     * 将list转成Json
     *
     * @param list List
     * @return Json
     */
    public String accountList2Json(Context context, List<Account> list) {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = new JSONObject();
                String loginName = list.get(i).getName();
                String loginPwd = ZipString.json2ZipString(list.get(i).getPwd());
                item.put("name", loginName);
                item.put("pwd", loginPwd);
                jsonArray.put(item);
            }
            jsonObject.put("accounts", jsonArray);
            json = jsonObject.toString();
        } catch (Exception e) {
            // If building fails, json stays empty and that empty string is still stored below,
            // which clears the preferences copy.
            e.printStackTrace();
        }
        SharedPreferences preferences = AccountManager.getAccountPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(NAME_ACCOUNT_SP_KEY, json);
        // apply() writes asynchronously, so the preferences value can lag briefly behind the
        // returned string.
        editor.apply();
        return json;
    }


    public static void setAccountInfo(Context context, String key, String value) {
        SharedPreferences preferences = AccountManager.getAccountPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static SharedPreferences getAccountPreferences(Context context) {
        return ApplicationPrefUtils.getAccountPreferences(context);
    }

    public static String getAccountInfo(Context ctx, String key, String defValue) {
        SharedPreferences accountPreferences = AccountManager.getAccountPreferences(ctx);
        return accountPreferences.getString(key, defValue);
    }

    public static Bundle getAccountBundle(Context context) {
        SharedPreferences accountPreferences = AccountManager.getAccountPreferences(context);
        Map<String, ?> entries = accountPreferences.getAll();
        Bundle bundle = new Bundle();
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            // Every value is turned into text by string concatenation, so a number 5 becomes "5"
            // and a null value becomes "null".
            bundle.putString(entry.getKey(), entry.getValue() + "");
        }
        return bundle;
    }
}
