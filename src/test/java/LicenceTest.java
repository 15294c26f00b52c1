import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** With EnableMRC on, the licence server's refusal ends the game at its start. */
public class LicenceTest
{
    @Test
    public void refusedLicenceEndsTheGame() throws Exception
    {
        HttpServer server = LicenceServer.start(0);
        int port = server.getAddress().getPort();
        Emulator.start("EnableMRC: ON", "MRC-URL: http://127.0.0.1:" + port + "/mrc?game=maze", "CarrierDeviceId: 42");
        Emulator.waitUntil("the end of the game", () -> GameCanvas.getGameState() == 1);
        assertEquals(1, GameApp.state);
        server.stop(0);
    }
}
