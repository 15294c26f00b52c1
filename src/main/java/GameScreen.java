/**
 * Main gameplay screen: runs the three level modes (LevelOne, LevelTwo, LevelThree)
 * plus the text panels, page screens and level transitions.
 */
public final class GameScreen extends GameState {
    // --- Player input ---
    public static int inputFlags;          // Bitfield of currently held directional/action keys
    private static CanvasGraphics graphics; // Cached graphics context for the current paint cycle
    // --- The three distinct level modes ---
    private static LevelOne levelOne;       // Mode 0
    private static LevelTwo levelTwo;       // Mode 1
    private static LevelThree levelThree;   // Mode 2
    // --- Level transition flags ---
    public static boolean forceIntro;
    private static boolean pendingLoad;   // Set when enterLevel() is called while no LevelOne is loaded
    public static boolean hintShown;
    public static boolean loadRequested;         // Set to request loading nextLevelIndex via loadLevel()
    public static int nextLevelIndex;            // Level series index to load next
    public static boolean keepLevel;             // If true, do not release the current level's assets
    public static int savedLevelIndex;           // Level series index restored by enterLevel()
    private static boolean skipLoad;      // If true, skip creating and loading the new level's screen

    // --- Game progress ---
    public static int levelsPassed;

    public static int startBonus;                // Added to levelOffset for the starting credits
    public static boolean menuActive = false;    // True for framed panels (background and side margins)
    private static boolean drawItems;     // If true, draw the GameData overlay under an open panel
    public static int smsDelay;          // Frames until the SMS panel is shown automatically
    public static boolean smsAfterExit;
    public static int menuSpacing = 200;
    private static int[][] levelGroups = {{6}, {5}, {4, 14}};  // Per level mode: levels that show a hint
    public static boolean extraFlag;
    public static int levelOffset;
    public static int top;
    public static int height;
    public static int timerCount;
    public static int lastHint;
    public static int creditsLeft;
    public static int bonusScore;
    public static boolean hintsEnabled;  // Hints and item info panels are only shown while this is set
    public static int pointCount;
    public static int tickCount;
    public static boolean[] unlockedFlags = new boolean[3];
    public static boolean bonusSeen;     // Set once one of TextTable.bonusLevels has been left
    public static int completedMask;             // Bit mask of completed level IDs
    public static int hintMask;          // Bit mask of item info panels already shown
    public static int bonusMask;                 // Bit mask of type-5 hints already shown
    public static boolean auxFlag;
    public static int extraValue;
    public static int auxValue;
    public static boolean isFinalLevel = false;
    public static int levelMode;         // 0 after startLevel(), 1 after restartLevel()

    private static Sprite pageSprite;      // Sprite drawn on the page screens
    public static int spriteId;                  // Sprite set ID used for pageSprite
    private int lastInputFlags = 0;       // Keys pressed this frame (taken from GameState.pendingInput)

    // Constructor: takes the screen dimensions from GameApp
    public GameScreen() {
        GameState.screenWidth = GameApp.screenWidth;
        GameState.screenHeight = GameApp.screenHeight;
        GameState.halfWidth = GameState.screenWidth >> 1;
        GameState.halfHeight = GameState.screenHeight >> 1;
        clearMenu();
    }

    public final void resetLevel() {
        super.resetLevel();
        loadLevel(GameState.levelId);
    }

    protected final void onStart() {
        super.onStart();
        updateState();
        inputFlags = 0;
    }

    private static void updateState() {
        SoundPlayer.stopSound();
        switch (GameState.state) {
            case 0:
                if (GameState.levelId == 20 && !isVariantDone(GameState.levelId)) {
                    setState(2);
                } else if (GameState.levelId != 10) {
                    setState(0);
                } else if (levelOne.pendingCount > 0) {
                    setState(3);
                }
                break;
            case 2:
                setState(1);
                break;
        }
    }

    protected final void onStop() {
        super.onStop();
    }

