public final class LevelTwo
{
    public int pendingCount;
    public int levelIndex;
    public int levelProgress;
    public LevelTwo(GameScreen screen) {}
    public final void load(ResourceStream f) {}
    public final void update(int inputFlags) {}
    public final void tick() {}
    public final void paint(CanvasGraphics g) {}
    public static void paintSprite(Sprite sprite, int event) {}
    public final void release() {}
    public final void handleKey(int key) {}
}
