/*
 * Shows one number from 1 to 10 full screen with its label, one of several picture variants and a
 * spoken sound, along with banner and interstitial ads. onCreate binds the views, then setupScreen
 * either uses the number picked on the list screen (static fields on SayilarActivity) or calls
 * showNumber to read the order number stored in preferences. The next and back buttons store the
 * neighbouring order number, wrapping between 1 and maxNumber, and replace this activity with a
 * new instance that reads it. The read button plays the sound, either at once or from the
 * interstitial's close callback, depending on a stored counter of screen opens. The MediaPlayer is
 * released on pause, stop, destroy and before each new sound.
 */
package com.evlelor.learning.preschool;

import android.support.v4.view.ViewCompat;

import android.content.Intent;
import android.content.res.Resources;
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

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

public class ActivitySayiTam extends AppCompatActivity {
    /**
     * Raw sound name passed to SoundUtils by startSound. showNumber sets it from the third
     * dash-separated part of a tag, or setupScreen sets it from SayilarActivity.selectedSound.
     */
    String soundName;
    TextView numberText;
    /**
     * Highest order number: next wraps from it to 1 and back wraps from 1 to it. It is static, so
     * every instance shares it.
     */
    static int maxNumber = 10;
    /**
     * The number being shown, 1 to maxNumber when valid, read from preferences or from the list
     * screen's selection.
     */
    int orderNumber = 0;
    ImageView numberImage;
    private Button nextButton, backButton, categoryButton, homeButton, readButton;
    ImageView celebrationImage;
    ImageView melodyImage;
    /**
     * The player of the last sound started, or null; each release path sets it back to null so
     * later checks skip it.
     */
    MediaPlayer mediaPlayer;

    /**
     * Stops and releases the current player and clears the field, so startSound holds one player
     * at a time.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * Lets the anonymous listeners and the delayed runnable reach this activity without a
     * qualified this.
     */
    final ActivitySayiTam activity = this;
    String language;
    /**
     * Number of earlier opens of this screen, read in onCreate before the stored counter is
     * incremented; the read button compares it with 5.
     */
    int startedCount;
    /**
     * Read from the NumberGoNextBackHelper preference; when set, setupScreen shows the stored
     * order number instead of the list screen's selection.
     */
    boolean nextBackHelperEnabled;


    private AdView adView;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Becomes true once the read button is pressed in this instance; the interstitial close
     * callback plays the sound only then.
     */
    boolean readRequested;

    /**
     * Both buttons store the neighbouring order number, then replace this activity with a new
     * instance that picks it up in setupScreen.
     */
    public void setNavigationListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Marks that next/back was used, so the new instance takes the showNumber path
                // rather than the list selection.
                PreferenceHelper.setBooleanPref(activity, "NumberGoNextBackHelper");
                AnimationHelper.playAnimation(activity, backButton, "getting_smaller_temporary_faster");


                // Wraps from 1 to maxNumber: at 3 this stores 2, and at 1 it stores 10.
                if (orderNumber > 1) {
                    PreferenceHelper.setIntPref(activity, "NumbersOrderNumber", orderNumber - 1);
                } else {
                    PreferenceHelper.setIntPref(activity, "NumbersOrderNumber", maxNumber);
                }

                // Starts a new instance through the intent action before finishing this one; the
                // transition override makes the new screen slide in from the left.
                final Intent i = new Intent("com.evlelor.learning.preschool.ActivitySayiTam");
                startActivity(i);
                finish();
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PreferenceHelper.setBooleanPref(activity, "NumberGoNextBackHelper");
                AnimationHelper.playAnimation(activity, nextButton, "getting_smaller_temporary_faster");


                // Wraps from maxNumber to 1: at 9 this stores 10, and at 10 it stores 1.
                if (orderNumber < maxNumber) {
                    PreferenceHelper.setIntPref(activity, "NumbersOrderNumber", orderNumber + 1);
                } else {
                    PreferenceHelper.setIntPref(activity, "NumbersOrderNumber", 1);
                }

