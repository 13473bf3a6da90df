// Stand-in for jMonkeyEngine 1.0 MusicTrackQueue: the music queue's settings (no track is ever queued). Plays nothing.
package com.jmex.audio;

public class MusicTrackQueue {
	public enum RepeatType {
		ALL
	}

	private RepeatType repeatType;
	private float crossfadeinTime;
	private float crossfadeoutTime;

	MusicTrackQueue() {
	}

	public void setRepeatType(RepeatType repeatType) {
		this.repeatType = repeatType;
	}

	public void setCrossfadeinTime(float seconds) {
		crossfadeinTime = seconds;
	}

	public void setCrossfadeoutTime(float seconds) {
		crossfadeoutTime = seconds;
	}
}
