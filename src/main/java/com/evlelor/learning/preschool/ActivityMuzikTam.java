/*
 * Shows one music entry at a time on a full-screen page, with a picture, a caption, a background
 * colour and two audio buttons. On a first entry the content comes from static fields of
 * MuziklerActivity. After the next or back buttons it comes from a string resource picked by the
 * stored order number; those buttons move that number with wraparound and then restart this
 * screen. The mediaPlayer field holds the current clip, and each play call and lifecycle exit
 * stops and releases it. The read and sound buttons may first show an interstitial ad, whose close
 * callback then plays the clip chosen through the readRequested and soundRequested flags.
 */
package com.evlelor.learning.preschool;

import android.support.v4.view.ViewCompat;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ActivityMuzikTam extends AppCompatActivity {
    ImageView pictureView;
    TextView musicTextView;
    ImageView celebrationView;
    ImageView melodyImage;
    ImageView specialMelodyImage;
    ConstraintLayout musicLayout;
    /**
     * Selects the entry shown, from 1 to maxMusicNumber; it stays 0 until setupInitialContent or
     * loadMusicByOrder assigns it.
     */
    int orderNumber = 0;
    MediaPlayer mediaPlayer;
    /**
     * Raw sound names handed to SoundUtils; they stay null when the stored order falls outside 1
     * to 15 on a reload.
     */
    String readAudio, soundAudio, language;
    /**
     * activityStartCount is the stored start counter as read in onCreate, before this open
     * increments it.
     */
    int activityStartCount, textColor;
    /**
     * readRequested and soundRequested are set as a pair by the audio buttons, so at most one is
     * true when the ad closes.
     */
    boolean navigatedBack, readRequested, soundRequested;
    /**
     * Lets the anonymous listeners and runnables pass this activity to the helpers.
     */
    final ActivityMuzikTam activity = this;
    /**
     * Must equal the number of cases in loadMusicByOrder's switch; a larger value makes the extra
     * orders hit the early return.
     */
    static int maxMusicNumber = 15;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private Button readButton, soundButton, categoryButton, nextButton, backButton, homeButton;
    private FirebaseAnalytics analytics;

    /**
     * Stops, releases and clears the player; any exception ends the step silently and leaves the
     * field as it was.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Each button stores the new order, then starts a fresh instance and finishes this one, so the
     * new onCreate rereads the order; without finish each step would stack another copy of the
     * screen.
     */
    public void setNavigationListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PreferenceHelper.setBooleanPref(activity, "MusicGoNextBackHelper");
                AnimationHelper.playAnimation(activity, backButton, "getting_smaller_temporary_faster");
                // With maxMusicNumber 15, order 1 goes to 15, and any stored value below 1 also
                // lands on 15.
                // Wrap around to the last music when going back from the first one
                if (orderNumber > 1) {
                    PreferenceHelper.setIntPref(activity, "MusicsOrderNumber", orderNumber - 1);
                } else {
                    PreferenceHelper.setIntPref(activity, "MusicsOrderNumber", maxMusicNumber);
                }
                Intent intentReload = new Intent("com.evlelor.learning.preschool.ActivityMuzikTam");
                startActivity(intentReload);
                finish();
                // Slides toward the right; the next button below uses the mirrored pair.
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PreferenceHelper.setBooleanPref(activity, "MusicGoNextBackHelper");
                AnimationHelper.playAnimation(activity, nextButton, "getting_smaller_temporary_faster");
                // Order 15 goes to 1, and so does any stored value above 15. A value of 0 or below
                // becomes its successor, e.g. 0 becomes 1.
                // Wrap around to the first music after the last one
                if (orderNumber < maxMusicNumber) {
                    PreferenceHelper.setIntPref(activity, "MusicsOrderNumber", orderNumber + 1);
                } else {
                    PreferenceHelper.setIntPref(activity, "MusicsOrderNumber", 1);
                }
                Intent intentReload = new Intent("com.evlelor.learning.preschool.ActivityMuzikTam");
                startActivity(intentReload);
                finish();
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Reads the stored order and fills the caption, colour, picture and both audio names from the
     * matching Muzik_TAG resource split on '-'; an order outside 1 to 15 returns early and leaves
     * all of these unchanged.
     */
    public void loadMusicByOrder() {
        orderNumber = PreferenceHelper.getIntPref(activity, "MusicsOrderNumber");
        // Entry parts: text, background color, drawable name, read audio, sound audio
        String[] strings;

        switch (orderNumber) {
            case 1:
                strings = getString(R.string.Muzik_TAG_1).split("-");
                break;
            case 2:
                strings = getString(R.string.Muzik_TAG_2).split("-");
                break;
            case 3:
                strings = getString(R.string.Muzik_TAG_3).split("-");
                break;
            case 4:
                strings = getString(R.string.Muzik_TAG_4).split("-");
                break;
            case 5:
                strings = getString(R.string.Muzik_TAG_5).split("-");
                break;
            case 6:
                strings = getString(R.string.Muzik_TAG_6).split("-");
                break;
            case 7:
                strings = getString(R.string.Muzik_TAG_7).split("-");
                break;
            case 8:
                strings = getString(R.string.Muzik_TAG_8).split("-");
                break;
            case 9:
                strings = getString(R.string.Muzik_TAG_9).split("-");
                break;
            case 10:
                strings = getString(R.string.Muzik_TAG_10).split("-");
                break;
            case 11:
                strings = getString(R.string.Muzik_TAG_11).split("-");
                break;
            case 12:
                strings = getString(R.string.Muzik_TAG_12).split("-");
                break;
            case 13:
                strings = getString(R.string.Muzik_TAG_13).split("-");
                break;
            case 14:
                strings = getString(R.string.Muzik_TAG_14).split("-");
                break;
            case 15:
                strings = getString(R.string.Muzik_TAG_15).split("-");
                break;
            default:
                return;
        }

        // The caption is always part 0; orders 3, 6, 7, 12 and 14 also get textColor, which
        // setupInitialContent sets first, while every other order keeps the layout's text colour.
        // For example, order 6 shows black text.
        int textIndex = 0;
        if (orderNumber == 1 || orderNumber == 4 || orderNumber == 5 || orderNumber == 8 || orderNumber == 9
                || orderNumber == 10 || orderNumber == 11 || orderNumber == 13 || orderNumber == 15) {
            musicTextView.setText(strings[textIndex]);
        } else {
            if (orderNumber == 2) {
                musicTextView.setText(strings[textIndex]);
            } else if (orderNumber == 3 || orderNumber == 6 || orderNumber == 7 || orderNumber == 12 || orderNumber == 14) {
                musicTextView.setTextColor(textColor);
                musicTextView.setText(strings[textIndex]);
            }
        }

        // Part 1 must be a colour that parseColor accepts, such as #FF8800, and it cannot contain
        // '-'; an entry with fewer than five parts throws ArrayIndexOutOfBoundsException here or
        // below.
        musicLayout.setBackgroundColor(Color.parseColor(strings[1]));
        // getIdentifier returns 0 when no drawable has the name in part 2.
        pictureView.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + strings[2], null, null));
        readAudio = strings[3];
        soundAudio = strings[4];
    }

    /**
     * Needs the views bound by onCreate; the flag read below picks a reload from stored order or a
     * first entry from MuziklerActivity's statics.
     */
    public void setupInitialContent() {
        textColor = getResources().getColor(R.color.colorBlack);
        language = LanguageHelper.getLanguage();
        if (language.equals("ar")) {
            // Shrinks Arabic captions by a third, e.g. 60 px becomes 40 px.
            float textSize = musicTextView.getTextSize();
            musicTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / 1.5f);
        }

        navigatedBack = PreferenceHelper.getBooleanPref(activity, "MusicGoNextBackHelper");
        if (navigatedBack) {
            loadMusicByOrder();
        } else {
            PreferenceHelper.setIntPref(activity, "MusicOrderNumber", MuziklerActivity.instrumentOrderNumber);

            // An unknown image name gives resource id 0.
            String resourcesName = getPackageName() + ":drawable/" + MuziklerActivity.instrumentImageName;
            int imageResources = getResources().getIdentifier(resourcesName, null, null);
            pictureView.setImageResource(imageResources);
            try {
                // If instrumentImageName is null, the NullPointerException is caught and the text
                // keeps its layout colour.
                if (MuziklerActivity.instrumentImageName.equals("keman_icon") || MuziklerActivity.instrumentImageName.equals("piyano_icon")
                        || MuziklerActivity.instrumentImageName.equals("arp_icon") || MuziklerActivity.instrumentImageName.equals("ud_icon")
                        || MuziklerActivity.instrumentImageName.equals("klarnet_icon")) {
                    musicTextView.setTextColor(textColor);
                }
            } catch (NullPointerException e) {
            }

            musicTextView.setText(MuziklerActivity.instrumentName);

            // If instrumentBackgroundColor is null, parseColor throws NullPointerException and the
            // background falls back to grey.
            try {
                musicLayout.setBackgroundColor(Color.parseColor(MuziklerActivity.instrumentBackgroundColor));
            } catch (NullPointerException e) {
                musicLayout.setBackgroundColor(getResources().getColor(R.color.colorGrey));
            }

            readAudio = MuziklerActivity.instrumentReadAudio;
            soundAudio = MuziklerActivity.instrumentSoundAudio;
            // Stores the picked instrument's order under the key that next, back and
            // loadMusicByOrder read, so stepping starts from this entry.
            PreferenceHelper.setIntPref(activity, "MusicsOrderNumber", MuziklerActivity.instrumentOrderNumber);
            orderNumber = MuziklerActivity.instrumentOrderNumber;
        }
    }

    /**
     * Stops any earlier clip first, so read and sound clips never overlap, then animates the
     * button, picture and melody image.
     */
    public void playReadAudio() {
        stopMediaPlayer();
        mediaPlayer = SoundUtils.playRawSoundReturningPlayer(activity, readAudio);
        AnimationHelper.playAnimation(activity, readButton, "getting_smaller_temporary");
        AnimationHelper.playAnimation(activity, pictureView, "getting_smaller_temporary");
        MoveAnimationHelper.playShrinkAndMove(activity, melodyImage);
    }

    public void setReadAndSoundListeners() {
        readButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                readRequested = true;
                soundRequested = false;
                // Show the interstitial once enough starts have passed; audio plays when it is closed
                if (interstitialAd.isLoaded() && activityStartCount > 5) {
                    // Resets the counter so the ad waits for later opens. onCreate reads the
                    // stored value and writes it plus one, so after a reset the reads go 1, 2, 3
                    // and so on, and only the sixth open reads 6, which passes the check; if the
                    // ad is not loaded the audio plays at once.
                    PreferenceHelper.setIntPref(activity, "muzikActivityStartedNumber", 1);
                    interstitialAd.show();
                } else {
                    playReadAudio();
                }
            }
        });
        // Mirrors the read button, but leaves soundRequested set for the close callback.
        soundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                soundRequested = true;
                readRequested = false;
                if (interstitialAd.isLoaded() && activityStartCount > 5) {
                    PreferenceHelper.setIntPref(activity, "muzikActivityStartedNumber", 1);
                    interstitialAd.show();
                } else {
                    playSoundAudio();
                }
            }
        });
    }

    /**
     * Same release-then-play order as playReadAudio, with a vibrating picture and a repeating
     * melody animation.
     */
    public void playSoundAudio() {
        stopMediaPlayer();
        mediaPlayer = SoundUtils.playRawSoundReturningPlayer(activity, soundAudio);
        AnimationHelper.playAnimation(activity, soundButton, "getting_smaller_temporary");
        AnimationHelper.playAnimation(activity, pictureView, "vibrate_grow");
        MoveAnimationHelper.playShrinkAndMoveRepeat(activity, specialMelodyImage);
    }

    /**
     * Requests a banner with no targeting options.
     */
    public void loadBanner() {
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        adView.loadAd(adRequestBanner);
    }

    /**
     * Builds and loads a new interstitial on each onCreate, using the application context. Clicks
     * check isLoaded directly, so onAdLoaded has nothing to do.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        AdRequest.Builder adRequestInterstitial = new AdRequest.Builder();
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // Plays the clip the user asked for before the ad covered the screen; if neither
                // flag is set, nothing plays.
                if (readRequested) {
                    playReadAudio();
                } else if (soundRequested) {
                    playSoundAudio();
                }
            }
            @Override
            public void onAdLoaded() {
            }
        });
        interstitialAd.loadAd(adRequestInterstitial.build());
    }

    @Override
    public void onBackPressed(){
        // Runs the default back handling, then sets the slide-right transition to match the back
        // button.
        super.onBackPressed();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muzik_tam);
        FullscreenHelper.enableFullscreen(activity);
        readRequested = false;
        soundRequested = false;

        adView = findViewById(R.id.adViewMuzikTam);
        readButton = findViewById(R.id.buttonMuzikOku);
        soundButton = findViewById(R.id.buttonMuzikSes);
        categoryButton = findViewById(R.id.musicsGoBackCategory);
        nextButton = findViewById(R.id.musicsNext);
        backButton = findViewById(R.id.musicsBack);
        homeButton = findViewById(R.id.musicsGoHome);
        musicLayout = findViewById(R.id.musicsLayout);
        pictureView = findViewById(R.id.imageViewTamMuzik);
        musicTextView = findViewById(R.id.musicsText);
        celebrationView = findViewById(R.id.muziklerKutlama);
        melodyImage = findViewById(R.id.musicsMelody);
        specialMelodyImage = findViewById(R.id.musicsMelodySpecial);
        // The overlay images start hidden; the animation helpers bring them into view.
        celebrationView.setVisibility(View.INVISIBLE);
        melodyImage.setVisibility(View.INVISIBLE);
        specialMelodyImage.setVisibility(View.INVISIBLE);
        // Gives the overlays elevation 21 over the picture's 20, so they draw on top of it.
        ViewCompat.setElevation(pictureView, 20.0f);
        ViewCompat.setElevation(celebrationView, 21.0f);
        ViewCompat.setElevation(melodyImage, 21.0f);
        ViewCompat.setElevation(specialMelodyImage, 21.0f);
        Button blackoutViews[] = { categoryButton, readButton, soundButton, nextButton, backButton, homeButton };

        // Category and home buttons open the named screens with a navigation sound.
        NavigationClickHelper.bindNavigationClick(activity, categoryButton, "sound_effect_navigate_page", "MuziklerActivity", false);
        NavigationClickHelper.bindNavigationClick(activity, homeButton, "sound_effect_navigate_page", "MainActivity", false);

        // Applies the blackout effect to all six buttons.
        for (Button blackoutButton : blackoutViews) {
            ButtonHelper.blackout(blackoutButton);
        }

        Handler animationHandler = new Handler();
        // Runs 200 ms after onCreate: it plays the opening sound, moves the celebration image 400
        // px up over 1200 ms and bounces the picture.
        animationHandler.postDelayed(new Runnable() {
            public void run() {
                SoundUtils.playRawSound(activity, "sound_effect_page_opening");
                MoveAnimationHelper.playTranslation(celebrationView, 0.0f, -400.0f, 1200, false, true);
                AnimationHelper.playDampedAnimation(activity, pictureView, 0.2, 10, "bounce");
            }
        }, 200);

        // Needs musicTextView, pictureView and musicLayout already bound above.
        setupInitialContent();
        loadBanner();
        loadInterstitial();
        // Listeners are attached after loadInterstitial, so interstitialAd exists by the time any
        // click arrives.
        setReadAndSoundListeners();
        setNavigationListeners();
        // For example, a stored value of 5 gives activityStartCount 5 and stores 6.
        activityStartCount = PreferenceHelper.getIntPref(activity, "muzikActivityStartedNumber");
        PreferenceHelper.setIntPref(activity, "muzikActivityStartedNumber", activityStartCount + 1);
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setCurrentScreen(this, "ActivityMuzikTam", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared on success, so whichever of onPause, onStop or onDestroy runs later
        // finds it null and skips.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing ends playback, and resuming does not restart the clip; the user presses a button
        // again.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Repeats the release in case the player was created after onPause.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored) {
            }
        }
    }
}
