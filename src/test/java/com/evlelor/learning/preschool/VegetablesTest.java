/*
 * Drives the vegetables category under Robolectric: the list SebzelerActivity, whose buttons open
 * the detail ActivitySebzeTam, plus shuffle, wrap-around paging, sounds and the ad count.
 * Expectations for item n come from tag(n), the SEBZE_TAG_ text split on '-', and assertShows
 * checks a detail screen against it. The chosen item passes from list to detail through static
 * fields of SebzelerActivity, so tests open the list through list(), which clears them, and reach
 * the detail by tapping a button and following the intent the tap started.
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

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Vegetables: SebzelerActivity and ActivitySebzeTam, N = 12. */
public class VegetablesTest extends AppTestSupport {
    /**
     * Back from item 1 must land on item N, and Next from N on item 1.
     */
    private static final int N = 12;
    /**
     * ITEMS[n - 1] is the button of item n, so this order must match KEYS and the tag numbers.
     */
    private static final int[] ITEMS = {R.id.buttonDomates, R.id.buttonPatlican, R.id.buttonSogan,
            R.id.buttonHavuc, R.id.buttonMantar, R.id.buttonMarul, R.id.buttonMisir, R.id.buttonKabak,
            R.id.buttonPatates, R.id.buttonSarimsak, R.id.buttonSalatalik, R.id.buttonBiber};
    private static final String[] KEYS = {"domates", "patlican", "sogan", "havuc", "mantar", "marul",
            "misir", "kabak", "patates", "sarimsak", "salatalik", "biber"};
    /** Items whose fixed `*_icon` name turns the text black. */
    private static final List<Integer> BLACK = Arrays.asList(3, 4, 5, 6, 7, 9, 10);

    private static String tagText(int n) {
        return tagText("SEBZE_TAG_", n);
    }

    /**
     * Fields: 0 label, 1 background colour, 2 picture, 3 Read sound, 4 order number; a '-' inside
     * a field would shift the ones after it.
     */
    private static String[] tag(int n) {
        return tagText(n).split("-");
    }

    /**
     * Openings counted under sebzeActivityStartedNumber; the ad test expects 6 before the ad and 1
     * after it.
     */
    private static int counter() {
        return savedInt("sebzeActivityStartedNumber");
    }

    /** Opens the list as the menu does, with no item chosen yet. */
    private static SebzelerActivity list() {
        // Static fields outlive any one activity, so without this reset a detail screen could show
        // an item that an earlier test chose.
        SebzelerActivity.selectedName = null;
        SebzelerActivity.selectedColor = null;
        SebzelerActivity.selectedIcon = null;
        SebzelerActivity.selectedSound = null;
        SebzelerActivity.selectedOrderNumber = 0;
        return launch(new Intent("com.evlelor.learning.preschool.SebzelerActivity"));
    }

    private static ActivitySebzeTam open(Activity list, int n) {
        tap(list.findViewById(ITEMS[n - 1]));
        return follow(list);
    }

    /**
     * Label colour is black for items in BLACK and white otherwise; the background must be a
     * ColorDrawable or the cast throws, and its colour must equal field 1 parsed.
     */
    private static void assertShows(Activity detail, int n) {
        String[] t = tag(n);
        TextView text = detail.findViewById(R.id.vegetablesText);
        assertEquals(t[0], text.getText().toString());
        assertEquals(BLACK.contains(n) ? Color.BLACK : Color.WHITE, text.getCurrentTextColor());
        assertEquals(t[2], drawableName(((ImageView) detail.findViewById(R.id.imageViewTamSebze)).getDrawable()));
        assertEquals(Color.parseColor(t[1]),
                ((ColorDrawable) detail.findViewById(R.id.vegetablesLayout).getBackground()).getColor());
    }

