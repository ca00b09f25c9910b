/*
 * Drives the vehicles category under Robolectric: the list AraclarActivity opens the detail
 * ActivityAracTam, with shuffle, wrap-around paging, sounds and the ad count. Each vehicle has
 * several pictures, so the detail shows its tag's picture prefix plus a random digit, checked by
 * assertVariant rather than by exact name. The detail also has a Sound button playing field 4 of
 * the tag, and the ad test reaches into the screen's private InterstitialAd to check which sound
 * plays after an ad closes.
 */
package com.evlelor.learning.preschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Vehicles: AraclarActivity and ActivityAracTam, N = 15, with a sound button. */
public class VehiclesTest extends AppTestSupport {
    private static final int N = 15;
    /**
     * ITEMS[n - 1] is the button of item n, so this order must match KEYS and VARIANTS.
     */
    private static final int[] ITEMS = {R.id.buttonAraclar_1, R.id.buttonAraclar_2, R.id.buttonAraclar_3,
            R.id.buttonAraclar_4, R.id.buttonAraclar_5, R.id.buttonAraclar_6, R.id.buttonAraclar_7,
            R.id.buttonAraclar_8, R.id.buttonAraclar_9, R.id.buttonAraclar_10, R.id.buttonAraclar_11,
            R.id.buttonAraclar_12, R.id.buttonAraclar_13, R.id.buttonAraclar_14, R.id.buttonAraclar_15};
    private static final String[] KEYS = {"araba", "bisiklet", "ambulans", "ucak", "kamyon", "gemi",
            "itfaiye", "motorsiklet", "tren", "polis", "helikopter", "otobus", "roket", "minibus", "denizalti"};
    /** How many pictures `<prefix>0..k-1` each item has. */
    private static final int[] VARIANTS = {4, 3, 2, 4, 4, 4, 3, 4, 3, 1, 2, 2, 3, 3, 3};

    private static String tagText(int n) {
        return tagText("Arac_TAG_", n);
    }

    /**
     * Fields: 0 label, 1 background colour, 2 picture prefix, 3 Read sound, 4 Sound-button sound,
     * 5 order number.
     */
    private static String[] tag(int n) {
        return tagText(n).split("-");
    }

    /** Asserts that the picture name is one of item n's variants `<prefix>0..k-1`. */
    private static void assertVariant(int n, String picture) {
        assertNotNull(picture);
        // Builds a one-digit range from the count, e.g. item 1 (araba, 4 pictures) accepts the
        // prefix plus 0 to 3 and item 10 (1 picture) only the prefix plus 0; this works for counts
        // up to 10.
        assertTrue(picture, picture.matches(tag(n)[2] + "[0-" + (VARIANTS[n - 1] - 1) + "]"));
    }

    /**
     * Openings counted under aracActivityStartedNumber; the ad test expects 6 before the ad and 1
     * after it.
     */
    private static int counter() {
        return savedInt("aracActivityStartedNumber");
    }

    /** Opens the list as the menu does, with no item chosen yet. */
    private static AraclarActivity list() {
        // These statics carry the chosen item to the detail and outlive any activity, so each must
        // be cleared or a test could see an earlier test's choice.
        AraclarActivity.firstTagPart = null;
        AraclarActivity.secondTagPart = null;
        AraclarActivity.randomTag = null;
        AraclarActivity.fourthTagPart = null;
        AraclarActivity.fifthTagPart = null;
        AraclarActivity.vehicleOrderNumber = 0;
        return launch(new Intent("com.evlelor.learning.preschool.AraclarActivity"));
    }

    private static ActivityAracTam open(Activity list, int n) {
        tap(list.findViewById(ITEMS[n - 1]));
        return follow(list);
    }

