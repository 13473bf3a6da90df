// Stand-in for jMonkeyEngine 1.0 AudioSystem: keeps the state of every track (playing, fades, gain). Plays nothing.
package com.jmex.audio;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AudioSystem {
	// Play length in seconds of a sound that is not Ogg Vorbis.
	private static final float DEFAULT_SECONDS = 1;
	private static AudioSystem system;

	private final List<AudioTrack> tracks = new ArrayList<AudioTrack>();
	private final MusicTrackQueue musicQueue = new MusicTrackQueue();
	private final Ear ear = new Ear();
	private float masterGain = 1;

	private AudioSystem() {
	}

	public static AudioSystem getSystem() {
		if (system == null) {
			system = new AudioSystem();
		}
		return system;
	}

	/** Reads the whole resource; a null URL or one that cannot be read throws, as a real loader would. */
	public AudioTrack createAudioTrack(URL resource, boolean streaming) {
		if (resource == null) {
			throw new IllegalArgumentException("no audio resource given");
		}
		byte[] data;
		try (InputStream in = resource.openStream()) {
			data = in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException("could not read " + resource, e);
		}
		AudioTrack track = new AudioTrack(oggSeconds(data));
		tracks.add(track);
		return track;
	}

	/** Advances fades and moves the ear with its camera. */
	public void update() {
		long now = System.nanoTime();
		for (AudioTrack track : tracks) {
			track.update(now);
		}
		ear.update();
	}

	public MusicTrackQueue getMusicQueue() {
		return musicQueue;
	}

	public Ear getEar() {
		return ear;
	}

	public void setMasterGain(float gain) {
		masterGain = gain;
	}

	public float getMasterGain() {
		return masterGain;
	}

	/** Stops and forgets every track. */
	public void cleanup() {
		for (AudioTrack track : tracks) {
			track.stop();
		}
		tracks.clear();
	}

	// The play length of Ogg Vorbis data, from its headers.
	/** Last page's granule position (samples) over the sample rate in the Vorbis identification header. */
	private static float oggSeconds(byte[] data) {
		// First page: 27-byte header, segment table, then the identification packet: 0x01 "vorbis", version (4),
		// channels (1), sample rate (4, little-endian).
		if (data.length < 28 || !isPage(data, 0)) {
			return DEFAULT_SECONDS;
		}
		int packet = 27 + (data[26] & 0xff);
		if (data.length < packet + 16 || data[packet] != 1 || !"vorbis".equals(new String(data, packet + 1, 6,
				StandardCharsets.US_ASCII))) {
			return DEFAULT_SECONDS;
		}
		long rate = littleEndian(data, packet + 12, 4);
		for (int page = data.length - 27; page >= 0; page--) {
			if (isPage(data, page)) {
				long samples = littleEndian(data, page + 6, 8);
				return rate > 0 && samples >= 0 ? (float) samples / rate : DEFAULT_SECONDS;
			}
		}
		return DEFAULT_SECONDS;
	}

	private static boolean isPage(byte[] data, int at) {
		return data[at] == 'O' && data[at + 1] == 'g' && data[at + 2] == 'g' && data[at + 3] == 'S';
	}

	private static long littleEndian(byte[] data, int at, int bytes) {
		long value = 0;
		for (int i = bytes - 1; i >= 0; i--) {
			value = (value << 8) | (data[at + i] & 0xff);
		}
		return value;
	}
}
