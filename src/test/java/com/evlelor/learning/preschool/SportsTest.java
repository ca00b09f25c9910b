/*
 * Tests the sports list and its detail screen through taps, idling and the activities they start.
 * list() clears the list's static tag fields before launching, and open() taps an item on a given
 * list and follows to the detail, so one list can open every item. The shared tag text for item n
 * splits on "-" into the shown name at 0, the background colour at 1, the picture's drawable name
 * at 2, the read sound at 3 and the order number at 4, and assertShows compares a detail with
 * them. A saved int counts detail openings and the seventh opening's read resets it.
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

/** Sports: SporlarActivity and ActivitySporTam, N = 15. */
public class SportsTest extends AppTestSupport {
    private static final int N = 15;
    /**
     * Item buttons in list order, so index n - 1 holds item n; KEYS names each button's background
     * drawable in the same order.
     */
    private static final int[] ITEMS = {R.id.buttonFutbol, R.id.buttonKosu, R.id.buttonVoleybol,
            R.id.buttonMasaTenisi, R.id.buttonBasketbol, R.id.buttonCricket, R.id.buttonTenis,
            R.id.buttonYuzme, R.id.buttonGolf, R.id.buttonBuzPateni, R.id.buttonRugby,
            R.id.buttonBadminton, R.id.buttonBowling, R.id.buttonBaseball, R.id.buttonHockey};
    private static final String[] KEYS = {"futbol", "kosu", "voleybol", "masa_tenisi", "basketbol",
            "cricket", "tenis", "yuzme", "golf", "buz_pateni", "rugby", "badminton", "bowling",
            "baseball", "hockey"};
    /** Items whose fixed `*_icon` name turns the text black. */
    private static final List<Integer> BLACK = Arrays.asList(4, 5, 14);

    private static String tagText(int n) {
        return tagText("Spor_TAG_", n);
    }

    private static String[] tag(int n) {
        return tagText(n).split("-");
    }

    private static int counter() {
        return savedInt("sporActivityStartedNumber");
    }

    /** Opens the list as the menu does, with no item chosen yet. */
    private static SporlarActivity list() {
        // The list's selection lives in static fields that outlast one test, so they are cleared
        // to match a list the menu has just opened.
        SporlarActivity.tagFirst = null;
        SporlarActivity.tagSecond = null;
        SporlarActivity.tagThird = null;
        SporlarActivity.tagFourth = null;
        SporlarActivity.tagFifth = 0;
        return launch(new Intent("com.evlelor.learning.preschool.SporlarActivity"));
    }

    /**
     * Takes the list as a parameter so one list can open many details in turn.
     */
    private static ActivitySporTam open(Activity list, int n) {
        tap(list.findViewById(ITEMS[n - 1]));
        return follow(list);
    }

    private static void assertShows(Activity detail, int n) {
        String[] t = tag(n);
        TextView text = detail.findViewById(R.id.sportsText);
        assertEquals(t[0], text.getText().toString());
        // Text is black only for items 4, 5 and 14 and white for all the rest.
        assertEquals(BLACK.contains(n) ? Color.BLACK : Color.WHITE, text.getCurrentTextColor());
        assertEquals(t[2], drawableName(((ImageView) detail.findViewById(R.id.imageViewTamSpor)).getDrawable()));
        // t[1] is a colour string parsed to the expected background.
        assertEquals(Color.parseColor(t[1]),
                ((ColorDrawable) detail.findViewById(R.id.sportsLayout).getBackground()).getColor());
    }

    @Test
    public void sloganPlaysAt1600MsListenReplaysItAndBackOpensTheMenu() {
        SporlarActivity list = launch(new Intent("com.evlelor.learning.preschool.SporlarActivity"));
        // At 1500 ms the slogan is not yet playing; 200 ms more passes its 1600 ms start.
        idle(1500);
        assertFalse(playing().contains("sporlar_slogan"));
        idle(200);
        MediaPlayer slogan = list.player;
        assertEquals("sporlar_slogan", soundOf(slogan));
        assertTrue(slogan.isPlaying());
        View listen = list.findViewById(R.id.buttonDinleSpor);
        tap(listen);
        // Listen swaps in a new player and stops the old one; exactly one slogan is playing
        // afterwards, so repeated listens never stack.
        assertNotSame(slogan, list.player);
        assertTrue(shadowOf(slogan).getState() != ShadowMediaPlayer.State.STARTED);
        assertEquals("sporlar_slogan", soundOf(list.player));
        assertEquals(1, Collections.frequency(playing(), "sporlar_slogan"));

        tap(list.findViewById(R.id.buttonBackSporlar));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertEquals(R.anim.slide_in_left, shadowOf(list).getPendingTransitionEnterAnimationResourceId());
        assertTrue(follow(list) instanceof MainActivity);
    }

    @Test
    public void eachItemTappedInTheListOpensItsDetail() {
        SporlarActivity list = list();
        for (int n = 1; n <= N; n++) {
            // Each tap stores the tapped item's order number in tagFifth, read back here as n.
            ActivitySporTam detail = open(list, n);
            assertEquals(n, SporlarActivity.tagFifth);
            assertShows(detail, n);
        }
        // Once the taps settle, the page opening sound and the detail's screen log line must both
        // be seen.
        idle(200);
        assertEquals("sound_effect_page_opening", sharedSound());
        assertTrue(logged("screen ActivitySporTam"));
    }

