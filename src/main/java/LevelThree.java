/*
 * Mode 2, the bonus levels: pick up every item by walking onto it; each adds its points to the
 * score and shows its info once. After the common part (whose goal is not used) the level file
 * holds the item count (byte) and each item's x, y (shorts), id (byte) and points (short).
 */
public final class LevelThree extends LevelBase
{
    /** Pixels within which fire picks up an item, twice the reach of walking onto it. */
    private static final int REACH = 2 * BOX;

    private short[] items;
    private Sprite[] itemSprites;
    private int left;

    public final void load(DataReader f)
    {
        super.load(f);
        goal = null;
        int count = f.readUnsignedByte();
        items = new short[count * 4];
        itemSprites = new Sprite[count];
        for (int i = 0; i < count; i++)
        {
            items[i * 4] = f.readShort();
            items[i * 4 + 1] = f.readShort();
            items[i * 4 + 2] = f.readByte();
            items[i * 4 + 3] = f.readShort();
            itemSprites[i] = new Sprite(ITEM_SPRITE);
            itemSprites[i].select(items[i * 4 + 2]);
        }
        left = count;
    }

    /** Fire or 5 picks up an item next to the player. */
    public final void handleKey(int key)
    {
        if (GameState.state == 2 && (key == 16 || key == 6))
        {
            pickUp(REACH);
        }
    }

    public final void tick()
    {
        pickUp(BOX);
    }

    private void pickUp(int reach)
    {
        for (int i = 0; i < itemSprites.length; i++)
        {
            if (itemSprites[i] != null && Math.abs(playerX() - items[i * 4]) < reach && Math.abs(playerY() - items[i * 4 + 1]) < reach)
            {
                itemSprites[i] = null;
                GameData.score += items[i * 4 + 3];
                GameScreen.showItemInfo(3, items[i * 4 + 2]);
                if (--left == 0)
                {
                    completeBonus();
                }
            }
        }
    }

    /**
     * Back to the level this one was entered from, after the bonus pages; with none kept the
     * stage ends and the next play starts at the level after this one.
     */
    private void completeBonus()
    {
        GameScreen.completedMask |= 1 << GameState.levelId;
        if (GameScreen.keepLevel)
        {
            GameScreen.keepLevel = false;
            showPages(4, 2);
        } else
        {
            GameState.levelId = TextTable.levelLinks[GameState.levelId][1];
            GameScreen.enterLevel(GameState.levelId);
        }
        MenuScreen.instance.saveScreenData(3);
    }

    public final void paint(CanvasGraphics g)
    {
        paintField(g);
        for (int i = 0; i < itemSprites.length; i++)
        {
            if (itemSprites[i] != null)
            {
                itemSprites[i].draw(items[i * 4], items[i * 4 + 1]);
            }
        }
    }
}
