public final class LevelThree
{
    public int pendingCount;
    public int levelIndex;
    public int levelProgress;
    public LevelThree() {}
    public final void load(ResourceStream f) {}
    public final void update(int inputFlags) {}
    public final void tick() {}
    public final void paint(CanvasGraphics g) {}
    public static void paintSprite(Sprite sprite, int event) {}
    public final void release() {}
    public final void handleKey(int key) {}
}
