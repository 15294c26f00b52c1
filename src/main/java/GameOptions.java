/*
 * Switches the levels set for the ghosts: the level's goal is reached, or the game runs slowed.
 */
public final class GameOptions
{
    public static boolean is_finish_level;
    public static boolean slowMotion;
}
