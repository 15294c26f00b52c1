/*
 * The scene GameCanvas creates: the loading screen, the language form, the main menu and its
 * forms (sound, help, exit), the in-game menu, the SMS panel, the saved settings (record 0) and
 * progress (record 3), and the stage it starts.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends GameApp
{
    /** The version of the saved data that the running game reads and writes. */
    public static final class VersionInfo
    {
        public int saved;
        public int current = 1;
    }

    public static MenuScreen instance;

    public static VersionInfo versionInfo = new VersionInfo();

    /** The in-game menu. */
    public static TextPanel menuForm;

    public static TextPanel smsPanel;

    private static final int DEMO_MS = 60000;

    private static final int LOADING_MS = 1500;

    /** Milliseconds of play left in demo mode, for all plays together. */
    public static int demoTimeLeft = DEMO_MS;

    /** Shown on the loading screen of a level. */
    public static Image imgRecycle;

    private static final String SMS_STORE = "smsq";

    private static final byte SMS_LIMIT = 5;

    /** Frames of play before the SMS panel comes up. */
    private static final int SMS_DELAY = 40;

    private static SmsQueue smsQueue;

    /** Credits of a new game. */
    private static final int START_CREDITS = 3;

    /** A game has been started and has not ended; play goes on from the saved progress. */
    private static boolean inProgress;

    private Item playItem;
    private Item soundItem;
    private Item helpItem;
    private Item exitItem;
    private TextPanel exitForm;
    private Item resumeItem;

    public MenuScreen()
    {
        instance = this;
        // The version is the first value of record 0; with no record the running one is assumed.
        byte[] rec = Platform.loadRecord(0);
        versionInfo.saved = versionInfo.current;
        if (rec != null)
        {
            ByteBuffer buf = new ByteBuffer();
            buf.write(rec, 0, rec.length);
            versionInfo.saved = buf.readInt();
        }
    }

    public static String getString(int group, int id)
    {
        return strings[group][id];
    }

    // ============================================================ screen
    public final void keyDown(int keyCode)
    {
        if (state == 3 && phase == 2 && currentForm == smsPanel)
        {
            onFormKey(smsPanel, keyCode);
            return;
        }
        onKeyPressed(keyCode);
    }

    public final void keyUp(int keyCode)
    {
        onKeyReleased(keyCode);
    }

    public final void resize(int newWidth, int newHeight)
    {
        onOrientationChange(newWidth, newHeight);
    }

    /** The loading screen: a bar that grows with the loading time. */
    protected final void onInit()
    {
        CanvasGraphics g = Platform.getGraphics();
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        int w = screenWidth - 60;
        g.setColor(0xffffff);
        g.graphics.drawRect(30, screenHeight / 2, w, 8);
        g.fillRect(32, screenHeight / 2 + 2, (int) Math.min(w - 3, (w - 3) * (Platform.currentTime() - startTime) / LOADING_MS), 5);
    }

    /**
     * Counts a loading step and paints the loading screen; loading is done once LOADING_MS have
     * passed since the start, so the screen stays a moment.
     */
    protected final boolean stepLoading()
    {
        super.stepLoading();
        Platform.flush();
        return Platform.currentTime() - startTime >= LOADING_MS;
    }

    protected final void onPrepare()
    {
        if (images[1] != null)
        {
            imgRecycle = images[1].image;
        }
    }

    // ============================================================ strings
    protected final void onL18nLoaded(ResourceStream f)
    {
        int groups = f.readShort();
        if (strings == null)
        {
            strings = new String[groups][];
        }
        for (int i = 0; i < groups; i++)
        {
            strings[i] = mergeStrings(strings[i], f);
        }
    }

    // ============================================================ forms
    protected final TextPanel createMainForm()
    {
        TextPanel panel = createPanelForm();
        playItem = panel.addItem(new Item(0, 0));
        soundItem = panel.addItem(createChoiceItem(1, new String[] {getString(0, 4), getString(0, 5)}));
        soundItem.index = (short) (getPreferenceMode(2) > 0 ? 0 : 1);
        helpItem = panel.addItem(new Item(0, 2));
        exitItem = panel.addItem(new Item(0, 3));
        panel.reflow();

        helpForm = createTextForm();
        helpForm.style |= 0x200000;
        setFormText(helpForm, getString(0, 14));
        helpForm.rightCommand = createSubmenuItem(8, panel);
        helpForm.listener = this;
        helpForm.reflow();

        exitForm = createOptionFormWithLink(new Item(0, 6), panel, getString(0, 11));

        overlayForm = createPanelForm();
        resumeItem = overlayForm.addItem(new Item(0, 9));
        overlayForm.addItem(new Item(0, 10));
        menuForm = overlayForm;

        smsPanel = createOptionFormWithLink(null, panel, getString(0, 15));
        return panel;
    }

    protected final void onItemSelected(Item item, TextPanel panel)
    {
        if ((panel.style & 0x800) != 0)
        {
            // The language form: load the chosen language and save the choice.
            langSelected = item.index;
            loadL18n();
            mainForm = createMainForm();
            setForm(createInitialForm());
            saveScreenData(0);
        } else if (panel == mainForm)
        {
            if (item == playItem)
            {
                startStage();
            } else if (item == soundItem)
            {
                setPreference(2, item.index == 0 ? 1 : 0);
                saveScreenData(0);
            } else if (item == helpItem)
            {
                setForm(helpForm);
            } else if (item == exitItem)
            {
                exitForm.reflow();
                setForm(exitForm);
            }
        } else if (panel == exitForm && item == panel.leftCommand)
        {
            Platform.exit();
        } else if (panel == overlayForm)
        {
            if (item == resumeItem)
            {
                resumeStage();
            } else
            {
                leaveStage();
            }
        } else if (panel == smsPanel && stage != null)
        {
            GameState.smsPending = false;
            GameScreen.exitToMenu = true;
        }
    }

    /**
     * Forms other than the main menu are drawn on a plain background; the SMS panel during the
     * stage over the stage, which paints its smsPending overlay.
     */
    protected final void onFormPaint(TextPanel form)
    {
        if (form == smsPanel && stage != null)
        {
            stage.paint();
            return;
        }
        CanvasGraphics g = Platform.getGraphics();
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x000033);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /** Forms with a listener are painted here, one entry at a time. */
    protected final void onItemAction(TextPanel form, Item item, int alignment)
    {
        item.paint(Platform.getGraphics(), alignment);
    }

    /** The main menu: a title over the menu panel. */
    public final void paint(Graphics g)
    {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x000033);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (images[2] != null)
        {
            g.drawImage(images[2].image, screenWidth >> 1, 20, Graphics.TOP | Graphics.HCENTER);
        }
        TextDrawer.drawText(3, getString(0, 24), screenWidth >> 1, 80, Graphics.TOP | Graphics.HCENTER);
        mainForm.paint(Platform.getGraphics());
    }

    // ============================================================ stage
    protected final GameState createStage()
    {
        if (!inProgress)
        {
            GameScreen.levelOffset = START_CREDITS;
            GameScreen.resetProgress();
            GameScreen.ready = true;
            GameState.levelId = 0;
            GameData.score = 0;
            inProgress = true;
        }
        // The item icons, one action an item.
        GameData.cursor = new Sprite(LevelBase.ITEM_SPRITE);
        return new GameScreen();
    }

    protected final void leaveStage()
    {
        super.leaveStage();
        if (demoMode && demoTimeLeft == 0)
        {
            showNotice(demoMsgs[langSelected]);
        }
    }

    /** Debug codes typed as * digits # during the stage. */
    protected final boolean canHandleKey(int code, int digits)
    {
        if (stage != null)
        {
            stage.onKeyPressed(code);
        }
        return true;
    }

    public final void pause()
    {
        backEnabled = false;
    }

    public final void resume()
    {
        backEnabled = true;
        setForm(mainForm);
    }

    /** The game has ended (ending or game over): the next play starts anew. */
    public static void clearMenu()
    {
        inProgress = false;
        instance.saveScreenData(3);
        instance.mainForm.reflow();
    }

    /** The right soft key's label in a level; a resume asked for by MenuState is done here. */
    public static void paintFooter(Graphics g)
    {
        if (MenuState.resumeRequested)
        {
            MenuState.resumeRequested = false;
            instance.resumeStage();
        }
        TextDrawer.drawText(2, getString(0, 25), screenWidth - 2, screenHeight - 2 - TextDrawer.fontHeight(2), 24);
    }

    /** Counts a level load against the SMS quota; once it is reached the SMS panel comes up. */
    public static void checkSmsQuota()
    {
        if (smsQueue == null)
        {
            smsQueue = new SmsQueue(SMS_STORE, SMS_LIMIT, (byte) 0, null);
        }
        if (smsQueue.tickAndSave())
        {
            GameScreen.smsDelay = SMS_DELAY;
            GameScreen.smsAfterExit = true;
        }
    }

    public final void showPendingSms()
    {
        GameScreen.smsAfterExit = false;
        smsPanel.reflow();
        setForm(smsPanel);
    }

    // ============================================================ saved data
    protected final void onDataWrite(int rec, ByteBuffer buf)
    {
        buf.writeInt(versionInfo.current);
        if (rec == 0)
        {
            buf.writeInt(langSelected);
            buf.writeInt(getPreferenceMode(2));
        } else if (rec == 3)
        {
            buf.writeInt(inProgress ? 1 : 0);
            buf.writeInt(GameScreen.loadRequested ? GameScreen.nextLevelIndex : GameState.levelId);
            buf.writeInt(GameScreen.completedMask);
            buf.writeInt(GameScreen.creditsLeft);
            buf.writeInt(GameScreen.pointCount);
            buf.writeInt(GameScreen.hintMask);
            buf.writeInt(GameScreen.bonusMask);
            buf.writeInt(GameData.score);
            buf.writeInt(GameScreen.hintsEnabled ? 1 : 0);
        }
    }

    protected final void onDataRead(int rec, ByteBuffer buf)
    {
        if (buf == null || buf.readInt() != versionInfo.current)
        {
            return;
        }
        if (rec == 0)
        {
            langSelected = buf.readInt();
            prefs[2] = (byte) buf.readInt();
            hasInitChoice = prefs[2] > 0;
        } else if (rec == 3)
        {
            inProgress = buf.readInt() == 1;
            GameState.levelId = buf.readInt();
            GameScreen.completedMask = buf.readInt();
            GameScreen.creditsLeft = buf.readInt();
            GameScreen.pointCount = buf.readInt();
            GameScreen.hintMask = buf.readInt();
            GameScreen.bonusMask = buf.readInt();
            GameData.score = buf.readInt();
            GameScreen.hintsEnabled = buf.readInt() == 1;
        }
    }
}
