/*
 * Checks that the agreement dialog is asked only once. The first showAgreementDialog shows a
 * GameUSDKAgreementDialog and does not call onConfirm until btn_ok is clicked. That click counts
 * one confirm, dismisses the dialog and stores key_sp_agreement_ok as true. The second call counts
 * a confirm at once and shows no dialog.
 */
package com.game.usdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.game.usdk.weidget.GameUSDKAgreementDialog;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionManagerTest {

    @Test
    public void agreementIsAskedOnceThenConfirmedAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback count confirms, since it can only
        // capture final locals.
        final int[] confirms = {0};
        GameUSDKAgreementDialog.AgreementDialogCallback callback = new GameUSDKAgreementDialog.AgreementDialogCallback() {
            @Override
            public void onConfirm() {
                confirms[0]++;
            }
        };

        AntiAddictionManager.getInstance().showAgreementDialog(activity, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GameUSDKAgreementDialog);
        assertEquals(0, confirms[0]);
        dialog.findViewById(ResUtil.view(activity, "btn_ok")).performClick();
        assertEquals(1, confirms[0]);
        assertFalse(dialog.isShowing());
        assertTrue(DBUtil.getBoolean(activity, "db_usdk_game", "key_sp_agreement_ok", false));

        // Clearing the recorded dialogs makes getLatestDialog return null unless the second call
        // shows a new one.
        ShadowDialog.reset();
        AntiAddictionManager.getInstance().showAgreementDialog(activity, callback);
        assertEquals(2, confirms[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