    private void loadLevel(int index) {
        FrameTimer.beginFrame();
        SoundPlayer.stopSound();

        if (ready) {
            // Show the page screens instead of a level
            GameState.state = 3;
            levelProgress = 0;
            GameData.configure(0, true);
            showPanel(7, 0);
        } else {
            int[] variants = TextTable.levelVariants[index];
            int numVariants = (variants.length);    // Number of variants for this series
            int variantIdx = 0;
            if (numVariants > 0) {
                variantIdx = GameRandom.randomInt(numVariants);  // Pick a random variant from the list
            }

            String levelData = "/l" + TextTable.levelVariants[index][variantIdx];
            // Open the binary level data resource
            DataReader stream = Platform.openResource(levelData);
            GameState.levelId = TextTable.levelVariants[index][variantIdx];
            // Reset shared panel state before parsing the new level's data
            menuItems = null;
            menuTimer = -1;
            menuBusy = false;

            // Release assets from the previous level (unless keepLevel is set)
            if (!keepLevel) {
                switch (GameState.state) {
                    case 0:
                        if (levelOne != null) {
                            levelOne.release();
                            levelOne = null;
                        }
                        break;

                    case 1:
                        if (levelTwo != null) {
                            levelTwo.release();
                            levelTwo = null;
                        }
                        break;

                    case 2:
                        if (levelThree != null) {
                            levelThree.release();
                            levelThree = null;
                        }
                        break;
                }
                System.gc();
            }
            // Switch to the level mode of the new level
            GameState.state = TextTable.levelTypes[GameState.levelId];
            // Allocate and parse the new level's assets into the correct level class
            if (!skipLoad) {
                switch (GameState.state) {
                    case 0:
                        levelOne = new LevelOne(this);
                        levelOne.load(stream);
                        MenuScreen.checkSmsQuota();
                        break;
                    case 1:
                        levelTwo = new LevelTwo(this);
                        levelTwo.load(stream);
                        break;
                    case 2:
                        levelThree = new LevelThree();
                        levelThree.load(stream);
                        MenuScreen.checkSmsQuota();
                        break;
                }

            } else {
                skipLoad = false;
            }
            stream.close();
        }
        FrameTimer.endFrame();
        updateState();
    }

    public static void enterLevel(int index) {
        // With a loaded LevelOne the load is requested directly, otherwise pendingLoad is set
        if (levelOne != null) {
            loadRequested = true;
            keepLevel = false;
            skipLoad = true;
            nextLevelIndex = savedLevelIndex;       // Restore the saved level index
            levelOne.levelIndex = index;
            levelOne.levelProgress = 7;
        } else {
            pendingLoad = true;
        }
    }

    public static void releaseLevels() {
        // Release all loaded level assets, allowing GC to reclaim the memory
        if (levelOne != null) {
            levelOne.release();
            levelOne = null;
        }
        if (levelTwo != null) {
            levelTwo.release();
            levelTwo = null;
        }
        if (levelThree != null) {
            levelThree.release();
            levelThree = null;
        }
        System.gc();
    }