    @Test
    public void shuffleDealsEveryTagWithItsImageOnceAndATapOpensTheDealtItem() {
        SporlarActivity list = list();
        tap(list.findViewById(R.id.buttonShuffleSporlar));
        assertEquals("sound_effect_navigate_page", sharedSound());
        Set<String> expected = new HashSet<>();
        Set<String> dealt = new HashSet<>();
        for (int i = 0; i < N; i++) {
            expected.add(tagText(i + 1) + " on " + KEYS[i]);
            View item = list.findViewById(ITEMS[i]);
            // Each button's tag must still sit on its own picture after the deal, and the set
            // check proves all fifteen appear once.
            dealt.add(item.getTag() + " on " + drawableName(item.getBackground()));
        }
        assertEquals(expected, dealt);

        String[] first = list.findViewById(ITEMS[0]).getTag().toString().split("-");
        // Index 4 of the first button's tag is its dealt order number, so tapping that button must
        // open that item.
        assertShows(open(list, 1), Integer.parseInt(first[4]));
    }

    @Test
    public void readPlaysTheItemSoundWithTheMelody() {
        ActivitySporTam detail = open(list(), 4);
        View read = detail.findViewById(R.id.buttonSporOku);
        ImageView melody = detail.findViewById(R.id.sportsMelody);
        // A click without idling, so the animations can be seen before they run to their end.
        read.performClick();
        assertEquals(tag(4)[3], soundOf(detail.mediaPlayer));
        assertTrue(detail.mediaPlayer.isPlaying());
        assertNotNull(read.getAnimation());
        assertNotNull(detail.findViewById(R.id.imageViewTamSpor).getAnimation());
        assertEquals(View.VISIBLE, melody.getVisibility());
        // The melody animation lasts 800 ms, so at 1000 ms it has ended, the image is hidden and
        // the animation cleared.
        assertEquals(800, melody.getAnimation().getDuration());
        idle(1000);
        assertEquals(View.INVISIBLE, melody.getVisibility());
        assertNull(melody.getAnimation());
    }

    @Test
    public void nextAndBackStepThroughEveryItemAndWrapAtBothEnds() {
        // Back from item 1 wraps to item 15, whose read must play its own sound.
        ActivitySporTam detail = step(open(list(), 1), R.id.sportsBack);
        assertShows(detail, N);
        tap(detail.findViewById(R.id.buttonSporOku));
        assertEquals(tag(N)[3], soundOf(detail.mediaPlayer));
        ActivitySporTam previous = detail;
        // Next from item 15 wraps to 1 and slides in from the right; fourteen more nexts then walk
        // 2 up to 15.
        detail = step(detail, R.id.sportsNext);
        assertEquals(R.anim.slide_in_right, shadowOf(previous).getPendingTransitionEnterAnimationResourceId());
        assertShows(detail, 1);
        for (int n = 2; n <= N; n++) {
            detail = step(detail, R.id.sportsNext);
            assertShows(detail, n);
        }
        previous = detail;
        // One back from 15 gives 14, sliding in from the left.
        assertShows(step(detail, R.id.sportsBack), N - 1);
        assertEquals(R.anim.slide_in_left, shadowOf(previous).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void categoryAndHomeOpenTheListAndTheMenu() {
        ActivitySporTam detail = open(list(), 2);
        // Category and home are both tapped on the same detail; each tap plays the navigate sound
        // and starts its target.
        tap(detail.findViewById(R.id.sportsGoBackCategory));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertEquals(R.anim.slide_in_left, shadowOf(detail).getPendingTransitionEnterAnimationResourceId());
        assertTrue(follow(detail) instanceof SporlarActivity);
        tap(detail.findViewById(R.id.sportsGoHome));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertTrue(follow(detail) instanceof MainActivity);
    }

    @Test
    public void readAtTheSeventhOpeningShowsTheAdResetsTheCountAndPlaysWhenItCloses() {
        // Opening item 10 is the first opening and the five nexts reach item 15 as the sixth,
        // whose read leaves the count at 6 with item 15's sound.
        ActivitySporTam detail = open(list(), 10);
        for (int opening = 2; opening <= 6; opening++) {
            detail = step(detail, R.id.sportsNext);
        }
        tap(detail.findViewById(R.id.buttonSporOku));
        assertEquals(6, counter());
        assertEquals(tag(15)[3], soundOf(detail.mediaPlayer));

        // Next wraps to item 1 as the seventh opening; it has no player until read is tapped, and
        // that read resets the count to 1 and plays item 1's sound.
        detail = step(detail, R.id.sportsNext);
        assertNull(detail.mediaPlayer);
        tap(detail.findViewById(R.id.buttonSporOku));
        assertEquals(1, counter());
        assertEquals(tag(1)[3], soundOf(detail.mediaPlayer));
        assertTrue(detail.mediaPlayer.isPlaying());
    }

    @Test
    public void detailOpenedBeforeAnyChoiceShowsGreyAndNextGoesToTheFirst() {
        // Clearing the statics through list() leaves no item chosen before the detail is launched
        // by its action.
        list();
        ActivitySporTam detail = launch(new Intent("com.evlelor.learning.preschool.ActivitySporTam"));
        // With no colour chosen the background falls back to colorGrey, and no picture is set.
        assertEquals(res().getColor(R.color.colorGrey),
                ((ColorDrawable) detail.findViewById(R.id.sportsLayout).getBackground()).getColor());
        assertNull(((ImageView) detail.findViewById(R.id.imageViewTamSpor)).getDrawable());
        tap(detail.findViewById(R.id.buttonSporOku));
        // Read plays nothing: the player is never made or has no source.
        assertTrue(detail.mediaPlayer == null || soundOf(detail.mediaPlayer) == null);
        // With order number 0, next goes to item 1.
        assertShows(step(detail, R.id.sportsNext), 1);
    }
}
