/*
 * Runs the whole app as a state machine over shared static fields: tick() advances the major state
 * (0 init, 1 loading, 2 forms, 3 stage, 5 orientation warning), render() draws by the minor phase,
 * and onKeyPressed filters keys, either routing them straight to the running stage or leaving one
 * in pendingKey for tick to hand to the current form. Loading builds the language list from /lang,
 * resolves URLs, may run an MRC check, then loads images, sprites and localized data before
 * choosing the first form. startStage, leaveStage and resumeStage move between forms and a
 * GameState stage, and subclasses fill in forms, stage creation and data hooks.
 */
import javax.microedition.lcdui.Graphics;

public abstract class GameApp extends ScreenBase
{

	/**
	 * Index into prefs that setPreference treats as the sound setting, stopping or starting sound
	 * 0 when it changes.
	 */
	private static final int PREF_SOUND = 2;

	/** 設定値 */
	protected static byte[] prefs = new byte[]{0, 0, 0, 0};

	/**
	 * When false, createInitialForm forces the sound preference to 0 whatever was stored.
	 */
	public static boolean hasInitChoice = false;

	/**
	 * Copy of prefs[PREF_SOUND] taken by createInitialForm; stays -1 until then.
	 */
	protected static byte initialChoice = -1;

	/**
	 * Set by the constructor; used by updateLoading and as the listener of panels from
	 * createPanelForm.
	 */
	public static GameApp instance = null;

	// ==================================================================================================== >>> 内部状態

	public static boolean pauseShown = false;

	/**
	 * While true and the main form is current, render draws through paint(Graphics) and onFormKey
	 * drops keys 3, 9, 17 and 18; paintForm sets it back to true.
	 */
	public static boolean backEnabled = true;

	public static boolean autoAdvance = true;

	public static String[][] strings;

	/** 本アプリの大状態（0: 初期化, 1: 読み込み, 2: フォーム, 3: ステージ, 5: 向き警告） */
	public static int state = 0;

	/** 描画の小状態 */
	public static int phase = 0;

	/** 実行中のステージ */
	public static GameState stage = null;

	/** 画面幅 */
	public static int screenWidth;

	/** 画面高さ */
	public static int screenHeight;

	/** Current Key Pressed */
	public static int pendingKey = 0;

	// ==================================================================================================== >>> 言語データ関連

	/** 初回起動の場合は true (false の場合は RMS を読み込む) */
	public static boolean firstRun = true;

	/** 作品にある言語の種類 */
	public static int langCount = -1;

	/** 表示させる言語の選択 */
	public static int langSelected = -1;

	/** 言語の種類 (/lang から読み込み) */
	public static String[] langs;

	/** VMからポータルURLを取得 */
	public static String portalUrl;

	/** VMから公式コミュニティURLを取得 */
	public static String communityUrl;

	/** VMからデモモード(ON or OFF)したか */
	public static boolean demoMode;

	/** 言語ごとのデモメッセージ */
	public static String[] demoMsgs;

	/**
	 * Parallel to langs: entry i holds the resolved demoURL__ value whose two-letter suffix
	 * matches langs[i].
	 */
	private static String[] demoUrls;

	// ==================================================================================================== >>> デバッグ入力関連

	/** デバッグコード入力バッファ */
	private int keyBuffer, keyCount;

	/**
	 * Toggled by key 11, then three presses of key 1, then key 12, because each key k stores
	 * nibble k-1 and only a zero buffer of three digits flips it.
	 */
	private static boolean debugOn = false;

	/**
	 * True while the first code is being typed after key 11; render then shows the digits typed so
	 * far.
	 */
	private boolean codeInput;

	/**
	 * Set to debugOn when a first code does not match; tick clears it in states 2 and 3.
	 */
	private boolean debugLatched;

	/**
	 * Second code entry, open only inside a stage with debug on; up to eight nibbles go to
	 * canHandleKey on key 12.
	 */
	private boolean secondCodeInput;

	private byte secondCount;

	private int secondBuffer;

	// ==================================================================================================== >>> ゲームフォーム表示 

	protected TextPanel currentForm;

	protected TextPanel mainForm;

	protected TextPanel overlayForm;

	protected TextPanel helpForm;

	protected Item commandItem;

	// ==================================================================================================== >>> イメージ取得/イメージ読み込み

	/** 読み込み中に進めたフレーム数 */
	static int frameCounter;

	/** 次のキー入力でサウンドを再開する */
	private static boolean resetPending;

	/** タイマー開始済み */
	static boolean timerStarted;

	/** 最初のキー入力時刻 */
	static int startedAt;

	/** 起動時刻 */
	static long startTime;

	static int seed;

	/** アプリの中で利用画像アレイ */
	public static GameImage[] images;

