/*
 * Plays one sound through an MMAPI Player built from in-memory bytes, with the content type
 * "audio/" plus a subtype picked by formatIndex. play reprefetches an existing player, or else
 * creates, realizes and prefetches a new one, and then starts it. A failed start tears the player
 * down and retries after two seconds, up to three attempts. stopAndRelease and closePlayer release
 * the player and null it, so the next play rebuilds it. Player events set or clear
 * GameCanvas.deviceBusy.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MediaClip extends SoundClip implements PlayerListener
{
    /**
     * Indexed by formatIndex, so 1 gives "audio/x-wav".
     */
    private static final String[] MIME_SUBTYPES = {"midi", "x-wav", "amr", "x-ogg", "mpeg", "aac"};
    private int formatIndex;
    private byte[] soundData;
    /**
     * Applied only when a new player is created, so a change takes effect after the player has
     * been released and rebuilt.
     */
    private int loopCount;
    private Player player;

    public MediaClip(int formatIndex, byte[] soundData)
    {
        this.formatIndex = formatIndex;
        this.soundData = soundData;
        SoundClip.register(this);
    }

    public final void setLoopCount(int count)
    {
        this.loopCount = count;
    }

    public final void play()
    {
        InputStream stream = null;
        int failCount = 0;
        boolean start;
        do
        {
            // If reprefetching an existing player fails, it is released and dropped, and the null
            // check below ends play with no retry.
            if (this.player != null)
            {
                try
                {
                    this.player.prefetch();
                } catch (Exception ex)
                {
                    this.stopAndRelease();
                }
            } else
            {
                if (this.soundData != null)
                {
                    stream = new ByteArrayInputStream(this.soundData, 0, this.soundData.length);
                } else
                {
                     stream = this.getClass().getResourceAsStream(null);
                }
                try
                {
                    try
                    {
                        // If any creation step throws, the partly built player is closed and
                        // nulled, so play returns below.
                        this.player = Manager.createPlayer(stream, "audio/" + MIME_SUBTYPES[this.formatIndex]);
                        this.player.addPlayerListener(this);
                        this.player.realize();
                        this.player.prefetch();
                        this.player.setLoopCount(this.loopCount);
                    } catch (Exception ex)
                    {
                        if (this.player != null)
                        {
                            try
                            {
                                this.player.close();
                            } catch (Exception ignored)
                            {
                            }
                            this.player = null;
                        }
                    }
                } finally
                {
                    // The input stream is closed on every path, and errors from closing it are
                    // ignored.
                    try
                    {
                        stream.close();
                    } catch (Exception ex)
                    {
                    }
                }
            }
            if (this.player == null)
            {
                return;
            }
            // start stays true only if start() threw.
            start = true;
            try
            {
                this.player.start();
                start = false;
            } catch (Exception ex)
            {
            }
            // A failed start releases the player and waits 2 seconds; the next pass rebuilds it,
            // and after the third failure play returns silently.
            if (start)
            {
                ++failCount;
                this.stopAndRelease();
                Platform.sleep(2000);
            }
        } while (start && failCount < 3);
    }

    /**
     * Each teardown step sits in its own try, so one failing step does not skip the rest; the
     * player always ends up null.
     */
    public final void stopAndRelease()
    {
        if (this.player == null)
        {
            return;
        }
        try
        {
            this.player.stop();
        } catch (Exception ex)
        {
        }
        try
        {
            this.player.deallocate();
        } catch (Exception ex)
        {
        }
        try
        {
            this.player.close();
        } catch (Exception ex)
        {
        }
        this.player = null;
    }

    /**
     * Performs the same stop, deallocate and close sequence as stopAndRelease.
     */
    public final void closePlayer()
    {
        if (this.player == null)
        {
            return;
        }
        try
        {
            this.player.stop();
        } catch (Exception ex)
        {
        }
        try
        {
            this.player.deallocate();
        } catch (Exception ex)
        {
        }
        try
        {
            this.player.close();
        } catch (Exception ex)
        {
        }
        this.player = null;
    }

    @Override
    public final void playerUpdate(Player player, String event, Object eventData)
    {
        if (event == PlayerListener.DEVICE_AVAILABLE)
        {
            GameCanvas.deviceBusy = false;
        } else if (event == PlayerListener.DEVICE_UNAVAILABLE)
        {
            GameCanvas.deviceBusy = true;
        }
    }
}
