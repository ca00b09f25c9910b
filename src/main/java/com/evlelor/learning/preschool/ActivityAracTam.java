/*
 * Shows one vehicle card at a time in a fifteen-step cycle, with its name, background color, a
 * randomly chosen image variant and two sounds, plus banner and interstitial ads. The current
 * position lives in the "VehiclesOrderNumber" preference. On entry from the category screen it is
 * seeded from that screen's static fields. The next and back buttons write the neighbouring
 * position and restart this activity, whose onCreate rebuilds the card through setupVehicleView
 * and loadVehicle. The read and sound buttons share one MediaPlayer field, and after enough
 * launches they go through an interstitial whose close callback plays the requested sound.
 */
package com.evlelor.learning.preschool;

import android.support.v4.view.ViewCompat;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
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

/**
 * The navigation buttons restart this activity by the action string naming it, so each move
 * creates a fresh instance and finishes the old one.
 */
public class ActivityAracTam extends android.support.v7.app.AppCompatActivity {
    private Button goHomeButton,goBackCategoryButton,readButton,soundButton,nextButton,backButton;
    ConstraintLayout vehicleLayout;
    ImageView vehicleImage,melodyImage,specialMelodyImage,celebrationImage;
    TextView vehicleText;
    /**
     * Number of vehicles in the cycle; it must match the highest case in loadVehicle, since next
     * wraps from it to 1 and back wraps from 1 to it.
     */
    static int maxVehicleCount = 15;
    /**
     * One-based position of the shown vehicle, from 1 to maxVehicleCount. It is set by
     * setupVehicleView or loadVehicle before any navigation listener reads it.
     */
    int orderNumber = 0;
    String mainSound,altSound,language;
    MediaPlayer mediaPlayer;
    /**
     * Reference to this activity for the anonymous listeners and runnable, where a bare this would
     * mean the inner object.
     */
    final ActivityAracTam activity = this;
    /**
     * Launch count read in onCreate before it is incremented, so it holds the stored value from
     * before this launch.
     */
    int startedCount;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * readClicked and soundClicked record which button last asked for a sound, so onAdClosed knows
     * what to play after the interstitial; each click sets one and clears the other.
     */
    boolean readClicked,soundClicked,cameFromHelper;
    private FirebaseAnalytics analytics;




    /**
     * Stops and releases the current player and clears the field so the next sound gets a new one.
     * With no player it does nothing, and any exception from stop or release is swallowed.
     */
    private void stopMediaPlayer(){
        if (mediaPlayer != null) {
            try{
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }catch (Exception e){

            }
        }
    }

    public void setNavigationListeners(){

        // Moves one vehicle back, wrapping below 1.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag that setupVehicleView checks, so the restarted instance builds the
                // card from the stored order number instead of the category screen's selection.
                PreferenceHelper.setBooleanPref(activity,"VehicleGoNextBackHelper");
                AnimationHelper.playAnimation(activity,backButton,"getting_smaller_temporary_faster");

                // Wraps the position: from 3 it stores 2, and from 1 it stores maxVehicleCount,
                // which is 15.
                if(orderNumber>1){
                    PreferenceHelper.setIntPref(activity,"VehiclesOrderNumber",orderNumber-1);
                }else{
                    PreferenceHelper.setIntPref(activity,"VehiclesOrderNumber",maxVehicleCount);
                }
                // Starts a new instance of this screen and finishes this one; the slide pair plays
                // from the left to show a backward move.
                Intent intent = new Intent("com.evlelor.learning.preschool.ActivityAracTam");
                startActivity(intent);
                finish();
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.setBooleanPref(activity,"VehicleGoNextBackHelper");
                AnimationHelper.playAnimation(activity,nextButton,"getting_smaller_temporary_faster");

                // Wraps forward: from 14 it stores 15, and from 15 it stores 1.
                if(orderNumber<maxVehicleCount){
                    PreferenceHelper.setIntPref(activity,"VehiclesOrderNumber",orderNumber+1);
                }else{
                    PreferenceHelper.setIntPref(activity,"VehiclesOrderNumber",1);
                }
                Intent intent = new Intent("com.evlelor.learning.preschool.ActivityAracTam");
                startActivity(intent);
                finish();
                // Slide pair in the opposite direction to the back button's.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });

    }