	/**
	 * Parallel to images and filled by SpriteRenderer.readFrame; loadImages reads the value at a
	 * slot as how many slots that entry spans.
	 */
	private static byte[] imageFlags;

	/**
	 * Allocated once, sized by the count of the first localized file loaded, then cleared and
	 * refilled on each later loadL18n.
	 */
	private static GameImage[] l18nImages;

	private static byte[] l18nFlags;

	public static boolean suspended;

	// ==================================================================================================== >>> MRC / 向き警告

	/** MRC 認証 URL */
	private static String mrcUrl;

	/**
	 * Set during loading only when the EnableMRC property is "ON" and an mrcURL entry was found.
	 */
	private static boolean mrcEnabled = false;

	private static int defaultDelay = 200;

	public static int delay = defaultDelay;

	/**
	 * Wrapped orientation warning text drawn centered by render in phase 5.
	 */
	private static String[] messageLines;

	/** State Tracking */
	private static int savedState;

	/**
	 * With savedState, holds where the app was when the warning started, so a supported size can
	 * restore it.
	 */
	private static int savedPhase;

    /**
     * Registers the single instance and allocates the 36 image slots that loadImages fills.
     */
    public GameApp()
    {
        instance = this;
        startTime = Platform.currentTime();
        images = new GameImage[36];
        imageFlags = new byte[36];
    }

	/**
	 * Called from render in phase 1 right after screenWidth and screenHeight are recorded.
	 */
	protected void onInit() {}

	/**
	 * The default counts a frame and reports loading done; an override returning false makes tick
	 * sleep 200 ms and call it again.
	 */
	protected boolean stepLoading()
	{
		frameCounter++;
		return true;
	}

	/**
	 * Acts only during state 1, so calls at other times do nothing.
	 */
	public static void updateLoading()
	{
		if (instance != null && state == 1)
		{
			instance.stepLoading();
		}
	}

	/** 読み込み完了後、最初のフォーム設定後に呼ばれる */
	protected void onPrepare() {}

	/** メインフォーム作成前に呼ばれる */
	protected void initCountdown() {}

	/**
	 * Receives every main-form key before onFormKey remaps 5/19 and 7/20.
	 */
	public void onInput(int input) {}

	/** キー入力を受け付け、デバッグコード入力を処理する */
	public final void onKeyPressed(int key)
	{
		// Keys are ignored while the orientation warning is shown.
		if (state == 5)
		{
			return;
		}

		// While the pause display is up only key 15 gets through; it closes the pause and restarts
		// sound 0, and every other key is dropped.
		if (pauseShown)
		{
			if (key == 15)
			{
				pauseShown = false;
				if (resetPending)
				{
					resetPending = false;
				}
				SoundPlayer.playSound(0);
				return;
			}
			if (key != 15)
			{
				return;
			}
		}

		// Key 15 on the main form is dropped before it can start the timer.
		if ((currentForm == mainForm) && (key == 15))
		{
			return;
		}

		// The first accepted key fixes startedAt, truncated to int, and draws the seed.
		if (startedAt == 0)
		{
			timerStarted = true;
			startedAt = ((int)Platform.currentTime());
			seed = GameRandom.randomInt(32);
		}

		if (codeInput)
		{
			if (key == 12)
			{
				// Example: keys 1, 1, 1 give keyBuffer 0 and keyCount 3, which flips debugOn; keys
				// 1, 2, 1 give 0x010 and only latch debugOn.
				if ((keyBuffer == 0) && (keyCount == 3))
				{
					debugOn = (!debugOn);
				}
				else
				{
					debugLatched = debugOn;
				}
				codeInput = false;
				return;
			}
			// keyCount is checked before appending, so a fifth digit, or any key outside 1..10,
			// cancels entry without effect.
			if ((keyCount == 4) || (key < 1) || (key > 10))
			{
				codeInput = false;
				return;
			}
			// Shift binds tighter than OR, so each key adds nibble key-1; example keys 2 then 5
			// give 0x14.
			keyBuffer = keyBuffer << 4 | key - 1;
			keyCount += 1;
			return;
		}

		// Outside a stage key 11 is always consumed, but opens code entry only if the current
		// form's style has bit 0x200000.
		if ((key == 11) && (!secondCodeInput) && (stage == null))
		{
			if ((debugOn || stage == null) && ((currentForm.style & 0x200000) != 0))
			{
				keyBuffer = (keyCount = 0);
				codeInput = true;
			}
			return;
		}

		if (secondCodeInput)
		{
			if (key == 12)
			{
				canHandleKey(secondBuffer, secondCount);
				secondCodeInput = false;
				return;
			}
			// Eight nibbles fill the 32-bit secondBuffer, so a ninth digit cancels entry.
			if ((secondCount == 8) || (key < 1) || (key > 10))
			{
				secondCodeInput = false;
				return;
			}
			secondBuffer = secondBuffer << 4 | key - 1;
			secondCount += 1;
			return;
		}

		// Only with debug on inside a stage does key 11 start the second code.
		if ((key == 11) && (debugOn) && (stage != null))
		{
			secondCount = (byte)(secondBuffer = 0);
			secondCodeInput = true;
			return;
		}

		// During a stage keys go straight to it and never reach pendingKey.
		if (phase == 3)
		{
			stage.handleKey(key);
			return;
		}

		if (((currentForm == mainForm) && (backEnabled)) && (key == 15))
		{
			return;
		}

		// Only the latest key is kept; tick consumes one per frame, so an unconsumed earlier key
		// is overwritten.
		pendingKey = key;
	}