    // Called every frame to read and respond to player input
    public final void processInput() {
        lastInputFlags = GameState.pendingInput;  // Snapshot this frame's pressed keys
        GameState.pendingInput = 0;               // Clear the pending input so it's only consumed once

        if (lastInputFlags != 0) {
            // Map the held key flags to the inputFlags bitfield
            if ((GameState.keyFlags & 8) != 0) {
                inputFlags = (inputFlags | 1);
            }
            if ((GameState.keyFlags & 0x10) != 0) {
                inputFlags = (inputFlags | 2);
            }
            if ((GameState.keyFlags & 0x40) != 0) {
                inputFlags = (inputFlags | 8);
            }
            if ((GameState.keyFlags & 0x20) != 0) {
                inputFlags = (inputFlags | 4);
            }
            if ((GameState.keyFlags & 2) != 0) {
                inputFlags = (inputFlags | 16);
            }
            // LevelThree uses its own mapping for the last pressed key
            if (levelThree != null) {
                switch (GameState.lastKey) {
                    case 2:
                        inputFlags = (inputFlags | 0x5);
                        break;
                    case 4:
                        inputFlags = (inputFlags | 0x6);
                        break;
                    case 8:
                        inputFlags = (inputFlags | 0x9);
                        break;
                    case 10:
                        inputFlags = (inputFlags | 0xa);
                        break;
                }
            } else {
                switch (GameState.lastKey) {

                    case 2:
                        inputFlags = (inputFlags | 0x0080);
                        break;
                    case 4:
                        inputFlags = (inputFlags | 0x0200);
                        break;
                    case 8:
                        inputFlags = (inputFlags | 0x0100);
                        break;
                    case 10:
                        inputFlags = (inputFlags | 0x0400);
                        break;
                }
            }

        } else {
            // No new key this frame: clear the bits of keys that were released
            if (GameState.inputChanged) {
                if ((GameState.keyFlags & 8) == 0) {
                    inputFlags = (inputFlags & -2);
                }
                if ((GameState.keyFlags & 0x10) == 0) {
                    inputFlags = (inputFlags & -3);
                }
                if ((GameState.keyFlags & 2) == 0) {
                    inputFlags = (inputFlags & -17);
                }
                if ((GameState.keyFlags & 0x20) == 0) {
                    inputFlags = (inputFlags & -5);
                }
                if ((GameState.keyFlags & 0x40) == 0) {
                    inputFlags = (inputFlags & -9);
                }
                if ((lastInputFlags & 8) == 0) {
                    inputFlags = (inputFlags & -257);
                }
                if ((lastInputFlags & 2) == 0) {
                    inputFlags = (inputFlags & -129);
                }
                if ((lastInputFlags & 4) == 0) {
                    inputFlags = (inputFlags & -513);
                }
                if ((lastInputFlags & 10) == 0) {
                    inputFlags = (inputFlags & -1025);
                }
            }
            GameState.inputChanged = false;
        }

        if (GameApp.suspended) return;

        // Start a requested level load once no panel blocks the game
        if (!menuBusy && loadRequested) {
            loadLevel(nextLevelIndex);
            // Acknowledge the load request
            loadRequested = false;
        }
        // Process level-specific input only when no panel blocks the game
        // (page screens always run) and no exit is pending
        if ((!menuBusy || GameState.state >= 3)
                && !exitToMenu) {
            switch (GameState.state) {

                case 0:
                    levelOne.update(inputFlags);
                    break;

                case 1:
                    levelTwo.update(inputFlags);
                    break;

                case 2:
                    levelThree.update(inputFlags);
                    break;

            }
            // Tick down the demo timer and request state 3 when it expires
            if (GameApp.demoMode && GameState.state <= 2) {
                MenuScreen.demoTimeLeft = Math.max(0, MenuScreen.demoTimeLeft - GameState.frameMs);
                if (MenuScreen.demoTimeLeft == 0) {
                    GameState.requestState(3);
                }
            }
            // Run the per-frame tick of the current mode
            switch (GameState.state) {

                case 0:
                    // Count down the SMS panel timer and show the SMS panel when it fires
                    if (smsDelay > 0 && --smsDelay == 0) {
                        MenuScreen.instance.setForm(MenuScreen.smsPanel);
                        GameState.smsPending = true;
                    }
                    levelOne.tick();
                    break;

                case 1:
                    levelTwo.tick();
                    break;

                case 2:
                    levelThree.tick();
                    break;

                // Page screens: update the GameData message or the sprite,
                // and leave once all pages have been shown
                case 3:
                    if (GameData.active) {
                        GameData.update();
                    } else {
                        pageSprite.update();
                    }
                    if (levelProgress >= 7 && !GameData.active) {
                        closePanel();
                        setLevelIndex(0);
                    }
                    break;

                case 4:
                    if (GameData.active) {
                        GameData.update();
                    } else {
                        pageSprite.update();
                    }
                    if (levelProgress >= 2 && !GameData.active) {
                        closePanel();
                        GameState.state = 0;
                    }
                    break;

                case 5:
                    if (GameData.active) {
                        GameData.update();
                    } else {
                        pageSprite.update();
                    }
                    if (levelProgress >= 2 && !GameData.active) {
                        closePanel();
                        exitToMenu = true;
                        isFinalLevel = true;
                        MenuScreen.clearMenu();
                    }
                    break;

                case 6:
                    if (GameData.active) {
                        GameData.update();
                    } else {
                        pageSprite.update();
                    }
                    if (levelProgress >= 1 && !GameData.active) {
                        closePanel();
                        exitToMenu = true;
                        MenuScreen.clearMenu();
                    }
                    break;
            }
        }

        // Handle input while a text panel is open
        if (menuItems != null) {
            switch (lastInputFlags) {
                // Scroll up
                case 32:
                    if (--scrollIndex < 0) {
                        scrollIndex = 0;
                    }
                    break;
                // Scroll down
                case 64:
                    if (++scrollIndex > menuItems.length - visibleItems) {
                        scrollIndex = menuItems.length - visibleItems;
                    }
                    if (scrollIndex < 0) {
                        scrollIndex = 0;
                    }
                    break;
                // Page down, or dismiss and advance
                case 2:
                case 128: {
                    boolean dismiss = true;
                    if (lastInputFlags == 2) {
                        if (scrollIndex + visibleItems > menuItems.length - 1) {
                            dismiss = true;
                        } else {
                            // Scroll down one page
                            scrollIndex += visibleItems;
                            if (scrollIndex > menuItems.length - visibleItems) {
                                scrollIndex = menuItems.length - visibleItems;
                            }
                            if (scrollIndex < 0) {
                                scrollIndex = 0;
                            }

                            dismiss = false;
                        }
                    }
                    if (!dismiss) return;

                    // Dismiss the current panel and show the next page, if any
                    clearMenu();
                    if (GameState.state == 3) {
                        if (++levelProgress < 7) {
                            showPanel(7, levelProgress);
                        } else {
                            GameData.configure(0, false);
                        }
                    } else if (GameState.state == 4) {
                        if (++levelProgress < 2) {
                            showPanel(8, 2 + levelProgress);
                        } else {
                            GameData.configure(0, false);
                        }
                    } else if (GameState.state == 5) {
                        if (++levelProgress < 2) {
                            showPanel(8, 7 + levelProgress);
                        } else {
                            GameData.configure(0, false);
                        }
                    } else if (GameState.state == 6) {
                        if (++levelProgress < 1) {
                            showPanel(8, 9 + levelProgress);
                        } else {
                            GameData.configure(0, false);
                        }
                    }
                    break;
                }
            }

            // Count down the auto-dismiss timer; close the panel when it expires
            if (--menuTimer == 0) {
                clearMenu();
            }
        }
        if (pendingLoad && menuItems == null) {
            pendingLoad = false;
            MenuScreen.instance.leaveStage();
        }
        if (exitToMenu && menuItems == null) {
            exitToMenu = false;
            MenuScreen.instance.leaveStage();
            if (smsAfterExit) {
                MenuScreen.instance.showPendingSms();
            }
        }
    }

