/*
 * What the three level modes share: the player walking a field of walls, the goal, the page
 * screens that follow a level, and the end of a level. A level file starts with the player's
 * start and the goal (pixels, shorts), then a wall count (byte) and each wall as x, y, w, h
 * (shorts); the mode's own data follows.
 */
public abstract class LevelBase
{
    /** Pixels the player walks a frame. */
    static final int STEP = 3;

    /** Width and height of the player's box in pixels. */
    static final int BOX = 12;

    static final int PLAYER_SPRITE = 9;
    static final int GHOST_SPRITE = 10;
    static final int GOAL_SPRITE = 15;
    static final int ITEM_SPRITE = 1;

    /** Set by the goal sprite's event 1, once its animation has come round. */
    static boolean goalOpen;

    public Actor player;
    int goalX;
    int goalY;
    Sprite goal;
    short[] walls;

    public void load(DataReader f)
    {
        player = new Actor();
        player.boxWidth = BOX;
        player.currentSprite = new Sprite(PLAYER_SPRITE);
        player.pos.x = MathUtil.toFixed(f.readShort());
        player.pos.y = MathUtil.toFixed(f.readShort());
        goalX = f.readShort();
        goalY = f.readShort();
        goal = new Sprite(GOAL_SPRITE);
        goalOpen = false;
        walls = new short[f.readUnsignedByte() * 4];
        for (int i = 0; i < walls.length; i++)
        {
            walls[i] = f.readShort();
        }
        GameScreen.checkBonusLevel();
    }

    public final int playerX()
    {
        return MathUtil.toInt(player.pos.x);
    }

    public final int playerY()
    {
        return MathUtil.toInt(player.pos.y);
    }

    /** Whether a box of BOX pixels centred on x, y is inside the field and clear of walls. */
    final boolean isFree(int x, int y)
    {
        int l = x - BOX / 2;
        int t = y - BOX / 2;
        if (l < 0 || t < 20 || l + BOX > GameState.screenWidth || t + BOX > GameState.screenHeight - 20)
        {
            return false;
        }
        for (int i = 0; i < walls.length; i += 4)
        {
            if (l < walls[i] + walls[i + 2] && walls[i] < l + BOX && t < walls[i + 1] + walls[i + 3] && walls[i + 1] < t + BOX)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks the player by the input flags (1 left, 2 right, 4 up, 8 down; 0x80 up-left, 0x200
     * up-right, 0x100 down-left, 0x400 down-right), each axis on its own so walls are slid along.
     */
    public void update(int inputFlags)
    {
        int dx = 0;
        int dy = 0;
        if ((inputFlags & (1 | 0x80 | 0x100)) != 0)
        {
            dx = -STEP;
        } else if ((inputFlags & (2 | 0x200 | 0x400)) != 0)
        {
            dx = STEP;
        }
        if ((inputFlags & (4 | 0x80 | 0x200)) != 0)
        {
            dy = -STEP;
        } else if ((inputFlags & (8 | 0x100 | 0x400)) != 0)
        {
            dy = STEP;
        }
        if (dx != 0 && isFree(playerX() + dx, playerY()))
        {
            player.pos.x += MathUtil.toFixed(dx);
        }
        if (dy != 0 && isFree(playerX(), playerY() + dy))
        {
            player.pos.y += MathUtil.toFixed(dy);
        }
    }

    final boolean atGoal()
    {
        return goalOpen && Math.abs(playerX() - goalX) < BOX && Math.abs(playerY() - goalY) < BOX;
    }

    /** The background, the walls, the goal and the player. */
    final void paintField(CanvasGraphics g)
    {
        g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        g.setColor(0x103010);
        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        g.setColor(0x806040);
        for (int i = 0; i < walls.length; i += 4)
        {
            g.fillRect(walls[i], walls[i + 1], walls[i + 2], walls[i + 3]);
        }
        if (goal != null)
        {
            goal.draw(goalX, goalY);
        }
        player.currentSprite.draw(playerX(), playerY());
    }

    /** Frame events of the level's sprites: event 1 opens the goal. */
    public static void paintSprite(Sprite sprite, int event)
    {
        if (event == 1)
        {
            goalOpen = true;
        }
    }

    /** Shows the page screens of state (4 to 6), from page first of string group 8. */
    static void showPages(int state, int first)
    {
        GameState.state = state;
        GameScreen.levelProgress = 0;
        GameData.configure(0, true);
        GameScreen.showPanel(8, first);
    }

    /**
     * The level is completed: the last level shows the ending, any other starts the next one
     * (keeping this one while a bonus level is played); the progress is saved.
     */
    final void complete()
    {
        GameScreen.completedMask |= 1 << GameState.levelId;
        if (GameState.levelId == GameState.levelCount - 1)
        {
            showPages(5, 7);
        } else
        {
            int next = TextTable.levelLinks[GameState.levelId][1];
            GameScreen.keepLevel = TextTable.levelTypes[next] == 2 && !GameScreen.isVariantDone(next);
            GameScreen.startLevel();
        }
        MenuScreen.instance.saveScreenData(3);
    }

    public void release()
    {
        Sprite.freeImages(player.currentSprite.images);
    }
}