	public final void onKeyReleased(int key)
	{
		// Releases matter only to a running stage.
		if (phase == 3)
		{
			stage.releaseKey(key);
		}
	}

	/** 状態ごとの 1 フレーム分の処理 */
	public final void tick()
	{
		switch (state)
		{
			case 0:
				// A first run is either a saved version older than the current one or a missing
				// record 0.
				firstRun = MenuScreen.versionInfo.saved < MenuScreen.versionInfo.current ? true : Platform.loadRecord(0) == null;
				state = 1;
				phase = 1;
				// Checks the size at once; an unsupported one saves state 1 and phase 1 and
				// switches to the warning, so loading resumes only after the orientation is fixed.
				onOrientationChange(Platform.getWidth(), Platform.getHeight());
				if (phase == 5)
				{
					Platform.flush();
					return;
				}
				break;
			case 1:
			{
				// On later runs records 0 and 3 go to onDataRead, which may restore langSelected
				// before the language check below.
				if (!firstRun)
				{
					readScreenData(0);
					readScreenData(3);
				}

				ResourceStream lang;
				int showLangForm;
				// Without /lang, langs stays null and loadL18n falls back to the plain /l18n file.
				if ((lang = Platform.openResource("/lang")) == null)
				{
					langCount = 0;
					langs = null;
					showLangForm = 0;
				}
				else
				{
					langs = SpriteRenderer.readStrings(lang);
					langCount = 0;
					// l18n ファイルのある言語だけを前に詰める
					for (int i = 0; i < langs.length; i++)
					{
						String fn;
						ResourceStream res;
						// Compacts languages that have a file to the front; example [en, fr, de]
						// with fr missing ends as [en, de, de] with langCount 2, so entries at or
						// past langCount are stale.
						if ((res = Platform.openResource(fn = "/l18n__".concat(langs[i]))) == null)
						{
							langs[i] = null;
						}
						else
						{
							langs[langCount] = langs[i];
							res.close();
							langCount++;
						}
					}
					demoUrls = new String[langCount];
					demoMsgs = new String[langCount];
					// The rest of /lang is key/value string pairs, except a lone "demo" key which
					// has no value and only turns demo mode on.
					while (!lang.eof())
					{
						String key = lang.readString();
						if ("demo".equals(key))
						{
							demoMode = true;
							continue;
						}
						demoMode |= "ON".equals(Platform.getProperty("DemoMode"));
						String value = lang.readString();
						int length = key.length();
						if ("portalURL".equals(key))
						{
							portalUrl = resolveUrl(value);
						}
						if ("mrcURL".equals(key))
						{
							mrcUrl = resolveUrl(value);
						}
						if ("disneyURL".equals(key))
						{
							resolveUrl(value);
						}
						if ("bonusURL".equals(key))
						{
							resolveUrl(value);
						}
						if ("communityURL".equals(key))
						{
							communityUrl = resolveUrl(value);
						}
						// Only keys of exactly prefix plus two characters count, and the suffix at
						// length-2 is matched against each language; example "demoURL__fr" matches
						// langs entry "fr".
						if (key.startsWith("demoURL__") && length == "demoURL__".length() + 2)
						{
							for (int i = 0; i < langCount; i++)
							{
								if (key.startsWith(langs[i], length - 2))
								{
									demoUrls[i] = resolveUrl(value);
								}
							}
						}
						if (key.startsWith("demoMsg__") && length == "demoMsg__".length() + 2)
						{
							for (int i = 0; i < langCount; i++)
							{
								if (key.startsWith(langs[i], length - 2))
								{
									demoMsgs[i] = value;
								}
							}
						}
					}
					lang.close();

					String mode;
					// A non-empty DemoMode property overrides both the "demo" marker and the value
					// built in the loop.
					if ((mode = Platform.getProperty("DemoMode")) != null && mode.length() > 0)
					{
						demoMode = mode.equals("ON");
					}

					// Only when no valid choice was restored is the language picked by locale
					// prefix, falling back to 0; example locale "fr-FR" picks "fr". The picker
					// form is offered only then and only with two or more languages.
					if (langSelected < 0 || langSelected >= langCount)
					{
						String locale;
						if ((locale = Platform.getLocale()) == null)
						{
							langSelected = 0;
						}
						else
						{
							langSelected = 0;
							while (langSelected < langCount && !locale.startsWith(langs[langSelected]))
							{
								langSelected++;
							}
							if (langSelected >= langCount)
							{
								langSelected = 0;
							}
						}
						if (langCount > 1)
						{
							showLangForm = 1;
						}
						else
						{
							showLangForm = 0;
						}
					}
					else
					{
						showLangForm = 0;
					}
				}

				int proceed;
				// Appends the device id as subNo to mrcUrl; only a trimmed reply of "valid" lets
				// loading go on, and any other reply exits the app.
				if (mrcEnabled = ("ON".equals(Platform.getProperty("EnableMRC")) && mrcUrl != null))
				{
					int valid = 0;
					String url;
					String reply;
					if ((reply = Platform.fetchUrl(url = new StringBuffer().append(mrcUrl).append("&subNo=")
							.append(Platform.getProperty("CarrierDeviceId")).toString())).trim().equals("valid"))
					{
						valid = 1;
						Platform.showMessage(new StringBuffer().append("").append(reply).toString());
					}
					else if (reply.trim().equals("expired"))
					{
						Platform.showMessage(new StringBuffer().append("").append(reply).toString());
					}
					if (valid == 0)
					{
						// State stays 1, so nothing further is loaded after the exit request.
						Platform.exit();
						proceed = 0;
					}
					else
					{
						proceed = 1;
					}
				}
				else
				{
					proceed = 1;
				}
				if (proceed == 0)
				{
					return;
				}

				// Images must be read first, since /l also carries the sound data; stepLoading
				// calls between steps let a subclass show progress.
				stepLoading();
				loadImages();
				stepLoading();
				loadSprites();
				loadL18n();
				stepLoading();
				while (!stepLoading())
				{
					Platform.sleep(200);
				}
				// With the default stepLoading each pass adds two to frameCounter, the
				// pre-increment plus the call, until it reaches 20.
				while (++frameCounter < 20)
				{
					stepLoading();
					Platform.sleep(10);
				}
				// mainForm must exist before createInitialForm, which returns it.
				initCountdown();
				mainForm = createMainForm();
				if (firstRun)
				{
					if (showLangForm != 0)
					{
						setForm(createLanguageForm());
					}
					else
					{
						setForm(createInitialForm());
					}
				}
				else
				{
					setForm(createInitialForm());
				}
				onPrepare();
				if (firstRun)
				{
					// Writes record 0 so that, while the version is unchanged, the next start
					// reads saved data instead of being a first run.
					saveScreenData(0);
				}
				// Clearing pendingKey drops any key pressed during loading.
				state = 2;
				phase = 2;
				pendingKey = 0;
				return;
			}
			case 2:
			{
				if (debugLatched)
				{
					debugLatched = false;
				}
				int key = pendingKey;
				pendingKey = 0;
				if (key != 0)
				{
					// The first key after showNotice restarts sound 0 unless a stage is running.
					if (resetPending)
					{
						resetPending = false;
						if (stage == null)
						{
							SoundPlayer.playSound(0);
						}
					}
					onFormKey(currentForm, key);
					// If the key started a stage, the frame wait below is skipped.
					if (state != 2)
					{
						break;
					}
				}
				int start = (int) Platform.currentTime();
				Platform.flush();
				// 1 フレーム約 71ms になるよう待つ
				int wait;
				// Sleeps only when more than 10 ms of the 71 ms frame remain, capped at 100;
				// example a 40 ms flush sleeps 31 ms, a 65 ms flush does not sleep.
				if ((wait = 71 - ((int) Platform.currentTime() - start)) > 10)
				{
					Platform.sleep(Math.min(100, wait));
				}
				return;
			}
			case 3:
			{
				// A pause display cancels any pending exit request.
				if (pauseShown)
				{
					GameState.exitRequested = false;
				}
				// An exit request aborts the stage and returns to state 2; with the menu form
				// current the phase stays 3 and MenuState.resumeRequested is set instead of
				// showing the overlay.
				if (GameState.exitRequested)
				{
					stage.abort();
					state = 2;
					if (currentForm != MenuScreen.menuForm)
					{
						// setForm turns phase 3 into 2 here, so the overlay is drawn on the next
						// render.
						overlayForm.reflow();
						setForm(overlayForm);
						return;
					}
					if (currentForm == MenuScreen.menuForm)
					{
						MenuState.resumeRequested = true;
						return;
					}
					break;
				}
				if (debugLatched)
				{
					debugLatched = false;
				}
				// update returning true means the stage has ended, and leaveStage brings back the
				// forms.
				if (stage.update())
				{
					leaveStage();
					return;
				}
				break;
			}
			case 5:
				// The warning state only redraws every 200 ms until onOrientationChange restores
				// the saved state.
				Platform.flush();
				Platform.sleep(200);
				break;
			default:
				break;
		}
	}