    /**
     * The label is always white here, and the picture may be any variant of item n; the background
     * must be a ColorDrawable or the cast throws.
     */
    private static void assertShows(Activity detail, int n) {
        String[] t = tag(n);
        TextView text = detail.findViewById(R.id.vehiclesText);
        assertEquals(t[0], text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertVariant(n, drawableName(((ImageView) detail.findViewById(R.id.imageViewTamArac)).getDrawable()));
        assertEquals(Color.parseColor(t[1]),
                ((ColorDrawable) detail.findViewById(R.id.vehiclesLayout).getBackground()).getColor());
    }

    @Test
    public void sloganPlaysAt1600MsListenReplaysItAndBackOpensTheMenu() {
        AraclarActivity list = launch(new Intent("com.evlelor.learning.preschool.AraclarActivity"));
        // Silent at 1500 ms but playing by 1700 ms, the slogan must start in between, at 1600 ms
        // per the test name.
        idle(1500);
        assertFalse(playing().contains("araclar_slogan"));
        idle(200);
        MediaPlayer slogan = list.mediaPlayer;
        assertEquals("araclar_slogan", soundOf(slogan));
        assertTrue(slogan.isPlaying());
        // Listen must replace the player rather than restart it, and only one slogan may then be
        // playing.
        tap(list.findViewById(R.id.buttonDinleArac));
        assertNotSame(slogan, list.mediaPlayer);
        assertTrue(shadowOf(slogan).getState() != ShadowMediaPlayer.State.STARTED);
        assertEquals("araclar_slogan", soundOf(list.mediaPlayer));
        assertEquals(1, Collections.frequency(playing(), "araclar_slogan"));

        tap(list.findViewById(R.id.buttonBackAraclar));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertEquals(R.anim.slide_in_left, shadowOf(list).getPendingTransitionEnterAnimationResourceId());
        assertTrue(follow(list) instanceof MainActivity);
    }

    @Test
    public void eachItemTappedInTheListOpensItsDetailWithOneOfItsPictures() {
        AraclarActivity list = list();
        for (int n = 1; n <= N; n++) {
            // The picture digit is random: every tap must name an existing variant.
            for (int i = 0; i < 20; i++) {
                tap(list.findViewById(ITEMS[n - 1]));
                assertVariant(n, AraclarActivity.randomTag);
                // These taps start the detail without following it; only the tap in open() after
                // the loop is followed and checked on screen.
                assertEquals(ActivityAracTam.class, resolve(startedIntent(list)));
            }
            assertShows(open(list, n), n);
        }
        idle(200);
        assertEquals("sound_effect_page_opening", sharedSound());
        assertTrue(logged("screen ActivityAracTam"));
    }

    @Test
    public void shuffleDealsEveryTagWithItsImageOnceAndATapOpensTheDealtItem() {
        AraclarActivity list = list();
        tap(list.findViewById(R.id.buttonShuffleAraclar));
        assertEquals("sound_effect_navigate_page", sharedSound());
        // Each 'tag on drawable' pair of the fresh list, e.g. tagText(1) on araba, must survive
        // the shuffle, so a tag moves only with its picture; sets ignore order.
        Set<String> expected = new HashSet<>();
        Set<String> dealt = new HashSet<>();
        for (int i = 0; i < N; i++) {
            expected.add(tagText(i + 1) + " on " + KEYS[i]);
            View item = list.findViewById(ITEMS[i]);
            dealt.add(item.getTag() + " on " + drawableName(item.getBackground()));
        }
        assertEquals(expected, dealt);

        // The order number is field 5 here, since the tag also holds the Sound-button sound.
        String[] first = list.findViewById(ITEMS[0]).getTag().toString().split("-");
        assertShows(open(list, 1), Integer.parseInt(first[5]));
    }

    @Test
    public void readAndSoundPlayTheirSoundsWithTheirAnimations() {
        ActivityAracTam detail = open(list(), 3);
        ImageView melody = detail.findViewById(R.id.vehiclesMelody);
        ImageView special = detail.findViewById(R.id.vehiclesMelodySpecial);
        View picture = detail.findViewById(R.id.imageViewTamArac);
        // Clicks without idling, so the animations can be seen before they run to their end.
        detail.findViewById(R.id.buttonAracOku).performClick();
        assertEquals(tag(3)[3], soundOf(detail.mediaPlayer));
        assertTrue(detail.mediaPlayer.isPlaying());
        assertNotNull(picture.getAnimation());
        assertEquals(View.VISIBLE, melody.getVisibility());
        assertEquals(800, melody.getAnimation().getDuration());
        idle(1000);
        assertEquals(View.INVISIBLE, melody.getVisibility());

        View sound = detail.findViewById(R.id.buttonAracSes);
        // Sound plays field 4 and animates the button, the picture and the special melody image,
        // which must be hidden with no animation 2600 ms later.
        sound.performClick();
        assertEquals(tag(3)[4], soundOf(detail.mediaPlayer));
        assertTrue(detail.mediaPlayer.isPlaying());
        assertNotNull(sound.getAnimation());
        assertNotNull(picture.getAnimation());
        assertEquals(View.VISIBLE, special.getVisibility());
        assertNotNull(special.getAnimation());
        idle(2600);
        assertEquals(View.INVISIBLE, special.getVisibility());
        assertNull(special.getAnimation());
    }

    @Test
    public void nextAndBackStepThroughEveryItemAndWrapAtBothEnds() {
        // Back from item 1 wraps to N, and both Read and Sound there must then play item N's
        // sounds.
        ActivityAracTam detail = step(open(list(), 1), R.id.vehiclesBack);
        assertShows(detail, N);
        tap(detail.findViewById(R.id.buttonAracOku));
        assertEquals(tag(N)[3], soundOf(detail.mediaPlayer));
        tap(detail.findViewById(R.id.buttonAracSes));
        assertEquals(tag(N)[4], soundOf(detail.mediaPlayer));
        ActivityAracTam previous = detail;
        detail = step(detail, R.id.vehiclesNext);
        // The enter animation is recorded on the screen being left: slide_in_right going forward,
        // slide_in_left going back.
        assertEquals(R.anim.slide_in_right, shadowOf(previous).getPendingTransitionEnterAnimationResourceId());
        assertShows(detail, 1);
        for (int n = 2; n <= N; n++) {
            detail = step(detail, R.id.vehiclesNext);
            assertShows(detail, n);
        }
        previous = detail;
        assertShows(step(detail, R.id.vehiclesBack), N - 1);
        assertEquals(R.anim.slide_in_left, shadowOf(previous).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void categoryAndHomeOpenTheListAndTheMenu() {
        ActivityAracTam detail = open(list(), 2);
        tap(detail.findViewById(R.id.vehiclesGoBackCategory));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertEquals(R.anim.slide_in_left, shadowOf(detail).getPendingTransitionEnterAnimationResourceId());
        assertTrue(follow(detail) instanceof AraclarActivity);
        tap(detail.findViewById(R.id.vehiclesGoHome));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertTrue(follow(detail) instanceof MainActivity);
    }

    @Test
    public void atTheSeventhOpeningReadAndThenSoundPlayTheirOwnSoundsWhenTheAdCloses() throws Exception {
        ActivityAracTam detail = open(list(), 5);
        // Opening item 5 is the first opening; five Nexts make openings 2 to 6, ending on item 10.
        for (int opening = 2; opening <= 6; opening++) {
            detail = step(detail, R.id.vehiclesNext);
        }
        // Sound at the sixth opening leaves the count at 6 and plays item 10's Sound-button sound.
        tap(detail.findViewById(R.id.buttonAracSes));
        assertEquals(6, counter());
        assertEquals(tag(10)[4], soundOf(detail.mediaPlayer));

        detail = step(detail, R.id.vehiclesNext);
        assertNull(detail.mediaPlayer);
        // At the seventh opening, item 11, Read resets the count to 1 and its sound plays at once,
        // as the stub closes any shown ad immediately.
        tap(detail.findViewById(R.id.buttonAracOku));
        assertEquals(1, counter());
        assertEquals(tag(11)[3], soundOf(detail.mediaPlayer));
        assertTrue(detail.mediaPlayer.isPlaying());

        // A new ad arrives; Sound shows it and, once it closes, must play the sound, not the read.
        Field field = ActivityAracTam.class.getDeclaredField("interstitialAd");
        // The private field is looked up by name, so renaming interstitialAd in ActivityAracTam
        // makes getDeclaredField throw NoSuchFieldException.
        field.setAccessible(true);
        InterstitialAd ad = (InterstitialAd) field.get(detail);
        // In the stub, loadAd marks the ad loaded and calls its listener; the tap must then show
        // it, which the stub marks unloaded, and the close must play Sound's field 4, not Read's
        // field 3.
        ad.loadAd(new AdRequest.Builder().build());
        tap(detail.findViewById(R.id.buttonAracSes));
        assertFalse(ad.isLoaded());
        assertEquals(tag(11)[4], soundOf(detail.mediaPlayer));
        assertTrue(detail.mediaPlayer.isPlaying());
    }

    @Test
    public void detailOpenedBeforeAnyChoiceShowsGreyAndNextGoesToTheFirst() {
        // With the statics cleared, this detail has no item: grey background, no picture, neither
        // button plays a sound, and Next goes to item 1.
        list();
        ActivityAracTam detail = launch(new Intent("com.evlelor.learning.preschool.ActivityAracTam"));
        assertEquals(res().getColor(R.color.colorGrey),
                ((ColorDrawable) detail.findViewById(R.id.vehiclesLayout).getBackground()).getColor());
        assertNull(((ImageView) detail.findViewById(R.id.imageViewTamArac)).getDrawable());
        tap(detail.findViewById(R.id.buttonAracOku));
        tap(detail.findViewById(R.id.buttonAracSes));
        assertTrue(detail.mediaPlayer == null || soundOf(detail.mediaPlayer) == null);
        assertShows(step(detail, R.id.vehiclesNext), 1);
    }
}
