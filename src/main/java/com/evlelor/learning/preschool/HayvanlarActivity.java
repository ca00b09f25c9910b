/*
 * Runs a preschool screen of fifteen animal buttons, plus shuffle, replay and back buttons and a
 * banner ad. onCreate looks up the views, schedules bounce animations and a spoken slogan, and
 * wires the helpers. The shuffle listener gives each button a new tag and background, taken
 * together from one shuffled list. Tapping an animal splits that button's tag into fields, stores
 * them and a randomly picked image name in public static fields, and starts another screen by
 * intent action. One mediaPlayer field holds the current sound, and the replay listener and the
 * pause, stop and destroy hooks release it.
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

public class HayvanlarActivity extends AppCompatActivity {

    private Button toPreviousActivityButton, soundListeningButton, randomLearningButton;
    /**
     * Static, so the values from the last tap outlive this activity instance and can be read
     * without a reference to it. onButtonHayvanClick overwrites them on every tap whose tag
     * parses.
     */
    public static String animalName, animalColor, animalImagePrefix, animalImageName;
    public static int animalOrderNumber;
    public static String animalReadSound, animalSound;

    private AdView adView;

    private Button lionButton, elephantButton, lambButton, penguinButton, dogButton, birdButton,
            antButton, rabbitButton, chickenButton, catButton, monkeyButton, cowButton,
            horseButton, dolphinButton, giraffeButton;

    public TextView topBarText;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Styles the top bar title by the current language code. It needs setContentView to have run,
     * or findViewById returns null.
     */
    public void setupTopBar() {
        // TopBar yazısı: bazı dillerde kalın, Arapçada daha küçük
        topBarText = findViewById(R.id.HayvanlarTopBarText);
        String currentLang = LanguageHelper.getLanguage();
        boolean isRussian = currentLang.equals("ru");
        boolean isKorean = currentLang.equals("ko");
        boolean isJapanese = currentLang.equals("ja");
        boolean isArabic = currentLang.equals("ar");

        // Arabic passes both checks, so it gets the bold face and also the smaller size below.
        if (isRussian || isKorean || isJapanese || isArabic) {
            topBarText.setTypeface(null, Typeface.BOLD);
        }

        if (isArabic) {
            // getTextSize returns pixels, so the new size is set with COMPLEX_UNIT_PX; a plain
            // setTextSize would read the number as sp and scale it again. For example, 36 px
            // becomes 36 / 1.8 = 20 px.
            float currentSize = topBarText.getTextSize();
            // Arapça için yazı boyutunu küçült
            topBarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize /1.8f);
        }
    }

    /**
     * randomLearningButton must already be assigned, so this runs in onCreate only after the
     * findViewById calls.
     */
    public void setupShuffleButton() {
        // Karıştır butonuna basılınca hayvan resimleri butonlara rastgele dağıtılır
        randomLearningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hayvan öğelerinin oluşturulması
                List<SportItem> items = new ArrayList<>();

                SportItem s1;
                s1 = new SportItem();
                String lion = getString(R.string.Hayvan_TAG_1);
                s1.setLabel(lion);
                // getIdentifier takes a full package:type/entry name when the other two arguments
                // are null, and returns 0 if no such drawable exists.
                s1.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/aslan", null, null));

                SportItem s2;
                s2 = new SportItem();
                String elephant = getString(R.string.Hayvan_TAG_2);
                s2.setLabel(elephant);
                s2.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/fil", null, null));

                SportItem s3;
                s3 = new SportItem();
                String lamb = getString(R.string.Hayvan_TAG_3);
                s3.setLabel(lamb);
                s3.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/kuzu", null, null));

                SportItem s4;
                s4 = new SportItem();
                String penguin = getString(R.string.Hayvan_TAG_4);
                s4.setLabel(penguin);
                s4.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/penguen", null, null));

                SportItem s5;
                s5 = new SportItem();
                String dog = getString(R.string.Hayvan_TAG_5);
                s5.setLabel(dog);
                s5.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/kopek", null, null));

                SportItem s6;
                s6 = new SportItem();
                String bird = getString(R.string.Hayvan_TAG_6);
                s6.setLabel(bird);
                s6.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/kus", null, null));

                SportItem s7;
                s7 = new SportItem();
                String ant = getString(R.string.Hayvan_TAG_7);
                s7.setLabel(ant);
                s7.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/ari", null, null));

                SportItem s8;
                s8 = new SportItem();
                String rabbit = getString(R.string.Hayvan_TAG_8);
                s8.setLabel(rabbit);
                s8.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/tavsan", null, null));

                SportItem s9;
                s9 = new SportItem();
                String chicken = getString(R.string.Hayvan_TAG_9);
                s9.setLabel(chicken);
                s9.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/tavuk", null, null));

                SportItem s10;
                s10 = new SportItem();
                String cat = getString(R.string.Hayvan_TAG_10);
                s10.setLabel(cat);
                s10.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/kedi", null, null));

                SportItem s11;
                s11 = new SportItem();
                String monkey = getString(R.string.Hayvan_TAG_11);
                s11.setLabel(monkey);
                s11.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/maymun", null, null));

                SportItem s12;
                s12 = new SportItem();
                String cow = getString(R.string.Hayvan_TAG_12);
                s12.setLabel(cow);
                s12.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/inek", null, null));

                SportItem s13;
                s13 = new SportItem();
                String horse = getString(R.string.Hayvan_TAG_13);
                s13.setLabel(horse);
                s13.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/at", null, null));

                SportItem s14;
                s14 = new SportItem();
                String dolphin = getString(R.string.Hayvan_TAG_14);
                s14.setLabel(dolphin);
                s14.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/yunus", null, null));

                SportItem s15;
                s15 = new SportItem();
                String giraffe = getString(R.string.Hayvan_TAG_15);
                s15.setLabel(giraffe);
                s15.setIconRes(getResources().getIdentifier("com.evlelor.learning.preschool:drawable/zurafa", null, null));

                items.add(s1);
                items.add(s2);
                items.add(s3);
                items.add(s4);
                items.add(s5);
                items.add(s6);
                items.add(s7);
                items.add(s8);
                items.add(s9);
                items.add(s10);
                items.add(s11);
                items.add(s12);
                items.add(s13);
                items.add(s14);
                items.add(s15);

                // Shuffle permutes whole items, so a label and its icon stay paired. After the
                // loop each button's tag names the image it shows.
                Collections.shuffle(items);

                // Karıştırılan öğeler sırayla bu butonlara atanır
                List<Button> buttons = new ArrayList<>();
                // The buttons are looked up again on each click, in the same order as the fields
                // in onCreate. Both lists hold fifteen entries, so index i is valid for each in
                // the loop.
                buttons.add(findViewById(R.id.buttonAslan));
                buttons.add(findViewById(R.id.buttonFil));
                buttons.add(findViewById(R.id.buttonKuzu));
                buttons.add(findViewById(R.id.buttonPenguen));
                buttons.add(findViewById(R.id.buttonKopek));
                buttons.add(findViewById(R.id.buttonKus));
                buttons.add(findViewById(R.id.buttonAri));
                buttons.add(findViewById(R.id.buttonTavsan));
                buttons.add(findViewById(R.id.buttonTavuk));
                buttons.add(findViewById(R.id.buttonKedi));
                buttons.add(findViewById(R.id.buttonMaymun));
                buttons.add(findViewById(R.id.buttonInek));
                buttons.add(findViewById(R.id.buttonAt));
                buttons.add(findViewById(R.id.buttonYunus));
                buttons.add(findViewById(R.id.buttonZurafa));

                for (int i = 0; i < items.size(); i++) {
                    // The tag set here is the string onButtonHayvanClick later splits on dashes.
                    // Setting the background replaces the button's previous image.
                    buttons.get(i).setTag(items.get(i).getLabel());
                    buttons.get(i).setBackgroundResource(items.get(i).getIconRes());
                }
            }
        });
    }

    /**
     * Stops and frees the current player, then clears the field, so a later call or lifecycle hook
     * sees null and does nothing. Any exception is swallowed.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored) {}
        }
    }

    /**
     * soundRes is a resource name passed as a string to SoundUtils, not an id. The listener
     * captures button and soundRes, so both are final.
     */
    public void setupPlaySoundOnClick(final View button, final String soundRes) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The old player is stopped before the field is overwritten. Without this it
                    // would keep playing with nothing left pointing to it, and no later hook could
                    // stop it.
                    stopMediaPlayer();
                    mediaPlayer = SoundUtils.playRawSoundReturningPlayer(activityRef, soundRes);
                    // Buton animasyonunu başlat
                    AnimationHelper.playAnimation(activityRef, button, "getting_smaller_temporary");
                } catch (Exception ignored) {}
            }
        });
    }

    /**
     * Builds a default request and loads it into adView, which must already be found in onCreate.
     */
    public void loadAdRequest() {
        // Yeni reklam isteği oluştur.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Set when the instance is built. It lets anonymous listeners and runnables pass the activity,
     * since inside them this names the listener.
     */
    final HayvanlarActivity activityRef = this;

    // Geri butonuna basıldığında
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the slide animation for the activity that is closing.
        activityRef.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        finish();
    }

    /**
     * Shared by the slogan in onCreate, the replay listener, stopMediaPlayer and the three
     * lifecycle hooks. Each of them replaces or releases the same reference.
     */
    MediaPlayer mediaPlayer;

    /**
     * Expects the tapped view to be a Button (cast) whose tag the shuffle listener or layout set.
     * Parsing fills the static fields before the next screen starts, so they are ready when it
     * opens.
     */
    public void onButtonHayvanClick(View v) {
        Button selectedButton = (Button) v;
        String buttonLabel = selectedButton.getTag().toString();
        // The tag must hold at least six dash-separated fields: name, color, image prefix, read
        // sound, animal sound and order number. Fewer fields throw
        // ArrayIndexOutOfBoundsException, and a null tag throws NullPointerException before the
        // split.
        String[] splitLbl = buttonLabel.split("-");

        animalName = splitLbl[0];
        animalColor = splitLbl[1];
        animalImagePrefix = splitLbl[2];
        animalReadSound = splitLbl[3];
        animalSound = splitLbl[4];
        animalOrderNumber = Integer.parseInt(splitLbl[5]);

        // Random bir görüntü numarası oluştur
        Random random = new Random();
        int randomIndex;

        // The order number sets how many numbered images exist for the prefix, and the index is
        // drawn from 0 up to that count minus one. For example, order number 10 with prefix p
        // yields one of p0 to p6. An order number outside 1 to 15 matches no case, so
        // animalImageName keeps the value from the previous tap.
        switch (animalOrderNumber) {
            case 1:
                randomIndex = random.nextInt(3);
                animalImageName = splitLbl[2] + randomIndex;
                break;
            case 2:
                randomIndex = random.nextInt(5);
                animalImageName = splitLbl[2] + randomIndex;
                break;
            case 3:
                randomIndex = random.nextInt(4);
                animalImageName = splitLbl[2] + randomIndex;
                break;
            case 4:
                randomIndex = random.nextInt(4);
                animalImageName = splitLbl[2] + randomIndex;
                break;
            case 5:
                randomIndex = random.nextInt(8);
                animalImageName = splitLbl[2] + randomIndex;
                break;
            case 6:
                randomIndex = random.nextInt(4);
                animalImageName = splitLbl[2] + randomIndex;
                break;
            case 7:
                randomIndex = random.nextInt(4);
                animalImageName = splitLbl[2] + randomIndex;
                break;
            case 8:
                randomIndex = random.nextInt(3);
                animalImageName = splitLbl[2] + randomIndex;
                break;
            case 9:
                randomIndex = random.nextInt(4);
                animalImageName = splitLbl[2] + randomIndex;
                break;
            case 10:
                randomIndex = random.nextInt(7);
                animalImageName = splitLbl[2] + randomIndex;
                break;
            case 11:
                randomIndex = random.nextInt(5);
                animalImageName = splitLbl[2] + randomIndex;
                break;
            case 12:
                randomIndex = random.nextInt(2);
                animalImageName = splitLbl[2] + randomIndex;
                break;
            case 13:
                randomIndex = random.nextInt(3);
                animalImageName = splitLbl[2] + randomIndex;
                break;
            case 14:
                randomIndex = random.nextInt(2);
                animalImageName = splitLbl[2] + randomIndex;
                break;
            case 15:
                randomIndex = random.nextInt(3);
                animalImageName = splitLbl[2] + randomIndex;
                break;
        }

        Drawable background = selectedButton.getBackground();
        int buttonColor = 0; // Default color

        if (background instanceof ColorDrawable) {
            // Eğer background bir ColorDrawable ise
            ColorDrawable colorDrawable = (ColorDrawable) background;
            buttonColor = colorDrawable.getColor();
        }

        // An implicit intent matched by action name. An activity must declare this action in the
        // manifest, or startActivity throws ActivityNotFoundException.
        Intent intent = new Intent("com.evlelor.learning.preschool.ActivityHayvanTam");
        // The preference is cleared before each start, as it is in onCreate, so the next screen
        // begins with it reset.
        PreferenceHelper.clearBooleanPref(activityRef,"AnimalGoNextBackHelper");
        startActivity(intent);
    }

    /**
     * The order matters: content view first, then view lookups, then helpers that use the found
     * views. The ad, shuffle and replay setup all dereference fields assigned earlier in this
     * method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hayvanlar);

        // Called right after setContentView, with the activity reference, before any views are
        // wired.
        FullscreenHelper.enableFullscreen(activityRef);

        // Reklam
        adView = findViewById(R.id.adViewHayvanlar);

        toPreviousActivityButton = findViewById(R.id.buttonBackHayvanlar);
        soundListeningButton = findViewById(R.id.buttonDinleHayvan);
        randomLearningButton = findViewById(R.id.buttonShuffleHayvanlar);

        lionButton = findViewById(R.id.buttonAslan);
        elephantButton = findViewById(R.id.buttonFil);
        lambButton = findViewById(R.id.buttonKuzu);
        penguinButton = findViewById(R.id.buttonPenguen);
        dogButton = findViewById(R.id.buttonKopek);
        birdButton = findViewById(R.id.buttonKus);
        antButton = findViewById(R.id.buttonAri);
        rabbitButton = findViewById(R.id.buttonTavsan);
        chickenButton = findViewById(R.id.buttonTavuk);
        catButton = findViewById(R.id.buttonKedi);
        monkeyButton = findViewById(R.id.buttonMaymun);
        cowButton = findViewById(R.id.buttonInek);
        horseButton = findViewById(R.id.buttonAt);
        dolphinButton = findViewById(R.id.buttonYunus);
        giraffeButton = findViewById(R.id.buttonZurafa);

        // Buton animasyonları 800 ms sonra başlar
        final Handler handler = new Handler();
        // The Handler is made on the main thread here, so the runnable runs on the UI thread 800
        // ms later. Only the first button's animation is given a sound name. The next five use
        // growingless_bouncewaiting and the last nine use growing_bouncewaiting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Buton animasyonlarını başlat
                AnimationHelper.playAnimationWithSound(activityRef, lionButton, "growingless_bouncewaiting", "cartoon_pop");
                AnimationHelper.playBounceAnimation(activityRef, elephantButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activityRef, lambButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activityRef, penguinButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activityRef, dogButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activityRef, birdButton, "growingless_bouncewaiting");
                AnimationHelper.playBounceAnimation(activityRef, antButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activityRef, rabbitButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activityRef, chickenButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activityRef, catButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activityRef, monkeyButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activityRef, cowButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activityRef, horseButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activityRef, dolphinButton, "growing_bouncewaiting");
                AnimationHelper.playBounceAnimation(activityRef, giraffeButton, "growing_bouncewaiting");
            }
        }, 800L);

        String animalSlogan = getString(R.string.AnimalSlogan);
        // The returned player is kept in mediaPlayer so the replay button and the lifecycle hooks
        // can stop it. 1600 is passed through to SoundUtils as the delay.
        mediaPlayer = SoundUtils.playRawSoundDelayed(activityRef, animalSlogan, 1600);

        // Geri gitme butonu
        NavigationClickHelper.bindNavigationClick(activityRef, toPreviousActivityButton, "sound_effect_navigate_page", "MainActivity", false);

        // The back and replay buttons go through ButtonHelper.blackout. The shuffle button instead
        // gets a click sound bound through ButtonHelper.
        ButtonHelper.blackout(toPreviousActivityButton);
        ButtonHelper.bindClickSound(activityRef, randomLearningButton, "sound_effect_navigate_page");
        ButtonHelper.blackout(soundListeningButton);

        // PreferenceHelper kullanılıyor
        PreferenceHelper.clearBooleanPref(activityRef,"AnimalGoNextBackHelper");

        // setupTopBar needs the content view in place, and setupShuffleButton needs
        // randomLearningButton, so both come after the lookups above.
        setupTopBar();
        setupShuffleButton();
        // Reklam isteği yükleme çağrısı
        loadAdRequest();

        // Ses dinleme
        setupPlaySoundOnClick(soundListeningButton, getString(R.string.AnimalSlogan));

        // Logs this screen to Firebase Analytics under the name AnimalsActivity.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "AnimalsActivity",null);

    }

    /**
     * Stops and frees any player still held. After onPause or onStop has cleared the field, this
     * finds null and skips.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored) {}
        }
    }

    /**
     * Sound stops as soon as the screen loses focus. Because the field is then null, the onStop
     * and onDestroy checks that follow do nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored) {}
        }
    }

    /**
     * Repeats the same release for the case where the field was set again after onPause, such as a
     * sound started between onResume and the next stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception ignored) {}
        }
    }
}