    @Test
    public void sloganPlaysAt1600MsListenReplaysItAndBackOpensTheMenu() {
        SebzelerActivity list = launch(new Intent("com.evlelor.learning.preschool.SebzelerActivity"));
        // Silent at 1500 ms but playing by 1700 ms, the slogan must start in between, at 1600 ms
        // per the test name.
        idle(1500);
        assertFalse(playing().contains("sebzeler_slogan"));
        idle(200);
        MediaPlayer slogan = list.player;
        assertEquals("sebzeler_slogan", soundOf(slogan));
        assertTrue(slogan.isPlaying());
        View listen = list.findViewById(R.id.buttonDinleSebze);
        // Listen must replace the player, not restart it: the old one must leave STARTED and only
        // one slogan may play, so overlapping slogans fail the frequency check.
        tap(listen);
        assertNotSame(slogan, list.player);
        assertTrue(shadowOf(slogan).getState() != ShadowMediaPlayer.State.STARTED);
        assertEquals("sebzeler_slogan", soundOf(list.player));
        assertEquals(1, Collections.frequency(playing(), "sebzeler_slogan"));

        tap(list.findViewById(R.id.buttonBackSebzeler));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertEquals(R.anim.slide_in_left, shadowOf(list).getPendingTransitionEnterAnimationResourceId());
        assertTrue(follow(list) instanceof MainActivity);
    }

    @Test
    public void eachItemTappedInTheListOpensItsDetail() {
        SebzelerActivity list = list();
        // One list instance serves all twelve taps, and each tap must set selectedOrderNumber to
        // the tapped item's number.
        for (int n = 1; n <= N; n++) {
            ActivitySebzeTam detail = open(list, n);
            assertEquals(n, SebzelerActivity.selectedOrderNumber);
            assertShows(detail, n);
        }
        // Checked once after the loop; 'screen ActivitySebzeTam' matches the line the analytics
        // stub logs for setCurrentScreen.
        idle(200);
        assertEquals("sound_effect_page_opening", sharedSound());
        assertTrue(logged("screen ActivitySebzeTam"));
    }

    @Test
    public void shuffleDealsEveryTagWithItsImageOnceAndATapOpensTheDealtItem() {
        SebzelerActivity list = list();
        tap(list.findViewById(R.id.buttonShuffleSebzeler));
        assertEquals("sound_effect_navigate_page", sharedSound());
        // Each 'tag on drawable' pair of the fresh list, e.g. tagText(1) on domates, must survive
        // the shuffle, so a tag moves only with its picture; sets ignore order, so an unchanged
        // deal passes too.
        Set<String> expected = new HashSet<>();
        Set<String> dealt = new HashSet<>();
        for (int i = 0; i < N; i++) {
            expected.add(tagText(i + 1) + " on " + KEYS[i]);
            View item = list.findViewById(ITEMS[i]);
            dealt.add(item.getTag() + " on " + drawableName(item.getBackground()));
        }
        assertEquals(expected, dealt);

        // Field 4 of the tag now on the first button names the item it holds, so tapping that
        // button must open that item.
        String[] first = list.findViewById(ITEMS[0]).getTag().toString().split("-");
        assertShows(open(list, 1), Integer.parseInt(first[4]));
    }

    @Test
    public void readPlaysTheItemSoundWithTheMelody() {
        ActivitySebzeTam detail = open(list(), 4);
        View read = detail.findViewById(R.id.buttonSebzeOku);
        ImageView melody = detail.findViewById(R.id.vegetablesMelody);
        // A click without idling, so the animations can be seen before they run to their end.
        read.performClick();
        assertEquals(tag(4)[3], soundOf(detail.mediaPlayer));
        assertTrue(detail.mediaPlayer.isPlaying());
        assertNotNull(read.getAnimation());
        assertNotNull(detail.findViewById(R.id.imageViewTamSebze).getAnimation());
        assertEquals(View.VISIBLE, melody.getVisibility());
        // The pulse runs 800 ms, so by 1000 ms the image must be hidden with its animation
        // cleared.
        assertEquals(800, melody.getAnimation().getDuration());
        idle(1000);
        assertEquals(View.INVISIBLE, melody.getVisibility());
        assertNull(melody.getAnimation());
    }