	private void loadImages()
	{
		ResourceStream f = Platform.openResource("/l");
		// The count is read as unsigned, so up to 255 slots.
		int count = f.readByte() & 0xff;
		int i = 0;
		while (i < count)
		{
			SpriteRenderer.readFrame(f, images, imageFlags, i, -1);
			// An entry whose flag n is above 1 spans n slots and is followed by n-1 extra frames
			// read into slot 0; example n=3 at i=4 moves i to 7 after two extra reads.
			int n = imageFlags[i];
			i += Math.max(1, n);
			for (; n > 1; n--)
			{
				SpriteRenderer.readFrame(f, images, imageFlags, 0, -1);
			}
			stepLoading();
		}
		// Sound data follows the images in the same stream, and onImagesLoaded reads whatever
		// follows before the stream is closed.
		SoundPlayer.loadSounds(f);
		onImagesLoaded(f);
		f.close();
	}

	protected void onImagesLoaded(ResourceStream f) {}

	private static void loadSprites()
	{
		ResourceStream f = Platform.openResource("/spr");
		short moduleCount = f.readShort();
		Animation.allocModules(moduleCount);
		Animation.loadModules(f);
		short count = f.readShort();
		Animation.allocAnimations(count);
		// フレームの無いアニメーションは一つのインスタンスを共有する
		Animation empty = null;
		for (int i = 0; i < count; i++)
		{
			Animation anim = new Animation();
			anim.id = i;
			anim.load(f);
			// All frameless animations share the first frameless instance, so for them
			// animations[i].id can differ from i.
			if (anim.frameCount() == 0)
			{
				if (empty == null)
				{
					empty = anim;
				}
				else
				{
					anim = empty;
				}
			}
			Animation.animations[i] = anim;
		}
		f.close();
	}