    // Immediately closes the current panel and resets the panel options
    public static void clearMenu() {
        menuItems = null;
        menuTitle = null;
        drawItems = true;
        menuBusy = false;
        hasIcon = false;
        autoHeight = true;
        focusedHint = -1;
    }

    // Main paint method: selects the paint routine appropriate for the current game state
    protected final void paint() {
        graphics = Platform.createGraphics();
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        if (loadRequested) {
            // Paint the loading screen while the level is being set up
            CanvasGraphics g = graphics;
            g.setColor(0);                          // Black background
            g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            final String label = GameApp.strings[0][37];
            int textX = GameState.halfWidth;
            int textY = GameApp.screenHeight - 25;
            if (MenuScreen.imgRecycle != null) {
                g.drawImage(new GameImage(MenuScreen.imgRecycle), GameState.halfWidth, GameState.screenHeight >> 1, 3);
            }
            TextDrawer.drawText(2, label, textX, textY, 33);
        } else {
            // Level-specific paint: each level screen draws its own gameplay elements
            switch (GameState.state) {
                case 0:
                    levelOne.paint(graphics);
                    break;
                case 1:
                    levelTwo.paint(graphics);
                    break;
                case 2:
                    levelThree.paint(graphics);
                    break;

                case 3:
                case 4:
                case 5:
                case 6:
                    paintMenu();
                    if (pageSprite != null) {
                        pageSprite.draw(GameState.halfWidth, 20 + 32 + 49);
                    }
                    // Draw frame 0 of image 18 in the bottom-left corner
                    GameImage img = GameApp.images[18];
                    int frameW = img.image.getWidth() / 6;
                    SpriteRenderer.drawFrame(GameApp.images[18], 25 - frameW, screenHeight - 20, 6, 1, 1, 0);
                    // Draw the GameData message while it is active
                    if (GameData.active) {
                        GameData.drawMessage(graphics);
                    }
                    break;
            }

            if (smsPending) {
                if (GameState.state < 3) {
                    GameData.drawHud(graphics, GameData.score);
                }
                GameData.drawOverlay(graphics);
                // Draw string 0/21 at the top-center
                TextDrawer.drawText(3, MenuScreen.getString(0, 21), screenWidth >> 1, 30, 3);
            } else {
                if (GameState.state < 3) {
                    GameData.drawHud(graphics, GameData.score);
                    // If a panel is open, draw it on top of the HUD
                    if (menuItems != null) {
                        if (drawItems) {
                            GameData.drawOverlay(graphics);
                        }
                        paintMenu();
                    }
                }
                // Draw the footer for gameplay states
                switch (GameState.state) {
                    case 0:
                    case 1:
                    case 2:
                        // Only draw footer when no panel is open
                        if (menuItems == null) {
                            MenuScreen.paintFooter(graphics.graphics);
                        }
                        break;
                }
            }
        }
        // Demo mode: draw the remaining time in the top-right corner
        if (GameApp.demoMode && GameState.state <= 2) {
            String minutes = "" + (MenuScreen.demoTimeLeft / 60000);
            // Compute remaining seconds within the current minute and zero-pad
            int seconds = (MenuScreen.demoTimeLeft % 60000) / 1000;
            String secondsText = seconds < 10 ? "0" + seconds : "" + seconds;
            graphics.setColor(0x00FFFF00);                // Yellow text
            TextDrawer.drawText(2, "DEMO " + minutes + ":" + secondsText, GameState.screenWidth - 30, 30, 24);
        }
    }

