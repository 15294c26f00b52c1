/*
 * The level tables, indexed by level id. levelLinks[id] holds {id, next, lock, restart}, where
 * lock -1 means open. Routes, radius and margin are in MathUtil's fixed point; the text ids are
 * the heights of the hint and item info panels.
 */
public final class TextTable
{
    public static final int[][] levelVariants = {
        {0}, {1}, {2}, {3}, {4}, {5}, {6}, {7, 8}, {8}, {9}, {10},
        {11}, {12}, {13}, {14}, {15}, {16}, {17}, {18}, {19}, {20}, {21}
    };

    /** 0 LevelOne, 1 LevelTwo, 2 LevelThree. */
    public static final int[] levelTypes = {
        0, 0, 0, 0, 2, 1, 0, 0, 0, 0, 0,
        0, 0, 0, 2, 1, 0, 0, 0, 0, 0, 0
    };

    public static final int[][] levelLinks = {
        {0, 1, -1, 0}, {1, 2, -1, 1}, {2, 3, -1, 2}, {3, 4, -1, 3}, {4, 5, -1, 4},
        {5, 6, -1, 5}, {6, 7, -1, 6}, {7, 9, -1, 7}, {8, 9, -1, 8}, {9, 10, -1, 9},
        {10, 11, -1, 10}, {11, 12, -1, 11}, {12, 13, -1, 12}, {13, 14, -1, 13}, {14, 15, -1, 14},
        {15, 16, -1, 15}, {16, 17, -1, 16}, {17, 18, -1, 17}, {18, 19, -1, 18}, {19, 20, -1, 19},
        {20, 21, -1, 20}, {21, 21, -1, 21}
    };

    public static final int[] bonusLevels = {4, 14};

    public static final int hintTextId = 190;

    public static final int itemInfoTextId = 230;

    public static final int ghostRadius = MathUtil.toFixed(10);

    public static final int routeMargin = MathUtil.toFixed(8);
}
