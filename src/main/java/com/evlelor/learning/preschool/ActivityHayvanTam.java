/*
 * Shows one animal card out of a cycle of 28: its name, background colour, a picture, and two
 * sounds, one for reading the name and one for the animal's own sound. The card comes either from
 * static fields of HayvanlarActivity or from a dash-separated string resource picked by an order
 * number kept in preferences. Which source is used depends on a boolean preference that the next
 * and back buttons set. Next and back store the new order number, then restart this activity and
 * finish the current one. A launch counter kept in preferences decides when an interstitial ad is
 * shown before a sound plays. The single MediaPlayer is released on pause, stop and destroy.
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

import java.util.Random;

public class ActivityHayvanTam extends AppCompatActivity {

    /**
     * Highest order number in the cycle; next wraps from this value to 1 and back wraps from 1 to
     * this value, and loadAnimal has one case for each number from 1 to this value.
     */
    static int TOTAL_ANIMALS = 28;
    /**
     * Order number of the card on screen, in the range 1 to TOTAL_ANIMALS; the navigation
     * listeners read it to work out the neighbouring card.
     */
    int orderNumber = 0;
    /**
     * Value of the launch counter preference as read in onCreate, before this launch increments
     * it; the read and sound buttons compare it against 5 to decide whether to show the
     * interstitial.
     */
    int startedCount;
    private Button goBackCategoryButton, readButton, soundButton, nextButton, backButton, goHomeButton;
    TextView animalsText;
    ConstraintLayout animalsLayout;
    ImageView animalImage, celebrationImage, animalsMelodyImage, specialMelodyImage;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private FirebaseAnalytics analytics;
    /**
     * The two request flags record which sound button was tapped last, so the ad close callback
     * can play that sound once the interstitial is dismissed.
     */
    boolean readRequested, soundRequested, nextBackHelperEnabled;
    /**
     * Raw sound resource names passed to SoundUtils; they are filled either by loadAnimal or from
     * HayvanlarActivity in applyInitialState.
     */
    String language, readSoundName, soundName;
    /**
     * Black colour read in applyInitialState before loadAnimal runs; some cards use it for the
     * name text.
     */
    int textColor;
    /**
     * Holds the player of the last sound started, so the lifecycle callbacks and a new sound can
     * stop and release it.
     */
    MediaPlayer mediaPlayer;

    final ActivityHayvanTam activity = this;

    /**
     * Stops and releases the current player and clears the field, so a second call, for example
     * onStop right after onPause, does nothing.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                // stop() can throw IllegalStateException when the player is in a state that does
                // not allow stopping; it is ignored so that release still runs.
                mediaPlayer.stop();
            } catch (Exception e) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Each of the three lifecycle callbacks below releases the player, so no sound keeps playing
     * once the screen is no longer in front.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopMediaPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopMediaPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopMediaPlayer();
    }

    /**
     * Wires next and back; each tap stores the target order number, starts a fresh copy of this
     * activity through an action-string intent, finishes the current one and slides in the
     * matching direction.
     */
    public void setNavigationListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the preference that applyInitialState reads in the new instance to choose
                // loadAnimal over the HayvanlarActivity fields.
                PreferenceHelper.setBooleanPref(activity, "AnimalGoNextBackHelper");
                AnimationHelper.playAnimation(activity, backButton, "getting_smaller_temporary_faster");
                // Wraps from the first card to the last: order 1 gives 28, and order 5 gives 4.
                int previousOrderNumber = orderNumber > 1 ? orderNumber - 1 : TOTAL_ANIMALS;
                // The new instance reads this key in loadAnimal, so it must be written before
                // startActivity.
                PreferenceHelper.setIntPref(activity, "AnimalsOrderNumber", previousOrderNumber);
                Intent i = new Intent("com.evlelor.learning.preschool.ActivityHayvanTam");
                startActivity(i);
                finish();
                // Back slides in from the left, the opposite direction to next.
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.setBooleanPref(activity, "AnimalGoNextBackHelper");
                AnimationHelper.playAnimation(activity, nextButton, "getting_smaller_temporary_faster");
                // Wraps from the last card to the first: order 28 stores 1, and order 5 stores 6.
                if (orderNumber < TOTAL_ANIMALS) {
                    PreferenceHelper.setIntPref(activity, "AnimalsOrderNumber", orderNumber + 1);
                } else {
                    PreferenceHelper.setIntPref(activity, "AnimalsOrderNumber", 1);
                }
                Intent i = new Intent("com.evlelor.learning.preschool.ActivityHayvanTam");
                startActivity(i);
                finish();
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Reads the stored order number and fills the name, background, picture and both sound names
     * from string resource Hayvan_TAG_n. Each tag is split on "-", and the parts must be, in
     * order, the name, a colour string for Color.parseColor, a drawable prefix, the read sound
     * name and the animal sound name; a tag with fewer than five parts throws
     * ArrayIndexOutOfBoundsException. A number outside 1 to 28 matches no case and leaves every
     * field unchanged.
     */
    public void loadAnimal() {
        orderNumber = PreferenceHelper.getIntPref(activity, "AnimalsOrderNumber");
        Random rand = new Random();
        int x;
        String[] myTags;

        switch (orderNumber) {

            case 1:
                // No part of a tag may contain a dash, because split would cut it into two parts
                // and shift every later index.
                myTags = getString(R.string.Hayvan_TAG_1).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                // The bound of nextInt is how many picture variants this animal has; here it is 3,
                // so x is 0, 1 or 2 and the drawable name is the prefix followed by that digit.
                x = rand.nextInt(3);
                // getIdentifier looks up the drawable by name at run time, so a variant number
                // with no matching drawable gives id 0 and no picture.
                int idAnimalsImage1 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage1);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 2:
                myTags = getString(R.string.Hayvan_TAG_2).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(5);
                int idAnimalsImage2 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage2);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 3:
                myTags = getString(R.string.Hayvan_TAG_3).split("-");
                // A few cards, this one and cards 9 and 12, set the name text to textColor, which
                // applyInitialState has set to black before calling this method.
                animalsText.setTextColor(textColor);
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(4);
                int idAnimalsImage3 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage3);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 4:
                myTags = getString(R.string.Hayvan_TAG_4).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(4);
                int idAnimalsImage4 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage4);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 5:
                myTags = getString(R.string.Hayvan_TAG_5).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                // With a bound of 8, x ranges from 0 to 7; if x is 3, the drawable looked up is
                // the prefix followed by "3".
                x = rand.nextInt(8);
                int idAnimalsImage5 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage5);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 6:
                myTags = getString(R.string.Hayvan_TAG_6).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(4);
                int idAnimalsImage6 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage6);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 7:
                myTags = getString(R.string.Hayvan_TAG_7).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(4);
                int idAnimalsImage7 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage7);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 8:
                myTags = getString(R.string.Hayvan_TAG_8).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(3);
                int idAnimalsImage8 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage8);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 9:
                myTags = getString(R.string.Hayvan_TAG_9).split("-");
                animalsText.setTextColor(textColor);
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(4);
                int idAnimalsImage9 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage9);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 10:
                myTags = getString(R.string.Hayvan_TAG_10).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(7);
                int idAnimalsImage10 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage10);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 11:
                myTags = getString(R.string.Hayvan_TAG_11).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(5);
                int idAnimalsImage11 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage11);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 12:
                myTags = getString(R.string.Hayvan_TAG_12).split("-");
                animalsText.setTextColor(textColor);
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(2);
                int idAnimalsImage12 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage12);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 13:
                myTags = getString(R.string.Hayvan_TAG_13).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(3);
                int idAnimalsImage13 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage13);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 14:
                myTags = getString(R.string.Hayvan_TAG_14).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(2);
                int idAnimalsImage14 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage14);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 15:
                myTags = getString(R.string.Hayvan_TAG_15).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(3);
                int idAnimalsImage15 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage15);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 16:
                myTags = getString(R.string.Hayvan_TAG_16).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(3);
                int idAnimalsImage16 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage16);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 17:
                myTags = getString(R.string.Hayvan_TAG_17).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(2);
                int idAnimalsImage17 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage17);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 18:
                myTags = getString(R.string.Hayvan_TAG_18).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                // nextInt(1) always returns 0, so this animal always shows its variant 0 picture.
                x = rand.nextInt(1);
                int idAnimalsImage18 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage18);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 19:
                myTags = getString(R.string.Hayvan_TAG_19).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(2);
                int idAnimalsImage19 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage19);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 20:
                myTags = getString(R.string.Hayvan_TAG_20).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(1);
                int idAnimalsImage20 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage20);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 21:
                myTags = getString(R.string.Hayvan_TAG_21).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(3);
                int idAnimalsImage21 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage21);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 22:
                myTags = getString(R.string.Hayvan_TAG_22).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(1);
                int idAnimalsImage22 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage22);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 23:
                myTags = getString(R.string.Hayvan_TAG_23).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(1);
                int idAnimalsImage23 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage23);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 24:
                myTags = getString(R.string.Hayvan_TAG_24).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(1);
                int idAnimalsImage24 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage24);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 25:
                myTags = getString(R.string.Hayvan_TAG_25).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(2);
                int idAnimalsImage25 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage25);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 26:
                myTags = getString(R.string.Hayvan_TAG_26).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(1);
                int idAnimalsImage26 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage26);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 27:
                myTags = getString(R.string.Hayvan_TAG_27).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(2);
                int idAnimalsImage27 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage27);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;

            case 28:
                myTags = getString(R.string.Hayvan_TAG_28).split("-");
                animalsText.setText(myTags[0]);
                animalsLayout.setBackgroundColor(Color.parseColor(myTags[1]));
                x = rand.nextInt(3);
                int idAnimalsImage28 = getResources().getIdentifier(getPackageName() + ":drawable/" + myTags[2] + x, null, null);
                animalImage.setImageResource(idAnimalsImage28);
                readSoundName = myTags[3];
                soundName = myTags[4];
                break;
        }
    }

    /**
     * Chooses where the card comes from. Unless the navigation preference is set, it takes
     * everything from HayvanlarActivity's static fields and writes their order number to
     * preferences, so later next and back taps start from it. Otherwise it delegates to
     * loadAnimal. It uses animalsText, animalImage and animalsLayout, so onCreate must call it
     * after the views are found.
     */
    public void applyInitialState() {
        // Set first because loadAnimal may use textColor.
        textColor = getResources().getColor(R.color.colorBlack);
        language = LanguageHelper.getLanguage();
        if (language.equals("ar")) {
            // For Arabic the name text is shrunk by a factor of 1.5; a 60 px size becomes 40 px.
            float textSize = animalsText.getTextSize();
            // getTextSize() is in pixels, so set the reduced size in pixels too
            animalsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / 1.5f);
        }
        nextBackHelperEnabled = PreferenceHelper.getBooleanPref(activity, "AnimalGoNextBackHelper");
        if (!nextBackHelperEnabled) {
            int order_number = HayvanlarActivity.animalOrderNumber;
            PreferenceHelper.setIntPref(activity, "AnimalOrderNumber", order_number);
            // Shows the exact drawable named by HayvanlarActivity instead of picking a random
            // variant as loadAnimal does.
            int idAnimalsImage = getResources().getIdentifier(getPackageName() + ":drawable/" + HayvanlarActivity.animalImageName, null, null);
            animalImage.setImageResource(idAnimalsImage);
            try {
                // Three image prefixes get black name text. A NullPointerException from a missing
                // prefix is caught so that the rest of the card is still filled.
                if (HayvanlarActivity.animalImagePrefix.equals("kuzu_icon") || HayvanlarActivity.animalImagePrefix.equals("tavuk_icon") || HayvanlarActivity.animalImagePrefix.equals("inek_icon")) {
                    animalsText.setTextColor(textColor);
                }
            } catch (NullPointerException e) {
            }
            animalsText.setText(HayvanlarActivity.animalName);
            try {
                // If parsing the colour throws NullPointerException, the background falls back to
                // grey.
                animalsLayout.setBackgroundColor(Color.parseColor(HayvanlarActivity.animalColor));
            } catch (NullPointerException e) {
                animalsLayout.setBackgroundColor(getResources().getColor(R.color.colorGrey));
            }
            readSoundName = HayvanlarActivity.animalReadSound;
            soundName = HayvanlarActivity.animalSound;
            // Stored under the key that loadAnimal and the next and back listeners use, and also
            // kept in the field so that navigation from this card computes its neighbours.
            PreferenceHelper.setIntPref(activity, "AnimalsOrderNumber", order_number);
            orderNumber = order_number;
        } else {
            loadAnimal();
        }
    }

    /**
     * Stops any earlier sound first, so at most one player is held, then plays the name reading
     * and keeps the returned player for later release. It runs the button, picture and note
     * animations at the same time as the sound.
     */
    public void playReadAudio() {
        stopMediaPlayer();
        mediaPlayer = SoundUtils.playRawSoundReturningPlayer(activity, readSoundName);
        AnimationHelper.playAnimation(activity, readButton, "getting_smaller_temporary");
        AnimationHelper.playAnimation(activity, animalImage, "getting_smaller_temporary");
        MoveAnimationHelper.playShrinkAndMove(activity, animalsMelodyImage);
    }

    /**
     * Both buttons record which sound was requested before anything else. If an interstitial is
     * loaded and the counter read at launch is above 5, the ad is shown instead and the sound
     * waits for onAdClosed. Otherwise the sound plays at once. interstitialAd is read at tap time,
     * so it must have been created by loadInterstitialAd.
     */
    public void setButtonListeners() {
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are exclusive, so onAdClosed plays only the sound of the last tap.
                readRequested = true;
                soundRequested = false;
                if (interstitialAd.isLoaded() && startedCount > 5) {
                    // Resets the stored counter to 1, so the next few launches increment from
                    // there before another ad can be shown. startedCount itself keeps its value
                    // for the rest of this instance. For example, a stored value of 6 gives
                    // startedCount 6, which is above 5, so the ad shows and the store is reset to
                    // 1.
                    PreferenceHelper.setIntPref(activity, "hayvanActivityStartedNumber", 1);
                    interstitialAd.show();
                } else {
                    playReadAudio();
                }
            }
        });

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundRequested = true;
                readRequested = false;
                if (interstitialAd.isLoaded() && startedCount > 5) {
                    PreferenceHelper.setIntPref(activity, "hayvanActivityStartedNumber", 1);
                    interstitialAd.show();
                } else {
                    playSoundAudio();
                }
            }
        });
    }

    /**
     * Same pattern as playReadAudio, but it plays the animal's own sound and uses a repeating note
     * animation and a vibrate effect on the picture.
     */
    public void playSoundAudio() {
        stopMediaPlayer();
        mediaPlayer = SoundUtils.playRawSoundReturningPlayer(activity, soundName);
        AnimationHelper.playAnimation(activity, soundButton, "getting_smaller_temporary");
        AnimationHelper.playAnimation(activity, animalImage, "vibrate_grow");
        MoveAnimationHelper.playShrinkAndMoveRepeat(activity, specialMelodyImage);
    }

    /**
     * Requests a banner ad with default settings for the banner view found in onCreate.
     */
    public void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    /**
     * Creates the interstitial with the application context and starts loading it. The listener
     * uses the request flags set by the button listeners to play the pending sound once the ad is
     * closed.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Read takes precedence when checking the flags, but the listeners never set both;
                // if neither is set, closing the ad plays nothing.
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
        interstitialAd.loadAd(adRequestBuilder.build());
    }

    /**
     * Applies the same slide-out animation as the back button when leaving with the system back
     * key.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * Builds the screen in this order: layout and fullscreen, views, initial visibility and
     * elevation, category and home navigation, a delayed opening effect, then the card content,
     * ads, listeners, the launch counter and analytics. applyInitialState must follow the view
     * lookups because it writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hayvan_tam);
        FullscreenHelper.enableFullscreen(activity);

        // Both request flags start cleared, so closing an ad before any sound button is tapped
        // plays nothing.
        readRequested = false;
        soundRequested = false;

        bannerAd = findViewById(R.id.adViewHayvanTam);

        readButton = findViewById(R.id.buttonHayvanOku);
        soundButton = findViewById(R.id.buttonHayvanSes);
        goBackCategoryButton = findViewById(R.id.animalsGoBackCategory);
        nextButton = findViewById(R.id.animalsNext);
        backButton = findViewById(R.id.animalsBack);
        goHomeButton = findViewById(R.id.animalsGoHome);
        animalsLayout = findViewById(R.id.animalsLayout);
        animalImage = findViewById(R.id.imageViewTamHayvan);
        animalsText = findViewById(R.id.animalsText);
        celebrationImage = findViewById(R.id.hayvanKutlama);
        animalsMelodyImage = findViewById(R.id.animalsMelody);
        specialMelodyImage = findViewById(R.id.animalsMelodySpecial);

        // The overlay images start hidden; the opening effect and the sound animations show and
        // move them.
        celebrationImage.setVisibility(View.INVISIBLE);
        animalsMelodyImage.setVisibility(View.INVISIBLE);
        specialMelodyImage.setVisibility(View.INVISIBLE);

        // The overlays get a higher elevation than the animal picture, so they draw above it.
        ViewCompat.setElevation(animalImage, 20f);
        ViewCompat.setElevation(celebrationImage, 21f);
        ViewCompat.setElevation(animalsMelodyImage, 21f);
        ViewCompat.setElevation(specialMelodyImage, 21f);

        NavigationClickHelper.bindNavigationClick(activity, goBackCategoryButton, "sound_effect_navigate_page", "HayvanlarActivity", false);
        NavigationClickHelper.bindNavigationClick(activity, goHomeButton, "sound_effect_navigate_page", "MainActivity", false);

        ButtonHelper.blackout(goBackCategoryButton);
        ButtonHelper.blackout(readButton);
        ButtonHelper.blackout(soundButton);
        ButtonHelper.blackout(nextButton);
        ButtonHelper.blackout(backButton);
        ButtonHelper.blackout(goHomeButton);

        // Runs the opening sound, the rise of the celebration image by 400 px over 1200 ms, and
        // the bounce of the picture 200 ms after creation.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoundUtils.playRawSound(activity, "sound_effect_page_opening");
                MoveAnimationHelper.playTranslation(celebrationImage, 0f, -400f, 1200L, false, true);
                AnimationHelper.playDampedAnimation(activity, animalImage, 0.2, 10, "bounce");
            }
        }, 200);

        applyInitialState();

        loadBannerAd();
        loadInterstitialAd();
        setButtonListeners();
        setNavigationListeners();

        // The counter is read before it is incremented, so startedCount reflects earlier launches
        // only; a stored 3 gives startedCount 3 and stores 4.
        startedCount = PreferenceHelper.getIntPref(activity, "hayvanActivityStartedNumber");
        PreferenceHelper.setIntPref(activity, "hayvanActivityStartedNumber", startedCount + 1);

        //Set analytics
        analytics = FirebaseAnalytics.getInstance(this);
        // Reports this screen name to Firebase Analytics for screen tracking.
        analytics.setCurrentScreen(this, "ActivityHayvanTam", null);
    }
}
