/*
 * Plays preloaded sound effects and music through the jME AudioSystem, created once on first use.
 * The constructor sets music-queue repeat and crossfade, then registers a fixed list of SoundInfo
 * entries and builds maxChannels AudioTrack copies for each. A sound's ID is its index in that
 * list. playSound hands back the channel it started, which callers pass to stopSound or
 * fadeOutSound. audioUpdate and audioCleanup forward to the audio system's update and cleanup.
 */
package com.jalsario.fattywars.sound;

import com.jme.renderer.Camera;
import com.jmex.audio.AudioSystem;
import com.jmex.audio.AudioTrack;
import com.jmex.audio.MusicTrackQueue;

import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SoundManager {

  private Logger log = Logger.getLogger(this.getClass().getName());

  protected static SoundManager self = null;
  public AudioSystem audio = AudioSystem.getSystem();

  /**
   * The two lists run in parallel: entry i of audioTrackList holds the channel tracks for entry i
   * of audioInfoList.
   */
  private ArrayList<AudioTrack[]> audioTrackList = new ArrayList<AudioTrack[]>();
  private ArrayList<SoundInfo> audioInfoList = new ArrayList<SoundInfo>();

  protected SoundManager() {
    audio.getMusicQueue().setRepeatType(MusicTrackQueue.RepeatType.ALL);
    audio.getMusicQueue().setCrossfadeinTime(2.5f);
    audio.getMusicQueue().setCrossfadeoutTime(2.5f);
    initializeSounds();
  }

  /**
   * The first call builds the manager, which loads every sound in the constructor, so that call
   * carries the loading cost.
   */
  public static SoundManager getInstance() {
    if (self == null) {
      self = new SoundManager();
    }
    return self;
  }

  /**
   * Makes the listener follow the camera's position and orientation.
   */
  public void setCamera(Camera cam) {
    audio.getEar().trackOrientation(cam);
    audio.getEar().trackPosition(cam);
  }

  private void initializeSounds() {
    // Sounds are only loaded while no tracks exist yet.
    if (audioTrackList.size() == 0) {

      // add new sounds here

      SoundInfo explodeClean = new SoundInfo("/sound/fx/ExplodeClean.ogg", false, 0.8f, 4, 0.01f);
      // The order of the add calls fixes the sound IDs: ExplodeClean is 0 and each later add takes
      // the next index, up to menuBlip at 14. Inserting an entry shifts every later ID.
      audioInfoList.add(explodeClean);
      SoundInfo blip = new SoundInfo("/sound/fx/blip.ogg", false, 0.8f, 6, 0.01f);
      audioInfoList.add(blip);
      SoundInfo blurp = new SoundInfo("/sound/fx/blurp.ogg", false, 0.8f, 4, 0.01f);
      audioInfoList.add(blurp);
      SoundInfo blurpShort = new SoundInfo("/sound/fx/blurpShort.ogg", false, 0.8f, 4, 0.01f);
      audioInfoList.add(blurpShort);
      SoundInfo blurpVeryShort = new SoundInfo("/sound/fx/blurpVeryShort.ogg", false, 0.8f, 4, 0.01f);
      audioInfoList.add(blurpVeryShort);
      SoundInfo shotgun = new SoundInfo("/sound/fx/shotgun.ogg", false, 0.5f, 4, 0.01f);
      audioInfoList.add(shotgun);
      SoundInfo gunTriangle = new SoundInfo("/sound/fx/gunTriangle.ogg", false, 0.8f, 4, 0.01f);
      audioInfoList.add(gunTriangle);
      SoundInfo noiseLong = new SoundInfo("/sound/fx/noiseLong.ogg", true, 0.8f, 4, 0.01f);
      audioInfoList.add(noiseLong);
      SoundInfo laserHitNoiseLong = new SoundInfo("/sound/fx/laserHitNoiseLong.ogg", true, 0.8f, 4, 0.01f);
      audioInfoList.add(laserHitNoiseLong);
      SoundInfo longerLaserLowerOsc = new SoundInfo("/sound/fx/longerLaserLowerOsc.ogg", true, 0.8f, 4, 0.01f);
      audioInfoList.add(longerLaserLowerOsc);
      SoundInfo noise = new SoundInfo("/sound/fx/noise.ogg", false, 0.9f, 4, 0.2f);
      audioInfoList.add(noise);
      SoundInfo gunSquareLower = new SoundInfo("/sound/fx/gunSquareLower.ogg", false, 0.5f, 8, 0.2f);
      audioInfoList.add(gunSquareLower);
      SoundInfo hitShort = new SoundInfo("/sound/fx/hitShort.ogg", false, 1.0f, 10, 0.1f);
      audioInfoList.add(hitShort);

      // musics

      SoundInfo menuMusic = new SoundInfo("/sound/music/fattywars_menu_chj.ogg", true, 0.6f, 1, 0.0f);
      // The menu music is ID 13 and loops on a single channel with no volume randomness.
      audioInfoList.add(menuMusic);

      // menu sounds

      SoundInfo menuBlip = new SoundInfo("/sound/fx/menuBlip.ogg", false, 0.9f, 3, 0.0f);
      audioInfoList.add(menuBlip);

      // load all soundtracks

      for (int i = 0; i < audioInfoList.size(); i++) {
        // Each channel is a separate track, so one sound can overlap itself up to this many times;
        // for example, hitShort gets 10 tracks.
        int maxArray = audioInfoList.get(i).getMaxChannels();

        AudioTrack[] identTracks = new AudioTrack[maxArray];
        for (int c = 0; c < maxArray; c++) {
          AudioTrack track = null;
          try {
            // Each channel calls makeSoundTrack on its own, so every copy gets its own random
            // volume. If NoClassDefFoundError is caught, the slot stays null, and playSound later
            // logs and skips it.
            track = makeSoundTrack(SoundManager.class.getResource(audioInfoList.get(i).getPath()),
                audioInfoList.get(i).getVolume(),
                audioInfoList.get(i).getVolumeRandomness(),
                audioInfoList.get(i).getIsLoop());
          } catch (NoClassDefFoundError t) {
            log.log(Level.WARNING,"SOUND ERROR: could not load", t);
          }
          identTracks[c] = track;
        }
        audioTrackList.add(identTracks);
      }

    }
  }

  /**
   * Scans the channels in order and plays the first idle one, returning its index. Null slots are
   * skipped. If every channel is busy or null, the method returns 10000, which is not a valid
   * channel index.
   */
  public int playSound(int soundID) {

    // if the channel is free, use it

    int maxArray = audioInfoList.get(soundID).getMaxChannels();
    for (int c = 0; c < maxArray; c++) {
      AudioTrack thisSound = audioTrackList.get(soundID)[c];
      if (thisSound == null) {
        log.info("no sound found for: " +soundID + " " + c);
      } else {
        if (!(thisSound.isPlaying())) {
          thisSound.play();
          return c;
        }
      }
    }

    // otherwise return 10000 to say there were no channels free

    return 10000;

  }

  /**
   * channelID must be an index returned by playSound; passing 10000 indexes past the array.
   */
  public void stopSound(int soundID, int channelID) {
    audioTrackList.get(soundID)[channelID].stop();
  }

  public void fadeOutSound(int soundID, int channelID, float seconds) {
    audioTrackList.get(soundID)[channelID].fadeOut(seconds);
  }

  /**
   * The volume is vol * (1 + r * randomness) with r in [0, 1), capped at 1.0. For example,
   * hitShort (1.0, 0.1) can reach 1.1 and is clamped to 1.0, and gunSquareLower (0.5, 0.2) ranges
   * from 0.5 up to 0.6.
   */
  private AudioTrack makeSoundTrack(URL resource, float vol, float randomness, boolean isLoop) {

    // default sound track creation

    float rVolume = vol + (vol * (float)Math.random() * randomness);
    if (rVolume > 1.0f) {
      rVolume = 1.0f;
    }
    AudioTrack sound = audio.createAudioTrack(resource, false);
    sound.setType(AudioTrack.TrackType.POSITIONAL);
    sound.setRelative(true);
    sound.setLooping(isLoop);
    sound.setEnabled(true);
    sound.setVolume(rVolume);
    // The max volume is set to the same value as the starting volume.
    sound.setMaxVolume(rVolume);

    return sound;
  }

  /**
   * The interpolation argument is not used.
   */
  public void audioUpdate(float interpolation) {
    audio.update();
  }

  public void audioCleanup() {
    audio.cleanup();
  }

}
