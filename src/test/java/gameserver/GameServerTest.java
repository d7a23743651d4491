package gameserver;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * Base of the test classes whose code reaches the game's servers: the stand-in (GameServer) runs,
 * with empty state and the file's init config, around each test. An HTTPS server inside the
 * Robolectric JVM needs Conscrypt off.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class GameServerTest {

    @Before
    public void startGameServer() throws Exception {
        GameServer.start();
    }

    @After
    public void stopGameServer() {
        GameServer.stop();
    }
}
