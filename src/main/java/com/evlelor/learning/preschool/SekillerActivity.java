/*
 * Shows eight item buttons, a replay button, a shuffle button, a back button and a banner ad, and
 * opens a detail screen for the tapped item. onCreate finds the views, schedules bounce animations
 * and a spoken slogan, then runs the setup methods that read those fields. Tapping an item splits
 * the button's tag into the public statics, picks a random image variant name from the order
 * number, clears a preference flag and starts an activity by action name. Shuffling moves tags and
 * backgrounds across the fixed buttons. One MediaPlayer field is shared by the replay button and
 * the lifecycle callbacks.
 */
package com.evlelor.learning.preschool;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SekillerActivity extends AppCompatActivity {
    private Button backButton;
    private Button listenButton;
    private Button shuffleButton;
    /**
     * These fields keep pointing at the same views after a shuffle, even when a view now carries
     * another item's tag and picture.
     */
    private Button kalpButton;
    private Button kareButton;
    private Button daireButton;
    private Button ucgenButton;
    private Button dikdortgenButton;
    private Button ayButton;
    private Button yildizButton;
    private Button artiButton;

    /**
     * The only player this screen can stop. onCreate and the replay button assign it, and
     * stopPlayer and the lifecycle callbacks release it and reset it to null.
     */
    MediaPlayer player;
    private AdView adView;
    public TextView topBarText;
    private FirebaseAnalytics analytics;

    /**
     * Only onButtonSekilClick sets these, and the Intent it sends has no extras. selectedImageName
     * stays null until a tap lands on an order number the switch handles.
     */
    public static String selectedName;
    public static String selectedColor;
    public static String selectedImageName;
    public static String selectedSound;
    public static String selectedIcon;
    public static int selectedOrderNumber;

    /**
     * The anonymous listener and Runnable classes use this field to reach the activity, because
     * this inside them means the listener.
     */
    final SekillerActivity self = this;

    /**
     * After release the field is nulled, so later calls and lifecycle callbacks skip it. Any
     * exception from stop or release is swallowed.
     */
    private void stopPlayer(){
        if(player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {}
        }
    }

    /**
     * Each tap stops the held sound first, so taps restart the sound instead of overlapping it.
     * The new player goes into the field, where the lifecycle callbacks can release it.
     */
    public void bindSpeakerClick(final View view, final String sound){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    stopPlayer();
                    player = SoundUtils.playRawSoundReturningPlayer(self, sound);
                    // This sits in the same try as the sound call, so a throw while starting the
                    // sound also skips the animation.
                    AnimationHelper.playAnimation(self, view, "getting_smaller_temporary");
                } catch (Exception ex){}
            }
        });
    }

    /**
     * Bold title for ru, ko, ja and ar, and a smaller one for ar. The language code must not be
     * null, or the first equals call throws.
     */
    public void setupTopBar(){
        topBarText = findViewById(R.id.SekillerTopBarText);
        String language = LanguageHelper.getLanguage();
        if(language.equals("ru") || language.equals("ko") || language.equals("ja") || language.equals("ar")) {
            topBarText.setTypeface(null, Typeface.BOLD);
        }
        if(language.equals("ar")) {
            // getTextSize returns pixels, and the size is set back in pixels. At scaledDensity 2,
            // 20sp is 40px, 40 / 1.8 ≈ 22.2, and that is applied as 22.2px.
            float size = topBarText.getTextSize() / 1.8f;
            topBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Each tap builds eight fresh items, shuffles them, and writes one item's label as a button's
     * tag and its drawable as that button's background. onButtonSekilClick later splits that
     * label, so each label string must hold five "-"-separated fields with an integer fifth.
     */
    public void setupShuffle(){
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SportItem ucgen = new SportItem();
                ucgen.setLabel(getString(R.string.SEKIL_TAG_4));
                // getIdentifier returns 0 if no drawable has this name, and
                // setBackgroundResource(0) then clears the button's background.
                ucgen.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/ucgen", null, null));

                SportItem kare = new SportItem();
                kare.setLabel(getString(R.string.SEKIL_TAG_2));
                kare.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/kare", null, null));

                SportItem dikdortgen = new SportItem();
                dikdortgen.setLabel(getString(R.string.SEKIL_TAG_5));
                dikdortgen.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/dikdortgen", null, null));

                SportItem daire = new SportItem();
                daire.setLabel(getString(R.string.SEKIL_TAG_3));
                daire.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/daire", null, null));

                SportItem kalp = new SportItem();
                kalp.setLabel(getString(R.string.SEKIL_TAG_1));
                kalp.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/kalp", null, null));

                SportItem yildiz = new SportItem();
                yildiz.setLabel(getString(R.string.SEKIL_TAG_7));
                yildiz.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/yildiz", null, null));

                SportItem ay = new SportItem();
                ay.setLabel(getString(R.string.SEKIL_TAG_6));
                ay.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/ay", null, null));

                SportItem arti = new SportItem();
                arti.setLabel(getString(R.string.SEKIL_TAG_8));
                arti.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/arti", null, null));

                List<SportItem> sportItems = new ArrayList<>();
                sportItems.add(ucgen);
                sportItems.add(kare);
                sportItems.add(dikdortgen);
                sportItems.add(daire);
                sportItems.add(kalp);
                sportItems.add(yildiz);
                sportItems.add(ay);
                sportItems.add(arti);
                Collections.shuffle(sportItems);

                // The loop runs over the item count, so this list needs at least eight buttons, or
                // get(i) throws IndexOutOfBoundsException.
                List<Button> buttons = new ArrayList<>();
                buttons.add(findViewById(R.id.buttonUcgen));
                buttons.add(findViewById(R.id.buttonKare));
                buttons.add(findViewById(R.id.buttonDaire));
                buttons.add(findViewById(R.id.buttonDikdortgen));
                buttons.add(findViewById(R.id.buttonKalp));
                buttons.add(findViewById(R.id.buttonYildiz));
                buttons.add(findViewById(R.id.buttonAy));
                buttons.add(findViewById(R.id.buttonArti));

                // Assign the shuffled items to the fixed button slots
                for (int i = 0; i < sportItems.size() ; i++) {
                    // The tag becomes just the label string. This is what the click handler parses
                    // on the next tap of this button.
                    buttons.get(i).setTag(sportItems.get(i).getLabel());
                    buttons.get(i).setBackgroundResource(sportItems.get(i).getIconRes());
                }
            }
        });
    }

    /**
     * adView must already be assigned, so this runs only after the lookups in onCreate.
     */
    public void loadAds(){
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // The default super.onBackPressed finishes the activity, and the overridePendingTransition
        // call that follows sets the slide animation for that exit.
        super.onBackPressed();
        self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * Needs a non-null tag with at least five "-"-separated fields and an integer in the fifth, or
     * toString, the array index or parseInt throws. Fields past the fifth are ignored.
     */
    public void onButtonSekilClick(View view){
        // The button tag holds five "-"-separated fields
        String tag = ((Button) view).getTag().toString();
        String[] tagSplit = tag.split("-");
        selectedName = tagSplit[0];
        selectedColor = tagSplit[1];
        selectedIcon = tagSplit[2];
        selectedSound = tagSplit[3];
        selectedOrderNumber = Integer.parseInt(tagSplit[4]);

        // A new Random is made on every tap. The variant name is built from tagSplit[2], the same
        // field stored in selectedIcon.
        Random rnd = new Random();

        // Pick a random image variant; the number of variants depends on the shape
        switch (selectedOrderNumber) {
            // nextInt(n) returns 0 to n-1. For a tag "a-b-c-d-1" the name becomes "c" plus 0 to 5,
            // such as "c3"; order 4 gives c0 to c2, and orders 6 to 8 give c0 or c1.
            case 1:
                selectedImageName = tagSplit[2] + rnd.nextInt(6);
                break;
            case 2:
                selectedImageName = tagSplit[2] + rnd.nextInt(4);
                break;
            case 3:
                selectedImageName = tagSplit[2] + rnd.nextInt(6);
                break;
            case 5:
                selectedImageName = tagSplit[2] + rnd.nextInt(4);
                break;
            case 4:
                selectedImageName = tagSplit[2] + rnd.nextInt(3);
                break;
            case 6:
                selectedImageName = tagSplit[2] + rnd.nextInt(2);
                break;
            case 7:
                selectedImageName = tagSplit[2] + rnd.nextInt(2);
                break;
            case 8:
                selectedImageName = tagSplit[2] + rnd.nextInt(2);
                break;
            // For any other order number, such as 0 or 9, the static selectedImageName keeps
            // whatever an earlier tap set, or stays null.
            default:
                break;
        }

        Drawable backgroundDrawable = ((Button) view).getBackground();
        if (backgroundDrawable instanceof ColorDrawable) {
            ((ColorDrawable) backgroundDrawable).getColor();
        }
        // The target is resolved by action name only, so startActivity throws
        // ActivityNotFoundException if no activity declares this action.
        Intent nextActivityIntent = new Intent("com.evlelor.learning.preschool.ActivitySekilTam");
        // This flag is also cleared in onCreate, so it is cleared when the screen is created and
        // again before each item screen opens.
        PreferenceHelper.clearBooleanPref(self, "ShapeGoNextBackHelper");
        startActivity(nextActivityIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view fields are looked up before setupShuffle, loadAds and bindSpeakerClick run,
        // since those methods read them.
        setContentView(R.layout.activity_sekiller);
        FullscreenHelper.enableFullscreen(self);
        adView = findViewById(R.id.adViewSekiller);
        backButton = findViewById(R.id.buttonBackSekiller);
        listenButton = findViewById(R.id.buttonDinleSekil);
        shuffleButton = findViewById(R.id.buttonShuffleSekiller);
        kalpButton = findViewById(R.id.buttonKalp);
        kareButton = findViewById(R.id.buttonKare);
        daireButton = findViewById(R.id.buttonDaire);
        ucgenButton = findViewById(R.id.buttonUcgen);
        dikdortgenButton = findViewById(R.id.buttonDikdortgen);
        ayButton = findViewById(R.id.buttonAy);
        yildizButton = findViewById(R.id.buttonYildiz);
        artiButton = findViewById(R.id.buttonArti);

        // The Handler uses the main thread's looper, because onCreate runs on the main thread. The
        // animations start 800 ms after creation, and only the first one adds the pop sound.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationHelper.playAnimationWithSound(self, kalpButton, "growingless_bouncewaiting", "cartoon_pop");
                AnimationHelper.playBounceAnimation(self, kareButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, daireButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, ucgenButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, dikdortgenButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, ayButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, yildizButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(self, artiButton, "growing_bouncewaiting");
            }
        }, 800);

        // The slogan is requested with a delay of 1600, after the animations are scheduled. The
        // returned player is stored so it can be stopped on pause, stop, destroy or a replay tap.
        player = SoundUtils.playRawSoundDelayed(self, getString(R.string.ShapeSlogan), 1600);
        NavigationClickHelper.bindNavigationClick(self, backButton, "sound_effect_navigate_page", "MainActivity", false);
        ButtonHelper.blackout(backButton);
        ButtonHelper.bindClickSound(self, shuffleButton, "sound_effect_navigate_page");
        ButtonHelper.blackout(listenButton);
        PreferenceHelper.clearBooleanPref(self, "ShapeGoNextBackHelper");
        setupTopBar();
        setupShuffle();
        loadAds();
        bindSpeakerClick(listenButton, getString(R.string.ShapeSlogan));

        analytics = FirebaseAnalytics.getInstance(this);
        // Reports this screen to analytics as "ShapesActivity".
        analytics.setCurrentScreen(this, "ShapesActivity", null);
    }

    @Override
    protected void onDestroy() {
        // Same release steps as stopPlayer. After onPause has nulled the field, this only acts on
        // a player stored since then.
        super.onDestroy();
        if(player!=null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {}
        }
    }

    @Override
    protected void onPause() {
        // Releasing on pause silences the slogan or replay sound as soon as the screen loses
        // focus, including when the item screen starts.
        super.onPause();
        if(player!=null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {}
        }
    }

    @Override
    protected void onStop() {
        // onPause has already run before this, so player is normally null and the block is
        // skipped.
        super.onStop();
        if(player!=null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {}
        }
    }
}
