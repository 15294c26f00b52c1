/*
 * Set by GameApp.tick when the stage is left while the in-game menu is already current; the
 * scene resumes the stage when it reads it.
 */
public final class MenuState
{
    public static boolean resumeRequested;
}
