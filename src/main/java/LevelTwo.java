/*
 * Mode 1: walk to the goal; it opens once its sprite's animation has come round (the event that
 * paintSprite receives). The level file holds only the common part.
 */
public final class LevelTwo extends LevelBase
{
    public LevelTwo(GameScreen screen)
    {
    }

    public final void tick()
    {
        goal.update();
        if (atGoal())
        {
            complete();
        }
    }

    public final void paint(CanvasGraphics g)
    {
        paintField(g);
    }
}
