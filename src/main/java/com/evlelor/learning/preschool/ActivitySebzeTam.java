/*
 * Shows one of twelve entries at a time, each with a picture, a name, a background color and a
 * sound, and lets the user step through them in a loop or play the sound. On create it binds the
 * views and then lets setupViews choose the content. That content comes either from the selection
 * left in SebzelerActivity's static fields or from the entry whose number is stored under
 * VegetablesOrderNumber, which loadVegetable parses. It then loads a banner and an interstitial ad
 * and wires the buttons. Next and back write the new number to preferences, launch an intent whose
 * action is this class's full name, and finish, so each step goes through onCreate again. The
 * single MediaPlayer field is replaced by playVegetableSound and released by stopMusic and by the
 * pause, stop and destroy callbacks.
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

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ActivitySebzeTam extends android.support.v7.app.AppCompatActivity {
    private Button readButton;
    private Button nextButton;
    private Button backButton;
    private Button homeButton;
    ConstraintLayout vegetableLayout;
    ImageView vegetableImage;
    TextView vegetableText;
    ImageView celebrationImage;
    ImageView melodyImage;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // The slide-in-from-left transition is the same one the on-screen back button uses, so
        // leaving with the system back key looks like a step backward.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();

    }

    String language;
    int textColor;
    String soundName;
    /**
     * Kept so the anonymous listeners, the ad listener and the delayed Runnable can pass this
     * activity, where a plain this would mean the inner object.
     */
    final ActivitySebzeTam activity = this;

    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private AdView adView;
    private FirebaseAnalytics mFirebaseAnalytics;
    MediaPlayer mediaPlayer;
    private Button goBackCategoryButton;

    /**
     * Number of the entry on screen, from 1 to maxOrder once setupViews has run. It stays 0 until
     * then.
     */
    int orderNumber = 0;
    /**
     * Must equal the number of cases in loadVegetable, because next and back wrap at this value.
     */
    static int maxOrder = 12;

    /**
     * Launch count read in onCreate just before the stored value is incremented, so it is one
     * behind what preferences now hold.
     */
    int sebzeActivityStartedNumber;

    /**
     * Reset to false on each create and set by the read button, so closing an interstitial plays
     * the sound only when the ad was shown in place of it.
     */
    boolean okunsunmu;
    boolean goNextBackHelper;

    @Override
    protected void onPause() {
        super.onPause();
        // This method, onStop and onDestroy all null the field after releasing it. Whichever runs
        // first frees the player, and the later ones find null and do nothing.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored){}

        }
    }

    /**
     * Called before each new sound so the earlier player is stopped and released instead of being
     * dropped while it still plays.
     */
    private void stopMusic(){
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored){}

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored){}

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored){}
        }
    }

    public void setupNavigationButtons(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writes the flag that setupViews reads into goNextBackHelper. When it reads true,
                // the relaunched screen takes its content from the stored order number through
                // loadVegetable instead of from SebzelerActivity's selection.
                PreferenceHelper.setBooleanPref(activity, "VegetableGoNextBackHelper");

                AnimationHelper.playAnimation(activity, backButton, "getting_smaller_temporary_faster");


                // Steps back with wrap-around: orderNumber 5 stores 4, while 1 (or 0 if nothing
                // was loaded) stores maxOrder, 12.
                if (orderNumber > 1){
                    PreferenceHelper.setIntPref(activity, "VegetablesOrderNumber", orderNumber - 1);
                }
                else PreferenceHelper.setIntPref(activity, "VegetablesOrderNumber", maxOrder);


                // The new number lives only in preferences, where setupViews of the next screen
                // picks it up. finish() then closes this instance so repeated steps do not pile up
                // screens.
                Intent vegetableIntent = new Intent("com.evlelor.learning.preschool.ActivitySebzeTam");
                startActivity(vegetableIntent);
                finish();

                // Called after startActivity and finish to set the animation for that switch. Back
                // slides left to right and next slides the opposite way.
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PreferenceHelper.setBooleanPref(activity, "VegetableGoNextBackHelper");
                AnimationHelper.playAnimation(activity, nextButton, "getting_smaller_temporary_faster");


                // Wraps forward: 11 stores 12, and 12 stores 1.
                if (orderNumber < maxOrder){
                    PreferenceHelper.setIntPref(activity, "VegetablesOrderNumber", orderNumber + 1);
                }
                else PreferenceHelper.setIntPref(activity, "VegetablesOrderNumber", 1);


                Intent vegetableIntent = new Intent("com.evlelor.learning.preschool.ActivitySebzeTam");
                startActivity(vegetableIntent);
                finish();

                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    public void loadVegetable(){

        // Relies on setupViews having set textColor first, because several cases below apply it.
        orderNumber = PreferenceHelper.getIntPref(activity, "VegetablesOrderNumber");

        // Each tag holds "text-color-drawable-sound"
        switch (orderNumber){

            // Splitting on '-' yields the text, a color string for Color.parseColor, a drawable
            // name and a sound name. A dash inside the text would shift every field, and fewer
            // than four parts throws ArrayIndexOutOfBoundsException.
            case 1:
                String[] vegetablesArr;

                vegetablesArr = (getString(R.string.SEBZE_TAG_1)).split("-");
                vegetableText.setText(vegetablesArr[0]);
                vegetableLayout.setBackgroundColor(Color.parseColor(vegetablesArr[1]));

                // getIdentifier resolves a name of the form package:drawable/name to its resource
                // id at run time and returns 0 when no drawable has that name.
                int tamImageResource = getResources().getIdentifier(getPackageName()+":drawable/"+vegetablesArr[2], null, null);
                vegetableImage.setImageResource(tamImageResource);

                // soundName is only stored here. playVegetableSound plays it later, when the read
                // button or a closed interstitial triggers it.
                soundName = vegetablesArr[3];
                break;

            case 2:
                vegetablesArr = (getString(R.string.SEBZE_TAG_2)).split("-");
                vegetableText.setText(vegetablesArr[0]);
                vegetableLayout.setBackgroundColor(Color.parseColor(vegetablesArr[1]));

                tamImageResource = getResources().getIdentifier(getPackageName()+":drawable/"+vegetablesArr[2], null, null);
                vegetableImage.setImageResource(tamImageResource);

                soundName = vegetablesArr[3];
                break;

            case 3:
                vegetablesArr = (getString(R.string.SEBZE_TAG_3)).split("-");
                // Cases 3 to 7, 9 and 10 apply the black textColor. Cases 1, 2, 8, 11 and 12 keep
                // whatever color the text view already has.
                vegetableText.setTextColor(textColor);
                vegetableText.setText(vegetablesArr[0]);
                vegetableLayout.setBackgroundColor(Color.parseColor(vegetablesArr[1]));

                tamImageResource = getResources().getIdentifier(getPackageName()+":drawable/"+vegetablesArr[2], null, null);
                vegetableImage.setImageResource(tamImageResource);

                soundName = vegetablesArr[3];
                break;

            case 4:
                vegetablesArr = (getString(R.string.SEBZE_TAG_4)).split("-");
                vegetableText.setTextColor(textColor);
                vegetableText.setText(vegetablesArr[0]);
                vegetableLayout.setBackgroundColor(Color.parseColor(vegetablesArr[1]));

                tamImageResource = getResources().getIdentifier(getPackageName()+":drawable/"+vegetablesArr[2], null, null);
                vegetableImage.setImageResource(tamImageResource);

                soundName = vegetablesArr[3];
                break;

            case 5:
                vegetablesArr = (getString(R.string.SEBZE_TAG_5)).split("-");
                vegetableText.setTextColor(textColor);
                vegetableText.setText(vegetablesArr[0]);
                vegetableLayout.setBackgroundColor(Color.parseColor(vegetablesArr[1]));

                tamImageResource = getResources().getIdentifier(getPackageName()+":drawable/"+vegetablesArr[2], null, null);
                vegetableImage.setImageResource(tamImageResource);

                soundName = vegetablesArr[3];
                break;

            case 6:
                vegetablesArr = (getString(R.string.SEBZE_TAG_6)).split("-");
                vegetableText.setTextColor(textColor);
                vegetableText.setText(vegetablesArr[0]);
                vegetableLayout.setBackgroundColor(Color.parseColor(vegetablesArr[1]));
                tamImageResource = getResources().getIdentifier(getPackageName()+":drawable/"+vegetablesArr[2], null, null);
                vegetableImage.setImageResource(tamImageResource);

                soundName = vegetablesArr[3];
                break;

            case 7:
                vegetablesArr = (getString(R.string.SEBZE_TAG_7)).split("-");
                vegetableText.setTextColor(textColor);
                vegetableText.setText(vegetablesArr[0]);
                vegetableLayout.setBackgroundColor(Color.parseColor(vegetablesArr[1]));

                tamImageResource = getResources().getIdentifier(getPackageName()+":drawable/"+vegetablesArr[2], null, null);
                vegetableImage.setImageResource(tamImageResource);

                soundName = vegetablesArr[3];
                break;

            case 8:
                vegetablesArr = (getString(R.string.SEBZE_TAG_8)).split("-");
                vegetableText.setText(vegetablesArr[0]);
                vegetableLayout.setBackgroundColor(Color.parseColor(vegetablesArr[1]));

                tamImageResource = getResources().getIdentifier(getPackageName()+":drawable/"+vegetablesArr[2], null, null);
                vegetableImage.setImageResource(tamImageResource);

                soundName = vegetablesArr[3];
                break;

            case 9:
                vegetablesArr = (getString(R.string.SEBZE_TAG_9)).split("-");
                vegetableText.setTextColor(textColor);
                vegetableText.setText(vegetablesArr[0]);
                vegetableLayout.setBackgroundColor(Color.parseColor(vegetablesArr[1]));

                tamImageResource = getResources().getIdentifier(getPackageName()+":drawable/"+vegetablesArr[2], null, null);
                vegetableImage.setImageResource(tamImageResource);

                soundName = vegetablesArr[3];
                break;

            case 10:
                vegetablesArr = (getString(R.string.SEBZE_TAG_10)).split("-");
                vegetableText.setTextColor(textColor);
                vegetableText.setText(vegetablesArr[0]);
                vegetableLayout.setBackgroundColor(Color.parseColor(vegetablesArr[1]));

                tamImageResource = getResources().getIdentifier(getPackageName()+":drawable/"+vegetablesArr[2], null, null);
                vegetableImage.setImageResource(tamImageResource);

                soundName = vegetablesArr[3];
                break;

            case 11:
                vegetablesArr = (getString(R.string.SEBZE_TAG_11)).split("-");
                vegetableText.setText(vegetablesArr[0]);
                vegetableLayout.setBackgroundColor(Color.parseColor(vegetablesArr[1]));

                tamImageResource = getResources().getIdentifier(getPackageName()+":drawable/"+vegetablesArr[2], null, null);
                vegetableImage.setImageResource(tamImageResource);

                soundName = vegetablesArr[3];
                break;

            // The last case matches maxOrder. A stored number above 12 or below 1 hits no case, so
            // the views keep their layout content and soundName keeps its previous value.
            case 12:
                vegetablesArr = (getString(R.string.SEBZE_TAG_12)).split("-");
                vegetableText.setText(vegetablesArr[0]);
                vegetableLayout.setBackgroundColor(Color.parseColor(vegetablesArr[1]));

                tamImageResource = getResources().getIdentifier(getPackageName()+":drawable/"+vegetablesArr[2], null, null);
                vegetableImage.setImageResource(tamImageResource);

                soundName = vegetablesArr[3];
                break;
        }

    }

    public void setupViews(){

        int tamImageResource;

        // Loaded before either branch below so loadVegetable and the icon check can both apply it.
        textColor = getResources().getColor(R.color.colorBlack);

        language = LanguageHelper.getLanguage();

        // getTextSize returns pixels, so the size is set back in COMPLEX_UNIT_PX. For example, 60
        // px becomes 40 px, whereas the default sp setter would rescale the pixel value.
        if (language.equals("ar")){
            float textSize = vegetableText.getTextSize();
            vegetableText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize/1.5f);
        }

        // When this flag is true the screen was reached by next or back and the stored number
        // drives loadVegetable. Otherwise the static selection fields of SebzelerActivity are
        // used.
        goNextBackHelper = PreferenceHelper.getBooleanPref(activity, "VegetableGoNextBackHelper");

        if (goNextBackHelper){
            loadVegetable();
        }else{
            // The chosen item's number is stored as the order number, so next and back step from
            // the item that was picked.
            PreferenceHelper.setIntPref(activity, "VegetablesOrderNumber", SebzelerActivity.selectedOrderNumber);
            orderNumber = SebzelerActivity.selectedOrderNumber;

            // Unlike loadVegetable, this branch takes the image, text, color and sound straight
            // from the static fields, not from a tag string.
            tamImageResource = getResources().getIdentifier(getPackageName()+":drawable/"+SebzelerActivity.selectedIcon, null, null);
            vegetableImage.setImageResource(tamImageResource);

            try{

                // Only these seven icon names get black text. A null selectedIcon throws here,
                // and the catch skips the color change.
                if (SebzelerActivity.selectedIcon.equals("sarimsak_icon") || SebzelerActivity.selectedIcon.equals("mantar_icon")
                        || SebzelerActivity.selectedIcon.equals("havuc_icon") || SebzelerActivity.selectedIcon.equals("misir_icon")
                        || SebzelerActivity.selectedIcon.equals("patates_icon") || SebzelerActivity.selectedIcon.equals("sogan_icon")
                        || SebzelerActivity.selectedIcon.equals("marul_icon"))
                    vegetableText.setTextColor(textColor);

            }catch (NullPointerException ignored){
            }

            vegetableText.setText(SebzelerActivity.selectedName);

            try{
                // The background color is parsed from selectedColor, and soundName below is taken
                // from selectedSound. When selectedColor is null the parse throws and grey is used
                // instead.
                vegetableLayout.setBackgroundColor(Color.parseColor(SebzelerActivity.selectedColor));

            }catch (NullPointerException ignored){
                vegetableLayout.setBackgroundColor(getResources().getColor(R.color.colorGrey));
            }

            soundName = SebzelerActivity.selectedSound;
            PreferenceHelper.setIntPref(activity, "VegetablesOrderNumber", SebzelerActivity.selectedOrderNumber);
        }
    }

    public void playVegetableSound (){

        stopMusic();
        // The returned player is kept in the field so the lifecycle callbacks and the next call
        // can stop it.
        mediaPlayer = SoundUtils.playRawSoundReturningPlayer(activity, soundName);
        AnimationHelper.playAnimation(activity, readButton, "getting_smaller_temporary");
        AnimationHelper.playAnimation(activity, vegetableImage, "getting_smaller_temporary");

        // Animates the melody image, which onCreate made invisible.
        MoveAnimationHelper.playShrinkAndMove(activity, melodyImage);
    }

    public void setupReadButton(){

        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                okunsunmu = true;

                // The ad shows only when it is loaded and this launch read a stored count above 5,
                // for example 6 or more. The stored count is then reset to 1, and the sound waits
                // for onAdClosed; otherwise the sound plays at once.
                if (interstitialAd.isLoaded() && sebzeActivityStartedNumber > 5){

                    PreferenceHelper.setIntPref(activity, "sebzeActivityStartedNumber", 1);
                    interstitialAd.show();

                }else {

                    playVegetableSound();

                }
            }
        });
    }

    public void loadBannerAd(){
        // A default request with no extra parameters.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void loadInterstitialAd() {
        // A new ad object is built on each create with the application context and its unit id
        // from a string resource. Its listener ties the sound to the ad's close event.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));

        com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();

        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {

                if (okunsunmu)
                    playVegetableSound();
            }

            @Override
            public void onAdLoaded() {

            }
        });

        interstitialAd.loadAd(builder.build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sebze_tam);

        FullscreenHelper.enableFullscreen(activity);

        okunsunmu = false;

        adView = findViewById(R.id.adViewSebzeTam);
        readButton = findViewById(R.id.buttonSebzeOku);
        goBackCategoryButton = findViewById(R.id.vegetablesGoBackCategory);

        nextButton = findViewById(R.id.vegetablesNext);
        backButton = findViewById(R.id.vegetablesBack);

        homeButton = findViewById(R.id.vegetablesGoHome);

        vegetableLayout = findViewById(R.id.vegetablesLayout);
        vegetableImage = findViewById(R.id.imageViewTamSebze);
        vegetableText = findViewById(R.id.vegetablesText);

        celebrationImage = findViewById(R.id.sebzelerKutlama);
        melodyImage = findViewById(R.id.vegetablesMelody);

        // Both overlay images start invisible. The delayed Runnable moves the celebration image,
        // and playVegetableSound animates the melody image.
        celebrationImage.setVisibility(View.INVISIBLE);
        melodyImage.setVisibility(View.INVISIBLE);

        // The higher elevation on the two overlays draws them above the item image, which sits at
        // 20.
        ViewCompat.setElevation(vegetableImage, 20);
        ViewCompat.setElevation(celebrationImage, 21);
        ViewCompat.setElevation(melodyImage, 21);

        // Category and home navigate through the helper by class name. Next and back are wired
        // separately in setupNavigationButtons because they also update the stored order number.
        NavigationClickHelper.bindNavigationClick(activity, goBackCategoryButton, "sound_effect_navigate_page", "SebzelerActivity", false);
        NavigationClickHelper.bindNavigationClick(activity, homeButton, "sound_effect_navigate_page", "MainActivity", false);
        ButtonHelper.blackout(goBackCategoryButton);
        ButtonHelper.blackout(readButton);
        ButtonHelper.blackout(nextButton);
        ButtonHelper.blackout(backButton);
        ButtonHelper.blackout(homeButton);

        android.os.Handler handler = new android.os.Handler();
        // The no-argument Handler posts to the thread running onCreate, the main thread, so run()
        // may touch views. The 200 ms delay starts the opening sound and the two animations after
        // setup.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                SoundUtils.playRawSound(activity, "sound_effect_page_opening");
                MoveAnimationHelper.playTranslation(celebrationImage, 0, -400, 1200, false, true);
                AnimationHelper.playDampedAnimation(activity, vegetableImage, 0.2, 10, "bounce");

            }
        }, 200);

        // Views must be bound above before setupViews, which reads and writes them.
        // loadInterstitialAd runs before any click can reach the read listener's isLoaded check.
        setupViews();
        loadBannerAd();
        loadInterstitialAd();
        setupReadButton();
        setupNavigationButtons();

        // Read before any click can run, so the read listener sees this launch's count. The stored
        // value grows by one per create until the ad path resets it to 1.
        sebzeActivityStartedNumber = PreferenceHelper.getIntPref(activity, "sebzeActivityStartedNumber");
        PreferenceHelper.setIntPref(activity, "sebzeActivityStartedNumber", sebzeActivityStartedNumber + 1);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Reports this screen to Firebase Analytics under a fixed name.
        mFirebaseAnalytics.setCurrentScreen(this, "ActivitySebzeTam", null);

    }
}