    // Draws the open text panel with its title, visible rows and scroll arrows
    private static void paintMenu() {
        if (menuItems == null) {
            return;
        }
        // Draw the framed background panel
        if (menuActive) {
            GameState.drawPanel(menuX, menuY, menuW, menuH, 24);
        }
        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
        int y = menuY + 3 + 16;
        // Draw the title text and the selection cursor below it
        if (menuTitle != null) {
            int titleHeight = 0;
            if (hasIcon) {
                titleHeight = 6 + TextDrawer.fontHeight(3);  // clear space for the title text
            }
            int titleSpace = titleHeight + GameData.cursor.getHeight();  // extra space for the selection cursor icon
            TextDrawer.drawText(3, menuTitle, menuX + 20, y, 20);
            // Position the selection cursor sprite beneath the title row
            if (focusedHint != -1) {
                int cursorH = GameData.cursor.getHeight();
                GameData.cursor.reset();
                GameData.cursor.setPosition(menuX + 20 + (cursorH >> 1), y + (cursorH >> 1) + TextDrawer.fontHeight(3) + 6 + 1);
            }
            y += titleSpace;
        }
        if (showWindow) {
            y += 165;
        }
        // Draw each visible text row using the current font and alignment
        for (int row = scrollIndex; row < menuItems.length && row < scrollIndex + visibleItems; row++) {
            if (menuKind == 0) {
                TextDrawer.drawText(menuFont, menuItems[row], menuX + 20, y, 20);    // Left-aligned: panel left + 20px inset
            } else if (menuKind == 1) {
                TextDrawer.drawText(menuFont, menuItems[row], menuX + (menuW >> 1), y, 17);   // Center-aligned
            }
            y += TextDrawer.fontHeight(menuFont) + 3;           // 3px line spacing
        }

        // Draw frame 0 of image 18 in the bottom-left corner
        GameImage img = GameApp.images[18];
        int frameW = img.image.getWidth() / 6;
        SpriteRenderer.drawFrame(GameApp.images[18], 25 - frameW, screenHeight - 20, 6, 1, 1, 0);
        // Draw up/down scroll arrows if there are more rows above or below the visible area
        boolean up = scrollIndex > 0;
        boolean down = scrollIndex + visibleItems < menuItems.length;
        // Center the arrow icons horizontally on the screen using the arrow sprite's half-width
        GameImage arrows = GameApp.images[0];
        int halfW = arrows.image.getWidth() >> 1;
        int halfH = arrows.image.getHeight() >> 1;
        if (up) {
            // Up arrow at the top of the panel
            SpriteRenderer.drawFrame(GameApp.images[0], GameState.halfWidth - halfW, menuY, 1, 2, 0, 0);  // frame 0 = up
        }
        if (down) {
            // Down arrow at the bottom of the panel
            SpriteRenderer.drawFrame(GameApp.images[0], GameState.halfWidth - halfW, (menuY + menuH) - halfH, 1, 2, 0, 1);  // frame 1 = down
        }
    }

