/*
 * Keeps one music player and a small array of effect players, with their volume controls, in
 * static fields. loadMusic replaces musicPlayer with a realized and prefetched MIDI track.
 * playMusic maps a screen state to a track, closes the old player, loads the new track, starts it
 * looping and applies the stored volume. stopMusic rewinds the track and changeVolume adjusts the
 * level. musicEnabled gates playMusic and playEffect but not loading. Errors are printed and
 * swallowed, and stopMusic, changeVolume and playMusic read musicPlayer, so a track must already
 * be loaded.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Static audio resource container.
 * Loads and plays music and sound effects.
 */
public final class AudioManager {

    public static boolean musicEnabled = false;

    public static Player musicPlayer;

    public static VolumeControl musicVolume;

    public static Player[] effectPlayers = new Player[1];

    public static VolumeControl[] effectVolumes = new VolumeControl[2];

    public static int volume;

    /**
     * Loads the music track with the given index.
     */
    public static final void loadMusic(int trackIndex) {
        int bug = 0;
        InputStream musicIs = null;
        // Index 0 is the menu track and index 1 the game track. Any other index throws inside the
        // try and leaves musicPlayer null.
        String[] trackFiles = new String[] {"menu.mid", "game.mid"};
        String bugStr = "";
        try {
            // Cleared first so a failed load leaves null rather than the previous, closed player.
            musicPlayer = null;
            // For example, track 1 resolves to /res/game.mid.
            musicIs = "".getClass().getResourceAsStream(new StringBuffer("/res/").append(trackFiles[trackIndex]).toString());
            musicPlayer = Manager.createPlayer(musicIs, "audio/midi");
            musicPlayer.realize();
            musicPlayer.prefetch();
            if(musicPlayer != null && musicIs != null) {
                musicIs.close();
                System.gc();
            }
        } catch(Exception e) {
            System.out.println(new StringBuffer("set music err is ").append(e).append("   papp   ==== ").append(bugStr).append("  bug = ").append(bug).toString());
        }
        return;
    }

    /**
     * Loads the sound effect players that are not loaded yet.
     */
    public static final void loadSoundEffects() {
        try {
            InputStream is = null;
            String[] effectFiles = new String[] {"shot", "select", "dead", "explode", "kill", "start", "evil", "crack", "lifeup", "rise"};
            // The loop is bounded by effectPlayers.length, which is 1, so only index 0 ("shot") is
            // loaded. Filled slots are skipped on later calls, and an exception stops the loop for
            // the remaining slots.
            for(int i = 0; i < effectPlayers.length; i++) {
                if(effectPlayers[i] == null) {
                    is = "".getClass().getResourceAsStream(new StringBuffer("/res/soundeffect/").append(effectFiles[i]).append(".wav").toString());
                    effectPlayers[i] = Manager.createPlayer(is, "audio/x-wav");
                    effectPlayers[i].realize();
                    effectVolumes[i] = (VolumeControl)((Controllable)effectPlayers[i]).getControl("VolumeControl");
                    effectPlayers[i].prefetch();
                }
            }
        } catch(Exception e) {
            System.out.println(new StringBuffer("load sound effect ex = ").append(e).toString());
        }
    }

    /**
     * Play a sound effect if music is enabled.
     */
    public static final void playEffect(int sndIndex) {
        if(!musicEnabled) {
            return;
        }
        // An effect that is already playing is not restarted.
        if(effectPlayers[sndIndex] != null && effectPlayers[sndIndex].getState() != Player.STARTED) {
            effectPlayers[sndIndex].setLoopCount(1);
            try {
                effectPlayers[sndIndex].prefetch();
                effectPlayers[sndIndex].start();
            } catch(Exception e) {
                System.err.println(new StringBuffer("play sound effect err: ").append(e).append(" ").append(sndIndex).toString());
            }
        }
    }

    /**
     * Start playing music at a loop count of -1 (loop forever).
     */
    public static final void playMusic(int screenState) {
        // State 9 leaves the current music untouched. States 8 and 10 use the game track and every
        // other state uses the menu track.
        if(screenState == 9) {
            return;
        }
        int trackIndex = 0;
        if(screenState == 8 || screenState == 10) {
            trackIndex = 1;
        }
        try {
            if(!musicEnabled) {
                return;
            }
            // The old player is stopped, rewound, released and closed before the new one loads, so
            // only one music player is kept.
            if(musicPlayer.getState() == Player.STARTED) {
                musicPlayer.stop();
                musicPlayer.setMediaTime(0L);
            }
            musicPlayer.deallocate();
            musicPlayer.close();
            loadMusic(trackIndex);
            if(musicPlayer.getState() == Player.STARTED) {
                return;
            }
            musicPlayer.setLoopCount(-1);
            musicPlayer.start();
            // The volume control is fetched again because the player is new, and the stored volume
            // is reapplied.
            musicVolume = (VolumeControl)((Controllable)musicPlayer).getControl("VolumeControl");
            musicVolume.setLevel(volume);
        } catch(Exception e) {
            System.out.println(new StringBuffer(" start music er:").append(e).toString());
        }
    }

    public static final void stopMusic() {
        // Rewinding to 0 makes the next start play from the beginning; the player stays allocated.
        if(musicPlayer.getState() == Player.STARTED) {
            try {
                musicPlayer.stop();
                musicPlayer.setMediaTime(0L);
            } catch(MediaException e) {
                System.out.println(new StringBuffer(" stop music er: ").append(e).toString());
            }
        }
    }

    /**
     * Modify music volume by decrement/increment.
     */
    public static final void changeVolume(int dir) {
        // Acts only while the music is playing with a volume control. The current level is read
        // first so changes made elsewhere are kept. setLevel returns the clamped level: 100 plus 5
        // stores 100.
        if(musicPlayer.getState() == Player.STARTED) {
            if(musicVolume != null) {
                volume = musicVolume.getLevel();
                volume += dir;
                volume = musicVolume.setLevel(volume);
            }
        }
    }

}