    // Each tag is "text-color-drawablePrefix-mainSound-altSound"; the number picks a random image variant
    public void loadVehicle(){
        // Position stored by the category branch of setupVehicleView or by a navigation button. A
        // value outside 1 to 15 matches no case, leaving the layout defaults and the sounds unset.
        orderNumber = PreferenceHelper.getIntPref(activity,"VehiclesOrderNumber");
        String[] splittedTag;

        // The bound passed to nextInt in each case is how many image variants that vehicle has.
        // Variant n is the drawable named prefix plus n, so a bound of 4 picks one of prefix0
        // through prefix3.
        Random rand = new Random();
        int n = 0;
        switch (orderNumber){
            // The tag must split into at least five parts, so the name text cannot contain a
            // hyphen. The second part must be a color string Color.parseColor accepts, or the call
            // throws.
            case 1: splittedTag = getString(R.string.Arac_TAG_1).split("-");
                    vehicleText.setText(splittedTag[0]);
                    vehicleLayout.setBackgroundColor(Color.parseColor(splittedTag[1]));
                    n = rand.nextInt(4);
                    // getIdentifier returns 0 when no drawable has the built name.
                    vehicleImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + splittedTag[2] + n, null, null));
                    mainSound = splittedTag[3];
                    altSound = splittedTag[4];
            break;