    // Sprite event callback: forwards the event to the current level mode
    public final void onSpriteEvent(Sprite sprite, int frame, int event) {
        switch (GameState.state) {
            case 0:
                levelOne.paintSprite(sprite, event);
                break;
            case 1:
                LevelTwo.paintSprite(sprite, event);
                break;
            case 2:
                levelThree.paintSprite(sprite, event);
                break;
            case 3:
                // Advance to the next sprite frame
                if (event == 0xA && frame + 1 < sprite.getCount()) {
                    sprite.setIndex(frame + 1);
                    break;
                }
                break;
        }
    }

    // Convenience wrapper: looks up a string by group+index and calls setMenu()
    private static void showMenu(int font, int group, int id, int x, int y, int w, int h, int timerInit) {
        String text = MenuScreen.getString(group, id);
        setMenu(font, text, x, y, w, h, timerInit);
    }

    // Core panel-display method
    // Builds the menuItems[] array and configures scroll/dimension state for the new panel data
    private static void setMenu(int font, String text, int x, int y, int w, int h, int timerInit) {
        menuFont = font;
        int item_width = w;
        // Framed panels leave 20px margin on each side of the panel text
        if (menuActive) {
            item_width -= 20 + 20;
        }
        menuItems = TextPanel.wrapText(text, item_width, font);
        scrollIndex = 0;   // Show from the top of the item list
        // Compute how much vertical space the title takes at the panel top
        int titleHeight = 0;
        if (hasIcon) {
            titleHeight = 6 + TextDrawer.fontHeight(3);         // title string height
        }
        if (hasIcon && GameData.cursor != null) {
            titleHeight += GameData.cursor.getHeight();          // cursor icon height
        }
        if (showWindow) {
            titleHeight += 165;                        // large spacing for window-style panels
        }
        // Compute the maximum number of item lines that fit in the panel
        // Total visible height minus padding and title, divided by line height
        visibleItems = (h - 3 - 32 - titleHeight) / (TextDrawer.fontHeight(font) + 3);
        menuX = x;
        menuY = y;
        menuW = w;
        if (autoHeight) {
            // Compute panel height: 72px padding plus the full item list height and title
            menuH = 72 + (menuItems.length * (TextDrawer.fontHeight(font) + 3)) + titleHeight;
            menuH = Math.min(h, menuH);
        } else {
            menuH = h;
        }
        menuTimer = timerInit;
        // menuTimer != -1 means the panel closes by itself and blocks the game meanwhile
        if (timerInit != -1) {
            menuBusy = true;
        }
    }

    // Shows a hint panel; type 5 hints are shown once each and only while hints are enabled
    public static void showHint(int type, int id) {
        if (type == 5) {
            if ((
                    bonusMask & 1 << id) != 0) {
                return;
            }
            if (hintsEnabled) {
                bonusMask |= 1 << id;
            } else {
                return;
            }
        }
        menuActive = true;
        autoHeight = true;
        menuKind = 0;
        // Show the hint text without auto-dismiss timer
        showMenu(5, type, id, 10, 65, GameState.screenWidth - 10 * 2, TextTable.hintTextId, -1);
        // Block the game while the hint is displayed
        menuBusy = true;
    }

