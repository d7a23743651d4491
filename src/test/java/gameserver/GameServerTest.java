package gameserver;

import android.app.Dialog;

import com.game.usdk.example.GameSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the test classes whose code reaches the game's servers: the stand-in (GameServer) runs,
 * with empty state and the file's init config, around each test. Surefire turns Robolectric's
 * Conscrypt off for every test (robolectric.conscryptMode=OFF), as the HTTPS server inside the
 * Robolectric JVM needs and as OkHttp, which fixes its TLS platform once per sandbox, needs too.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameServerTest {

    @Before
    public void startGameServer() throws Exception {
        // This runs before each test body, so editInitConfig calls at the top of a test act on
        // this run's config.
        GameServer.start();
    }

    @After
    public void stopGameServer() {
        GameSteps.endProgram();
        GameServer.stop();
        // The next test starts the program anew, so neither the game nor a dialog of this one may
        // stay open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }
}