	public final void onOrientationChange(int width, int height)
	{
		// A size is accepted unless its height is 240 or its width is 0; leaving the warning
		// restores the saved state and phase and restarts sound 0 when no stage is running.
		if ((height != 240) && (width != 0))
		{
			if (phase == 5)
			{
				state = savedState;
				phase = savedPhase;
				if (stage == null)
				{
					SoundPlayer.playSound(0);
				}
				screenWidth = width;
				screenHeight = height;
			}
			return;
		}

		// A second unsupported size while warning keeps the first saved state.
		if (phase == 5)
		{
			return;
		}

		SoundPlayer.stopSound();

		// A running stage is asked to exit, which tick handles once the saved state 3 is back.
		if (stage != null)
		{
			Log.write(0, "sch3");
			GameState.exitRequested = true;
		}

		String msg = "Orientation not supported.";
		// A square size keeps the generic message.
		if (width > height) msg = "Please do not use landscape view as the application may not work properly.";
		if (width < height) msg = "Please do not use portrait view as the application may not work properly.";

		messageLines = TextDrawer.wrapText(0, msg, width);
		savedState = state;
		savedPhase = phase;
		phase = state = 5;
	}

	public final void render()
	{
		CanvasGraphics g = Platform.getGraphics();
		// Resets any translation left by earlier drawing so each frame starts at the origin.
		g.translate(-g.graphics.getTranslateX(), -g.graphics.getTranslateY());

		switch (phase)
		{
			case 1:
				// Key 13 pending during phase 1 exits instead of initializing.
				if (pendingKey == 13)
				{
					Platform.exit();
				}
				else
				{
					screenWidth = Platform.getWidth();
					screenHeight = Platform.getHeight();
					onInit();
				}
				break;
			case 2:
				if ((currentForm == mainForm) && (backEnabled))
				{
					paint(Platform.getGraphics().graphics);
				}
				else
				{
					paintForm(currentForm);
				}
				break;
			case 3:
				stage.paint();
				break;
			case 4:
				// Phase 4 is drawn only during the single flush in startStage.
				onAfterRender();
				break;
			case 5:
				int w = Platform.getWidth();
				int h = Platform.getHeight();
				CanvasGraphics g2 = Platform.getGraphics();
				g2.setColor(0);
				g2.setClip(0, 0, w, h);
				g2.fillRect(0, 0, w, h);
				int rowHeight = TextDrawer.fontHeight(0);
				int x = w / 2;
				// Centers the block vertically; example h=320, rowHeight 20 and 3 lines start at
				// y=130.
				int y = (h - rowHeight * messageLines.length) / 2;
				g2.setColor(16777215);
				for (int i = 0; i < messageLines.length; i++)
				{
					g2.graphics.setFont(Platform.fonts[0]);
					g2.graphics.drawString(messageLines[i], x, y, Graphics.TOP | Graphics.HCENTER);
					y += rowHeight;
				}
		}

		if (debugOn)
		{
			int m = 0;
			char[] buffer = SpriteRenderer.charBuffer;
			buffer[(m++)] = 'C';
			if (codeInput)
			{
				buffer[(m++)] = '\013';
				// Prints the typed nibbles most significant first; example keyCount 2 and
				// keyBuffer 0x14 show "14".
				for (int shift = 4 * keyCount - 4, i = 0; i < keyCount; shift -= 4)
				{
					int v = keyBuffer >> shift & 0xF;
					buffer[(m++)] = ((char)(v + '0'));i++;
				}
			}
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(65280);
			g.graphics.setFont(Platform.fonts[0]);
			g.graphics.drawChars(buffer, 0, m, 0, 12, 0);
		}
	}

