/*
 * Shows one fruit on a full screen, with its name, image, background color and a sound, and lets
 * the child step through twelve fruits in a loop. The fruit comes from the static tag fields of
 * MeyvelerActivity, or, when the FruitGoNextBackHelper preference is set, from the
 * FruitsOrderNumber preference mapped to one of twelve string resources. Next and back write the
 * neighbouring order number to FruitsOrderNumber, start a new copy of this activity and finish the
 * current one, so each fruit is shown by a fresh instance. The read button plays the fruit's
 * sound. When an interstitial ad is loaded and the stored open count is above five, the ad is
 * shown first and the sound plays once it closes. The mediaPlayer field holds the current sound so
 * that pause, stop and destroy can release it.
 */
package com.evlelor.learning.preschool;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewCompat;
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

/**
 * Each instance shows exactly one fruit. Moving to another fruit replaces the instance instead of
 * updating the views in place.
 */
public class ActivityMeyveTam extends AppCompatActivity {
    TextView fruitTextView;
    ImageView fruitImage;
    /**
     * Holds the value of meyveActivityStartedNumber as read in onCreate, before that preference is
     * incremented. The read button compares it with five.
     */
    int startedCount;
    int textColor;
    /**
     * Position of the shown fruit, from 1 to maxOrderNumber. It stays 0 until setupFruitView or
     * applyFruitByOrder assigns it.
     */
    int orderNumber=0;
    boolean helperFlag;
    /**
     * Set only by a read tap, so closing an ad plays the sound only when the ad was shown in
     * response to that tap.
     */
    boolean readClicked;
    String languageCode;
    /**
     * Raw sound resource name passed to SoundUtils. It is filled either from the tag fields or
     * from the fourth part of a MEYVE_TAG string.
     */
    String soundName;
    MediaPlayer mediaPlayer;
    /**
     * Upper bound for the next/back wrap-around. It must match the number of MEYVE_TAG cases in
     * applyFruitByOrder.
     */
    static int maxOrderNumber = 12;

    ImageView celebrationImage;
    ImageView melodyImage;
    ConstraintLayout fruitLayout;

    private AdView adView;
    private FirebaseAnalytics analytics;
    private InterstitialAd interstitialAd;

    private Button homeButton;
    private Button goBackButton;
    private Button readButton;

    private Button nextButton;
    private Button backButton;

    /**
     * Lets the anonymous listeners and the Runnable refer to the activity without a qualified
     * this.
     */
    final ActivityMeyveTam activity = this;


    /**
     * Stops and releases any previous player so that repeated read taps don't layer sounds.
     * Exceptions from a player in an unexpected state are swallowed.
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

    /**
     * Both buttons wrap around the range 1 to maxOrderNumber. Back from 1 goes to 12, and next
     * from 12 goes to 1.
     */
    public void setNavigationListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Records the FruitGoNextBackHelper preference that setupFruitView reads to pick
                // the preference-driven path in the new instance.
                PreferenceHelper.setBooleanPref(activity, "FruitGoNextBackHelper");
            AnimationHelper.playAnimation(activity,backButton,"getting_smaller_temporary_faster");

