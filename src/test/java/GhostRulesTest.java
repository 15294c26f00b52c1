/*
 * Tests GhostAgent outside the emulator. The @Before step loads sprites through the private
 * loadSprites, then sets the static route, speed, game-on and finish flags that every ghost reads.
 * The helpers build ghosts on the ghost sprite, and out() runs one and places it shown, in state
 * 0, at pixel coordinates converted with MathUtil.toFixed.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of GhostAgent that LevelOne feeds, and MathUtil's fixed point. */
public class GhostRulesTest
{
    @Before
    public void loadSprites() throws Exception
    {
        GameApp.images = new GameImage[36];
        Method m = GameApp.class.getDeclaredMethod("loadSprites");
        m.setAccessible(true);
        m.invoke(null);
        // One route spans 0,0 to 100,80 pixels in fixed point; the bounce tests start at x 103,
        // past its right edge.
        GhostAgent.routes = new int[][] {{0, 0, MathUtil.toFixed(100), MathUtil.toFixed(80)}};
        GhostAgent.speed = MathUtil.toFixed(2);
        GhostAgent.mGameOn = true;
        GameOptions.is_finish_level = false;
    }

    private static GhostAgent ghost(int mode)
    {
        GhostAgent ghost = new GhostAgent(new GameOptions());
        ghost.sprite = new Sprite(LevelBase.GHOST_SPRITE);
        ghost.mode = mode;
        return ghost;
    }

    /** A ghost out on its route at x, y (pixels), shown and roaming. */
    private static GhostAgent out(int x, int y)
    {
        GhostAgent ghost = ghost(0);
        ghost.run();
        ghost.position.x = MathUtil.toFixed(x);
        ghost.position.y = MathUtil.toFixed(y);
        ghost.setVisible(true);
        ghost.state = 0;
        return ghost;
    }

    @Test
    public void initGhostsStaggersTheTimersOfTheScheduledModes()
    {
        // Equal low and high ends leave a single possible value, so the timers can be asserted
        // exactly.
        GhostAgent.initialDelayRange = new int[] {5, 5};
        GhostAgent.idleRange = new int[] {30, 30};
        GhostAgent[] ghosts = {ghost(0), ghost(2), ghost(1), ghost(0)};
        GhostAgent.initGhosts(ghosts);
        // The two scheduled ghosts get 5 and then 10, the delay added once per ghost. The mode 1
        // ghost gets state 3 and timer -1 instead. The last mode 0 ghost is 5 past that, so its
        // timer is 4.
        assertEquals(5, ghosts[0].ai_timer);
        assertEquals(10, ghosts[1].ai_timer);
        assertEquals(3, ghosts[2].state);
        assertEquals(-1, ghosts[2].ai_timer);
        assertEquals(ghosts[2].ai_timer + 5, ghosts[3].ai_timer);
        for (GhostAgent g : ghosts)
        {
            assertFalse(g.sprite.visible);
        }
        assertEquals(1, ghosts[0].state);
    }

    @Test
    public void aRoamingGhostBouncesInsideItsRoute()
    {
        GhostAgent ghost = out(103, 40);
        ghost.velo.x = MathUtil.toFixed(2);
        ghost.update();
        // From x 103 with x velocity 2, the ghost is put back at 100 pixels minus one fixed unit
        // minus 2, and its x velocity turns negative.
        assertEquals(MathUtil.toFixed(100) - MathUtil.ONE - MathUtil.toFixed(2), ghost.position.x);
        assertTrue(ghost.velo.x < 0);

        // With the level's goal reached the ghost only bounces and stays put.
        GameOptions.is_finish_level = true;
        // At y -5 the ghost is above the route's top of 0: it clamps to MathUtil.ONE and its y
        // velocity is negated.
        ghost.position.y = MathUtil.toFixed(-5);
        int vy = ghost.velo.y;
        ghost.update();
        assertEquals(MathUtil.ONE, ghost.position.y);
        assertEquals(-vy, ghost.velo.y);
    }

    @Test
    public void theCollisionCircleStaysOnTheGhost()
    {
        // Slowed down and bounced back inside its route.
        GhostAgent ghost = out(103, 40);
        ghost.circle.center.x = ghost.position.x;
        ghost.circle.center.y = ghost.position.y;
        GameOptions.slowMotion = true;
        ghost.update();
        // The flag is static and shared, so it is switched off straight away to keep it out of
        // later tests.
        GameOptions.slowMotion = false;
        assertEquals(ghost.position.x, ghost.circle.center.x);
        assertEquals(ghost.position.y, ghost.circle.center.y);

        // Back out at a waypoint.
        GhostAgent waiting = ghost(1);
        waiting.run();
        Point spot = new Point();
        spot.x = MathUtil.toFixed(20);
        spot.y = MathUtil.toFixed(30);
        waiting.wayPoints = new Point[] {spot};
        waiting.state = 3;
        waiting.ai_timer = 0;
        waiting.update();
        assertEquals(spot.x, waiting.circle.center.x);
        assertEquals(spot.y, waiting.circle.center.y);
    }

    @Test
    public void aModeTwoGhostThatLeavesEarlyStopsCountingAsActive() throws Exception
    {
        Field count = GhostAgent.class.getDeclaredField("mActiveCount");
        count.setAccessible(true);
        int active = count.getInt(null);
        GhostAgent ghost = ghost(2);
        ghost.run();
        ghost.startDelay = 5;
        ghost.state = 1;
        ghost.ai_timer = 0;
        ghost.update();
        assertEquals(active + 1, count.getInt(null));
        // With startDelay still pending, updateDelay returns false, mActiveCount drops back to its
        // value before update, and the state stays 1.
        assertFalse(ghost.updateDelay());
        assertEquals(1, ghost.state);
        assertEquals(active, count.getInt(null));
    }

    @Test
    public void onlyAShownGhostOutInStateZeroCatches()
    {
        Actor player = new Actor();
        player.currentSprite = new Sprite(LevelBase.PLAYER_SPRITE);
        player.currentSprite.setPosition(50, 40);
        GhostAgent ghost = out(50, 40);
        ghost.sprite.setAction(0);
        ghost.sprite.setPosition(55, 45);
        // Sprites 5 pixels apart on each axis catch; sprites 20 pixels apart on x do not.
        assertTrue(ghost.canCatch(player));
        ghost.sprite.setPosition(70, 40);
        assertFalse(ghost.canCatch(player));
        ghost.sprite.setPosition(55, 45);

        ghost.sprite.setAction(1);
        assertFalse(ghost.canCatch(player));
        ghost.sprite.setAction(0);
        ghost.state = 1;
        assertFalse(ghost.canCatch(player));
        ghost.state = 0;
        ghost.setVisible(false);
        assertFalse(ghost.canCatch(player));
        GhostAgent.mGameOn = false;
        ghost.setVisible(true);
        assertFalse(ghost.canCatch(player));
    }

    @Test
    public void ghostsAreCloseWithinTheirTwoRadii()
    {
        GhostAgent a = out(20, 20);
        GhostAgent b = out(35, 20);
        assertTrue(a.isCloseTo(b));
        // At 15 pixels apart the ghosts are close and at 21 they are not; with b in state 2 they
        // are not close even at 10 apart.
        b.position.x = MathUtil.toFixed(41);
        assertFalse(a.isCloseTo(b));
        b.position.x = MathUtil.toFixed(30);
        b.state = 2;
        assertFalse(a.isCloseTo(b));
    }
}
