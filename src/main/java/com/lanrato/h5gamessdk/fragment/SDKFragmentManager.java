/*
 * Keeps one shared manager that maps screen type constants to layout names and switches login
 * screens inside a single container view of a FragmentActivity. goFragmentView resolves a type to
 * a layout name, reuses a fragment already registered under that name as its tag or builds a new
 * one, and showFragment then detaches the current screen, adds the new one and pushes it on an
 * internal stack. goBack pops that stack and reattaches the screen below, or finishes the activity
 * when none is left. The stack, map and container name are shared by every caller through the
 * singleton.
 */
package com.lanrato.h5gamessdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.SDKStack;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.util.HashMap;

/**
 * Fragment管理类
 */
public class SDKFragmentManager {

    /**
     * Created lazily by getInstance, so the screen stack it holds is shared by every fragment and
     * activity that calls it.
     */
    private static SDKFragmentManager instance;

    //layout名称的资源key
    private static final String MAIN_FRAGMENT_LAYOUT_NAME = "MAIN_FRAGMENT_LAYOUT_NAME";
    private static final String PHONE_INIT_FRAGMENT_LAYOUT_NAME = "PHONE_INIT_FRAGMENT_LAYOUT_NAME";
    private static final String PHONE_CODE_FRAGMENT_LAYOUT_NAME = "PHONE_CODE_FRAGMENT_LAYOUT_NAME";
    private static final String PHONE_PWD_FRAGMENT_LAYOUT_NAME = "PHONE_PWD_FRAGMENT_LAYOUT_NAME";
    private static final String NORMAL_FRAGMENT_LAYOUT_NAME = "NORMAL_FRAGMENT_LAYOUT_NAME";
    private static final String NORMAL_REG_FRAGMENT_LAYOUT_NAME = "NORMAL_REG_FRAGMENT_LAYOUT_NAME";
    private static final String WELCOME_FRAGMENT_LAYOUT_NAME = "WELCOME_FRAGMENT_LAYOUT_NAME";


    //需要切换的fragment类型
    public static final int WELCOME = 1;
    public static final int MAIN = 2;

    public static final int PHONE_INIT = 49;
    public static final int PHONE_CODE = 50;
    public static final int PHONE_PWD = 51;

    public static final int ACCOUNT = 4;
    public static final int ACCOUNT_REG = 5;


    public static final String TAG = SDKFragmentManager.class.getSimpleName();

    /**
     * Resource name, not id, of the container view; it is resolved through ResourceMan on each
     * transaction, so setContain_layout affects every later switch.
     */
    private static String contain_layout = "fl_activity_content";
    private SDKStack<BaseFragment> fragmentSDKStack = new SDKStack<BaseFragment>();//面板栈

    /**
     * Maps type to a resource key; findFragmentNameByType turns the key into the real layout name
     * through SDKAppManager.getResName.
     */
    public HashMap<Integer, String> fragmentMap;


    /**
     * fragment界面层级管理
     */
    public SDKFragmentManager() {
        if (fragmentMap == null) {
            fragmentMap = new HashMap<Integer, String>();
        }

        fragmentMap.put(MAIN, MAIN_FRAGMENT_LAYOUT_NAME);

        fragmentMap.put(PHONE_INIT, PHONE_INIT_FRAGMENT_LAYOUT_NAME);
        fragmentMap.put(PHONE_CODE, PHONE_CODE_FRAGMENT_LAYOUT_NAME);
        fragmentMap.put(PHONE_PWD, PHONE_PWD_FRAGMENT_LAYOUT_NAME);

        fragmentMap.put(WELCOME, WELCOME_FRAGMENT_LAYOUT_NAME); //欢迎页
        fragmentMap.put(ACCOUNT, NORMAL_FRAGMENT_LAYOUT_NAME);  //账号登录
        fragmentMap.put(ACCOUNT_REG, NORMAL_REG_FRAGMENT_LAYOUT_NAME);  //账号注册
    }

    public static SDKFragmentManager getInstance() {
        if (instance == null) {
            synchronized (SDKFragmentManager.class) {
                if (instance == null) {
                    instance = new SDKFragmentManager();
                }
            }
        }
        return instance;
    }



    public static String getContain_layout() {
        return contain_layout;
    }

    public static void setContain_layout(String layout) {
        contain_layout = layout;
    }



    /**
     * 返回上一个界面
     * (注意：此方法会将栈顶的Fragment出栈，栈中无其它界面时关闭Activity)
     */
    public void goBack(FragmentActivity act) {
        //出栈 popStack
        BaseFragment topfragment = fragmentSDKStack.empty() ? null : fragmentSDKStack.pop();
        FragmentManager fManager = null;
        if (topfragment != null && !fragmentSDKStack.empty()) {
            fManager = act.getSupportFragmentManager();
            // 开启事务
            FragmentTransaction fTransaction = fManager.beginTransaction();
            fTransaction.detach(topfragment);// 移除当前的fragment，实际上并未被移除，当前fragment只是脱离和activity的联系

            //栈中的上一个fragment
            BaseFragment first = fragmentSDKStack.getFirst();
            if (fManager.findFragmentByTag(first.getTag()) == null) {
                fTransaction.add(ResourceMan.getResourceId(act, contain_layout), first, first.getTag());
            }
            fTransaction.attach(first);// 重新连接fragment

            // commitAllowingStateLoss lets the switch go through even after the activity has saved
            // its state, at the cost that the change may not survive a restore.
            fTransaction.commitAllowingStateLoss(); //提交状态丢失不会报异常
        } else {
            // Also reached when the stack was already empty; finishing is skipped for a null or
            // invalid activity.
            if (act != null && SDKUtil.isValidActivity(act)) {
                act.finish();
            }
        }
    }


