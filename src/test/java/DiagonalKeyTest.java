import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Holding a diagonal number key walks the player on both axes at once. */
public class DiagonalKeyTest
{
    @Test
    public void holdingThreeWalksUpAndRight() throws Exception
    {
        Emulator.toMainMenu();
        Emulator.toFirstLevel();
        GhostAgent.mGameOn = false;
        Point pos = Emulator.level().player.pos;
        int x = pos.x;
        int y = pos.y;

        GameCanvas.instance.keyPressed(51);
        Emulator.sleep(500);
        assertTrue(pos.x > x);
        assertTrue(pos.y < y);
        GameCanvas.instance.keyReleased(51);
    }
}
