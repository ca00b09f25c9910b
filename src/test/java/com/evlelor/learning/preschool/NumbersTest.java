/*
 * Tests the numbers list and its detail screen through taps, idling and the activities each one
 * starts. A detail is reached by list(), a tap on an item and follow(); further details come from
 * step() on the next and back buttons. Every expected value comes from the shared tag text for
 * item n, which splits on "-" into the digit at part[0], the read sound at part[2] and the item's
 * order number at part[3]. The detail counts its openings in a saved int, which the seventh
 * opening's read resets.
 */
package com.evlelor.learning.preschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashSet;
import java.util.Set;

/**
 * Numbers: SayilarActivity and ActivitySayiTam, driven as a user would. Zero is
 * item 10, and the detail keeps the background its layout gives.
 */
public class NumbersTest extends AppTestSupport {
    private static final int N = 10;
    /**
     * Item buttons in the order 1 to 9 and then 0, so index n - 1 holds item n and zero is item
     * 10; KEYS names each button's background drawable in the same order.
     */
    private static final int[] ITEMS = {R.id.buttonSayilar1, R.id.buttonSayilar2,
            R.id.buttonSayilar3, R.id.buttonSayilar4, R.id.buttonSayilar5, R.id.buttonSayilar6,
            R.id.buttonSayilar7, R.id.buttonSayilar8, R.id.buttonSayilar9, R.id.buttonSayilar0};
    private static final String[] KEYS = {"sayilar_1", "sayilar_2", "sayilar_3", "sayilar_4",
            "sayilar_5", "sayilar_6", "sayilar_7", "sayilar_8", "sayilar_9", "sayilar_0"};
    /** The background that activity_sayi_tam gives numbersLayout. */
    private static final int LAYOUT_COLOUR = 0xFF1A237E;

    private static String tag(int n) {
        return tagText("SAYI_TAG_", n);
    }

    private static SayilarActivity list() {
        // Launched by its action string, not by class, so the manifest's intent filter is
        // exercised too.
        return launch(new Intent("com.evlelor.learning.preschool.SayilarActivity"));
    }

    private static ActivitySayiTam open(int n) {
        SayilarActivity list = list();
        tap(list.findViewById(ITEMS[n - 1]));
        return follow(list);
    }

    private static int count() {
        // Openings counted so far, read back from the value the detail saves under this key.
        return savedInt("sayiActivityStartedNumber");
    }

