/*
 * Shows one of twelve colors full screen (its name, background, a picture and a sound) and lets
 * the child step through them. The content comes either from static fields of RenklerActivity,
 * when that list opened the screen, or from a stored order number that applyColorOrder maps to a
 * "-"-separated string resource. Next and back write the new order number to preferences, then
 * start a fresh instance of this activity and finish the current one, so every color is a new
 * screen built in onCreate. A single MediaPlayer field holds the playing sound and is released
 * whenever the screen pauses, stops or is destroyed. After enough visits, counted in preferences,
 * an interstitial ad may play before the sound.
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

public class ActivityRenkTam extends AppCompatActivity {

    /**
     * Upper bound of the order numbers: the switch in applyColorOrder has cases 1 to 12, and
     * next/back wrap at this value.
     */
    static int COLOR_COUNT = 12;

    ConstraintLayout layout;
    TextView colorText;
    String language;
    /**
     * Current color position, 1 to 12. It is set by setupColorScreen before any button click reads
     * it to compute the neighbour.
     */
    int orderNumber = 0;
    /**
     * Visit count read in onCreate before it is incremented, so the first visit sees the stored
     * value, not the new one.
     */
    int startedCount;
    ImageView colorImage;
    ImageView celebrationImage;
    ImageView melodyImage;

    String soundName;
    boolean goNextBackFlag;
    /**
     * Black, resolved in setupColorScreen before either branch uses it for labels on light
     * backgrounds.
     */
    int textColor;

    /**
     * At most one player is kept, so starting a new sound or leaving the screen can stop and
     * release it.
     */
    MediaPlayer player;
    private Button readButton;
    private Button goBackCategoryButton;
    private Button nextButton;
    private Button backButton;
    private Button goHomeButton;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Lets onAdClosed know that the ad was shown from the read button, so the sound plays once the
     * ad is dismissed.
     */
    boolean readRequested;
    private FirebaseAnalytics analytics;

    /**
     * Inside the anonymous listeners `this` is the listener, so they use this reference for the
     * activity context.
     */
    final ActivityRenkTam self = this;

    /**
     * Releases the player and clears the field, so a later call or a lifecycle method sees null
     * and does nothing. Errors from stop or release are ignored.
     */
    private void stopMelody() {
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception ex) {
            }
        }
    }

    public void setNavigationListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the flag that setupColorScreen reads, so the relaunched screen takes its
                // color from ColorsOrderNumber and not from the list selection.
                PreferenceHelper.setBooleanPref(self, "ColorGoNextBackHelper");
                AnimationHelper.playAnimation(self, backButton, "getting_smaller_temporary_faster");

                // Step back to the previous color, wrapping around to the last one
                // For example, 3 becomes 2, and 1 wraps to 12.
                PreferenceHelper.setIntPref(self, "ColorsOrderNumber",
                        orderNumber > 1 ? orderNumber - 1 : COLOR_COUNT);

                // Each step opens a new instance of this activity through its action string and
                // finishes this one. The new instance rebuilds everything in onCreate from the
                // stored order number.
                Intent myIntent = new Intent("com.evlelor.learning.preschool.ActivityRenkTam");
                startActivity(myIntent);
                finish();
                // Slides left-to-right to mirror the next button's right-to-left slide.
                ActivityRenkTam.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same flag as the back button, so the new instance uses the stored order number.
                PreferenceHelper.setBooleanPref(self, "ColorGoNextBackHelper");
                AnimationHelper.playAnimation(self, nextButton, "getting_smaller_temporary_faster");
                // Advance to the next color, wrapping around to the first one
                if(orderNumber < COLOR_COUNT) {
                    // For example, 5 becomes 6, while 12 is not below COLOR_COUNT and wraps to 1.
                    PreferenceHelper.setIntPref(self, "ColorsOrderNumber", orderNumber + 1);
                } else {
                    PreferenceHelper.setIntPref(self, "ColorsOrderNumber", 1);
                }
                Intent myIntent = new Intent("com.evlelor.learning.preschool.ActivityRenkTam");
                startActivity(myIntent);
                finish();
                ActivityRenkTam.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    // Each color tag is "name-hexColor-drawablePrefix-soundName"; a random drawable variant is shown
    public void applyColorOrder() {
        // Any value outside 1 to 12 matches no case, so the label, background and image keep their
        // layout defaults and soundName stays unchanged.
        orderNumber = PreferenceHelper.getIntPref(self, "ColorsOrderNumber");
        String[] elements;

        Random rnd = new Random();
        int num;

        // The cases differ only in the string resource and in the bound given to nextInt, which is
        // the number of numbered drawables for that color. Cases 4 and 11 also switch the label to
        // black.
        switch(orderNumber) {
            case 1:
                elements = getString(R.string.Renk_TAG_1).split("-");
                colorText.setText(elements[0]);
                layout.setBackgroundColor(Color.parseColor(elements[1]));
                // nextInt(8) yields 0 to 7, so with prefix elements[2] the drawable is one of
                // prefix0 to prefix7, chosen anew on every visit.
                num = rnd.nextInt(8);
                // getIdentifier builds the resource id from a "package:drawable/name" string, so a
                // wrong prefix or count gives no matching drawable.
                colorImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + elements[2] + num, null, null));
                soundName =  elements[3];
                break;
            case 2:
                elements = getString(R.string.Renk_TAG_2).split("-");
                colorText.setText(elements[0]);
                layout.setBackgroundColor(Color.parseColor(elements[1]));
                // Ten variants here, so suffixes 0 to 9.
                num = rnd.nextInt(10);
                colorImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + elements[2] + num, null, null));
                soundName =  elements[3];
                break;
            case 3:
                elements = getString(R.string.Renk_TAG_3).split("-");
                colorText.setText(elements[0]);
                layout.setBackgroundColor(Color.parseColor(elements[1]));
                num = rnd.nextInt(8);
                colorImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + elements[2] + num, null, null));
                soundName =  elements[3];
                break;
            case 4:
                elements = getString(R.string.Renk_TAG_4).split("-");
                // Set before the text, like case 11, so the label uses black on this color's
                // background.
                colorText.setTextColor(textColor);
                colorText.setText(elements[0]);
                layout.setBackgroundColor(Color.parseColor(elements[1]));
                num = rnd.nextInt(7);
                colorImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + elements[2] + num, null, null));
                soundName =  elements[3];
                break;
            case 5:
                elements = getString(R.string.Renk_TAG_5).split("-");
                colorText.setText(elements[0]);
                layout.setBackgroundColor(Color.parseColor(elements[1]));
                num = rnd.nextInt(9);
                colorImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + elements[2] + num, null, null));
                soundName =  elements[3];
                break;
            case 6:
                elements = getString(R.string.Renk_TAG_6).split("-");
                colorText.setText(elements[0]);
                layout.setBackgroundColor(Color.parseColor(elements[1]));
                num = rnd.nextInt(8);
                colorImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + elements[2] + num, null, null));
                soundName =  elements[3];
                break;
            case 7:
                elements = getString(R.string.Renk_TAG_7).split("-");
                colorText.setText(elements[0]);
                layout.setBackgroundColor(Color.parseColor(elements[1]));
                num = rnd.nextInt(7);
                colorImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + elements[2] + num, null, null));
                soundName =  elements[3];
                break;
            case 8:
                elements = getString(R.string.Renk_TAG_8).split("-");
                colorText.setText(elements[0]);
                layout.setBackgroundColor(Color.parseColor(elements[1]));
                num = rnd.nextInt(9);
                colorImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + elements[2] + num, null, null));
                soundName =  elements[3];
                break;
            case 9:
                elements = getString(R.string.Renk_TAG_9).split("-");
                colorText.setText(elements[0]);
                layout.setBackgroundColor(Color.parseColor(elements[1]));
                // The smallest set: only suffixes 0 to 3.
                num = rnd.nextInt(4);
                colorImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + elements[2] + num, null, null));
                soundName =  elements[3];
                break;
            case 10:
                elements = getString(R.string.Renk_TAG_10).split("-");
                colorText.setText(elements[0]);
                layout.setBackgroundColor(Color.parseColor(elements[1]));
                // The largest set: suffixes 0 to 10.
                num = rnd.nextInt(11);
                colorImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + elements[2] + num, null, null));
                soundName =  elements[3];
                break;
            case 11:
                elements = getString(R.string.Renk_TAG_11).split("-");
                // Second color whose label is drawn in black.
                colorText.setTextColor(textColor);
                colorText.setText(elements[0]);
                layout.setBackgroundColor(Color.parseColor(elements[1]));
                num = rnd.nextInt(8);
                colorImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + elements[2] + num, null, null));
                soundName =  elements[3];
                break;
            case 12:
                elements = getString(R.string.Renk_TAG_12).split("-");
                colorText.setText(elements[0]);
                layout.setBackgroundColor(Color.parseColor(elements[1]));
                num = rnd.nextInt(7);
                colorImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + elements[2] + num, null, null));
                soundName =  elements[3];
                break;
        }
    }

    public void setupColorScreen() {

        // Must be resolved before either branch below, since both may apply it to the label.
        textColor = getResources().getColor(R.color.colorBlack);

        language = LanguageHelper.getLanguage();
        if(language.equals("ar")) {
            // getTextSize returns pixels, so the new size is set in pixels too. For example, 60 px
            // becomes 40 px for Arabic.
            float size = colorText.getTextSize();
            colorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 1.5f);
        }

        // Opened from the color list: show the selected color; otherwise use the stored order number
        goNextBackFlag = PreferenceHelper.getBooleanPref(self, "ColorGoNextBackHelper");
        // When the flag is false, this branch copies the list's choice into the screen.
        if(!goNextBackFlag) {

            // Storing the list's position lets next and back step from the chosen color.
            PreferenceHelper.setIntPref(self, "ColorsOrderNumber", RenklerActivity.colorOrderNumber);
            orderNumber = RenklerActivity.colorOrderNumber;

            // The list supplies the exact drawable name, so no random variant is picked on this
            // path.
            int imageResourceId = getResources().getIdentifier(getPackageName() + ":drawable/" + RenklerActivity.imageName,
                                                null,
                                                null);
            colorImage.setImageResource(imageResourceId);


            try {
                // A null imagePrefix lands in the catch, so the label keeps its layout color.
                if(RenklerActivity.imagePrefix.equals("beyaz_icon") ||
                        RenklerActivity.imagePrefix.equals("sari_icon")) {
                    colorText.setTextColor(textColor);
                }
            } catch(NullPointerException ex) {}

            colorText.setText(RenklerActivity.colorName);
            try {
                // A null colorCode falls back to the grey background instead of aborting setup.
                layout.setBackgroundColor(Color.parseColor(RenklerActivity.colorCode));
            } catch(NullPointerException ex) {
                layout.setBackgroundColor(getResources().getColor(R.color.colorGrey));
            }
            // Used later by startMelody. It comes from the list here, or from elements[3] on the
            // other path.
            soundName = RenklerActivity.soundName;

           PreferenceHelper.setIntPref(self, "ColorOrderNumber", RenklerActivity.colorOrderNumber);

        } else {

            // Navigation path: everything comes from the stored order number.
            applyColorOrder();
        }
    }

    public void startMelody()
    {
        // Stops any earlier sound first, so repeated taps restart the sound instead of layering
        // players.
        stopMelody();
        // Keeps the returned player so stopMelody and the lifecycle methods can release it.
        player = SoundUtils.playRawSoundReturningPlayer(self, soundName);
        AnimationHelper.playAnimation(self, readButton,"getting_smaller_temporary");
        AnimationHelper.playAnimation(self, colorImage,"getting_smaller_temporary");
        // Animates the melody image, which onCreate hid at start.
        MoveAnimationHelper.playShrinkAndMove(self, melodyImage);
    }

    public void setupReadButton() {

        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Set before the check, so if the ad is shown, onAdClosed knows to play the
                    // sound afterwards.
                    readRequested = true;
                    // Show the interstitial once the screen has been opened more than five times
                    if (interstitialAd.isLoaded() && startedCount > 5) {
                        // Resets the counter to 1, overwriting the value onCreate wrote. Visits
                        // then count up again, and the ad becomes eligible again when a later
                        // visit reads a value above 5, here on the sixth visit after the reset.
                        PreferenceHelper.setIntPref(self, "renkActivityStartedNumber", 1);
                        // The sound is not played here. It starts from onAdClosed when the ad is
                        // dismissed.
                        interstitialAd.show();
                    } else {
                        startMelody();
                    }
            }
        });
    }

    /**
     * Loads the banner declared in the layout, once per screen instance.
     */
    public void loadBannerAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    public void loadInterstitialAd() {

        // A new interstitial is created and loaded on every onCreate, because each color step
        // builds a new activity.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdClosed() {
                // The flag is only set by the read button, so closing an ad opened some other way
                // plays nothing.
                if(readRequested) {
                    startMelody();
                }           }
        });
        AdRequest adRequest = adRequestBuilder.build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same slide as the back button to the return transition.
        self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, which the setup methods
        // depend on.
        setContentView(R.layout.activity_renk_tam);

        FullscreenHelper.enableFullscreen(self);

        // Each new instance starts with no pending read request.
        readRequested = false;

        adView = findViewById(R.id.adViewRenkTam);

        readButton = findViewById(R.id.buttonRenkOku);
        goBackCategoryButton = findViewById(R.id.colorsGoBackCategory);
        nextButton = findViewById(R.id.colorsNext);
        backButton = findViewById(R.id.colorsBack);
        goHomeButton = findViewById(R.id.colorsGoHome);
        layout = findViewById(R.id.colorsLayout);
        colorImage = findViewById(R.id.imageViewTamRenk);
        colorText = findViewById(R.id.colorsText);
        celebrationImage = findViewById(R.id.renklerKutlama);
        melodyImage = findViewById(R.id.colorsMelody);

        // Both images start hidden and appear only through their animations.
        celebrationImage.setVisibility(View.INVISIBLE);
        melodyImage.setVisibility(View.INVISIBLE);

        // Higher elevation draws the celebration and melody images above the color image (21 over
        // 20).
        ViewCompat.setElevation(colorImage,20);
        ViewCompat.setElevation(celebrationImage,21);
        ViewCompat.setElevation(melodyImage,21);

        NavigationClickHelper.bindNavigationClick(self, goBackCategoryButton, "sound_effect_navigate_page", "RenklerActivity", false);
        NavigationClickHelper.bindNavigationClick(self, goHomeButton, "sound_effect_navigate_page", "MainActivity", false);

        ButtonHelper.blackout(goBackCategoryButton);
        ButtonHelper.blackout(readButton);
        ButtonHelper.blackout(nextButton);
        ButtonHelper.blackout(backButton);
        ButtonHelper.blackout(goHomeButton);

        // Plays the opening sound and the entry animations 200 ms after creation, not immediately
        // during onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                SoundUtils.playRawSound(self, "sound_effect_page_opening");
                MoveAnimationHelper.playTranslation(celebrationImage, 0, -400, 1200, false,true);
                AnimationHelper.playDampedAnimation(self, colorImage,0.2,10.0, "bounce");
            }
        }, 200);
        // Must run after the views are bound and before the listeners, which read orderNumber and
        // soundName.
        setupColorScreen();
        loadBannerAd();
        // Creates interstitialAd before the read button can be tapped, since the click handler
        // calls isLoaded on it.
        loadInterstitialAd();

        setupReadButton();
        setNavigationListeners();

        // Counts visits to this screen. The value read here is what the read button compares with
        // 5.
        startedCount = PreferenceHelper.getIntPref(self, "renkActivityStartedNumber");
        PreferenceHelper.setIntPref(self, "renkActivityStartedNumber", startedCount + 1);

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setCurrentScreen(this,"ActivityRenkTam",null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the sound whenever the screen loses focus, with the same release steps as
        // stopMelody.
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception ex) {
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the player if pause and stop have not already cleared it.
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception ex) {
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Same release when the screen is no longer visible. The null check makes a repeat after
        // onPause do nothing.
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception ex) {
            }
        }
    }
}
