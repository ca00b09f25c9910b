/*
 * Shows one shape screen: a name, a background colour, one randomly picked image variant and a
 * sound tag. On first entry these are copied from static fields of SekillerActivity; after next or
 * back they are parsed from a dash-separated string resource chosen by an order number. Navigation
 * writes the new order number and a helper flag to preferences, then starts a fresh instance and
 * finishes this one, so preferences carry the state between instances. The read button either
 * shows an interstitial ad, whose close callback plays the sound, or plays the sound at once.
 * Pause, stop and destroy each release the media player.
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

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

public class ActivitySekilTam extends AppCompatActivity {

    /**
     * Matches the eight cases in showShape; next and back wrap the order number between 1 and this
     * value.
     */
    static int maxShapeNumber = 8;

    ConstraintLayout shapesLayout;

    ImageView shapeImage;
    TextView shapesText;
    /**
     * Index of the shown shape, 1 to maxShapeNumber, taken from preferences in showShape or from
     * SekillerActivity.selectedOrderNumber in initShapeViews.
     */
    int orderNumber = 0;
    ImageView celebrationImage;
    ImageView melodyImage;
    MediaPlayer mediaPlayer;
    int blackColor; //These two colors are used for coloring the shape texts
    int yellowColor;


    String soundTag;//This is used for playing the sound of the shown shape.
    /**
     * Only compared with "ar" in initShapeViews to shrink the shape text.
     */
    String languageCode;

    int startedCount;//number of times this activity has been opened
    /**
     * Read once in initShapeViews to choose between the SekillerActivity selection (false) and
     * showShape.
     */
    boolean goNextBackHelper;

    /**
     * Lets the anonymous listeners and the Runnable reach the activity, since this inside them
     * refers to the inner object.
     */
    final ActivitySekilTam activity = this;

    //Ad attributes
    private AdView adView;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Stays false until the read button is tapped, so closing an ad plays the sound only when a
     * read led to it.
     */
    boolean readRequested;

    private FirebaseAnalytics analytics;


    //Buttons
    private Button readButton;
    private Button goBackCategoryButton;
    private Button nextButton;
    private Button backButton;
    private Button homeButton;


    /**
     * Nulls the field after release, so repeated calls do nothing; any exception from stop or
     * release, such as an illegal player state, is swallowed.
     */
    private void releaseMediaPlayer() {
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

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Sets the flag that initShapeViews reads, so the new instance builds its content
                // with showShape instead of the SekillerActivity selection.
                PreferenceHelper.setBooleanPref(activity, "ShapeGoNextBackHelper");

                AnimationHelper.playAnimation(activity, backButton, "getting_smaller_temporary_faster");


                // Wraps backwards: order 1 becomes maxShapeNumber (8), and order 5 becomes 4.
                if (orderNumber > 1)

                    PreferenceHelper.setIntPref(activity, "ShapesOrderNumber", orderNumber - 1);

                else // if orderNumber is 1 or less

                    PreferenceHelper.setIntPref(activity, "ShapesOrderNumber", maxShapeNumber);


                // The new instance reads the stored order number during its own onCreate; finish
                // removes this one so the back stack does not grow with each step.
                Intent myIntent = new Intent("com.evlelor.learning.preschool.ActivitySekilTam");

                startActivity(myIntent);
                finish();


                // Slides in from the left for back; next uses the mirrored pair.
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }
        });


        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                PreferenceHelper.setBooleanPref(activity, "ShapeGoNextBackHelper");


                AnimationHelper.playAnimation(activity, nextButton, "getting_smaller_temporary_faster");


                // Wraps forwards: order 8 becomes 1, and order 3 becomes 4.
                if (orderNumber < maxShapeNumber)

                    PreferenceHelper.setIntPref(activity, "ShapesOrderNumber", orderNumber + 1);

                else // when orderNumber is maxShapeNumber or more

                    PreferenceHelper.setIntPref(activity, "ShapesOrderNumber", 1);


                Intent myIntent = new Intent("com.evlelor.learning.preschool.ActivitySekilTam");

                startActivity(myIntent);
                finish();


                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }

        });


    }


    /**
     * Each tag string splits on "-" into name, colour string for Color.parseColor, drawable name
     * prefix and sound tag, so a tag whose parts contain a dash would shift the fields. The image
     * is the prefix plus a random suffix from 0 to n-1, where n is 6, 4, 6, 3, 4, 2, 2 and 2 for
     * orders 1 to 8.
     */
    public void showShape() {


        orderNumber = PreferenceHelper.getIntPref(activity, "ShapesOrderNumber");


        String sekilTag = "";

        String[] separated;

        Random r = new Random();


        // An order outside 1 to 8 matches no case and leaves the views and soundTag unchanged.
        switch (orderNumber) {

            case 1:

                sekilTag = getString(R.string.SEKIL_TAG_1);

                separated = sekilTag.split("-");

                shapesText.setText(separated[0]);

                shapesLayout.setBackgroundColor(Color.parseColor(separated[1]));


                // nextInt(6) yields 0 to 5, so drawables named with the prefix plus 0 through 5
                // are looked up; getIdentifier returns 0 for a missing name.
                int sekilRandom1 = r.nextInt(6);

                int resourceId1 = this.getResources().getIdentifier(this.getPackageName() + ":drawable/" + separated[2] + sekilRandom1, null, null);

                shapeImage.setImageResource(resourceId1);

                soundTag = separated[3];


                break;

            case 2:

                sekilTag = getString(R.string.SEKIL_TAG_2);

                separated = sekilTag.split("-");

                shapesText.setText(separated[0]);

                shapesLayout.setBackgroundColor(Color.parseColor(separated[1]));

                int sekilRandom2 = r.nextInt(4);

                int resourceId2 = this.getResources().getIdentifier(this.getPackageName() + ":drawable/" + separated[2] + sekilRandom2, null, null);

                shapeImage.setImageResource(resourceId2);

                soundTag = separated[3];

                break;


            case 3:

                sekilTag = getString(R.string.SEKIL_TAG_3);

                separated = sekilTag.split("-");

                shapesText.setText(separated[0]);

                shapesLayout.setBackgroundColor(Color.parseColor(separated[1]));

                int sekilRandom3 = r.nextInt(6);

                int resourceId3 = this.getResources().getIdentifier(this.getPackageName() + ":drawable/" + separated[2] + sekilRandom3, null, null);

                shapeImage.setImageResource(resourceId3);

                soundTag = separated[3];

                break;


            case 4:

                sekilTag = getString(R.string.SEKIL_TAG_4);

                separated = sekilTag.split("-");

                // Only orders 4, 5 and 8 set black and order 7 sets yellow; orders 1, 2, 3 and 6
                // keep the text's current colour.
                shapesText.setTextColor(blackColor);

                shapesText.setText(separated[0]);

                shapesLayout.setBackgroundColor(Color.parseColor(separated[1]));

                int sekilRandom4 = r.nextInt(3);

                int resourceId4 = this.getResources().getIdentifier(this.getPackageName() + ":drawable/" + separated[2] + sekilRandom4, null, null);

                shapeImage.setImageResource(resourceId4);

                soundTag = separated[3];

                break;


            case 5:

                sekilTag = getString(R.string.SEKIL_TAG_5);

                separated = sekilTag.split("-");

                shapesText.setTextColor(blackColor);

                shapesText.setText(separated[0]);

                shapesLayout.setBackgroundColor(Color.parseColor(separated[1]));

                int sekilRandom5 = r.nextInt(4);

                int resourceId5 = this.getResources().getIdentifier(this.getPackageName() + ":drawable/" + separated[2] + sekilRandom5, null, null);

                shapeImage.setImageResource(resourceId5);

                soundTag = separated[3];


                break;


            case 6:

                sekilTag = getString(R.string.SEKIL_TAG_6);

                separated = sekilTag.split("-");

                shapesText.setText(separated[0]);

                shapesLayout.setBackgroundColor(Color.parseColor(separated[1]));

                int sekilRandom6 = r.nextInt(2);

                int resourceId6 = this.getResources().getIdentifier(this.getPackageName() + ":drawable/" + separated[2] + sekilRandom6, null, null);

                shapeImage.setImageResource(resourceId6);

                soundTag = separated[3];

                break;


            case 7:

                sekilTag = getString(R.string.SEKIL_TAG_7);

                separated = sekilTag.split("-");

                shapesText.setTextColor(yellowColor);

                shapesText.setText(separated[0]);

                shapesLayout.setBackgroundColor(Color.parseColor(separated[1]));

                int sekilRandom7 = r.nextInt(2);

                int resourceId7 = this.getResources().getIdentifier(this.getPackageName() + ":drawable/" + separated[2] + sekilRandom7, null, null);

                shapeImage.setImageResource(resourceId7);

                soundTag = separated[3];

                break;


            case 8:

                sekilTag = getString(R.string.SEKIL_TAG_8);

                separated = sekilTag.split("-");

                shapesText.setTextColor(blackColor);

                shapesText.setText(separated[0]);

                shapesLayout.setBackgroundColor(Color.parseColor(separated[1]));

                int sekilRandom8 = r.nextInt(2);

                int resourceId8 = this.getResources().getIdentifier(this.getPackageName() + ":drawable/" + separated[2] + sekilRandom8, null, null);

                shapeImage.setImageResource(resourceId8);

                soundTag = separated[3];


                break;


        }

    }


    /**
     * Must run after onCreate has found the views and set yellowColor, since both are used here;
     * blackColor is set at the start for the same reason.
     */
    public void initShapeViews() {


        blackColor = (getResources().getColor(R.color.colorBlack));

        languageCode = LanguageHelper.getLanguage();


        // getTextSize returns pixels, so the new size is also given in pixels: 60 px becomes 40
        // px.
        if (languageCode.equals("ar")) {

            float sekilTextSize = shapesText.getTextSize();
            shapesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sekilTextSize / 1.5f);
        }


        goNextBackHelper = PreferenceHelper.getBooleanPref(activity, "ShapeGoNextBackHelper");


        // Flag false means the screen was opened from the shape list, so the static selection from
        // SekillerActivity is shown instead of a parsed tag.
        if (goNextBackHelper == false) {

            // Stores the chosen order so that next and back step from it, for example selected
            // order 3 leads to 4 or 2.
            PreferenceHelper.setIntPref(activity, "ShapesOrderNumber", SekillerActivity.selectedOrderNumber);
            orderNumber = SekillerActivity.selectedOrderNumber;


            // The image is looked up by the drawable name stored in selectedImageName, with no
            // random variant.
            int resourceId = this.getResources().getIdentifier(this.getPackageName() + ":drawable/" + SekillerActivity.selectedImageName, null, null);

            shapeImage.setImageResource(resourceId);


            try {


                // The NullPointerException catches cover a null selectedIcon;
                // in that case the text keeps its colour.
                if (SekillerActivity.selectedIcon.equals("arti_icon") || SekillerActivity.selectedIcon.equals("ucgen_icon") || SekillerActivity.selectedIcon.equals("dikdortgen_icon")) {

                    shapesText.setTextColor(blackColor);

                }

            } catch (NullPointerException e) {
            }


            // Checked apart from the black-icon test, so a null selectedIcon skips both tests and
            // the text keeps its colour.
            try {

                if (SekillerActivity.selectedIcon.equals("yildiz_icon")) {


                    shapesText.setTextColor(yellowColor);


                }

            } catch (NullPointerException e) {
            }


            // The name comes straight from the selection, not from a SEKIL_TAG string.
            shapesText.setText(SekillerActivity.selectedName);


            try {

                // The background colour string is read from selectedColor. If it is null, the
                // background falls back to grey.
                shapesLayout.setBackgroundColor(Color.parseColor(SekillerActivity.selectedColor));

            } catch (NullPointerException e) {

                shapesLayout.setBackgroundColor(getResources().getColor(R.color.colorGrey));

            }


            // The sound tag for the read button is taken from selectedSound.
            soundTag = SekillerActivity.selectedSound;


            PreferenceHelper.setIntPref(activity, "ShapesOrderNumber", SekillerActivity.selectedOrderNumber);

        } else

            showShape();


    }

    /**
     * Releasing first stops any sound still playing, so repeated taps do not overlap; the returned
     * player is kept so the lifecycle methods can release it.
     */
    public void playShapeSound() {


        releaseMediaPlayer();


        mediaPlayer = SoundUtils.playRawSoundReturningPlayer(activity, soundTag);


        AnimationHelper.playAnimation(activity, readButton, "getting_smaller_temporary");

        AnimationHelper.playAnimation(activity, shapeImage, "getting_smaller_temporary");


        // The melody image, hidden in onCreate, is animated by the helper on every read.
        MoveAnimationHelper.playShrinkAndMove(activity, melodyImage);

    }


    /**
     * Reads startedCount and the ad's loaded state at tap time, not when the listener is set.
     */
    public void setReadButtonListener() {

        readButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Marks that a read was requested, so callback onAdClosed in setupInterstitialAd plays the
                // sound only after a tap.
                readRequested = true;


                // The ad is shown only when interstitialAd.isLoaded() is true and more than 5 openings
                // have been counted. Resetting the count to 1 means the next ad again needs
                // several more openings.
                if (interstitialAd.isLoaded() && startedCount > 5) {

                    // Sets the count back to 1 before showing the ad, so the next ad again needs
                    // the count above 5.
                    PreferenceHelper.setIntPref(activity, "sekilActivityStartedNumber", 1);


                    interstitialAd.show();


                } else {


                    // Used when no ad is ready or too few openings have been counted, so the sound
                    // plays without delay.
                    playShapeSound();
                }


            }


        });


    }


    /**
     * Loads the banner once per instance with a default request.
     */
    public void loadAdRequest() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);


    }


    /**
     * The interstitial is built and loaded once per instance; if loading has not finished,
     * isLoaded stays false and the read button plays the sound directly.
     */
    public void setupInterstitialAd() {

        interstitialAd = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        com.google.android.gms.ads.AdRequest.Builder requestBuilder = new com.google.android.gms.ads.AdRequest.Builder();


        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {


            @Override
            public void onAdClosed() {

                // A close is followed by the sound only when the ad was shown from the read
                // button.
                if (readRequested) {

                    playShapeSound();

                }


            }

            // Left empty; readiness is checked through isLoaded when read is tapped.
            @Override
            public void onAdLoaded() {
            }

        });


        interstitialAd.loadAd(requestBuilder.build());

    }


    /**
     * Applies the same slide animation as the back button on the way out.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sekil_tam);

        FullscreenHelper.enableFullscreen(activity);


        readRequested = false;


        adView = findViewById(R.id.adViewSekilTam);
        readButton = findViewById(R.id.buttonSekilOku);
        goBackCategoryButton = findViewById(R.id.shapesGoBackCategory);
        nextButton = findViewById(R.id.shapesNext);
        backButton = findViewById(R.id.shapesBack);
        homeButton = findViewById(R.id.shapesGoHome);

        shapesLayout = findViewById(R.id.shapesLayout);
        shapeImage = findViewById(R.id.imageViewTamSekil);
        shapesText = findViewById(R.id.shapesText);
        celebrationImage = findViewById(R.id.sekillerKutlama);
        melodyImage = findViewById(R.id.shapesMelody);


        // Must be set before initShapeViews and showShape, which may colour the text with it.
        yellowColor = (getResources().getColor(R.color.colorYellowNew));

        // Both images start hidden; the delayed animation and playShapeSound bring them into view.
        celebrationImage.setVisibility(View.INVISIBLE);
        melodyImage.setVisibility(View.INVISIBLE);


        // Higher elevation draws the celebration and melody images above the shape image.
        ViewCompat.setElevation(shapeImage, 20f);

        ViewCompat.setElevation(celebrationImage, 21f);
        ViewCompat.setElevation(melodyImage, 21f);

        //Category and home navigation
        NavigationClickHelper.bindNavigationClick(activity, goBackCategoryButton, "sound_effect_navigate_page", "SekillerActivity", false);
        NavigationClickHelper.bindNavigationClick(activity, homeButton, "sound_effect_navigate_page", "MainActivity", false);

        //Blackout clicked buttons
        ButtonHelper.blackout(goBackCategoryButton);
        ButtonHelper.blackout(readButton);
        ButtonHelper.blackout(nextButton);
        ButtonHelper.blackout(backButton);
        ButtonHelper.blackout(homeButton);


        // Delays the opening sound and animations by 200 ms, so they start after setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                SoundUtils.playRawSound(activity, "sound_effect_page_opening");

                MoveAnimationHelper.playTranslation(celebrationImage,0,-400,1200,false,true);



                AnimationHelper.playDampedAnimation(activity, shapeImage, 0.2, 10, "bounce");


            }
        }, 200);


        // Called after all views and yellowColor exist; the listeners are set afterwards and read
        // fields only when tapped.
        initShapeViews();

        loadAdRequest();
        setupInterstitialAd();
        setReadButtonListener();
        setNavigationListeners();


        // The read check uses the count before this opening is added; each opening then stores one
        // more, so after a reset to 1 the ad needs several more openings.
        startedCount = PreferenceHelper.getIntPref(activity, "sekilActivityStartedNumber");

        PreferenceHelper.setIntPref(activity, "sekilActivityStartedNumber", startedCount + 1);

        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setCurrentScreen(this, "ActivitySekilTam", null);


    }


    /**
     * Stop and release run in onPause, onStop and onDestroy; after the first release the field is
     * null, so later calls skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
            }
        }

    }


    /**
     * Pausing stops the sound, so it does not keep playing while the screen is covered or left.
     */
    @Override
    protected void onPause() {
        super.onPause();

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