	/**
	 * createStage must return a stage here, since init and start are called on it at once.
	 */
	protected final void startStage()
	{
		setForm(null);

		MenuScreen.instance.pause();

		// Flushes one frame in phase 4 so onAfterRender can draw before the stage starts, then
		// restores the phase.
		int p = phase;
		phase = 4;
		Platform.flush();
		phase = p;
		SoundPlayer.stopSound();
		stage = createStage();
		stage.init();
		stage.start();
		state = 3;
		phase = 3;
		resetPending = false;
	}

	protected GameState createStage()
	{
		return null;
	}

	/**
	 * Undoes startStage: stops stage sound, resumes the menu, clears the stage and plays sound 0
	 * again.
	 */
	protected void leaveStage()
	{
		SoundPlayer.stopSound();
		MenuScreen.instance.resume();
		state = 2;
		phase = 2;
		stage = null;
		SoundPlayer.playSound(0);
	}

	/**
	 * Restarts the existing stage without createStage or init, so stage must still be set.
	 */
	protected final void resumeStage()
	{
		setForm(null);
		resetPending = false;
		stage.start();
		state = 3;
		phase = 3;
	}

	protected void onAfterRender() {}

	public void paint(Graphics g) {}

	public void setForm(TextPanel form)
	{
		// Returning early avoids repeated updateLabels for the same form; null only clears the
		// current form.
		if (currentForm == form)
		{
			return;
		}

		currentForm = null;
		if (form != null)
		{
			currentForm = form;
			// Showing a form during a stage switches drawing from the stage to forms.
			if (phase == 3)
			{
				phase = 2;
			}
			currentForm.updateLabels();
		}
	}

	public static TextPanel createPanelForm()
	{
		int height = SpriteRenderer.layoutY(125, 70);
		TextPanel panel = new TextPanel(screenWidth - 50, height);

		panel.xOrigin = Sprite.FONT_DEFAULT;
		panel.yOrigin = 125;
		panel.fixedHeight = panel.height;
		panel.alignment = 20;
		panel.style = 32;
		panel.listener = instance;
		return panel;
	}

	public static Item createChoiceItem(int kind, String[] messages)
	{
		Item item = new Item(0, kind);
		item.columns = 5;
		item.rows = 4;
		item.subtype = 5;
		item.value = messages;
		return item;
	}

	public static Item createTextItem(String text)
	{
		Item item = new Item(0, text);
		item.columns = 5;
		item.rows = 4;
		return item;
	}

	public static Item createSubmenuItem(int kind, TextPanel submenu)
	{
		Item item = new Item(3, kind);
		item.value = submenu;
		return item;
	}

	/**
	 * The panel is centered horizontally, filled with the text and commands, and laid out before
	 * it is returned.
	 */
	protected final TextPanel createOptionForm(String text, Item left, Item right)
	{
		int fixedHeight = SpriteRenderer.layoutY(130, 70);
		TextPanel panel = new TextPanel(screenWidth - 60, fixedHeight);
		panel.style |= 0x10;
		panel.xOrigin = (screenWidth >> 1);
		panel.yOrigin = 130;
		panel.alignment = 17;
		panel.addText(text);
		panel.leftCommand = left;
		panel.rightCommand = right;
		panel.reflow();
		panel.listener = this;
		return panel;
	}

	protected final TextPanel createOptionFormWithLink(Item left, TextPanel submenu, String text)
	{
		Item right = null;
		// Without a submenu the right command stays null.
		if (submenu != null)
		{
			right = createSubmenuItem(7, submenu);
		}

		return createOptionForm(text, left, right);
	}

	/**
	 * Ignores r and always measures images[0].
	 */
	public static final int getFirstImageWidth(int r)
	{
		GameImage frame = images[0];
		return frame.image.getWidth();
	}

