package com.dallanex.kastlesdk.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.ArrayMap;

import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

/**
 * Singleton to manage sound and vibration on various user events
 */
public class KSMediaNotificationManager {

  //Log tag
  private static final String TAG = KSMediaNotificationManager.class.getName();

  /**
   * Created when the class loads, so getInstance never returns null; the system services and
   * players are fetched lazily on first use.
   */
  private static KSMediaNotificationManager SInstance = new KSMediaNotificationManager();
  private Vibrator mVibrator;
  private AudioManager mAudioManager;
  private ArrayMap<Integer, MediaPlayer> mMediaPlayerMap;

  public static KSMediaNotificationManager getInstance() {
    return SInstance;
  }

  /**
   * To send the notification for application sound and vibration
   *
   * @param context      - application context
   * @param audioNumber - use case for which we want to give notification using audio and vibration
   */
  public synchronized void sendNotification(Context context, int audioNumber) {
    // Synchronized so concurrent callers share one lazily created audio manager, vibrator and
    // player map. Any exception is logged and swallowed, so callers never see a failure.
    try {
      if (context != null) {

        boolean isEnabled = isSoundSettingEnabled();
        boolean isVibrateEnabled = isVibrationSettingEnabled();

        if (mAudioManager == null) {
          initializeAudioManager(context);
        }

        if (mAudioManager != null && mAudioManager != null) {

          // The device ringer mode overrides the app preferences: silent turns off both sound and
          // vibration, vibrate mode turns off sound only, and normal keeps both preferences as
          // they are.
          switch (mAudioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
              // When Mute On
              isEnabled = false;
              isVibrateEnabled = false;
              break;
            case AudioManager.RINGER_MODE_VIBRATE:
              // When Vibrate On
              isEnabled = false;
              break;
            case AudioManager.RINGER_MODE_NORMAL:
              // When Ring
              break;
          }

          if (isEnabled || isVibrateEnabled) {
            //if device is setup for vibrate
            if (isVibrateEnabled) {
              // Use case 7 does not fetch the vibrator here, so it can vibrate only if an earlier
              // call already fetched it.
              if (audioNumber != 7) {
                if (mVibrator == null) {
                  initializeVibrator(context);
                }
              }
            }

            if (isEnabled) {

              //use case 7 gets no vibration when sound is enabled
              if (audioNumber == 7) {
                isVibrateEnabled = false;
              }

              //use case 7 plays no sound
              if (audioNumber == 7) {
                //do nothing
              } else {
                playNotificationSound(context, audioNumber);
              }
            }

            if (isVibrateEnabled) {
              vibrateDevice();
            }
          }
        }
      }
    } catch (Exception e) {
      KSLogger.exception(null, TAG, e);
    }
  }

  /**
   * To initialize AudioManager service
   */
  private synchronized void initializeAudioManager(Context context) {
    if (context != null) {
      mAudioManager =
          (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
  }

  /**
   * To initialize Vibrator service
   */
  private synchronized void initializeVibrator(Context context) {
    if (context != null) {
      mVibrator =
          (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);//Vibrator
    }
  }

  /**
   * To check application sound is enabled or disabled
   */
  private boolean isSoundSettingEnabled() {
    return KSUserPreferenceUtil.getSoundEnabled();
  }

  /**
   * To check application vibration is enabled or disabled
   */
  private boolean isVibrationSettingEnabled() {
    return KSUserPreferenceUtil.getVibrateEnabled();
  }

  /**
   * To create {@link MediaPlayer} for sound
   *
   * @param audioNumber - use case for which we want to create {@link MediaPlayer}
   * @param context     - application context
   * @return {@link MediaPlayer}
   */
  private MediaPlayer getMediaPlayer(final int audioNumber, Context context) {

    // Players are cached per use case and reused, so each sound resource is created at most once
    // as long as creation succeeds.
    if (mMediaPlayerMap == null) {
      mMediaPlayerMap = new ArrayMap<>();
    }
    MediaPlayer sound = mMediaPlayerMap.get(audioNumber);

    if (sound == null) {
      if (context != null) {

        // Only use case 3 maps to a sound; any other number yields null and plays nothing.
        switch (audioNumber) {
          case 3:
            sound = MediaPlayer.create(context, R.raw.sound_character_written);
            break;
        }
      }
    }
    if (sound != null) {
      mMediaPlayerMap.put(audioNumber, sound);
    }
    return sound;
  }

  /**
   * To play sound for a use case
   */
  private void playNotificationSound(Context context, int soundId) {
    MediaPlayer mediaPlayer = getMediaPlayer(soundId, context);
    // A sound that is still playing is not restarted, so a repeated call while it plays is
    // ignored.
    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
      mediaPlayer.start();
    }
  }

  /**
   * To perform vibration
   */
  private void vibrateDevice() {
    if (mVibrator != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        //vibrate(long) is deprecated from API 26
        mVibrator.vibrate(VibrationEffect
            .createOneShot(500L, VibrationEffect.DEFAULT_AMPLITUDE));
      } else {
        // Both branches vibrate for the same 500 ms.
        mVibrator.vibrate(500L);
      }
    }
  }
}
