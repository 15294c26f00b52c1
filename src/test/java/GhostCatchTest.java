/*
 * Puts the first ghost of the running LevelOne on the player and checks the credits. The first
 * catch drops GameScreen.creditsLeft from 3 to 2 and reloads level 0 with the player back at x 30.
 * With one credit left, the next catch shows the game-over panel. The play that follows starts
 * with three credits again.
 */
import java.lang.reflect.Field;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** A ghost that catches the player costs a credit and restarts the level; the last one ends the game. */
public class GhostCatchTest
{
    private static GhostAgent ghostOnPlayer() throws Exception
    {
        LevelBase level = Emulator.level();
        Field f = LevelOne.class.getDeclaredField("ghosts");
        f.setAccessible(true);
        GhostAgent ghost = ((GhostAgent[]) f.get(level))[0];
        // Waits for state 0 with the sprite past frame 0 or off action 1; GhostRulesTest shows
        // canCatch refuses action 1 and any state but 0.
        Emulator.waitUntil("a ghost out", () -> ghost.state == 0 && ghost.sprite.getCurrentFrame() != 0
                || ghost.state == 0 && ghost.sprite.m_current_action != 1);
        ghost.movable = false;
        ghost.position.x = level.player.pos.x;
        ghost.position.y = level.player.pos.y;
        return ghost;
    }

    @Test
    public void catchCostsACreditThenTheGame() throws Exception
    {
        Emulator.toMainMenu();
        Emulator.toFirstLevel();
        LevelBase level = Emulator.level();
        ghostOnPlayer();
        Emulator.waitUntil("the catch", () -> GameScreen.creditsLeft == 2);
        // Comparing references tells the reloaded level from the old one, since a restart makes a
        // new level object.
        Emulator.waitUntil("the restart", () -> Emulator.level() != level && !GameScreen.loadRequested);
        assertEquals(0, GameState.levelId);
        assertEquals(30, Emulator.level().playerX());
        assertTrue(MenuScreen.getString(2, 1).startsWith(GameScreen.menuItems[0]));

        GameScreen.creditsLeft = 1;
        ghostOnPlayer();
        Emulator.waitUntil("game over", () -> GameState.state == 6 && GameScreen.menuItems != null);
        assertEquals(MenuScreen.getString(8, 9), GameScreen.menuItems[0]);
        Emulator.press(Emulator.FIRE);
        Emulator.waitUntil("the main menu", () -> GameApp.state == 2);

        // The next play starts anew.
        Emulator.press(Emulator.FIRE);
        Emulator.waitUntil("the intro pages", () -> GameApp.state == 3 && GameState.state == 3);
        assertEquals(3, GameScreen.creditsLeft);
        assertTrue(GameScreen.ready);
    }
}
