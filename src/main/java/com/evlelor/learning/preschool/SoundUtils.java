/*
 * Plays raw sound resources looked up by name, with the package prefix taken from a string
 * resource. playRawSound reuses the single shared player, so each call cuts off the previous
 * sound; the other methods each create their own MediaPlayer, started now, after a delay, or
 * immediately and handed back to the caller. The players from the release and delayed variants
 * free themselves on completion.
 */
package com.evlelor.learning.preschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import java.io.IOException;

@SuppressLint("Registered")
public class SoundUtils extends AppCompatActivity {
    public static void playRawSound(Activity activity, String name) {
        // Resolve package name and raw resource id
        String pkg = activity.getResources().getString(R.string.package_name_raw);
        // With null type and package arguments, getIdentifier needs the full "package:raw/name"
        // form, so package_name_raw must hold everything before the name. An unknown name yields
        // 0, and then nothing is played.
        String resName = pkg + name;
        int resId = activity.getResources().getIdentifier(resName, null, null);
        if (resId == 0) return;

        MediaPlayer mp = SharedPlayer.getPlayer();

        AssetFileDescriptor afd = activity.getResources().openRawResourceFd(resId);
        if (afd == null) return;
        try {
            // Stopping and resetting first returns the shared player to idle so a new source can
            // be set even mid-playback; prepare is synchronous, so start runs only once the source
            // is ready.
            mp.stop();
            mp.reset();
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static MediaPlayer playRawSoundAndRelease(Activity activity, String name) {
        String pkg = activity.getResources().getString(R.string.package_name_raw);
        String resName = pkg + name;
        int resId = activity.getResources().getIdentifier(resName, null, null);

        // MediaPlayer.create returns an already prepared player, or null when the resource can't
        // be opened, such as an id of 0 from an unknown name; the null checks below then skip
        // playback.
        MediaPlayer mediaFile = MediaPlayer.create(activity, resId);
        if (mediaFile != null) {
            try {
                mediaFile.start();
            } catch (Exception ignored) {}
        }
        if (mediaFile != null) {
            mediaFile.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Releases the player once playback finishes, so the returned reference must
                    // not be used after completion.
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.release();
                        mediaPlayer.setOnCompletionListener(null);
                    }
                }
            });
        }
        return mediaFile;
    }

    public static MediaPlayer playRawSoundDelayed(Activity activity, String name, int delayMillis) {
        String pkg = activity.getResources().getString(R.string.package_name_raw);
        String resName = pkg + name;
        int resId = activity.getResources().getIdentifier(resName, null, null);

        // The player is created right away but started later on the thread that called this
        // method, since new Handler() binds to that thread's looper; for example, delayMillis 500
        // starts it about half a second after return. The caller gets the not-yet-started player,
        // or null.
        final MediaPlayer sound = MediaPlayer.create(activity, resId);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sound != null) {
                    try { sound.start(); } catch (Exception ignored) {}
                }
                if (sound != null) {
                    sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if (!mediaPlayer.isPlaying()) {
                                mediaPlayer.release();
                                mediaPlayer.setOnCompletionListener(null);
                            }
                        }
                    });
                }
            }
        }, delayMillis);

        return sound;
    }

    public static MediaPlayer playRawSoundReturningPlayer(Activity activity, String name) {
        // Returns a MediaPlayer that's already started
        try {
            String pkg = activity.getResources().getString(R.string.package_name_raw);
            String resName = pkg + name;
            int resId = activity.getResources().getIdentifier(resName, null, null);

            // If create yields null, start throws, the exception is caught and null is returned;
            // otherwise the caller owns the started player and must release it.
            MediaPlayer mp = MediaPlayer.create(activity, resId);
            mp.start();
            return mp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
