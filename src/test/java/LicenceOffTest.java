/*
 * Starts the MIDlet with EnableMRC off and checks that the first form shows with game state 0. It
 * then calls GameApp's private resolveUrl and urlEncode by reflection. resolveUrl passes plain
 * URLs through, swaps a jad: name for that property's value, and gives null for a missing
 * property. It appends the encoded value as a url parameter, but returns the bare value when the
 * query is long, as with 100 characters.
 */
import java.lang.reflect.Method;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * With EnableMRC off the game starts without asking; the URLs of /lang may name JAD properties,
 * alone or with a query that carries the property's value encoded.
 */
public class LicenceOffTest
{
    private static String call(String name, String arg) throws Exception
    {
        Method m = GameApp.class.getDeclaredMethod(name, String.class);
        m.setAccessible(true);
        return (String) m.invoke(null, arg);
    }

    @Test
    public void offStartsAndJadNamesResolve() throws Exception
    {
        Emulator.start("EnableMRC: OFF", "MRC-URL: http://127.0.0.1:9/none", "Portal: http://a.b/c d?e=1&f");
        Emulator.waitUntil("the language form", () -> GameApp.state == 2);
        assertEquals(0, GameCanvas.getGameState());

        assertEquals("http://plain/", call("resolveUrl", "http://plain/"));
        assertEquals("http://127.0.0.1:9/none", call("resolveUrl", "jad:MRC-URL"));
        assertEquals("http://127.0.0.1:9/none", call("resolveUrl", "jad:MRC-URL| "));
        assertNull(call("resolveUrl", "jad:Missing|http://x/?a=1"));
        assertEquals("http://x/?a=1&url=http%3A%2F%2Fa.b%2Fc+d%3Fe%3D1%26f",
                call("resolveUrl", "jad:Portal|http://x/?a=1"));
        StringBuilder longQuery = new StringBuilder("http://x/?");
        for (int i = 0; i < 100; i++)
        {
            longQuery.append('a');
        }
        assertEquals("http://a.b/c d?e=1&f", call("resolveUrl", "jad:Portal|" + longQuery));
        // Letters, '-', '_' and '.' stay as they are, while newline and '~' become %0A and %7E.
        assertEquals("a-b_c.d%0A%7E", call("urlEncode", "a-b_c.d\n~"));
    }
}
