/*
 * Shows one of fifteen jobs full screen with its title, background colour, image and a sound
 * played on request. onCreate finds the views and calls setupJobContent, which chooses its source
 * from the JobGoNextBackHelper preference. One source is the static selected-job fields of
 * MesleklerActivity, whose index is then persisted under JobsOrderNumber. The other is
 * loadJobContent, which parses a dash-separated string resource picked by that persisted index.
 * The next and back buttons write both preferences, start a new instance through an intent action
 * and finish this one, so each job is its own activity instance. The read button either plays the
 * sound directly or first shows an interstitial whose close callback plays it, and the single
 * tracked MediaPlayer is released before every new sound and in the pause, stop and destroy
 * callbacks.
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

public class ActivityMeslekTam extends AppCompatActivity {

    /**
     * Kept so the anonymous listeners and runnables below can pass the activity, since inside them
     * this refers to the listener object.
     */
    final ActivityMeslekTam activity = this;
    private FirebaseAnalytics analytics;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private Button backCategoryButton, homeButton, readButton, nextButton, backButton;
    int textColor;
    /**
     * Holds the JobGoNextBackHelper preference as read in setupJobContent; it is only consulted
     * there to pick the content source.
     */
    boolean backHelperActive;
    /**
     * Job index, normally 1 to 15; it stays 0 until setupJobContent fills it, and the next and
     * back listeners compute their step from this field at click time.
     */
    int currentJobOrder = 0;
    /**
     * Upper bound for the wraparound in both navigation listeners; it matches the fifteen cases of
     * the switch in loadJobContent.
     */
    static int maxJobOrder = 15;
    String language;
    /**
     * Raw sound resource name handed to SoundUtils; both content paths set it, and it stays null
     * if the index matches no case.
     */
    String soundName;
    ImageView jobImage;
    ConstraintLayout jobsLayout;
    ImageView celebrationImage;
    ImageView melodyImage;
    TextView jobText;
    /**
     * Cleared in onCreate and set by the read button, so the interstitial close callback plays the
     * sound only after a read press.
     */
    boolean readRequested;
    /**
     * Value of the start counter before this instance increments it, so the first start after a
     * reset to 1 sees 1.
     */
    int startedCount;

    /**
     * At most one player is tracked; playJobSound replaces it and stopMediaPlayer releases it.
     */
    MediaPlayer mediaPlayer;

    // Helper method to stop and release media player safely
    private void stopMediaPlayer() {
        // The field is nulled after release, so the lifecycle callbacks can each call this without
        // touching a released player.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored) {}
        }
    }

    /**
     * Both buttons store this screen's job number moved one step with wraparound, then start a
     * fresh instance of this screen that reads the new value, and finish the current instance.
     */
    public void setupNavigationButtons() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go to Previous Job:
                PreferenceHelper.setBooleanPref(activity, "JobGoNextBackHelper");

                // The animation starts before the finish below, so the button shrink runs as the
                // transition begins.
                AnimationHelper.playAnimation(activity, backButton, "getting_smaller_temporary_faster");

                // The stored value is read again rather than using the field, so the step starts
                // from what was last persisted.
                // Any value of 1 or less goes to the last job, so 1 becomes 15, and 0 also becomes
                // 15.
                if(currentJobOrder > 1){
                    PreferenceHelper.setIntPref(activity, "JobsOrderNumber", currentJobOrder-1);
                } else {
                    PreferenceHelper.setIntPref(activity, "JobsOrderNumber", maxJobOrder);
                }

                // The intent names an action string rather than a class, so it reaches whichever
                // activity declares that action.
                Intent newintent = new Intent("com.evlelor.learning.preschool.ActivityMeslekTam");
                startActivity(newintent);
                // Finishing after the start keeps the back stack at one instance of this screen
                // however many steps are taken.
                finish();
                // Back uses a left-to-right slide, the mirror of the next button's transition.
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go to Next Job:
                PreferenceHelper.setBooleanPref(activity, "JobGoNextBackHelper");

                AnimationHelper.playAnimation(activity, nextButton, "getting_smaller_temporary_faster");

                // Values below 15 step up by one, so 7 becomes 8; 15 or anything larger wraps to
                // 1.
                if(currentJobOrder < maxJobOrder){
                    PreferenceHelper.setIntPref(activity, "JobsOrderNumber", currentJobOrder+1);
                } else {
                    PreferenceHelper.setIntPref(activity, "JobsOrderNumber", 1);
                }

                Intent newintent = new Intent("com.evlelor.learning.preschool.ActivityMeslekTam");
                startActivity(newintent);
                finish();
                // Slides right-to-left, matching forward movement through the list.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    public void loadJobContent(){

        // The persisted index decides which string resource supplies the content.
        currentJobOrder = PreferenceHelper.getIntPref(activity, "JobsOrderNumber");

        // Each case repeats one pattern on its own resource; an index outside 1 to 15 matches no
        // case and leaves the views and soundName as they were.
        switch(currentJobOrder){
            case 1: {
                String string = activity.getString(R.string.Meslek_TAG_1);
                // The resource must hold four dash-separated fields in the order title, colour,
                // drawable name and raw sound name; a dash inside any field shifts the later
                // fields, and fewer than four fields throws on the index access.
                String[] parts = string.split("-");
                String jobTitle = parts[0];
                String layoutColorCode = parts[1];
                String jobImageString = parts[2];
                String audioString = parts[3];

                jobText.setText(jobTitle);
                // Color.parseColor needs a form such as #RRGGBB, so the colour field of each
                // resource must be in that form.
                jobsLayout.setBackgroundColor(Color.parseColor(layoutColorCode));

                // getIdentifier looks up the drawable by its name at run time and returns 0 when
                // no drawable of that name exists.
                int imageResource = getResources().getIdentifier(getPackageName() + ":drawable/" + jobImageString, null, null);
                jobImage.setImageResource(imageResource);

                soundName = audioString;

                break;
            }

            case 2: {
                String string = activity.getString(R.string.Meslek_TAG_2);
                String[] parts = string.split("-");
                String jobTitle = parts[0];
                String layoutColorCode = parts[1];
                String jobImageString = parts[2];
                String audioString = parts[3];

                // Only cases 2, 4, 5, 7, 10, 11 and 12 apply textColor; the others keep the colour
                // set in the layout, and textColor is already filled because setupJobContent sets
                // it before calling here.
                jobText.setTextColor(textColor);
                jobText.setText(jobTitle);
                jobsLayout.setBackgroundColor(Color.parseColor(layoutColorCode));

                int imageResource = getResources().getIdentifier(getPackageName() + ":drawable/" + jobImageString, null, null);
                jobImage.setImageResource(imageResource);

                soundName = audioString;

                break;
            }

            case 3: {
                String string = activity.getString(R.string.Meslek_TAG_3);
                String[] parts = string.split("-");
                String jobTitle = parts[0];
                String layoutColorCode = parts[1];
                String jobImageString = parts[2];
                String audioString = parts[3];

                jobText.setText(jobTitle);
                jobsLayout.setBackgroundColor(Color.parseColor(layoutColorCode));

                int imageResource = getResources().getIdentifier(getPackageName() + ":drawable/" + jobImageString, null, null);
                jobImage.setImageResource(imageResource);

                soundName = audioString;

                break;
            }

            case 4: {
                String string = activity.getString(R.string.Meslek_TAG_4);
                String[] parts = string.split("-");
                String jobTitle = parts[0];
                String layoutColorCode = parts[1];
                String jobImageString = parts[2];
                String audioString = parts[3];

                jobText.setTextColor(textColor);
                jobText.setText(jobTitle);
                jobsLayout.setBackgroundColor(Color.parseColor(layoutColorCode));

                int imageResource = getResources().getIdentifier(getPackageName() + ":drawable/" + jobImageString, null, null);
                jobImage.setImageResource(imageResource);

                soundName = audioString;

                break;
            }

            case 5: {
                String string = activity.getString(R.string.Meslek_TAG_5);
                String[] parts = string.split("-");
                String jobTitle = parts[0];
                String layoutColorCode = parts[1];
                String jobImageString = parts[2];
                String audioString = parts[3];

                jobText.setTextColor(textColor);
                jobText.setText(jobTitle);
                jobsLayout.setBackgroundColor(Color.parseColor(layoutColorCode));

                int imageResource = getResources().getIdentifier(getPackageName() + ":drawable/" + jobImageString, null, null);
                jobImage.setImageResource(imageResource);

                soundName = audioString;

                break;
            }

            case 6: {
                String string = activity.getString(R.string.Meslek_TAG_6);
                String[] parts = string.split("-");
                String jobTitle = parts[0];
                String layoutColorCode = parts[1];
                String jobImageString = parts[2];
                String audioString = parts[3];

                jobText.setText(jobTitle);
                jobsLayout.setBackgroundColor(Color.parseColor(layoutColorCode));

                int imageResource = getResources().getIdentifier(getPackageName() + ":drawable/" + jobImageString, null, null);
                jobImage.setImageResource(imageResource);

                soundName = audioString;

                break;
            }

            case 7: {
                String string = activity.getString(R.string.Meslek_TAG_7);
                String[] parts = string.split("-");
                String jobTitle = parts[0];
                String layoutColorCode = parts[1];
                String jobImageString = parts[2];
                String audioString = parts[3];

                jobText.setTextColor(textColor);
                jobText.setText(jobTitle);
                jobsLayout.setBackgroundColor(Color.parseColor(layoutColorCode));

                int imageResource = getResources().getIdentifier(getPackageName() + ":drawable/" + jobImageString, null, null);
                jobImage.setImageResource(imageResource);

                soundName = audioString;

                break;
            }

            case 8: {
                String string = activity.getString(R.string.Meslek_TAG_8);
                String[] parts = string.split("-");
                String jobTitle = parts[0];
                String layoutColorCode = parts[1];
                String jobImageString = parts[2];
                String audioString = parts[3];

                jobText.setText(jobTitle);
                jobsLayout.setBackgroundColor(Color.parseColor(layoutColorCode));

                int imageResource = getResources().getIdentifier(getPackageName() + ":drawable/" + jobImageString, null, null);
                jobImage.setImageResource(imageResource);

                soundName = audioString;

                break;
            }

            case 9: {
                String string = activity.getString(R.string.Meslek_TAG_9);
                String[] parts = string.split("-");
                String jobTitle = parts[0];
                String layoutColorCode = parts[1];
                String jobImageString = parts[2];
                String audioString = parts[3];

                jobText.setText(jobTitle);
                jobsLayout.setBackgroundColor(Color.parseColor(layoutColorCode));

                int imageResource = getResources().getIdentifier(getPackageName() + ":drawable/" + jobImageString, null, null);
                jobImage.setImageResource(imageResource);

                soundName = audioString;

                break;
            }

            case 10: {
                String string = activity.getString(R.string.Meslek_TAG_10);
                String[] parts = string.split("-");
                String jobTitle = parts[0];
                String layoutColorCode = parts[1];
                String jobImageString = parts[2];
                String audioString = parts[3];

                jobText.setTextColor(textColor);
                jobText.setText(jobTitle);
                jobsLayout.setBackgroundColor(Color.parseColor(layoutColorCode));

                int imageResource = getResources().getIdentifier(getPackageName() + ":drawable/" + jobImageString, null, null);
                jobImage.setImageResource(imageResource);

                soundName = audioString;

                break;
            }

            case 11: {
                String string = activity.getString(R.string.Meslek_TAG_11);
                String[] parts = string.split("-");
                String jobTitle = parts[0];
                String layoutColorCode = parts[1];
                String jobImageString = parts[2];
                String audioString = parts[3];

                jobText.setTextColor(textColor);
                jobText.setText(jobTitle);
                jobsLayout.setBackgroundColor(Color.parseColor(layoutColorCode));

                int imageResource = getResources().getIdentifier(getPackageName() + ":drawable/" + jobImageString, null, null);
                jobImage.setImageResource(imageResource);

                soundName = audioString;

                break;
            }

            case 12: {
                String string = activity.getString(R.string.Meslek_TAG_12);
                String[] parts = string.split("-");
                String jobTitle = parts[0];
                String layoutColorCode = parts[1];
                String jobImageString = parts[2];
                String audioString = parts[3];

                jobText.setTextColor(textColor);
                jobText.setText(jobTitle);
                jobsLayout.setBackgroundColor(Color.parseColor(layoutColorCode));

                int imageResource = getResources().getIdentifier(getPackageName() + ":drawable/" + jobImageString, null, null);
                jobImage.setImageResource(imageResource);

                soundName = audioString;

                break;
            }

            case 13: {
                String string = activity.getString(R.string.Meslek_TAG_13);
                String[] parts = string.split("-");
                String jobTitle = parts[0];
                String layoutColorCode = parts[1];
                String jobImageString = parts[2];
                String audioString = parts[3];

                jobText.setText(jobTitle);
                jobsLayout.setBackgroundColor(Color.parseColor(layoutColorCode));

                int imageResource = getResources().getIdentifier(getPackageName() + ":drawable/" + jobImageString, null, null);
                jobImage.setImageResource(imageResource);

                soundName = audioString;

                break;
            }

            case 14: {
                String string = activity.getString(R.string.Meslek_TAG_14);
                String[] parts = string.split("-");
                String jobTitle = parts[0];
                String layoutColorCode = parts[1];
                String jobImageString = parts[2];
                String audioString = parts[3];

                jobText.setText(jobTitle);
                jobsLayout.setBackgroundColor(Color.parseColor(layoutColorCode));

                int imageResource = getResources().getIdentifier(getPackageName() + ":drawable/" + jobImageString, null, null);
                jobImage.setImageResource(imageResource);

                soundName = audioString;

                break;
            }

            case 15: {
                String string = activity.getString(R.string.Meslek_TAG_15);
                String[] parts = string.split("-");
                String jobTitle = parts[0];
                String layoutColorCode = parts[1];
                String jobImageString = parts[2];
                String audioString = parts[3];

                jobText.setText(jobTitle);
                jobsLayout.setBackgroundColor(Color.parseColor(layoutColorCode));

                int imageResource = getResources().getIdentifier(getPackageName() + ":drawable/" + jobImageString, null, null);
                jobImage.setImageResource(imageResource);

                soundName = audioString;

                break;
            }

        }

    }

    public void setupJobContent(){

        getResources().getColor(R.color.colorBlack);
        // Set first because both content paths apply it to the job text.
        textColor = getResources().getColor(R.color.colorBlue2);

        // Adjust for Arabic Language:
        language = LanguageHelper.getLanguage();
        // For Arabic the pixel size is divided by 1.5, so 60 px becomes 40 px; the PX unit is
        // passed because getTextSize returns pixels.
        if(language.equals("ar")){
            float textSize = jobText.getTextSize();
            jobText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / 1.5f);
        }

        // The navigation buttons write this preference before starting a new instance; its value
        // chooses between the two content paths below.
        backHelperActive = PreferenceHelper.getBooleanPref(activity, "JobGoNextBackHelper");

        if(!backHelperActive) {

            // Persisting the index here lets the next and back buttons and a later loadJobContent
            // step from the job picked on the category screen.
            PreferenceHelper.setIntPref(activity, "JobsOrderNumber", MesleklerActivity.selectedJobIndex);
            currentJobOrder = MesleklerActivity.selectedJobIndex;

            // The drawable is looked up by the image name supplied by the category screen,
            // yielding 0 when it does not exist.
            int imageResource = getResources().getIdentifier(getPackageName() + ":drawable/" + MesleklerActivity.selectedJobImage, null, null);
            jobImage.setImageResource(imageResource);

            try {
                // Only these seven image names get textColor; if selectedJobImage is null the
                // catch below leaves the layout's text colour.
                if (MesleklerActivity.selectedJobImage.equals("doktor_icon") || MesleklerActivity.selectedJobImage.equals("asci_icon") || MesleklerActivity.selectedJobImage.equals("ressam_icon") || MesleklerActivity.selectedJobImage.equals("muhendis_icon") || MesleklerActivity.selectedJobImage.equals("postaci_icon") || MesleklerActivity.selectedJobImage.equals("hemsire_icon") || MesleklerActivity.selectedJobImage.equals("palyaco_icon")) {

                    jobText.setTextColor(textColor);

                }
            } catch(java.lang.NullPointerException e){
            }

            jobText.setText(MesleklerActivity.selectedJobTitle);

            try {
                // Only a null colour falls back to grey, because the catch handles
                // NullPointerException alone.
                jobsLayout.setBackgroundColor(Color.parseColor(MesleklerActivity.selectedJobColor));
            } catch (NullPointerException nE){
                jobsLayout.setBackgroundColor(getResources().getColor(R.color.colorGrey));
            }

            soundName = MesleklerActivity.selectedJobSound;

            PreferenceHelper.setIntPref(activity, "JobsOrderNumber", MesleklerActivity.selectedJobIndex);

        } else {

            // This path reads JobsOrderNumber, which the navigation buttons wrote just before
            // starting this instance.
            loadJobContent();

        }

    }

    public void playJobSound(){
        // Releasing the previous player first stops overlapping playback when the button is
        // pressed again.
        stopMediaPlayer();
        // The returned player is kept so stopMediaPlayer can release it later.
        mediaPlayer = SoundUtils.playRawSoundReturningPlayer(activity, soundName);

        AnimationHelper.playAnimation(activity, readButton, "getting_smaller_temporary");
        AnimationHelper.playAnimation(activity, jobImage, "getting_smaller_temporary");
        // The melody image starts invisible in onCreate, so this animation is what brings it on
        // screen with the sound.
        MoveAnimationHelper.playShrinkAndMove(activity, melodyImage);
    }

    public void setupReadButton(){
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the branch so that, when the ad is shown, its close callback knows to
                // play the sound.
                readRequested = true;

                // The ad appears only when loaded and when more than five earlier starts are
                // counted; after the reset to 1, the sixth opening reads 6 and qualifies again.
                if(interstitialAd.isLoaded() && startedCount > 5) {
                    // Resetting to 1 restarts the counting toward the next ad.
                    PreferenceHelper.setIntPref(activity, "meslekActivityStartedNumber", 1);
                    interstitialAd.show();
                } else {
                    playJobSound();
                }
            }
        });
    }

    public void loadBannerAd(){
        // Load the Banner Ad:
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void loadInterstitialAd(){
        // Load the Interstitial Ad:
        interstitialAd = new InterstitialAd(getApplicationContext());
        // The ad unit id comes from a string resource.
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // The listener is attached before loadAd, so the close callback is in place when the ad is
        // shown.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // The sound plays only when the read button armed readRequested.
                if(readRequested) {
                    // Playing after close means the sound does not play while the ad covers the
                    // screen.
                    playJobSound();
                }
            }
        });

        interstitialAd.loadAd(adRequestBuilder.build());
    }

    // For exit animation
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same left-to-right slide as the back button.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_meslek_tam);

        FullscreenHelper.enableFullscreen(activity);

        // Cleared on every start so an ad closed before any read press stays silent.
        readRequested = false;

        adView = findViewById(R.id.adViewMeslekTam);
        readButton = findViewById(R.id.buttonMeslekOku);
        backCategoryButton = findViewById(R.id.jobsGoBackCategory);
        nextButton = findViewById(R.id.jobsNext);
        backButton = findViewById(R.id.jobsBack);
        homeButton = findViewById(R.id.jobsGoHome);
        jobsLayout = findViewById(R.id.jobsLayout);
        jobImage = findViewById(R.id.imageViewTamMeslek);
        jobText = findViewById(R.id.jobsText);
        celebrationImage = findViewById(R.id.mesleklerKutlama);
        melodyImage = findViewById(R.id.jobsMelody);

        // Both images stay hidden until their animations show them.
        celebrationImage.setVisibility(View.INVISIBLE);
        melodyImage.setVisibility(View.INVISIBLE);

        // The celebration and melody images are raised to 21, above the job image at 20, so they
        // draw over it.
        ViewCompat.setElevation(jobImage,20.f);
        ViewCompat.setElevation(celebrationImage,21.f);
        ViewCompat.setElevation(melodyImage,21.f);

        NavigationClickHelper.bindNavigationClick(activity, backCategoryButton, "sound_effect_navigate_page", "MesleklerActivity", false);
        NavigationClickHelper.bindNavigationClick(activity, homeButton, "sound_effect_navigate_page", "MainActivity", false);

        ButtonHelper.blackout(backCategoryButton);
        ButtonHelper.blackout(readButton);
        ButtonHelper.blackout(nextButton);
        ButtonHelper.blackout(backButton);
        ButtonHelper.blackout(homeButton);

        // With Opening Sound Effect and Animation:
        final Handler handler = new Handler();
        // The opening sound and animations are posted 200 ms ahead, while the content setup below
        // runs at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoundUtils.playRawSound(activity, "sound_effect_page_opening");
                MoveAnimationHelper.playTranslation(celebrationImage, 0f, -400.f, 1200, false, true);
                // Animate the Job Image:
                AnimationHelper.playDampedAnimation(activity, jobImage, 0.2, 10.f, "bounce");
            }
        }, 200L);

        // setupJobContent needs the views found above; loadInterstitialAd must run before any read
        // press because the read listener dereferences interstitialAd.
        setupJobContent();
        loadBannerAd();
        loadInterstitialAd();
        setupReadButton();
        setupNavigationButtons();

        // Read before incrementing; the read listener only uses startedCount at click time, so
        // being filled after setupReadButton is enough.
        startedCount = PreferenceHelper.getIntPref(activity, "meslekActivityStartedNumber");
        PreferenceHelper.setIntPref(activity, "meslekActivityStartedNumber", startedCount+1);

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
        // Records this screen by name in analytics.
        analytics.setCurrentScreen(this, "ActivityMeslekTam", null);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The sound stops as soon as the screen loses focus.
        stopMediaPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopMediaPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs after the pause and stop calls, where stopMediaPlayer has usually already
        // nulled the field, making this call a no-op.
        stopMediaPlayer();
    }

}
