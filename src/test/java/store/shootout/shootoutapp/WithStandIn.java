package store.shootout.shootoutapp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The tests that run the app under Robolectric against the stand-in server, started inside the test. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithStandIn {
    protected StandInServer _server;
    protected LobbyDriver _driver;

    @Before
    public void StartStandIn() throws Exception {
        _server = StandInServer.Start(0, 0, 0);
        _driver = new LobbyDriver(_server);
    }

    @After
    public void StopStandIn() {
        _driver.Stop();
        _server.Stop();
    }
}