                final Intent i = new Intent("com.evlelor.learning.preschool.ActivitySayiTam");
                startActivity(i);
                finish();
                // Slides the opposite way from back, so the motion matches the button.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });


    }

    /**
     * Fills the label, image and sound name from the SAYI_TAG string of the stored order number. A
     * value outside 1 to 10 matches no case and leaves all three unchanged. language must already
     * be set, as setupScreen does before calling this.
     */
    public void showNumber() {

        orderNumber = PreferenceHelper.getIntPref(activity, "NumbersOrderNumber");
        Random random = new Random();

        switch (orderNumber) {
            case 1: {
                // The tag must split on dashes into at least three parts: part 0 is the shown
                // label and part 2 is the sound name.
                String[] parts = getString(R.string.SAYI_TAG_1).split("-");
                numberText.setText(parts[0]);
                // nextInt(7) yields 0 to 6, so each opening picks one of seven icon variants.
                int randomNum = random.nextInt((6 - 0) + 1);

                // The drawable name is sayilar_ + one character of the tag + _icon + variant. For
                // Arabic the tag's last character is used, otherwise its first; with variant 4 the
                // name ends in _icon4.
                if (language.equals("ar")) {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_1).substring(getString(R.string.SAYI_TAG_1).length() - 1) + "_icon" + randomNum, null, null));

                } else {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_1).substring(0, 1) + "_icon" + randomNum, null, null));
                }

                soundName = parts[2];
            }
            break;

            case 2: {
                String[] parts = getString(R.string.SAYI_TAG_2).split("-");
                numberText.setText(parts[0]);
                int randomNum = random.nextInt((6 - 0) + 1);

                if (language.equals("ar")) {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_2).substring(getString(R.string.SAYI_TAG_2).length() - 1) + "_icon" + randomNum, null, null));
                } else {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_2).substring(0, 1) + "_icon" + randomNum, null, null));
                }

                soundName = parts[2];
            }
            break;

            case 3: {
                String[] parts = getString(R.string.SAYI_TAG_3).split("-");
                numberText.setText(parts[0]);
                int randomNum = random.nextInt((6 - 0) + 1);

                if (language.equals("ar")) {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_3).substring(getString(R.string.SAYI_TAG_3).length() - 1) + "_icon" + randomNum, null, null));
                } else {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_3).substring(0, 1) + "_icon" + randomNum, null, null));
                }

                soundName = parts[2];
            }
            break;

            case 4: {
                String[] parts = getString(R.string.SAYI_TAG_4).split("-");
                numberText.setText(parts[0]);
                int randomNum = random.nextInt((6 - 0) + 1);

                if (language.equals("ar")) {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_4).substring(getString(R.string.SAYI_TAG_4).length() - 1) + "_icon" + randomNum, null, null));
                } else {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_4).substring(0, 1) + "_icon" + randomNum, null, null));
                }

                soundName = parts[2];
            }
            break;

            case 5: {
                String[] parts = getString(R.string.SAYI_TAG_5).split("-");
                numberText.setText(parts[0]);
                int randomNum = random.nextInt((6 - 0) + 1);

                if (language.equals("ar")) {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_5).substring(getString(R.string.SAYI_TAG_5).length() - 1) + "_icon" + randomNum, null, null));
                } else {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_5).substring(0, 1) + "_icon" + randomNum, null, null));
                }

                soundName = parts[2];
            }
            break;

            case 6: {
                String[] parts = getString(R.string.SAYI_TAG_6).split("-");
                numberText.setText(parts[0]);
                int randomNum = random.nextInt((6 - 0) + 1);

                if (language.equals("ar")) {

                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_6).substring(getString(R.string.SAYI_TAG_6).length() - 1) + "_icon" + randomNum, null, null));
                } else {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_6).substring(0, 1) + "_icon" + randomNum, null, null));
                }

                soundName = parts[2];
            }
            break;

            case 7: {
                String[] parts = getString(R.string.SAYI_TAG_7).split("-");
                numberText.setText(parts[0]);
                int randomNum = random.nextInt((6 - 0) + 1);

                if (language.equals("ar")) {

                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_7).substring(getString(R.string.SAYI_TAG_7).length() - 1) + "_icon" + randomNum, null, null));
                } else {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_7).substring(0, 1) + "_icon" + randomNum, null, null));
                }

                soundName = parts[2];
            }
            break;

            case 8: {
                String[] parts = getString(R.string.SAYI_TAG_8).split("-");
                numberText.setText(parts[0]);
                int randomNum = random.nextInt((6 - 0) + 1);

                if (language.equals("ar")) {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_8).substring(getString(R.string.SAYI_TAG_8).length() - 1) + "_icon" + randomNum, null, null));
                } else {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_8).substring(0, 1) + "_icon" + randomNum, null, null));
                }

                soundName = parts[2];
            }
            break;

            case 9: {
                String[] parts = getString(R.string.SAYI_TAG_9).split("-");
                numberText.setText(parts[0]);
                int randomNum = random.nextInt((6 - 0) + 1);

                if (language.equals("ar")) {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_9).substring(getString(R.string.SAYI_TAG_9).length() - 1) + "_icon" + randomNum, null, null));
                } else {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_9).substring(0, 1) + "_icon" + randomNum, null, null));
                }

                soundName = parts[2];
            }

            break;
            case 10: {
                String[] parts = getString(R.string.SAYI_TAG_10).split("-");
                numberText.setText(parts[0]);
                // The bound here is 1, so the variant is always 0 and only _icon0 is used for ten.
                int randomNum = random.nextInt((0 - 0) + 1);

                if (language.equals("ar")) {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_10).substring(getString(R.string.SAYI_TAG_10).length() - 1) + "_icon" + randomNum, null, null));
                } else {
                    numberImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/sayilar_" + getString(R.string.SAYI_TAG_10).substring(0, 1) + "_icon" + randomNum, null, null));
                }

                soundName = parts[2];
            }

            break;
        }

    }

    /**
     * Must run after the views are bound, since it resizes numberText and may call showNumber,
     * which needs numberImage, numberText and language.
     */
    public void setupScreen() {

        language = LanguageHelper.getLanguage();

        // Arabic text is scaled to two thirds of its current pixel size, so 60px becomes 40px.
        // COMPLEX_UNIT_PX keeps the value from being scaled again as sp.
        if (language.equals("ar")) {
            float textSize = numberText.getTextSize();
            numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / 1.5f);
        }

        nextBackHelperEnabled = PreferenceHelper.getBooleanPref(this.activity, "NumberGoNextBackHelper");

        /**
         * if next/back is not used  and the selected number should be displayed.
         */
        if (!nextBackHelperEnabled) {
            // Storing the picked number as the order number lets next/back step from the number
            // that was selected.
            PreferenceHelper.setIntPref(activity, "NumbersOrderNumber", SayilarActivity.selectedOrderNumber);
            // Uses the static selection left by SayilarActivity; the icon name is used whole, with
            // no random variant added.
            orderNumber = SayilarActivity.selectedOrderNumber;

            int id = getResources().getIdentifier(getPackageName() + ":drawable/" + "sayilar_" + SayilarActivity.selectedIcon, null, null);
            numberImage.setImageResource(id);
            numberText.setText(SayilarActivity.selectedName);
            soundName = SayilarActivity.selectedSound;

            PreferenceHelper.setIntPref(activity, "NumbersOrderNumber", SayilarActivity.selectedOrderNumber);
        } else {
            showNumber();
        }

    }

    /**
     * Releases any earlier player first so repeated presses don't leave several players running,
     * then animates the button, the image and the melody icon along with the sound.
     */
    public void startSound() {
        stopMediaPlayer();
        mediaPlayer = SoundUtils.playRawSoundReturningPlayer(activity, soundName);
        AnimationHelper.playAnimation(activity, readButton, "getting_smaller_temporary");
        AnimationHelper.playAnimation(activity, numberImage, "getting_smaller_temporary");
        MoveAnimationHelper.playShrinkAndMove(activity, melodyImage);
    }


    /**
     * interstitialAd must exist before the first press; onCreate ensures this by calling
     * loadInterstitialAd before this method.
     */
    public void setReadButtonListener() {
        readButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Set before either branch so that the onAdClosed() callback below plays the sound after
                // the interstitial path. Any onAdClosed() call before the first press makes no sound.
                readRequested = true;
                // Show the interstitial once the screen was opened more than five times, then reset the counter
                if (interstitialAd.isLoaded() && (startedCount > 5)) {
                    // Resetting the counter to 1 means the ad can show again only after enough new
                    // opens push startedCount past 5.
                    PreferenceHelper.setIntPref(activity, "sayiActivityStartedNumber", 1);
                    // The sound is not played here; onAdClosed plays it once the ad is dismissed.
                    interstitialAd.show();
                } else {
                    // With no loaded ad, or five or fewer earlier opens, the sound plays at once.
                    // For example, a stored counter of 6 at onCreate gives startedCount 6, so a
                    // loaded ad is shown instead.
                    startSound();
                }

            }
        });
    }

    public void loadBannerAd() {
        com.google.android.gms.ads.AdRequest adRequest =
                new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Each instance creates its own interstitial with the application context and starts loading
     * it. isLoaded stays false until loading finishes, so early presses play the sound directly.
     */
    public void loadInterstitialAd() {
        interstitialAd =
                new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // startSound runs from here only after the read button set readRequested in this
                // instance, which onCreate resets to false.
                if (readRequested) {
                    startSound();
                }
            }
        });
        interstitialAd.loadAd(builder.build());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides the screen out to the right, matching the back button's direction.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views are bound before setupScreen uses them, and the interstitial
        // is created before the read listener can fire.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayi_tam);
        FullscreenHelper.enableFullscreen(activity);
        // Each new instance starts with no pending read, so an ad closed before any press makes no
        // sound.
        readRequested = false;
        adView = findViewById(R.id.adViewSayiTam);
        readButton = findViewById(R.id.buttonSayiOku);
        categoryButton = findViewById(R.id.numbersGoBackCategory);
        nextButton = findViewById(R.id.numbersNext);
        backButton = findViewById(R.id.numbersBack);
        homeButton = findViewById(R.id.numbersGoHome);
        ConstraintLayout layout = findViewById(R.id.numbersLayout);
        numberImage = findViewById(R.id.imageViewTamSayi);
        numberText = findViewById(R.id.numbersText);
        celebrationImage = findViewById(R.id.sayilarKutlama);
        melodyImage = findViewById(R.id.numbersMelody);
        // Both overlays start hidden; only the delayed opening animation and startSound show them.
        celebrationImage.setVisibility(View.INVISIBLE);
        melodyImage.setVisibility(View.INVISIBLE);

        // The overlays get a higher elevation than the number image so they draw above it.
        ViewCompat.setElevation(numberImage, 20.0f);
        ViewCompat.setElevation(celebrationImage, 21.0f);
        ViewCompat.setElevation(melodyImage, 21.0f);

        // The category and home buttons are wired by NavigationClickHelper with a sound effect and
        // the name of the target screen.
        NavigationClickHelper.bindNavigationClick(activity, categoryButton, "sound_effect_navigate_page", "SayilarActivity", false);
        NavigationClickHelper.bindNavigationClick(activity, homeButton, "sound_effect_navigate_page", "MainActivity", false);

        ButtonHelper.blackout(categoryButton);
        ButtonHelper.blackout(readButton);
        ButtonHelper.blackout(nextButton);
        ButtonHelper.blackout(backButton);
        ButtonHelper.blackout(homeButton);

        // Plays the opening sound and animations 200 ms after onCreate. The celebration image
        // moves up 400 px over 1200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                SoundUtils.playRawSound(activity, "sound_effect_page_opening");
                MoveAnimationHelper.playTranslation(celebrationImage, 0.0f, -400.0f, 1200L, false, true);
                AnimationHelper.playDampedAnimation(activity, numberImage, 0.20, 10.0, "bounce");
            }
        }, 200);

        setupScreen();
        loadBannerAd();
        loadInterstitialAd();
        setReadButtonListener();
        setNavigationListeners();

        // Read before the increment, so startedCount counts only the opens before this one.
        startedCount = PreferenceHelper.getIntPref(activity, "sayiActivityStartedNumber");
        PreferenceHelper.setIntPref(activity, "sayiActivityStartedNumber", startedCount + 1);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setCurrentScreen(this, "ActivitySayiTam", null /* class override */);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player the same way stopMediaPlayer does, so a sound does not keep playing
        // after the screen is destroyed.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops the number's sound as soon as the screen is no longer in front.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onPause has normally released the player already, so the null check usually skips this
        // block.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
            }
        }
    }
}