                // With orderNumber 5 this stores 4. With orderNumber 1 (or 0) it stores
                // maxOrderNumber, 12.
                if(orderNumber>1) { PreferenceHelper.setIntPref(activity, "FruitsOrderNumber", (orderNumber-1)); }
                else PreferenceHelper.setIntPref(activity, "FruitsOrderNumber", maxOrderNumber);
            // The intent names this activity by its action string, so the new instance re-reads
            // FruitsOrderNumber in onCreate. Calling finish afterwards keeps the back stack from
            // growing with every step.
            Intent i = new Intent("com.evlelor.learning.preschool.ActivityMeyveTam");
            startActivity(i);
            finish();
            // The slide direction (in from the left) is set after finish so it applies to this
            // transition.
            activity.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);} });

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PreferenceHelper.setBooleanPref(activity, "FruitGoNextBackHelper");
            AnimationHelper.playAnimation(activity,nextButton,"getting_smaller_temporary_faster");
                // With orderNumber 11 this stores 12. With 12 it stores 1, closing the loop.
                if(orderNumber<maxOrderNumber) PreferenceHelper.setIntPref(activity,"FruitsOrderNumber",(orderNumber+1));
                else PreferenceHelper.setIntPref(activity,"FruitsOrderNumber",1);
            Intent i = new Intent("com.evlelor.learning.preschool.ActivityMeyveTam");
            startActivity(i);
            finish();
            activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        } });
    }

    /**
     * Reads FruitsOrderNumber into orderNumber and loads the matching MEYVE_TAG string. Each
     * string is split on "-" into four parts: text, a color that Color.parseColor accepts, a
     * drawable name and a sound name. Because of the split, none of the parts may contain a dash.
     * A value outside 1 to 12 matches no case, which leaves the views as laid out and soundName
     * unchanged.
     */
    public void applyFruitByOrder(){

        switch (orderNumber = PreferenceHelper.getIntPref(activity, "FruitsOrderNumber")) {
            // Cases 1, 6, 8, 10 and 11 skip setTextColor, so their text keeps the color from the
            // layout. The other cases set it to black.
            case 1: {
                String[] spliterTag1 = getString(R.string.MEYVE_TAG_1).split("-");
                fruitTextView.setText(spliterTag1[0]);
                fruitLayout.setBackgroundColor(Color.parseColor(spliterTag1[1]));
                // getIdentifier returns 0 when no drawable has that name.
                fruitImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + spliterTag1[2], null, null));
                soundName = spliterTag1[3];
                break;
            }
            case 2: {
                String[] spliterTag2 = getString(R.string.MEYVE_TAG_2).split("-");
                fruitTextView.setTextColor(textColor);
                fruitTextView.setText(spliterTag2[0]);
                fruitLayout.setBackgroundColor(Color.parseColor(spliterTag2[1]));
                fruitImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + spliterTag2[2], null, null));
                soundName = spliterTag2[3];
                break;
            }
            case 3: {
                String[] spliterTag3 = getString(R.string.MEYVE_TAG_3).split("-");
                fruitTextView.setTextColor(textColor);
                fruitTextView.setText(spliterTag3[0]);
                fruitLayout.setBackgroundColor(Color.parseColor(spliterTag3[1]));
                fruitImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + spliterTag3[2], null, null));
                soundName = spliterTag3[3];
                break;
            }
            case 4: {
                String[] spliterTag4 = getString(R.string.MEYVE_TAG_4).split("-");
                fruitTextView.setTextColor(textColor);
                fruitTextView.setText(spliterTag4[0]);
                fruitLayout.setBackgroundColor(Color.parseColor(spliterTag4[1]));
                fruitImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + spliterTag4[2], null, null));
                soundName = spliterTag4[3];
                break;
            }
            case 5: {
                String[] spliterTag5 = getString(R.string.MEYVE_TAG_5).split("-");
                fruitTextView.setTextColor(textColor);
                fruitTextView.setText(spliterTag5[0]);
                fruitLayout.setBackgroundColor(Color.parseColor(spliterTag5[1]));
                fruitImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + spliterTag5[2], null, null));
                soundName = spliterTag5[3];
                break;
            }
            case 6: {
                String[] spliterTag6 = getString(R.string.MEYVE_TAG_6).split("-");
                fruitTextView.setText(spliterTag6[0]);
                fruitLayout.setBackgroundColor(Color.parseColor(spliterTag6[1]));
                fruitImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + spliterTag6[2], null, null));
                soundName = spliterTag6[3];
                break;
            }
            case 7: {
                String[] spliterTag7 = getString(R.string.MEYVE_TAG_7).split("-");
                fruitTextView.setTextColor(textColor);
                fruitTextView.setText(spliterTag7[0]);
                fruitLayout.setBackgroundColor(Color.parseColor(spliterTag7[1]));
                fruitImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + spliterTag7[2], null, null));
                soundName = spliterTag7[3];
                break;
            }
            case 8: {
                String[] spliterTag8 = getString(R.string.MEYVE_TAG_8).split("-");
                fruitTextView.setText(spliterTag8[0]);
                fruitLayout.setBackgroundColor(Color.parseColor(spliterTag8[1]));
                fruitImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + spliterTag8[2], null, null));
                soundName = spliterTag8[3];
                break;
            }
            case 9: {
                String[] spliterTag9 = getString(R.string.MEYVE_TAG_9).split("-");
                fruitTextView.setTextColor(textColor);
                fruitTextView.setText(spliterTag9[0]);
                fruitLayout.setBackgroundColor(Color.parseColor(spliterTag9[1]));
                fruitImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + spliterTag9[2], null, null));
                soundName = spliterTag9[3];
                break;
            }
            case 10: {
                String[] spliterTag10 = getString(R.string.MEYVE_TAG_10).split("-");
                fruitTextView.setText(spliterTag10[0]);
                fruitLayout.setBackgroundColor(Color.parseColor(spliterTag10[1]));
                fruitImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + spliterTag10[2], null, null));
                soundName = spliterTag10[3];
                break;
            }
            case 11: {
                String[] spliterTag11 = getString(R.string.MEYVE_TAG_11).split("-");
                fruitTextView.setText(spliterTag11[0]);
                fruitLayout.setBackgroundColor(Color.parseColor(spliterTag11[1]));
                fruitImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + spliterTag11[2], null, null));
                soundName = spliterTag11[3];
                break;
            }
            case 12: {
                String[] spliterTag12 = getString(R.string.MEYVE_TAG_12).split("-");
                fruitTextView.setTextColor(textColor);
                fruitTextView.setText(spliterTag12[0]);
                fruitLayout.setBackgroundColor(Color.parseColor(spliterTag12[1]));
                fruitImage.setImageResource(getResources().getIdentifier(getPackageName() + ":drawable/" + spliterTag12[2], null, null));
                soundName = spliterTag12[3];
                break;
            }
        }
    }

    /**
     * Must run after the views are looked up in onCreate, because it writes to fruitTextView,
     * fruitImage and fruitLayout directly.
     */
    public void setupFruitView(){
        textColor = getResources().getColor(R.color.colorBlack);
        languageCode = LanguageHelper.getLanguage();
        // For Arabic the text size is divided by 1.5; for example, 30 px becomes 20 px.
        // setTextSize uses COMPLEX_UNIT_PX so that the result stays in the same pixel unit that
        // getTextSize returned.
        if(languageCode.equals("ar")){
            float oldSize = fruitTextView.getTextSize();
            fruitTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldSize/1.5f);
        }

        helperFlag = PreferenceHelper.getBooleanPref(activity, "FruitGoNextBackHelper");

        if(helperFlag){
            applyFruitByOrder();
        }
        else {
            // Storing the chosen index lets a later next/back tap continue from the fruit picked
            // in the list.
            PreferenceHelper.setIntPref(activity, "FruitsOrderNumber", MeyvelerActivity.tagIndex);
            orderNumber = MeyvelerActivity.tagIndex;
            // The static fields are used by role here: tagImageName names the drawable,
            // tagBackgroundColor holds the background color, tagSoundName holds the sound name, and
            // tagIndex holds the order number.
            int id = getResources().getIdentifier(getPackageName() + ":drawable/" + MeyvelerActivity.tagImageName, null, null);
            fruitImage.setImageResource(id);

            try{
                // These fruits get black text. A null tagImageName throws NullPointerException, which
                // leaves the text color unchanged.
                if (MeyvelerActivity.tagImageName.equals("limon_icon") || MeyvelerActivity.tagImageName.equals("muz_icon") ||
                        MeyvelerActivity.tagImageName.equals("armut_icon") || MeyvelerActivity.tagImageName.equals("uzum_icon") ||
                        MeyvelerActivity.tagImageName.equals("portakal_icon") || MeyvelerActivity.tagImageName.equals("kivi_icon") || MeyvelerActivity.tagImageName.equals("ananas_icon")) {
                    fruitTextView.setTextColor(textColor);
                }
        } catch(NullPointerException e) {}

            // The displayed name comes from tagName, separately from the image name used to choose
            // the text color.
            fruitTextView.setText(MeyvelerActivity.tagName);
        try {
            // A null tagBackgroundColor falls back to grey. A non-null string that Color.parseColor
            // cannot parse throws IllegalArgumentException, which is not caught here.
            fruitLayout.setBackgroundColor(Color.parseColor(MeyvelerActivity.tagBackgroundColor));
        } catch (NullPointerException e) {
            fruitLayout.setBackgroundColor(getResources().getColor(R.color.colorGrey));
        }

        // A null tagSoundName leaves soundName null for playSound.
        soundName = MeyvelerActivity.tagSoundName;
        // Writes the same index again after the views are filled in. The preference therefore ends
        // up equal to tagIndex on this path whatever happened above.
        PreferenceHelper.setIntPref(activity, "FruitsOrderNumber", MeyvelerActivity.tagIndex);
        }
    }

    /**
     * Keeps the returned player in mediaPlayer so the lifecycle methods can stop it. The
     * animations run even if the sound does not start.
     */
    public void playSound(){
        stopMediaPlayer();
        mediaPlayer = SoundUtils.playRawSoundReturningPlayer(activity, soundName);

        AnimationHelper.playAnimation(activity, readButton, "getting_smaller_temporary");
        AnimationHelper.playAnimation(activity,fruitImage,"getting_smaller_temporary");
        MoveAnimationHelper.playShrinkAndMove(activity, melodyImage);
    }

    /**
     * Called from onCreate before startedCount is read. The listener reads the field at click
     * time, so it sees the value set later in onCreate.
     */
    public void setupReadButton(){
        readButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                readClicked = true;
                // After more than five visits a loaded interstitial is shown; the sound plays once it is closed
                if (!interstitialAd.isLoaded()) {
                    playSound();
                }else{
                        if (startedCount > 5) {
                            // Resets the open count to 1 so the ad appears again only after
                            // several more openings. Each onCreate stores one more than it read,
                            // and the ad needs a read value above five.
                            PreferenceHelper.setIntPref(activity, "meyveActivityStartedNumber", 1);
                            interstitialAd.show();
                        }else{
                            playSound();
                        }
                }
            }

        });
    }

    /**
     * Loads the banner with a default request. The banner view was looked up in onCreate.
     */
    public void loadAd() {
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();
        adView.loadAd(adRequest);
    }

    public void setupInterstitialAd(){

        // The ad is created with the application context, is loaded once per instance, and is not
        // reloaded after it is shown.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));


        AdRequest.Builder builder =
                new AdRequest.Builder();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Ads closed without a read tap in this instance do not trigger the sound.
                if (readClicked) {
                    playSound();
                }
            }

            @Override
            public void onAdLoaded() {
            }
        });
        interstitialAd.loadAd(builder.build());
    }

    /**
     * super.onBackPressed already finishes the activity. The slide-out animation is overridden
     * after it so that it applies.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        activity.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        finish();
    }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_meyve_tam);
            FullscreenHelper.enableFullscreen(activity);

            readClicked = false;
            adView = findViewById(R.id.adViewMeyveTam);
            readButton = findViewById(R.id.buttonMeyveOku);
            goBackButton = findViewById(R.id.fruitsGoBackCategory);
            nextButton = findViewById(R.id.fruitsNext);
            backButton = findViewById(R.id.fruitsBack);
            homeButton = findViewById(R.id.fruitsGoHome);
            fruitLayout = findViewById(R.id.fruitsLayout);
            fruitImage = findViewById(R.id.imageViewTamMeyve);
            fruitTextView = findViewById(R.id.fruitsText);
            celebrationImage = findViewById(R.id.meyveKutlama);
            melodyImage = findViewById(R.id.fruitsMelody);
            celebrationImage.setVisibility(View.INVISIBLE);

            melodyImage.setVisibility(View.INVISIBLE);

            // The celebration and melody images get a higher elevation (21) than the fruit image
            // (20) so they draw above it while animating.
            ViewCompat.setElevation(fruitImage,20);
            ViewCompat.setElevation(celebrationImage,21);
            ViewCompat.setElevation(melodyImage,21);
            NavigationClickHelper.bindNavigationClick(activity, goBackButton,"sound_effect_navigate_page","MeyvelerActivity",false);
            NavigationClickHelper.bindNavigationClick(activity, homeButton,"sound_effect_navigate_page","MainActivity",false);


            ButtonHelper.blackout(goBackButton);
            ButtonHelper.blackout(readButton);
            ButtonHelper.blackout(nextButton);
            ButtonHelper.blackout(backButton);
            ButtonHelper.blackout(homeButton);

            // The opening sound and the celebration and bounce animations are delayed 200 ms, so
            // they start after the layout below has been set up.
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    SoundUtils.playRawSound(activity, "sound_effect_page_opening");

                            MoveAnimationHelper.playTranslation(celebrationImage, 0, -400, 1200, false, true);
                            AnimationHelper.playDampedAnimation(activity, fruitImage, 0.2, 10.0, "bounce");

                }
            }, 200);

            // Order matters here. The fruit view must be set before the read button can use
            // soundName, and the interstitial must exist before the read listener calls isLoaded.
            setupFruitView();
            loadAd();
            setupInterstitialAd();
            setupReadButton();
            setNavigationListeners();

            // The count is read first and then stored plus one, so startedCount holds the number
            // of earlier openings since the last reset.
            startedCount = PreferenceHelper.getIntPref(activity, "meyveActivityStartedNumber");
            PreferenceHelper.setIntPref(activity, "meyveActivityStartedNumber", startedCount + 1);

            // Obtain the FirebaseAnalytics instance.
            analytics = FirebaseAnalytics.getInstance(this);
            analytics.setCurrentScreen(this, "ActivityMeyveTam", null /* class override */);

        }

    /**
     * Releases the player if onPause and onStop have not already done so. After an earlier release
     * mediaPlayer is null and nothing happens.
     */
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

    /**
     * Releasing here stops the sound as soon as the screen loses the foreground, including during
     * the switch to a new fruit instance.
     */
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

}
