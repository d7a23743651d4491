/*
 * Builds a plain example game screen in code and drives GameUSDK the way a game would, forwarding
 * every lifecycle callback to the SDK singleton. onCreate lays out five buttons and a text view,
 * then calls the SDK's onCreate, setSwitchAccountListener and init in that order. Every button
 * shares one click path into onButton, which makes the matching SDK call with fixed example data.
 * Every listener callback goes through answer, which feeds both the public answers list that
 * GameSteps polls by prefix and the on-screen text.
 */
package com.game.usdk.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Example game: the activity SplashActivity opens by the action "com.game.usdk.example.Main". It
 * calls GameUSDK as a game does and shows each answer its listeners get, one line each.
 */
public class MainActivity extends Activity {

    /** Every answer the game's listeners got, oldest first, as shown on screen. */
    public final List<String> answers = new ArrayList<String>();
    /**
     * Public so GameSteps can tap them and compare a tapped view with loginButton or payButton;
     * onButton also tells the buttons apart by reference, so each must stay the instance addButton
     * returned.
     */
    public Button loginButton, payButton, reportButton, logoutButton, exitButton;
    /** The order the pay button sent last, and the product it buys. */
    public GameUOrder order;
    /**
     * Read only when the pay button is tapped, so a change made before a tap changes the product
     * name of the next order.
     */
    public String productName = "60元宝";
    private TextView answerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The order of these calls is the order the buttons appear, top to bottom, in the vertical
        // layout.
        loginButton = addButton(layout, "登录");
        payButton = addButton(layout, "支付 6 元");
        reportButton = addButton(layout, "上报角色");
        logoutButton = addButton(layout, "注销");
        exitButton = addButton(layout, "退出");
        // answer dereferences answerView, so it is assigned here, before any SDK call below is
        // given a listener.
        answerView = new TextView(this);
        layout.addView(answerView);
        setContentView(layout);

        // The SDK gets the activity and its saved state before any listener is set or init is
        // called.
        GameUSDK.getInstance().onCreate(this, savedInstanceState);
        GameUSDK.getInstance().setSwitchAccountListener(new GameUSwitchAccountListener() {
            @Override
            public void logoutSuccess() {
                answer("switchAccount logoutSuccess");
            }

            @Override
            public void logoutFail(int code, String msg) {
                answer("switchAccount logoutFail " + code + " " + msg);
            }
        });
        // init reports as "initSuccess" or "initFail code msg"; GameSteps.agree waits for a line
        // starting with "init", which matches either.
        GameUSDK.getInstance().init(this, new GameUInitListener() {
            @Override
            public void initSuccess() {
                answer("initSuccess");
            }

            @Override
            public void initFail(int code, String msg) {
                answer("initFail " + code + " " + msg);
            }
        });
    }

    private Button addButton(LinearLayout layout, String text) {
        Button button = new Button(this);
        button.setText(text);
        // Each button gets its own listener, but all of them hand the view to onButton, which does
        // the dispatching.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(v);
            }
        });
        layout.addView(button);
        return button;
    }

    /**
     * Compares by identity against the five fields; a view that matches none of them does nothing.
     */
    private void onButton(View button) {
        if (button == loginButton) {
            GameUSDK.getInstance().login(this, new GameULoginListener() {
                @Override
                public void loginSuccess(GameUser user) {
                    answer("loginSuccess uid=" + user.getUid() + " uname=" + user.getUname() + " token=" + user.getToken());
                }

                @Override
                public void loginFail(int code, String msg) {
                    answer("loginFail " + code + " " + msg);
                }
            });
        } else if (button == payButton) {
            // Each tap builds a fresh order and replaces the field, so it always holds the last
            // order sent; the cp order id comes from the millisecond clock, so two taps in the
            // same millisecond would share an id.
            order = new GameUOrder();
            order.setCpOrderId("cp" + System.currentTimeMillis());
            order.setProductId("gold60");
            order.setProductName(productName);
            order.setRealPayMoney(6f);
            order.setRadio(10);
            order.setServerId(1);
            order.setServerName("一区");
            order.setRoleId("r1001");
            order.setRoleName("勇者");
            order.setRoleLevel(12);
            // Integer division truncates milliseconds to whole seconds, e.g. 12345678 ms gives
            // "12345".
            order.setOrderTime("" + System.currentTimeMillis() / 1000);
            order.setSign("example-sign");
            GameUSDK.getInstance().pay(this, order, new GameUPayListener() {
                @Override
                public void paySuccess() {
                    answer("paySuccess");
                }

                @Override
                public void payFail(int code, String msg) {
                    answer("payFail " + code + " " + msg);
                }
            });
        } else if (button == reportButton) {
            GameUGameData data = new GameUGameData();
            data.setDataType(GameUGameData.GAMEDATA_TYPE_ENTER_GAME);
            data.setZoneId("1");
            data.setZoneName("一区");
            data.setRoleId("r1001");
            data.setRoleName("勇者");
            data.setRoleLevel(12);
            data.setRoleCTime("" + System.currentTimeMillis() / 1000);
            data.setVipLevel("2");
            data.setBalance(88f);
            // reportData takes no listener, so this button adds no line to answers.
            GameUSDK.getInstance().reportData(data);
        } else if (button == logoutButton) {
            GameUSDK.getInstance().logout(this, new GameULogoutListener() {
                @Override
                public void logoutSuccess() {
                    answer("logoutSuccess");
                }

                @Override
                public void logoutFail(int code, String msg) {
                    answer("logoutFail " + code + " " + msg);
                }
            });
        } else if (button == exitButton) {
            GameUSDK.getInstance().exit(this, new GameUExitListener() {
                @Override
                public void exitSuccess() {
                    // The line is recorded before finish; GameSteps.endProgram later destroys the
                    // game only if it is not already destroyed.
                    answer("exitSuccess");
                    finish();
                }
            });
        }
    }

    private void answer(String text) {
        // Added to the list before the view, so list indexes follow arrival order; loginAs notes
        // the list size before acting and waitForAnswer searches only from that index on.
        answers.add(text);
        answerView.append(text + "\n");
    }

    /**
     * Each lifecycle override calls the framework's method first, then the SDK's method of the
     * same name with the same arguments.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GameUSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameUSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameUSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameUSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameUSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameUSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameUSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameUSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameUSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // GameSteps.answerPermissions delivers its granted or denied results through the
        // activity's own dispatch, which reaches this method and so the SDK.
        GameUSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