	public static final int getFirstImageHeight(int r)
	{
		GameImage frame = images[0];
		return frame.image.getHeight();
	}

	protected static TextPanel createTextForm()
	{
		int height = SpriteRenderer.layoutY(20, 64);

		TextPanel panel = new TextPanel(screenWidth - 60, height);
		panel.style = 264;
		panel.alignment = 20;
		panel.xOrigin = 30;
		panel.yOrigin = 20;
		return panel;
	}

	protected static void setFormText(TextPanel panel, String text)
	{
		panel.addText(text);
	}

	/**
	 * One item per language, using the /lp__ image for it when present and its code as text
	 * otherwise; item.index keeps the language position for the selection handler.
	 */
	protected TextPanel createLanguageForm()
	{
		int height = SpriteRenderer.layoutY(125, 70);
		TextPanel panel = new TextPanel(screenWidth - 60, height);
		panel.style |= 0xa20;
		panel.alignment = 20;
		panel.xOrigin = screenWidth / 8;
		panel.yOrigin = 125;
		int maxHeight = 0;
		for (int i = 0; i < langCount; i++)
		{
			GameImage image;
			Item item;
			if ((image = Platform.loadImage("/lp__".concat(langs[i]))) != null)
			{
				maxHeight = Math.max(maxHeight, image.image.getHeight());
				item = panel.addItem(new Item(0, image));
			}
			else
			{
				item = panel.addItem(new Item(0, langs[i]));
			}
			item.index = (byte) i;
		}
		GameImage ok = Platform.loadImage("/lpok");
		panel.leftCommand = new Item(4, ok);
		panel.listener = this;
		panel.reflow();
		return panel;
	}

	/**
	 * Arms resetPending so the next key in state 2 restarts sound 0.
	 */
	protected final void showNotice(String text)
	{
		Platform.showPanel(text);
		resetPending = true;
		setForm(mainForm);
	}

	public static void setPreference(int n, int val) {
		byte oldVal = prefs[n];
		prefs[n] = (byte) val;
		System.out.println("=================" + prefs[n]);
		// Only the sound index has side effects: 0 or 2 stop sound, and moving from 0 or 2 to 1 or
		// 3 starts it; example 2 to 3 plays, 1 to 3 does nothing.
		switch (n) {
		case PREF_SOUND:
			if ((val == 0) || (val == 2)) {
				SoundPlayer.stopSound();
				return;
			}
			if (((oldVal == 0) || (oldVal == 2)) && ((val == 1) || (val == 3))) {
				SoundPlayer.playSound(0);
				return;
			}
		}
		
	}

	/**
	 * Ignores n and always returns the sound preference.
	 */
	public static final byte getPreferenceMode(int n)
	{
		return prefs[PREF_SOUND];
	}

	protected TextPanel createInitialForm()
	{
		initialChoice = prefs[PREF_SOUND];
		System.out.println("getInitialForm>>>>>>>>>>>>");

		// Without hasInitChoice sound is forced to 0; otherwise a stored positive value is kept
		// and 0 or less becomes 1.
		if (!hasInitChoice)
		{
			setPreference(PREF_SOUND, 0);
		}
		else if (initialChoice > 0)
		{
			setPreference(PREF_SOUND, initialChoice);
		}
		else
		{
			setPreference(PREF_SOUND, 1);
		}

		SoundPlayer.playSound(0);
		return mainForm;
	}

	protected abstract TextPanel createMainForm();

	/** "jad:" で始まる場合は JAD プロパティから URL を取得する */
	private static String resolveUrl(String url)
	{
		if (!url.startsWith("jad:"))
		{
			return url;
		}

		url = url.substring("jad:".length());

		int a;
		// Example: "jad:Name" or "jad:Name|" returns property Name; "jad:Name|pre" returns
		// "pre&url=" plus the encoded value of Name, or null if Name is unset.
		if (((a = url.lastIndexOf(124)) == -1) || (url.substring(a + 1).trim().length() == 0))
		{
			String name2 = a == -1 ? url : url.substring(0, a);
			return Platform.getProperty(name2);
		}

		String name1 = url.substring(0, a);
		String property = url.substring(a + 1);
		String value;
		if ((value = Platform.getProperty(name1)) == null)
		{
			return null;
		}

		// A combined URL longer than 128 characters falls back to the raw property value.
		if ((url = new StringBuffer().append(property).append("&url=").append(urlEncode(value)).toString()).length() > 128)
		{
			return value;
		}

		return url;
	}