    @Test
    public void nextAndBackStepThroughEveryItemAndWrapAtBothEnds() {
        // Back from item 1 wraps to N, and Read there must then play item N's sound, not item 1's.
        ActivitySebzeTam detail = step(open(list(), 1), R.id.vegetablesBack);
        assertShows(detail, N);
        tap(detail.findViewById(R.id.buttonSebzeOku));
        assertEquals(tag(N)[3], soundOf(detail.mediaPlayer));
        ActivitySebzeTam previous = detail;
        detail = step(detail, R.id.vegetablesNext);
        // The enter animation is recorded on the screen being left, hence previous: slide_in_right
        // going forward, slide_in_left going back.
        assertEquals(R.anim.slide_in_right, shadowOf(previous).getPendingTransitionEnterAnimationResourceId());
        assertShows(detail, 1);
        for (int n = 2; n <= N; n++) {
            detail = step(detail, R.id.vegetablesNext);
            assertShows(detail, n);
        }
        previous = detail;
        assertShows(step(detail, R.id.vegetablesBack), N - 1);
        assertEquals(R.anim.slide_in_left, shadowOf(previous).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void categoryAndHomeOpenTheListAndTheMenu() {
        ActivitySebzeTam detail = open(list(), 2);
        tap(detail.findViewById(R.id.vegetablesGoBackCategory));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertEquals(R.anim.slide_in_left, shadowOf(detail).getPendingTransitionEnterAnimationResourceId());
        assertTrue(follow(detail) instanceof SebzelerActivity);
        tap(detail.findViewById(R.id.vegetablesGoHome));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertTrue(follow(detail) instanceof MainActivity);
    }

    @Test
    public void readAtTheSeventhOpeningShowsTheAdResetsTheCountAndPlaysWhenItCloses() {
        ActivitySebzeTam detail = open(list(), 5);
        // Opening item 5 is the first opening; five Nexts make openings 2 to 6, ending on item 10
        // (5 + 5).
        for (int opening = 2; opening <= 6; opening++) {
            detail = step(detail, R.id.vegetablesNext);
        }
        tap(detail.findViewById(R.id.buttonSebzeOku));
        assertEquals(6, counter());
        assertEquals(tag(10)[3], soundOf(detail.mediaPlayer));

        // The seventh opening, item 11, starts with no player; Read there resets the count to 1,
        // and as the stub closes any shown ad at once, item 11's sound is already playing when the
        // tap returns.
        detail = step(detail, R.id.vegetablesNext);
        assertNull(detail.mediaPlayer);
        tap(detail.findViewById(R.id.buttonSebzeOku));
        assertEquals(1, counter());
        assertEquals(tag(11)[3], soundOf(detail.mediaPlayer));
        assertTrue(detail.mediaPlayer.isPlaying());
    }

    @Test
    public void detailOpenedBeforeAnyChoiceShowsGreyAndNextGoesToTheFirst() {
        // With the statics cleared, this detail has no item: grey background, no picture, no sound
        // from Read, and Next goes to item 1.
        list();
        ActivitySebzeTam detail = launch(new Intent("com.evlelor.learning.preschool.ActivitySebzeTam"));
        assertEquals(res().getColor(R.color.colorGrey),
                ((ColorDrawable) detail.findViewById(R.id.vegetablesLayout).getBackground()).getColor());
        assertNull(((ImageView) detail.findViewById(R.id.imageViewTamSebze)).getDrawable());
        tap(detail.findViewById(R.id.buttonSebzeOku));
        assertTrue(detail.mediaPlayer == null || soundOf(detail.mediaPlayer) == null);
        assertShows(step(detail, R.id.vegetablesNext), 1);
    }
}
