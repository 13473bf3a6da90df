/*
 * Holds the playback settings for one sound: resource path, looping flag, base volume, how many
 * parallel channels to preload, and a volume randomness factor. SoundManager reads these only when
 * it builds its tracks, so later setter calls do not change tracks that already exist.
 */
package com.jalsario.fattywars.sound;

public class SoundInfo {
  private boolean isLoop;
  private float   maxVolume;
  private int     maxChannels;
  private String  path;
  private float   volumeRandomness;

  /**
   * Defaults are no looping, volume 0.5, four channels and randomness 0.01.
   */
  SoundInfo(String filepath) {
    this.isLoop = false;
    this.maxVolume = 0.5f;
    this.maxChannels = 4;
    this.path = filepath;
    this.volumeRandomness = 0.01f;
  }

  SoundInfo(String filepath, boolean loop, float vol, int chan, float randomness) {
    this.isLoop = loop;
    this.maxVolume = vol;
    this.maxChannels = chan;
    this.path = filepath;
    this.volumeRandomness = randomness;
  }

  public float getVolumeRandomness() {
    return this.volumeRandomness;
  }

  public boolean isLoop() {
    return isLoop;
  }

  public void setLoop(boolean isLoop) {
    this.isLoop = isLoop;
  }

  public float getVolume() {
    return maxVolume;
  }

  public void setVolume(float volume) {
    this.maxVolume = volume;
  }

  public int getMaxChannels() {
    return maxChannels;
  }

  public void setMaxChannels(int channels) {
    this.maxChannels = channels;
  }

  public String getPath() {
    return path;
  }

  public boolean getIsLoop() {
    return isLoop;
  }

  public void setPath(String path) {
    this.path = path;
  }

}