	private static String urlEncode(String url)
	{
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < url.length(); i++)
		{
			char c;
			// Spaces become "+", letters, digits, "-", "_" and "." are kept, and every other char
			// is "%" plus its hex from SpriteRenderer.toHexString.
			if ((c = url.charAt(i)) == ' ')
			{
				sb.append("+");
			}
			else if (((c < '0') || (c > '9')) && ((c < 'A') || (c > 'Z')) && ((c < 'a') || (c > 'z')))
			{
				if ((c == '-') || (c == '_') || (c == '.'))
				{
					sb.append(c);
				}
				else
				{
					sb.append("%");

					sb.append(SpriteRenderer.toHexString(c, 16));
				}
			}
			else
			{
				sb.append(c);
			}
		}

		return sb.toString();
	}

	protected final void loadL18n()
	{
		String fn = "/l18n";
		if (langs != null)
		{
			// langSelected must be within langCount here, since langs entries past it are stale.
			fn = "/l18n__" + langs[langSelected];
		}
		ResourceStream f = Platform.openResource(fn);

		// The first short and the short after the frames are read past without use.
		f.readShort();
		int count = f.readInt();
		if (l18nImages == null)
		{
			l18nImages = new GameImage[count];
			l18nFlags = new byte[count];
		}
		for (int i = 0; i < count; i++)
		{
			l18nImages[i] = null;
			l18nFlags[i] = 0;
		}
		SpriteRenderer.readFrames(f, l18nImages, l18nFlags, count);
		f.readShort();

		onL18nLoaded(f);
		f.close();

		TextPanel p;
		// Refreshes the visible form so its labels follow the newly loaded language.
		if ((p = currentForm) != null)
		{
			p.updateLabels();
		}
	}

	protected void onL18nLoaded(ResourceStream f) {}

	public static String[] mergeStrings(String[] old, ResourceStream f)
	{
		String[] messages = SpriteRenderer.readStrings(f);
		// With an existing array, entries are overwritten in place, so holders of that array see
		// the new text and extra old entries are kept.
		if (old == null)
		{
			old = messages;
		}
		else
		{
			for (int i = 0; i < messages.length; i++)
			{
				old[i] = messages[i];
			}
		}

		return old;
	}

	protected void onFormPaint(TextPanel form) {}

	protected void paintForm(TextPanel panel)
	{
		if (panel == null)
		{
			return;
		}

		// The main form is drawn by paint(Graphics), so here it only re-enables backEnabled.
		if (panel == mainForm)
		{
			backEnabled = true;
			return;
		}

		// A negative fixedHeight is fixed to the current height and laid out once on first paint.
		if (panel.fixedHeight < 0)
		{
			panel.fixedHeight = panel.height;
			panel.reflow();
		}

		onFormPaint(panel);
		CanvasGraphics g = Platform.getGraphics();
		g.setClip(0, 0, screenWidth, screenHeight);
		panel.paint(g);
		g.translate(-g.graphics.getTranslateX(), -g.graphics.getTranslateY());
	}

	public void onFormChanged(TextPanel form, boolean prevFull, boolean nextFull, boolean prevText, boolean nextText) {}

	public final void readScreenData(int rec)
	{
		byte[] data = Platform.loadRecord(rec);

		ByteBuffer buf = null;
		if (data != null)
		{
			buf = new ByteBuffer();
			buf.write(data, 0, data.length);
		}
		// A missing record reaches onDataRead as a null buffer, so overrides must handle null.
		onDataRead(rec, buf);
	}

	public final void saveScreenData(int rec)
	{
		ByteBuffer buf = new ByteBuffer();

		// The buffer starts with 1024 zero bytes before onDataWrite adds to it, and the record is
		// saved from data with length buf.size().
		byte[] data = new byte[1024];
		buf.write(data, 0, data.length);
		onDataWrite(rec, buf);

		Platform.saveRecord(rec, data, buf.size());
	}

	protected void onDataRead(int rec, ByteBuffer buf) {}

	protected void onDataWrite(int rec, ByteBuffer buf) {}

	protected void onFormKey(TextPanel form, int key)
	{
		if (form == null)
		{
			return;
		}

		if (form == mainForm)
		{
			if (this.backEnabled)
			{
				switch (key)
				{
					case 3:
					case 9:
					case 17:
					case 18:
						return;
				}
			}

			onInput(key);

			// Main-form keys are remapped before the form sees them; example 19 becomes 17 and 20
			// becomes 18.
			switch (key)
			{
				case 5:
				case 19:
					key = 17;
					break;
				case 7:
				case 20:
					key = 18;
					break;
			}
		}

		form.handleKey(key);
	}

	/**
	 * Receives the second debug code and its digit count; the default accepts any code.
	 */
	protected boolean canHandleKey(int code, int digits)
	{
		return true;
	}

	protected abstract void onItemSelected(Item item, TextPanel form);

	protected void onItemAction(TextPanel form, Item item, int alignment) {}
}