    /**
     * 创建fragment
     */
    private BaseFragment newFragment(int type) {
        String layout_name = findFragmentNameByType(type);
        Logger.i(TAG, "newFragment type=" + type + " layout_name=" + layout_name);
        // An empty name stops creation with an exception, because the layout name is the
        // fragment's only argument and later serves as its tag.
        if (StringVerifyUtil.isEmpty(layout_name)) {
            throw new RuntimeException("layout is null!");
        }

        BaseFragment baseFragment = null;
        switch (type) {
            case WELCOME:
                baseFragment = new WelcomeFragment();
                break;
            case ACCOUNT:
                baseFragment = new NormalLoginFragment();
                break;
            case ACCOUNT_REG:
                baseFragment = new NormalRegFragment();
                break;
            case MAIN:
                baseFragment = new MainFragment();
                break;
            case PHONE_INIT:
                baseFragment = new PhoneInitFragment();
                break;
            case PHONE_CODE:
                baseFragment = new PhoneCodeFragment();
                break;
            case PHONE_PWD:
                baseFragment = new PhonePwdFragment();
                break;
        }


        //设置Fragment的参数
        Bundle bundle = new Bundle();
        bundle.putString("LAYOUT_NAME", layout_name);
        baseFragment.setArguments(bundle);
        return baseFragment;
    }


    /**
     * 显示fragment并压入面板栈
     */
    public void showFragment(FragmentActivity act, BaseFragment fragment) {
        if (fragment != null) {
            FragmentManager fManager = act.getSupportFragmentManager();
            FragmentTransaction fTransaction = fManager.beginTransaction();

            // Showing the screen already on top of the stack does nothing, so it is never pushed
            // twice in a row.
            BaseFragment currentFragment = fragmentSDKStack.getFirst();
            if (currentFragment != null && currentFragment.equals(fragment)) {
                return;
            }

            if (currentFragment != null) {
                fTransaction.detach(currentFragment);
            }
            // The tag equals the layout name from the arguments, giving each screen type one tag.
            fTransaction.add(ResourceMan.getResourceId(act, contain_layout), fragment, fragment.getArguments().getString("LAYOUT_NAME"));
            fTransaction.attach(fragment);
            fTransaction.commitAllowingStateLoss();

            // Pushed right after the commit is queued; goBack relies on the stack order matching
            // the order screens were shown.
            fragmentSDKStack.push(fragment);
        }
    }


    public BaseFragment createFragment(FragmentActivity activity, int fragmentViewType) {
        String layoutName = findFragmentNameByType(fragmentViewType);

        // A fragment the activity already holds under this layout name is reused with its state;
        // only otherwise is a new one built and marked to be retained across configuration
        // changes.
        Fragment fragment = getFragmentByTag(activity, layoutName);
        //取得已经创建的fragment,否则创建新的fragment
        if (fragment == null) {
            fragment = newFragment(fragmentViewType);
            fragment.setRetainInstance(true);
        }
        return (BaseFragment) fragment;
    }


    /**
     * 通过type查找对应的布局名称
     */
    private String findFragmentNameByType(int type) {
        String resultName = "";
        // Returns the empty string when the map is missing or empty, which newFragment turns into
        // an exception.
        if(fragmentMap == null || fragmentMap.isEmpty()) {
            Logger.e("非法的布局文件,type:" + type);
            return resultName;
        }

        String key = fragmentMap.get(type);
        resultName = SDKAppManager.getInstance().getResName(key);
        Logger.d("findFragmentNameByType2:" + type + " OK,key:" + key + ",resultName:" + resultName);
        return resultName;
    }


    /**
     * 通过tag取得Fragment
     */
    private Fragment getFragmentByTag(FragmentActivity activity, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Returns null when no fragment in the activity carries this tag.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    public void goFragmentView(final Fragment fragment, int fragmentViewType) {
        // The fragment must be attached, since its activity is cast and used for the transaction.
        goFragmentView((FragmentActivity) fragment.getActivity(), fragmentViewType);
    }

    /**
     * 切换面板
     */
    public void goFragmentView(FragmentActivity act, int fragmentViewType) {
        SDKFragmentManager fManager = SDKFragmentManager.getInstance();
        BaseFragment fragment = fManager.createFragment(act, fragmentViewType);
        fManager.showFragment(act, fragment);
    }

}
