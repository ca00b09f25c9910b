/*
 * Shows one sport full-screen with its name, background colour, picture and sound, and steps
 * through a wrap-around loop of 15 sports. Next and back store the new position in preferences,
 * set a flag, and relaunch this same screen. On relaunch, setupContent either takes the content
 * from SporlarActivity's static tag fields (entry from the category list) or, when the flag is
 * set, reads the stored position and parses a hyphen-separated string resource. The read button
 * plays the sound, sometimes after an interstitial ad, and the single MediaPlayer is released on
 * pause, stop and destroy.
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

public class ActivitySporTam extends AppCompatActivity {

    /**
     * Anonymous listeners use self to reach the activity, because inside them `this` is the
     * listener object.
     */
    final ActivitySporTam self = this;

    ImageView pictureView;
    ImageView celebrationView;
    ImageView melodyView;
    private AdView adView;

    private Button readButton;
    private Button backButton;
    private Button nextButton;
    private Button goBackCategoryButton;
    private Button homeButton;

    String soundName;

    /**
     * 1-based position in the sport loop, taken from preferences or from SporlarActivity.tagFifth;
     * it stays 0 until setupContent runs.
     */
    int orderNumber = 0;
    /**
     * Upper end of the wrap-around in both listeners, and it matches the 15 cases in loadSportTag.
     */
    static int sportsCount = 15;

    String language;

    private InterstitialAd interstitialAd;

    MediaPlayer mediaPlayer;
    private FirebaseAnalytics analytics;

    TextView titleText;

    /**
     * Set only by the read button, so onAdClosed plays the sound only when the ad was opened from
     * that button.
     */
    boolean playRequested;

    int textColor;

    ConstraintLayout rootLayout;

    /**
     * Opening counter as read in onCreate, before the increment is stored; the read button
     * compares it against 5 to decide whether an ad may be shown.
     */
    int startedCount;

    boolean fromNextBack;

    /**
     * Releasing and nulling the player lets playSound and the later lifecycle callbacks call this
     * repeatedly without touching a released player; any exception is swallowed so a lifecycle
     * callback cannot crash here.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {

            }
        }
    }

    public void setNavigationListeners() {

        // BACK BUTTON
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sets the flag that setupContent reads as fromNextBack, so the relaunched screen
                // loads the stored order number instead of SporlarActivity's fields.
                PreferenceHelper.setBooleanPref(self, "SportGoNextBackHelper");
                // Animate the pressed button
                AnimationHelper.playAnimation(self, backButton, "getting_smaller_temporary_faster");


                // Wraps backwards, so 3 becomes 2 and 1 becomes 15.
                if (orderNumber > 1){
                    PreferenceHelper.setIntPref(self, "SportsOrderNumber", (orderNumber - 1));
                } else {
                    PreferenceHelper.setIntPref(self, "SportsOrderNumber", sportsCount);
                }

                // Reopen this screen with the new order number
                Intent activityChangeIntent = new Intent("com.evlelor.learning.preschool.ActivitySporTam");
                // The implicit intent names this activity, so a fresh instance reads the new
                // number in onCreate; finish keeps the back stack from growing with each step.
                startActivity(activityChangeIntent);
                finish();
                // Transition animation from left-to-right
                self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });



        // NEXT BUTTON
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PreferenceHelper.setBooleanPref(self, "SportGoNextBackHelper");
                // Animate the pressed button
                AnimationHelper.playAnimation(self, nextButton, "getting_smaller_temporary_faster");

                // Wraps forwards, so 7 becomes 8 and 15 becomes 1.
                if (orderNumber < sportsCount){
                    PreferenceHelper.setIntPref(self, "SportsOrderNumber", (orderNumber + 1));
                } else {
                    PreferenceHelper.setIntPref(self, "SportsOrderNumber", 1);
                }

                // Reopen this screen with the new order number
                Intent activityChangeIntent = new Intent("com.evlelor.learning.preschool.ActivitySporTam");
                startActivity(activityChangeIntent);
                finish();
                // Transition animation from right-left
                self.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    /**
     * Only order numbers 1 to 15 match a case. Any other stored value leaves sportTag null, and
     * the screen keeps its current content.
     */
    public void loadSportTag(){
        orderNumber = PreferenceHelper.getIntPref(self, "SportsOrderNumber");
        String sportTag = null;
        switch (orderNumber) {
            case 1:
                sportTag = getString(R.string.Spor_TAG_1);
                break;
            case 2:
                sportTag = getString(R.string.Spor_TAG_2);
                break;
            case 3:
                sportTag = getString(R.string.Spor_TAG_3);
                break;
            case 4:
                sportTag = getString(R.string.Spor_TAG_4);
                break;
            case 5:
                sportTag = getString(R.string.Spor_TAG_5);
                break;
            case 6:
                sportTag = getString(R.string.Spor_TAG_6);
                break;
            case 7:
                sportTag = getString(R.string.Spor_TAG_7);
                break;
            case 8:
                sportTag = getString(R.string.Spor_TAG_8);
                break;
            case 9:
                sportTag = getString(R.string.Spor_TAG_9);
                break;
            case 10:
                sportTag = getString(R.string.Spor_TAG_10);
                break;
            case 11:
                sportTag = getString(R.string.Spor_TAG_11);
                break;
            case 12:
                sportTag = getString(R.string.Spor_TAG_12);
                break;
            case 13:
                sportTag = getString(R.string.Spor_TAG_13);
                break;
            case 14:
                sportTag = getString(R.string.Spor_TAG_14);
                break;
            case 15:
                sportTag = getString(R.string.Spor_TAG_15);
                break;
        }


        if(sportTag != null ){
            // Sport name, background color, picture, sound
            String[] tagParts = sportTag.split("-");
            // These sports have a light background, so the title is drawn in black
            if (orderNumber == 4 || orderNumber == 5 || orderNumber == 14) {
                titleText.setTextColor(textColor);
            }
            titleText.setText(tagParts[0]);

            // Color.parseColor throws IllegalArgumentException if the colour field is not a colour
            // string it accepts.
            rootLayout.setBackgroundColor(Color.parseColor(tagParts[1]));


            // Get the resource id for the sport picture
            String resourcePathImage = "drawable/" + tagParts[2];
            // Build a path to the image (including package name)
            String resourceFullPathImage = getPackageName() + ":" + resourcePathImage;
            // Get the resource id
            int resourceIDImage = getResources().getIdentifier(resourceFullPathImage, null, null);
            pictureView.setImageResource(resourceIDImage);

            // Only stored here; playSound uses it when the read button is pressed.
            soundName = tagParts[3];

        }


    }


    /**
     * Must run after onCreate has bound titleText, rootLayout and pictureView, because both
     * branches write to them.
     */
    public void setupContent(){

        textColor = getResources().getColor(R.color.colorBlack);
        language = LanguageHelper.getLanguage();
        // Arabic shrinks the title to two thirds, so for example 60 px becomes 40 px.
        if(language.equals("ar")){
            // set font size in Arabic
            float textSize = titleText.getTextSize();
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / 1.5f);
        }

        fromNextBack = PreferenceHelper.getBooleanPref(self, "SportGoNextBackHelper");

        // Entry from the category list: SporlarActivity's static fields supply the content, and
        // the order number is stored so next and back continue from this sport.
        if (!fromNextBack) {

            PreferenceHelper.setIntPref(self, "SportsOrderNumber", SporlarActivity.tagFifth);
            orderNumber = SporlarActivity.tagFifth;

            int resourceIDImage = getResources().getIdentifier(getPackageName() 
                    + ":drawable/" + SporlarActivity.tagThird, null, null);
            pictureView.setImageResource(resourceIDImage);

            try {

                // The same three light-background sports as in loadSportTag get a black title; a
                // null tagThird throws here and the colour change is skipped.
                if(SporlarActivity.tagThird.equals("masa_tenisi_icon") ||
                        SporlarActivity.tagThird.equals("basketbol_icon") ||
                        SporlarActivity.tagThird.equals("baseball_icon")){
                    titleText.setTextColor(textColor);
                }

            }
            catch(NullPointerException e) {

            }

            titleText.setText(SporlarActivity.tagFirst);

            // Set the background color
            try {
                // A null tagSecond makes parseColor throw NullPointerException, and the background
                // then falls back to grey.
                rootLayout.setBackgroundColor(Color.parseColor(SporlarActivity.tagSecond));
            } catch (NullPointerException e) {
                rootLayout.setBackgroundColor(getResources().getColor(R.color.colorGrey));
            }

            soundName = SporlarActivity.tagFourth;

            PreferenceHelper.setIntPref(self, "SportsOrderNumber", SporlarActivity.tagFifth);

        } else {

            loadSportTag();

        }

    }

    /**
     * Stops any earlier sound first, so at most one player plays, and keeps the returned player so
     * the lifecycle callbacks can release it.
     */
    public void playSound(){
        stopMediaPlayer();
        mediaPlayer = SoundUtils.playRawSoundReturningPlayer(self, soundName);
        AnimationHelper.playAnimation(self, readButton, "getting_smaller_temporary");
        AnimationHelper.playAnimation(self, pictureView, "getting_smaller_temporary");
        MoveAnimationHelper.playShrinkAndMove(self, melodyView);
    }

    public void setReadListener(){
        // READ BUTTON
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRequested = true;
                // The ad appears only when it is loaded and startedCount is above 5. Resetting the
                // counter to 1 means the next openings read 1 to 5 and skip the ad; the sixth
                // reads 6 and may show it again. When the ad is shown, the sound waits for
                // onAdClosed.
                if(interstitialAd.isLoaded() && (startedCount > 5)) {
                    PreferenceHelper.setIntPref(self, "sporActivityStartedNumber", 1);
                    interstitialAd.show();
                } else {
                    playSound();
                }

            }
        });
    }

    public void loadAdRequest(){
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    /**
     * The application context is used for the ad. Only one loadAd happens per screen instance, and
     * onAdClosed does not request another.
     */
    public void setupInterstitial(){
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        final AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // Plays the sound that the read press deferred while the ad was showing.
                if(playRequested) {
                    playSound();
                }
            }
        });

        interstitialAd.loadAd(adRequest);

    }






    /**
     * super.onBackPressed already finishes the activity; the transition override then gives the
     * back slide, and the extra finish has no further effect.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Transition animation from left-to-right
        self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spor_tam);
        FullscreenHelper.enableFullscreen(self);

        playRequested = false;

        adView = findViewById(R.id.adViewSporTam);

        readButton = findViewById(R.id.buttonSporOku);
        goBackCategoryButton = findViewById(R.id.sportsGoBackCategory);
        nextButton = findViewById(R.id.sportsNext);
        backButton = findViewById(R.id.sportsBack);
        homeButton = findViewById(R.id.sportsGoHome);
        rootLayout = findViewById(R.id.sportsLayout);
        pictureView = findViewById(R.id.imageViewTamSpor);
        titleText = findViewById(R.id.sportsText);

        celebrationView = findViewById(R.id.sporlarKutlama);
        melodyView = findViewById(R.id.sportsMelody);
        // Both overlays stay hidden until the delayed animations and playSound move them.
        celebrationView.setVisibility(View.INVISIBLE);
        melodyView.setVisibility(View.INVISIBLE);

        // The overlays get a higher elevation than the picture, so they draw above it while
        // animating.
        ViewCompat.setElevation(pictureView, 20f);
        ViewCompat.setElevation(celebrationView, 21f);
        ViewCompat.setElevation(melodyView, 21f);

        // Navigate to SporlarActivity
        NavigationClickHelper.bindNavigationClick(self, goBackCategoryButton,
                "sound_effect_navigate_page", "SporlarActivity", false);

        // Navigate to MainActivity
        NavigationClickHelper.bindNavigationClick(self, homeButton,
                "sound_effect_navigate_page", "MainActivity", false);

        // Black out the buttons
        ButtonHelper.blackout(goBackCategoryButton);
        ButtonHelper.blackout(readButton);
        ButtonHelper.blackout(nextButton);
        ButtonHelper.blackout(backButton);
        ButtonHelper.blackout(homeButton);


        Handler handler = new Handler();
        // After 200 ms the opening sound plays, the celebration view travels 400 px upwards over
        // 1200 ms, and the picture bounces.
        handler.postDelayed(new Runnable() {
            public void run() {

                SoundUtils.playRawSound(self, "sound_effect_page_opening");

                MoveAnimationHelper.playTranslation(celebrationView, 0f, -400f, 1200, false, true);

                AnimationHelper.playDampedAnimation(self, pictureView, 0.2, 10.0,
                        "bounce");
            }
        }, 200);



        // Content is loaded before the listeners are set, so orderNumber and soundName are already
        // filled when a button can be pressed.
        setupContent();

        loadAdRequest();
        setupInterstitial();
        setReadListener();

        setNavigationListeners();


        // Counts openings of this screen; the value before the increment is kept in startedCount
        // for the ad check.
        startedCount = PreferenceHelper.getIntPref(self, "sporActivityStartedNumber");
        PreferenceHelper.setIntPref(self, "sporActivityStartedNumber", startedCount + 1);


        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setCurrentScreen(this, "ActivitySporTam", null);


    }

    /**
     * Releasing here stops the sound once the screen leaves the foreground; onStop and onDestroy
     * then find a null player and do nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopMediaPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopMediaPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopMediaPlayer();
    }

}