            case 2: splittedTag = getString(R.string.Arac_TAG_2).split("-");
                    vehicleText.setText(splittedTag[0]);
                    vehicleLayout.setBackgroundColor(Color.parseColor(splittedTag[1]));
                    n = rand.nextInt(3);
                    vehicleImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + splittedTag[2] + n, null, null));
                    mainSound = splittedTag[3];
                    altSound = splittedTag[4];
            break;

            case 3: splittedTag = getString(R.string.Arac_TAG_3).split("-");
                    vehicleText.setText(splittedTag[0]);
                    vehicleLayout.setBackgroundColor(Color.parseColor(splittedTag[1]));
                    n = rand.nextInt(2);
                    vehicleImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + splittedTag[2] + n, null, null));
                    mainSound = splittedTag[3];
                    altSound = splittedTag[4];
            break;

            case 4: splittedTag = getString(R.string.Arac_TAG_4).split("-");
                    vehicleText.setText(splittedTag[0]);
                    vehicleLayout.setBackgroundColor(Color.parseColor(splittedTag[1]));
                    n = rand.nextInt(4);
                    vehicleImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + splittedTag[2] + n, null, null));
                    mainSound = splittedTag[3];
                    altSound = splittedTag[4];
            break;

            case 5: splittedTag = getString(R.string.Arac_TAG_5).split("-");
                    vehicleText.setText(splittedTag[0]);
                    vehicleLayout.setBackgroundColor(Color.parseColor(splittedTag[1]));
                    n = rand.nextInt(4);
                    vehicleImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + splittedTag[2] + n, null, null));
                    mainSound = splittedTag[3];
                    altSound = splittedTag[4];
            break;

            case 6: splittedTag = getString(R.string.Arac_TAG_6).split("-");
                    vehicleText.setText(splittedTag[0]);
                    vehicleLayout.setBackgroundColor(Color.parseColor(splittedTag[1]));
                    n = rand.nextInt(4);
                    vehicleImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + splittedTag[2] + n, null, null));
                    mainSound = splittedTag[3];
                    altSound = splittedTag[4];
            break;

            case 7: splittedTag = getString(R.string.Arac_TAG_7).split("-");
                    vehicleText.setText(splittedTag[0]);
                    vehicleLayout.setBackgroundColor(Color.parseColor(splittedTag[1]));
                    n = rand.nextInt(3);
                    vehicleImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + splittedTag[2] + n, null, null));
                    mainSound = splittedTag[3];
                    altSound = splittedTag[4];
            break;


            case 8: splittedTag = getString(R.string.Arac_TAG_8).split("-");
                    vehicleText.setText(splittedTag[0]);
                    vehicleLayout.setBackgroundColor(Color.parseColor(splittedTag[1]));
                    n = rand.nextInt(4);
                    vehicleImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + splittedTag[2] + n, null, null));
                    mainSound = splittedTag[3];
                    altSound = splittedTag[4];
            break;

            case 9: splittedTag = getString(R.string.Arac_TAG_9).split("-");
                    vehicleText.setText(splittedTag[0]);
                    vehicleLayout.setBackgroundColor(Color.parseColor(splittedTag[1]));
                    n = rand.nextInt(3);
                    vehicleImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + splittedTag[2] + n, null, null));
                    mainSound = splittedTag[3];
                    altSound = splittedTag[4];
            break;

            case 10: splittedTag = getString(R.string.Arac_TAG_10).split("-");
                    vehicleText.setText(splittedTag[0]);
                    vehicleLayout.setBackgroundColor(Color.parseColor(splittedTag[1]));
                    // nextInt(1) always yields 0, so this vehicle always shows variant 0.
                    n = rand.nextInt(1);
                    vehicleImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + splittedTag[2] + n, null, null));
                    mainSound = splittedTag[3];
                    altSound = splittedTag[4];
            break;

            case 11: splittedTag = getString(R.string.Arac_TAG_11).split("-");
                    vehicleText.setText(splittedTag[0]);
                    vehicleLayout.setBackgroundColor(Color.parseColor(splittedTag[1]));
                    n = rand.nextInt(2);
                    vehicleImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + splittedTag[2] + n, null, null));
                    mainSound = splittedTag[3];
                    altSound = splittedTag[4];
            break;

            case 12: splittedTag = getString(R.string.Arac_TAG_12).split("-");
                    vehicleText.setText(splittedTag[0]);
                    vehicleLayout.setBackgroundColor(Color.parseColor(splittedTag[1]));
                    n = rand.nextInt(2);
                    vehicleImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + splittedTag[2] + n, null, null));
                    mainSound = splittedTag[3];
                    altSound = splittedTag[4];
            break;

            case 13: splittedTag = getString(R.string.Arac_TAG_13).split("-");
                    vehicleText.setText(splittedTag[0]);
                    vehicleLayout.setBackgroundColor(Color.parseColor(splittedTag[1]));
                    n = rand.nextInt(3);
                    vehicleImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + splittedTag[2] + n, null, null));
                    mainSound = splittedTag[3];
                    altSound = splittedTag[4];
            break;


            case 14: splittedTag = getString(R.string.Arac_TAG_14).split("-");
                    vehicleText.setText(splittedTag[0]);
                    vehicleLayout.setBackgroundColor(Color.parseColor(splittedTag[1]));
                    n = rand.nextInt(3);
                    vehicleImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + splittedTag[2] + n, null, null));
                    mainSound = splittedTag[3];
                    altSound = splittedTag[4];
            break;


            case 15: splittedTag = getString(R.string.Arac_TAG_15).split("-");
                    vehicleText.setText(splittedTag[0]);
                    vehicleLayout.setBackgroundColor(Color.parseColor(splittedTag[1]));
                    n = rand.nextInt(3);
                    vehicleImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + splittedTag[2] + n, null, null));
                    mainSound = splittedTag[3];
                    altSound = splittedTag[4];
            break;

        }
    }

    public void setupVehicleView(){
        // Arabic text is shrunk to two thirds of the layout size; a 60 px size becomes 40 px.
        language = LanguageHelper.getLanguage();
        if (language.equals("ar")){
           float textSize = vehicleText.getTextSize();
           // getTextSize returns pixels, so the size is set back with COMPLEX_UNIT_PX to keep the
           // units the same.
           vehicleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize/1.5f);
        }

        // Opened from the category list: show the vehicle chosen there
        if(!PreferenceHelper.getBooleanPref(activity,"VehicleGoNextBackHelper")){
            // In this branch the card is built from values AraclarActivity holds in static fields
            // rather than from a tag resource, so the image shown is the one picked on that
            // screen.
            cameFromHelper = false;
            PreferenceHelper.setIntPref(activity,"VehicleOrderNumber", AraclarActivity.vehicleOrderNumber);

            // randomTag is used as a full drawable name, with the variant number already included.
            int drawableId = getResources().getIdentifier(getPackageName() + ":drawable/" + AraclarActivity.randomTag, null, null);
            vehicleImage.setImageResource(drawableId);
            vehicleText.setText(AraclarActivity.firstTagPart);
            // Color.parseColor throws NullPointerException on a null string, so a missing color
            // part falls back to grey.
            try{
                vehicleLayout.setBackgroundColor(Color.parseColor(AraclarActivity.secondTagPart));
            }catch (NullPointerException e){
                vehicleLayout.setBackgroundColor(getResources().getColor(R.color.colorGrey));
            }
            mainSound = AraclarActivity.fourthTagPart;
            altSound = AraclarActivity.fifthTagPart;
            // Stores the chosen position under the key that loadVehicle and the navigation buttons
            // read, so next and back continue from this vehicle.
            PreferenceHelper.setIntPref(activity,"VehiclesOrderNumber",AraclarActivity.vehicleOrderNumber);
            orderNumber = AraclarActivity.vehicleOrderNumber;

        }else{
            cameFromHelper = true;
            loadVehicle();
        }

    }

    /**
     * Replaces any running sound with the vehicle's main sound and plays the read animations,
     * moving the melody icon through MoveAnimationHelper.
     */
    public void playMainSound(){
        stopMediaPlayer();
        mediaPlayer = SoundUtils.playRawSoundReturningPlayer(activity, mainSound);
        AnimationHelper.playAnimation(activity,readButton,"getting_smaller_temporary");
        AnimationHelper.playAnimation(activity,vehicleImage,"getting_smaller_temporary");
        MoveAnimationHelper.playShrinkAndMove(activity,melodyImage);

    }


    /**
     * Both buttons show a loaded interstitial instead of playing when more than five launches were
     * counted before this one; otherwise they play at once.
     */
    public void setPlayListeners(){
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readClicked = true;
                soundClicked = false;
                if(interstitialAd.isLoaded() && startedCount>5){
                    // Resets the stored count to 1, so the next launch reads 1 and the ad waits
                    // several more launches. startedCount in this instance is not changed.
                    PreferenceHelper.setIntPref(activity,"aracActivityStartedNumber",1);
                    interstitialAd.show();
                }else{
                    playMainSound();
                }

            }
        });

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundClicked = true;
                readClicked = false;
                if(interstitialAd.isLoaded() && startedCount>5){
                    PreferenceHelper.setIntPref(activity,"aracActivityStartedNumber",1);
                    interstitialAd.show();
                }else{
                    playAltSound();
                }

            }
        });
    }

    /**
     * Counterpart to playMainSound for the alternate sound, with a vibrate_grow image animation
     * and the repeating move on the special melody icon.
     */
    public void playAltSound(){
        stopMediaPlayer();
        mediaPlayer = SoundUtils.playRawSoundReturningPlayer(activity, altSound);
        AnimationHelper.playAnimation(activity,soundButton,"getting_smaller_temporary");
        AnimationHelper.playAnimation(activity,vehicleImage,"vibrate_grow");
        MoveAnimationHelper.playShrinkAndMoveRepeat(activity,specialMelodyImage);
    }

    /**
     * Requests a banner for the layout's ad view; nothing handles its load or failure.
     */
    public void loadBannerAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Creates the interstitial with the application context and starts one load. Its listener
     * plays the pending sound once the ad is closed.
     */
    public void setupInterstitialAd(){

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        interstitialAd.setAdListener(new AdListener(){
            // Play the sound that was requested before the ad was shown
            @Override
            public void onAdClosed(){
                // If neither flag is set, nothing plays.
                if(readClicked){
                    playMainSound();
                }else if(soundClicked){
                    playAltSound();
                }
            }

            @Override
            public void onAdLoaded(){
            }
        });

        // Loaded once per activity instance. isLoaded in the click listeners stays false until
        // this request completes, so early taps play the sound directly.
        interstitialAd.loadAd(adRequestBuilder.build());

    }

    @Override
    public void onBackPressed() {
        // Applies the backward slide to the close started by super.onBackPressed.
        super.onBackPressed();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupInterstitialAd runs here, before any click can reach the play listeners, which use
        // interstitialAd without a null check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arac_tam);

        FullscreenHelper.enableFullscreen(activity);

        // Clears the pending-sound flags so an ad closed before any tap plays nothing.
        readClicked = false;
        soundClicked = false;

         adView = findViewById(R.id.adViewAracTam);
         readButton = findViewById(R.id.buttonAracOku);
         soundButton = findViewById(R.id.buttonAracSes);
         goBackCategoryButton = findViewById(R.id.vehiclesGoBackCategory);
         nextButton = findViewById(R.id.vehiclesNext);
         backButton = findViewById(R.id.vehiclesBack);
         goHomeButton = findViewById(R.id.vehiclesGoHome);
         vehicleLayout = findViewById(R.id.vehiclesLayout);
         vehicleImage = findViewById(R.id.imageViewTamArac);
         vehicleText = findViewById(R.id.vehiclesText);
         celebrationImage = findViewById(R.id.araclarKutlama);

         melodyImage = findViewById(R.id.vehiclesMelody);
         specialMelodyImage = findViewById(R.id.vehiclesMelodySpecial);

         // The three overlay images start hidden until the animation helpers act on them.
         celebrationImage.setVisibility(View.INVISIBLE);
         melodyImage.setVisibility(View.INVISIBLE);
         specialMelodyImage.setVisibility(View.INVISIBLE);

         // The overlays get elevation 21, one above the vehicle image at 20, so they draw over it.
         ViewCompat.setElevation(vehicleImage,20);
         ViewCompat.setElevation(celebrationImage,21);
         ViewCompat.setElevation(melodyImage,21);
         ViewCompat.setElevation(specialMelodyImage,21);




        // The category and home buttons are bound by NavigationClickHelper with the named sound
        // effect and target screen.
        NavigationClickHelper.bindNavigationClick(activity,goBackCategoryButton,"sound_effect_navigate_page","AraclarActivity",false);
        NavigationClickHelper.bindNavigationClick(activity,goHomeButton,"sound_effect_navigate_page","MainActivity",false);

        ButtonHelper.blackout(goBackCategoryButton);
        ButtonHelper.blackout(readButton);
        ButtonHelper.blackout(soundButton);
        ButtonHelper.blackout(nextButton);
        ButtonHelper.blackout(backButton);
        ButtonHelper.blackout(goHomeButton);



        // The runnable is posted to the main thread and runs 200 ms later, after onCreate has
        // finished building the card.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SoundUtils.playRawSound(activity,"sound_effect_page_opening");
                MoveAnimationHelper.playTranslation(celebrationImage,0,-400,1200,false,true);
                AnimationHelper.playDampedAnimation(activity,vehicleImage,0.2,10,"bounce");
            }
        },200);

        setupVehicleView();

        loadBannerAd();
        setupInterstitialAd();

        setPlayListeners();
        setNavigationListeners();

        // Example: a stored value of 6 gives startedCount 6 and writes 7; a read tap with a loaded
        // ad then shows it and writes 1.
        startedCount  = PreferenceHelper.getIntPref(activity,"aracActivityStartedNumber");
        PreferenceHelper.setIntPref(activity,"aracActivityStartedNumber",startedCount+1);
        // Reports this screen's name to Firebase Analytics.
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setCurrentScreen(this,"ActivityAracTam",null);


    }
    @Override
    protected void onDestroy() {
        // onPause, onStop and onDestroy release the same player. The first to run clears the
        // field, so the later ones find null and skip.
        super.onDestroy();
        if (mediaPlayer != null) {
            try{
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }catch (Exception e){

            }
        }
    }
    @Override
    protected void onPause(){
        super.onPause();
        // Releasing here silences sound when the screen leaves the foreground. A tap after
        // resuming makes a new player, since stopMediaPlayer skips a null field.
        if (mediaPlayer != null) {
            try{
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }catch (Exception e){

            }
        }
    }
    @Override
    protected  void onStop(){
        super.onStop();
        if (mediaPlayer != null) {
            try{
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }catch (Exception e){

            }
        }
    }
}
