/*
 * A stand-in for the MIDI player of MicroEmulator 2.0.4 (the phone's MIDP runtime), whose
 * VolumeControl always answers 0, so that no volume step of the game could hold. This player plays
 * the tune on Java Sound's sequencer and keeps the level that the game sets, applying it as the
 * channels' volume. It stands before microemu-midp on the classpath of the run and of the tests;
 * MicroEmulator's Manager creates it for "audio/midi" and calls open.
 */
package javax.microedition.media;

import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;

class MidiAudioPlayer implements Player, VolumeControl {

	private int state = UNREALIZED;
	private Sequence sequence;
	private Sequencer sequencer;
	private int level = 100;
	private boolean muted;

	public boolean open(InputStream in, String type) {
		try {
			sequence = MidiSystem.getSequence(in);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void realize() throws MediaException {
		if (state == UNREALIZED) {
			try {
				sequencer = MidiSystem.getSequencer();
				sequencer.setSequence(sequence);
			} catch (Exception e) {
				throw new MediaException(e.toString());
			}
			state = REALIZED;
		}
	}

	public void prefetch() throws MediaException {
		realize();
		if (state == REALIZED) {
			try {
				sequencer.open();
			} catch (Exception e) {
				throw new MediaException(e.toString());
			}
			state = PREFETCHED;
		}
	}

	public void start() throws MediaException {
		prefetch();
		if (state == PREFETCHED) {
			sequencer.start();
			state = STARTED;
			applyLevel();
		}
	}

	public void stop() {
		if (state == STARTED) {
			sequencer.stop();
			state = PREFETCHED;
		}
	}

	public void deallocate() {
		stop();
		if (state == PREFETCHED) {
			sequencer.close();
			state = REALIZED;
		}
	}

	public void close() {
		deallocate();
		state = CLOSED;
	}

	public void setLoopCount(int count) {
		sequencer.setLoopCount(count == -1 ? Sequencer.LOOP_CONTINUOUSLY : count - 1);
	}

	public long setMediaTime(long now) {
		sequencer.setMicrosecondPosition(now);
		return sequencer.getMicrosecondPosition();
	}

	public long getMediaTime() {
		return sequencer.getMicrosecondPosition();
	}

	public long getDuration() {
		return sequence.getMicrosecondLength();
	}

	public int getState() {
		return state;
	}

	public String getContentType() {
		return "audio/midi";
	}

	public void addPlayerListener(PlayerListener listener) {
	}

	public void removePlayerListener(PlayerListener listener) {
	}

	public Control getControl(String type) {
		return type.endsWith("VolumeControl") ? this : null;
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public int setLevel(int level) {
		this.level = Math.max(0, Math.min(100, level));
		applyLevel();
		return this.level;
	}

	public int getLevel() {
		return level;
	}

	public void setMute(boolean muted) {
		this.muted = muted;
		applyLevel();
	}

	public boolean isMuted() {
		return muted;
	}

	/** Sets every channel's volume controller to the level. */
	private void applyLevel() {
		if (state < PREFETCHED) {
			return;
		}
		try {
			for (Transmitter t : sequencer.getTransmitters()) {
				for (int channel = 0; channel < 16; channel++) {
					t.getReceiver().send(new ShortMessage(ShortMessage.CONTROL_CHANGE, channel, 7, muted ? 0 : level * 127 / 100), -1);
				}
			}
		} catch (Exception e) {
			System.out.println("volume ex = " + e);
		}
	}
}