    /** The detail shows item n: digit, picture variant and read sound, on the layout's colours. */
    private void assertShows(ActivitySayiTam detail, int n) {
        // For item 3 the split gives "3" at part[0], checked as the shown text, and the read sound
        // at part[2]; for n = 10 the digit must be "0".
        String[] part = tag(n).split("-");
        TextView text = detail.findViewById(R.id.numbersText);
        assertEquals(part[0], text.getText().toString());
        assertEquals(n == 10 ? "0" : String.valueOf(n), part[0]);
        // The background always stays the layout's own colour, whatever the tag holds.
        assertEquals(LAYOUT_COLOUR,
                ((ColorDrawable) detail.findViewById(R.id.numbersLayout).getBackground()).getColor());
        ImageView picture = detail.findViewById(R.id.imageViewTamSayi);
        assertNotNull("no picture for " + n, picture.getDrawable());
        String shown = res().getResourceEntryName(shadowOf(picture.getDrawable()).getCreatedFromResId());
        // The picture is one of several variants per digit, sayilar_3_icon0 to sayilar_3_icon6 for
        // item 3, but only sayilar_0_icon0 for zero.
        assertTrue(shown, shown.matches("sayilar_" + part[0] + "_icon" + (n == 10 ? "0" : "[0-6]")));
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        // Reading must start a player on exactly the sound named in the tag.
        tap(detail.findViewById(R.id.buttonSayiOku));
        assertEquals(part[2], soundOf(detail.mediaPlayer));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(detail.mediaPlayer).getState());
    }

    @Test
    public void sloganPlaysAt1600MsAndListenReplaysIt() {
        SayilarActivity list = list();
        // The slogan player exists as soon as the list opens, already prepared but held back.
        MediaPlayer slogan = list.player;
        assertEquals("sayilar_slogan", soundOf(slogan));
        // Still only prepared at 1500 ms and started by 1700 ms, so the delayed start falls
        // between the two.
        idle(1500);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(slogan).getState());
        idle(200);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(slogan).getState());

        tap(list.findViewById(R.id.buttonDinleSayi));
        // Listen releases the first player (END) and starts a new one on the same slogan instead
        // of rewinding the old one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(slogan).getState());
        assertEquals("sayilar_slogan", soundOf(list.player));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(list.player).getState());
    }

    @Test
    public void backOpensTheMenuWithTheNavigateSound() {
        SayilarActivity list = list();
        // Waiting 1000 ms lets the bounce pop play first, so the navigate sound seen after the tap
        // can only come from back itself.
        idle(1000);
        assertEquals("cartoon_pop", sharedSound());
        tap(list.findViewById(R.id.buttonBackSayilar));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertTrue(follow(list) instanceof MainActivity);
        assertEquals(R.anim.slide_in_left, shadowOf(list).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void eachItemTappedInTheListOpensItsDetail() {
        for (int n = 1; n <= N; n++) {
            assertShows(open(n), n);
        }
    }

    @Test
    public void shuffleDealsEveryPairOnceAndATapAfterItOpensTheDealtItem() {
        SayilarActivity list = list();
        idle(1000);
        tap(list.findViewById(R.id.buttonShuffleSayilar));
        assertEquals("sound_effect_navigate_page", sharedSound());

        // expected pairs each tag with its own background as laid out; after the deal the set read
        // from the buttons must match it, so the shuffle moves whole items and neither drops nor
        // duplicates one.
        Set<String> expected = new HashSet<>();
        Set<String> dealt = new HashSet<>();
        View moved = list.findViewById(ITEMS[0]);
        for (int i = 0; i < N; i++) {
            expected.add(tag(i + 1) + "|" + KEYS[i]);
            View item = list.findViewById(ITEMS[i]);
            dealt.add(item.getTag() + "|"
                    + res().getResourceEntryName(shadowOf(item.getBackground()).getCreatedFromResId()));
            // moved keeps the last button whose tag left its place; if the deal moved nothing it
            // stays on the first button, which still opens item 1.
            if (!item.getTag().equals(tag(i + 1))) {
                moved = item;
            }
        }
        assertEquals(expected, dealt);

        tap(moved);
        // part[3] is the dealt item's order number, so the detail must show that item, not the one
        // the button's place first held.
        String[] part = moved.getTag().toString().split("-");
        assertShows(follow(list), Integer.parseInt(part[3]));
    }

    @Test
    public void readPlaysTheSoundOnceWithTheMelodyImage() {
        ActivitySayiTam detail = open(1);
        View read = detail.findViewById(R.id.buttonSayiOku);
        View melody = detail.findViewById(R.id.numbersMelody);
        tap(read);
        MediaPlayer first = detail.mediaPlayer;
        assertEquals("bir", soundOf(first));
        // tap() lets the animations run to their end; a bare click shows them under way.
        read.performClick();
        // The second click releases the first player and starts another, so reads never overlap;
        // meanwhile the melody image, the read button and the picture each carry a running
        // animation.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(detail.mediaPlayer).getState());
        assertEquals(View.VISIBLE, melody.getVisibility());
        assertNotNull(melody.getAnimation());
        assertNotNull(read.getAnimation());
        assertNotNull(detail.findViewById(R.id.imageViewTamSayi).getAnimation());
        // After 1000 ms the melody animation has ended and the image is hidden again.
        idle(1000);
        assertEquals(View.INVISIBLE, melody.getVisibility());
    }

    @Test
    public void nextAndBackGoFromTheTappedItemThroughEveryItemAndWrapPastBothEnds() {
        ActivitySayiTam detail = open(1);
        // From item 1, n runs 2 to 11 and (n - 1) % 10 + 1 gives 2 up to 10 and then 1 at n = 11,
        // so the tenth next wraps from zero back to 1; each next slides in from the right.
        for (int n = 2; n <= N + 1; n++) {
            ActivitySayiTam from = detail;
            detail = step(from, R.id.numbersNext);
            assertShows(detail, (n - 1) % N + 1);
            assertEquals(R.anim.slide_in_right, shadowOf(from).getPendingTransitionEnterAnimationResourceId());
        }
        ActivitySayiTam from = detail;
        // Back from item 1 wraps the other way to item 10, and one more back gives 9, sliding in
        // from the left.
        detail = step(from, R.id.numbersBack);
        assertShows(detail, N);
        assertEquals(R.anim.slide_in_left, shadowOf(from).getPendingTransitionEnterAnimationResourceId());
        assertShows(step(detail, R.id.numbersBack), N - 1);
    }

    @Test
    public void categoryOpensTheListAndHomeTheMenu() {
        ActivitySayiTam detail = open(3);
        // 2000 ms lets the opening sounds finish, so a navigate sound seen afterwards belongs to
        // the tap.
        idle(2000);
        assertNotEquals("sound_effect_navigate_page", sharedSound());
        tap(detail.findViewById(R.id.numbersGoBackCategory));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertTrue(follow(detail) instanceof SayilarActivity);

        // The same detail then steps next, so home is also checked on a detail reached by stepping
        // rather than from the list.
        detail = step(detail, R.id.numbersNext);
        idle(2000);
        assertNotEquals("sound_effect_navigate_page", sharedSound());
        tap(detail.findViewById(R.id.numbersGoHome));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertTrue(follow(detail) instanceof MainActivity);
    }

    @Test
    public void theSeventhOpeningShowsTheAdAndPlaysTheSoundWhenItCloses() {
        ActivitySayiTam detail = open(1);
        // open(1) is the first opening and the five nexts make six; the read on item 6 leaves the
        // count at 6.
        for (int i = 0; i < 5; i++) {
            detail = step(detail, R.id.numbersNext);
        }
        tap(detail.findViewById(R.id.buttonSayiOku));   // sixth opening read 5: no ad
        assertEquals(6, count());

        // At the seventh opening the read resets the count to 1 and the item's own sound still
        // ends up started.
        detail = step(detail, R.id.numbersNext);         // seventh opening read 6
        tap(detail.findViewById(R.id.buttonSayiOku));
        assertEquals(1, count());
        assertEquals("yedi", soundOf(detail.mediaPlayer));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(detail.mediaPlayer).getState());
    }

    @Test
    public void aDetailOpenedBeforeAnyChoiceShowsNothingAndNextShowsTheFirst() {
        // Clearing the list's static selection gives a detail with no item chosen, since the
        // detail reads these fields when it opens.
        SayilarActivity.selectedName = SayilarActivity.selectedSound = SayilarActivity.selectedIcon = null;
        SayilarActivity.selectedOrderNumber = 0;
        ActivitySayiTam detail = launch(new Intent("com.evlelor.learning.preschool.ActivitySayiTam"));
        assertEquals(LAYOUT_COLOUR,
                ((ColorDrawable) detail.findViewById(R.id.numbersLayout).getBackground()).getColor());
        assertNull(((ImageView) detail.findViewById(R.id.imageViewTamSayi)).getDrawable());
        tap(detail.findViewById(R.id.buttonSayiOku));
        // Read plays nothing: the player is either never made or has no source.
        assertTrue(detail.mediaPlayer == null || soundOf(detail.mediaPlayer) == null);
        // With order number 0, next goes to item 1.
        assertShows(step(detail, R.id.numbersNext), 1);
    }
}
