// Stand-in for jMonkeyEngine 1.0 AudioTrack: one sound's settings and play state, timed by the clock. Plays nothing.
package com.jmex.audio;

public class AudioTrack {
	public enum TrackType {
		POSITIONAL
	}

	// Play length of the sound in seconds.
	private final float length;
	private TrackType type;
	private boolean relative;
	private boolean looping;
	private boolean enabled;
	private float volume = 1;
	private float maxVolume = 1;

	private boolean playing;
	private long startNanos;
	// A fade runs while fadeSeconds > 0: from fadeFromVolume down to 0.
	private float fadeSeconds;
	private float fadeFromVolume;
	private long fadeStartNanos;

	AudioTrack(float length) {
		this.length = length;
	}

	public void play() {
		playing = true;
		startNanos = System.nanoTime();
	}

	/** Stops; an unfinished fade is dropped and the volume set back to where it started. */
	public void stop() {
		playing = false;
		if (fadeSeconds > 0) {
			volume = fadeFromVolume;
			fadeSeconds = 0;
		}
	}

	/** A looping track plays until stopped; a one-shot until its length has passed. */
	public boolean isPlaying() {
		if (playing && !looping && (System.nanoTime() - startNanos) / 1e9 >= length) {
			playing = false;
		}
		return playing;
	}

	/** Lowers the volume to 0 over the given time as AudioSystem.update runs, then stops. */
	public void fadeOut(float seconds) {
		if (!isPlaying()) {
			return;
		}
		fadeSeconds = seconds;
		fadeFromVolume = volume;
		fadeStartNanos = System.nanoTime();
	}

	void update(long now) {
		if (fadeSeconds > 0) {
			float done = (now - fadeStartNanos) / 1e9f / fadeSeconds;
			if (done >= 1 || !isPlaying()) {
				stop();
			} else {
				volume = fadeFromVolume * (1 - done);
			}
		}
	}

	public void setType(TrackType type) {
		this.type = type;
	}

	public void setRelative(boolean relative) {
		this.relative = relative;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public void setMaxVolume(float maxVolume) {
		this.maxVolume = maxVolume;
	}
}
