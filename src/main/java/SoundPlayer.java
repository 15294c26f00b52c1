/**
 * Loads a table of sound clips from a data stream and plays them by small integer id, with at most
 * one clip marked as current at a time. loadSounds must run first, since it fills both the
 * id-to-clip table and the clip array that playSound reads. playSound stops the clip that is
 * current before starting a different one. stopSound releases the current clip and clears the
 * marker.
 */
public final class SoundPlayer {
    private static final int NULL_ID = -1;
    /** The loop count that makes a player loop until it is stopped. */
    private static final int LOOP_FOREVER = -1;
    private static final byte[] GAIN_STEPS = {33, 66, 100};
    /**
     * Maps the type byte of a block 4 entry to the clip type passed to Platform.createClip; for
     * example a byte of 2 gives type 4 and a byte of 7 gives type 2, while entries 3 to 6 and 8
     * hold NULL_ID.
     */
    private static final int[] typeMap = {0, 1, 4, NULL_ID, NULL_ID, NULL_ID, NULL_ID, 2, NULL_ID};
    private static int soundEnabled = 100;
    /**
     * Indexed by sound id; each slot holds a clip number into clips, and 0 means no clip was
     * assigned.
     */
    private static int[] soundIds;
    private static SoundClip[] clips;
    /**
     * Clip number of the clip last started, or -1 when none is current.
     */
    private static int currentSound = -1;

    public static void playSound(int i) {
        if (soundEnabled == 0) {
            return;
        }
        if (GameApp.initialChoice < 0) {
            return;
        }
        int soundOption = GameApp.getPreferenceMode(2);
        if (soundOption == 0) {
            return;
        }
        // An id never assigned in loadSounds still holds 0, and clips[0] is never filled, so such
        // ids end at the null check below.
        int clipIndex = soundIds[i];
        SoundClip clip = clips[clipIndex];
        if (clip == null) {
            return;
        }
        // Replaying the clip that is already current skips the stop, so it is not released before
        // play is called again.
        if (currentSound >= 0 && clipIndex != currentSound) {
            stopSound();
        }
        System.out.println("playSound>>>>>");
        clip.play();
        currentSound = clipIndex;
    }

    public static void stopSound() {
        if (currentSound >= 0) {
            SoundClip clip = clips[currentSound];
            if (clip != null) {
                System.out.println("stopSound>>>>>");
                clip.stopAndRelease();
            }
            currentSound = -1;
        }
    }

    public static void loadSounds(DataReader reader) {
        int count;
        soundIds = new int[128]; // every non-negative id a byte can hold
        // Slot 0 stays empty so clips are numbered 1 to count, which lets 0 in soundIds stand for
        // no clip.
        clips = new SoundClip[(count = reader.readShort()) + 1];
        for (int i = 1; i <= count; i++) {
            byte blockType = reader.readByte();
            int soundType = 0;
            byte[] soundData = null;
            // Blocks 1, 2 and 4 carry a short length followed by that many bytes, and block 4 adds
            // a type byte; any other block type creates a clip of type 0 with null data.
            switch (blockType) {
                case 0:
                    break;
                case 1:
                    soundData = new byte[reader.readShort()];
                    reader.readFully(soundData);
                    soundType = 1;
                    break;
                case 2:
                    soundData = new byte[reader.readShort()];
                    reader.readFully(soundData);
                    soundType = 0;
                    break;
                default:
                    break;
                case 4:
                    soundData = new byte[reader.readShort()];
                    reader.readFully(soundData);
                    soundType = typeMap[reader.readUnsignedByte()];
                    break;
            }
            SoundClip clip = Platform.createClip(soundType, soundData);
            clips[i] = clip;
            int assignments = reader.readShort();
            while (assignments-- > 0) {
                byte soundId = reader.readByte();
                if (soundId >= 0) {
                    soundIds[soundId] = i;
                    // Ids 0 to 3 make the clip loop until stopped; any higher id makes it play
                    // once.
                    clip.setLoopCount(soundId <= 3 ? LOOP_FOREVER : 1);
                }
            }
            // trailing per-clip value, not used
            reader.readShort();
        }
    }
}
