/*
 * Mode 0: walk to the goal while ghosts appear, roam their routes and leave; a ghost that
 * catches the player costs a credit. After the common part the level file holds the route count
 * (byte) and each route as left, top, right, bottom (pixel shorts), the ghost ranges
 * initialDelay, idle and chase (low, high shorts in ticks), the speed (short, fixed point), then
 * the ghost count (byte) and each ghost's mode (byte), route (byte) and ticks before it leaves
 * (short).
 */
public final class LevelOne extends LevelBase
{
    /** Ghosts that are not out. */
    public int pendingCount;

    /** The level this one stands for; a bonus level played from here changes GameState.levelId. */
    public int levelIndex;

    public int levelProgress;

    private GhostAgent[] ghosts;

    public LevelOne(GameScreen screen)
    {
    }

    public final void load(DataReader f)
    {
        super.load(f);
        levelIndex = GameState.levelId;
        GhostAgent.routes = new int[f.readUnsignedByte()][4];
        for (int i = 0; i < GhostAgent.routes.length; i++)
        {
            for (int j = 0; j < 4; j++)
            {
                GhostAgent.routes[i][j] = MathUtil.toFixed(f.readShort());
            }
        }
        readRange(f, GhostAgent.initialDelayRange);
        readRange(f, GhostAgent.idleRange);
        readRange(f, GhostAgent.chaseRange);
        GhostAgent.speed = f.readShort();
        ghosts = new GhostAgent[f.readUnsignedByte()];
        for (int i = 0; i < ghosts.length; i++)
        {
            GhostAgent ghost = new GhostAgent(new GameOptions());
            ghost.sprite = new Sprite(GHOST_SPRITE);
            ghost.mode = f.readByte();
            ghost.route = f.readByte();
            ghost.startDelay = f.readShort();
            ghosts[i] = ghost;
        }
        GhostAgent.mGameOn = true;
        GameOptions.is_finish_level = false;
        GhostAgent.initGhosts(ghosts);
        for (int i = 0; i < ghosts.length; i++)
        {
            ghosts[i].run();
        }
        pendingCount = ghosts.length;
        if (GameScreen.levelMode == 1)
        {
            // Started again after a catch: a notice holds the level a moment.
            GameScreen.showNotice(2, 1);
        }
    }

    private static void readRange(DataReader f, int[] range)
    {
        range[0] = f.readShort();
        range[1] = f.readShort();
    }

    /** In this level's own mode, fire or 5 turns slow motion for the ghosts on and off. */
    public final void handleKey(int key)
    {
        if (GameState.state == 0 && (key == 16 || key == 6))
        {
            GameOptions.slowMotion = !GameOptions.slowMotion;
        }
    }

    /** The level stands still while the SMS panel is up. */
    public final void tick()
    {
        if (GameState.smsPending)
        {
            return;
        }
        if (levelIndex != GameState.levelId)
        {
            // Back from a bonus level: this level is done.
            levelIndex = GameState.levelId;
            complete();
            return;
        }
        goal.update();
        player.currentSprite.setPosition(playerX(), playerY());
        pendingCount = 0;
        for (int i = 0; i < ghosts.length; i++)
        {
            GhostAgent ghost = ghosts[i];
            ghost.update();
            ghost.updateDelay();
            ghost.sprite.update();
            ghost.sprite.setPosition(MathUtil.toInt(ghost.position.x), MathUtil.toInt(ghost.position.y));
            if (ghost.state != 0)
            {
                pendingCount++;
            }
            if (!GameOptions.is_finish_level && ghost.canCatch(player))
            {
                caught();
                return;
            }
        }
        if (!GameOptions.is_finish_level && atGoal())
        {
            GameOptions.is_finish_level = true;
            complete();
        }
    }

    /** A credit is lost and the level starts again; with none left the game is over. */
    private void caught()
    {
        GhostAgent.mGameOn = false;
        if (--GameScreen.creditsLeft > 0)
        {
            GameScreen.restartLevel();
        } else
        {
            showPages(6, 9);
        }
    }

    public final void paint(CanvasGraphics g)
    {
        paintField(g);
        for (int i = 0; i < ghosts.length; i++)
        {
            GhostAgent ghost = ghosts[i];
            ghost.draw(g, MathUtil.toInt(ghost.position.x) - (ghost.sprite.getWidth() >> 1),
                    MathUtil.toInt(ghost.position.y) - (ghost.sprite.getHeight() >> 1));
        }
    }

    public final void release()
    {
        for (int i = 0; i < ghosts.length; i++)
        {
            ghosts[i].releaseSprite();
        }
        super.release();
    }
}