    public static void showPanel(int type, int id) {
        // Ensure the page sprite is loaded before it is used
        if (pageSprite == null) {
            Sprite.loadSpriteSet(spriteId);
            Sprite.releaseSpriteSet();
            pageSprite = new Sprite(spriteId);
            pageSprite.setFrame(0);
        }
        // Configure panel dimensions: full screen, anchored at top of screen
        menuActive = true;
        autoHeight = false;
        showWindow = true;
        menuKind = 1;
        // fullscreen pages, no auto-dismiss timer (-1)
        showMenu(5, type, id, 0, 0, GameState.screenWidth, GameState.screenHeight, -1);
    }

    // Shows the info panel of an item once, with its title and the selection cursor
    public static void showItemInfo(int type, int id) {
        if (!hintsEnabled)
            return;
        if ((hintMask & 1 << id) != 0) {
            return;
        }
        hintMask |= 1 << id;
        menuActive = true;
        menuKind = 0;
        autoHeight = true;
        menuTitle = MenuScreen.getString(4, id);
        // A title starting with '*' means the item has no title
        if (menuTitle.charAt(0) != '*') {
            hasIcon = true;
        } else {
            hasIcon = false;
            menuTitle = null;
        }
        focusedHint = id;
        showMenu(5, 3, id, 10, 65, GameState.screenWidth - 10 * 2, TextTable.itemInfoTextId, -1);
        menuBusy = true;
        GameData.cursor.select(focusedHint);
    }

    public static void showNotice(int type, int id) {
        menuActive = false;
        drawItems = false;
        menuKind = 1;
        showMenu(3, 2, id, 10, 100, GameState.screenWidth - 10 * 2, 90, 50);
    }

    public static void showChoice(int type, int id, boolean enabled) {
        menuActive = false;
        drawItems = false;
        menuKind = 1;
        showMenu(3, type, id, 10, 100, GameState.screenWidth - 10 * 2, 90, enabled ? 50 : -1);
    }

    // Free the page sprite and related images
    private static void closePanel() {
        ready = false;
        showWindow = false;
        Sprite.freeSprite(pageSprite.handle);
        pageSprite = null;
        GameApp.images[35] = null;
        GameApp.images[34] = null;
    }

    // Requests loading the level linked to the current one
    public static void startLevel() {
        nextLevelIndex = TextTable.levelLinks[GameState.levelId][1];
        currentLevel = GameState.levelId;
        loadRequested = true;
        // A completed mode-2 level is skipped in favour of the level linked to it
        if (TextTable.levelTypes[nextLevelIndex] == 2
                && (completedMask & 1 << nextLevelIndex) != 0) {
            nextLevelIndex = TextTable.levelLinks[nextLevelIndex][1];
        }
        for (int i = 0; i < TextTable.bonusLevels.length; i++) {
            if (GameState.levelId == TextTable.bonusLevels[i]) {
                bonusSeen = true;
                break;
            }
        }
        levelMode = 0;
        SoundPlayer.stopSound();
    }

    // Marks every mode-2 level as completed
    public static void unlockLevels() {
        for (int i = 0; i < GameState.levelCount; i++) {
            if (TextTable.levelTypes[i] == 2) {
                completedMask |= 1 << i;
            }
        }
    }

    public static boolean isLevelLocked(int index) {
        if (TextTable.levelLinks[index][2] != -1) {
            return true;
        }
        return false;
    }

    // Requests loading the level stored in slot 3 of the current level's links
    public static void restartLevel() {
        currentLevel = GameState.levelId;
        nextLevelIndex = TextTable.levelLinks[GameState.levelId][3];
        loadRequested = true;
        levelMode = 1;
        SoundPlayer.stopSound();  // Stop any currently-playing music
    }

    // Jump directly to a specific level series
    public static void setLevelIndex(int index) {
        // Direct jump: set the level index and trigger an immediate load
        nextLevelIndex = index;
        loadRequested = true;
        // Stop any currently-playing music
        SoundPlayer.stopSound();
    }

    // Reset all gameplay progress to the starting state
    public static void resetProgress() {
        creditsLeft = startBonus + levelOffset;
        bonusScore = 0;
        hintsEnabled = true;
        pointCount = 0;
        tickCount = 0;
        unlockedFlags[0] = false;
        unlockedFlags[1] = false;
        unlockedFlags[2] = false;
        bonusSeen = false;
        // Clear the completed and hint bitmasks
        completedMask = 0;
        hintMask = 0;
        bonusMask = 0;
    }

    // Shows the type-5 hint of the current level mode if the current level is in its group
    public static void checkBonusLevel() {
        for (int i = 0; i < levelGroups[GameState.state].length; i++) {
            if (GameState.levelId == levelGroups[GameState.state][i]) {
                showHint(5, GameState.state);
            }
        }
    }

    public static boolean isLevelCompleted(int index) {
        if ((completedMask & 1 << TextTable.levelLinks[index][1]) != 0) {
            return true;
        }
        return false;
    }

    public static boolean isBonusLevel(int index) {
        if (TextTable.levelTypes[TextTable.levelLinks[index][1]] == 2) {
            return true;
        }
        return false;
    }

    // Returns true if the level has been completed
    public static boolean isVariantDone(int index) {
        if ((completedMask & 1 << index) != 0) {
            return true;
        }
        return false;
    }

    public final void onKeyPressed(int keyCode) {
        switch (keyCode) {
            case 17:
                return;

            case 0x44: // * 4 4 #
                pointCount += scoreStep;
                return;

            case 0x55: // * 5 5 #
                creditsLeft++;
                return;

            case 0x66: // * 6 6 #
                setLevelIndex(21);
                tickCount = 1;
                unlockedFlags[0] = true;
                unlockedFlags[1] = true;
                unlockedFlags[2] = true;
                bonusSeen = true;
                for (int i = 0; i < GameState.levelCount; i++) {
                    completedMask |= 1 << i;
                }
                GameData.score = 100000;
                return;

            case 0x88: // * 8 8 #
                startLevel();
                return;

            case 0x99: // * 9 9 #
                setLevelIndex(21);
                return;
        }
        if (levelOne != null) {
            levelOne.handleKey(keyCode);
            return;
        }
        if (levelThree != null) {
            levelThree.handleKey(keyCode);
        }
    }

    public static void setState(int nextState) {
        GameState.nextState = nextState;
        SoundPlayer.playSound(nextState);
    }

    public static int currentLevel;               // Level ID that was current when the next load was requested

    public static boolean ready;                  // If set, loadLevel() shows the page screens
    public static boolean spareFlag = false;
    public static int defaultTimer = 50;

    // Text rows of the open panel
    public static String[] menuItems;
    private static String menuTitle;
    private static int menuX;    // Panel left edge X coordinate
    private static int menuY;    // Panel top edge Y coordinate
    private static int menuW;    // Panel width in pixels
    private static int menuH;    // Panel height in pixels (computed by setMenu())
    private static int menuKind;  // Row alignment: 0 = left, 1 = centered
    private static int menuTimer;  // Auto-dismiss timer in frames (-1 = no auto-dismiss)
    private static boolean autoHeight;    // If true, the panel height shrinks to fit its text
    private static int menuFont;  // Font ID used to draw the rows

    public static int levelProgress;        // Page counter of the page screens
    public static boolean menuBusy;   // A panel currently blocks the game
    private static int focusedHint = -1;       // Item whose info panel is open (-1 = none)
    private static boolean hasIcon;       // True when the current item panel has a title
    public static boolean exitToMenu;       // Queued exit, processed once no panel is open
    private static boolean showWindow;    // If true, the panel rows start 165px lower
    private static int scrollIndex;     // First visible row of the open panel
    private static int visibleItems;      // Maximum number of rows visible at once

    private static int scoreStep = 500;         // Amount added to pointCount by * 4 4 #
}
