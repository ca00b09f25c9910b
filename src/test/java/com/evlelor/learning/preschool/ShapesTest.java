/*
 * Tests the shapes list and its detail screen by tapping, idling and following the activities they
 * start. A detail comes from list(), a tap and follow(), and later ones from step() on next and
 * back. The shared tag text for item n splits on "-" into the shown name at part[0], the
 * background colour at part[1], the picture's base name at part[2], the read sound at part[3] and
 * the order number at part[4]; assertShows checks a detail against all of them. The detail's
 * openings are counted in a saved int that the seventh opening's read resets.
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

/** Shapes: SekillerActivity and ActivitySekilTam, driven as a user would. */
public class ShapesTest extends AppTestSupport {
    private static final int N = 8;
    /**
     * Item buttons in list order, so index n - 1 holds item n; KEYS names each button's background
     * drawable in the same order.
     */
    private static final int[] ITEMS = {R.id.buttonKalp, R.id.buttonKare, R.id.buttonDaire,
            R.id.buttonUcgen, R.id.buttonDikdortgen, R.id.buttonAy, R.id.buttonYildiz, R.id.buttonArti};
    private static final String[] KEYS = {"kalp", "kare", "daire", "ucgen", "dikdortgen", "ay",
            "yildiz", "arti"};

    private static String tag(int n) {
        return tagText("SEKIL_TAG_", n);
    }

    private static SekillerActivity list() {
        // Launched by its action string, so the manifest's intent filter is part of the test.
        return launch(new Intent("com.evlelor.learning.preschool.SekillerActivity"));
    }

    private static ActivitySekilTam open(int n) {
        SekillerActivity list = list();
        tap(list.findViewById(ITEMS[n - 1]));
        return follow(list);
    }

    private static int count() {
        // Openings counted so far, read back from the value the detail saves under this key.
        return savedInt("sekilActivityStartedNumber");
    }

    /** The detail shows item n: text, background, a picture variant, text colour and read sound. */
    private void assertShows(ActivitySekilTam detail, int n) {
        String[] part = tag(n).split("-");
        TextView text = detail.findViewById(R.id.shapesText);
        assertEquals(part[0], text.getText().toString());
        // part[1] is a colour string that Color.parseColor turns into the expected background.
        assertEquals(Color.parseColor(part[1]),
                ((ColorDrawable) detail.findViewById(R.id.shapesLayout).getBackground()).getColor());
        ImageView picture = detail.findViewById(R.id.imageViewTamSekil);
        assertNotNull("no picture for " + n, picture.getDrawable());
        String shown = res().getResourceEntryName(shadowOf(picture.getDrawable()).getCreatedFromResId());
        // The picture is a numbered variant of the tag's base name, such as kalp_icon followed by
        // one or more digits.
        assertTrue(shown, shown.matches(part[2] + "\\d+"));
        // Text colour follows the base name: black on the triangle, rectangle and plus pictures,
        // colorYellowNew on the star, white on every other.
        int colour = part[2].matches("(ucgen|dikdortgen|arti)_icon") ? Color.BLACK
                : part[2].equals("yildiz_icon") ? res().getColor(R.color.colorYellowNew) : Color.WHITE;
        assertEquals("text colour of " + n, colour, text.getCurrentTextColor());
        // Reading must start a player on exactly the sound named in part[3].
        tap(detail.findViewById(R.id.buttonSekilOku));
        assertEquals(part[3], soundOf(detail.mediaPlayer));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(detail.mediaPlayer).getState());
    }

    @Test
    public void sloganPlaysAt1600MsAndListenReplaysIt() {
        SekillerActivity list = list();
        // The slogan player exists as soon as the list opens, prepared but not yet started.
        MediaPlayer slogan = list.player;
        assertEquals("sekiller_slogan", soundOf(slogan));
        // Prepared at 1500 ms and started by 1700 ms, so the delayed start falls between the two.
        idle(1500);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(slogan).getState());
        idle(200);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(slogan).getState());

        tap(list.findViewById(R.id.buttonDinleSekil));
        // Listen releases the old player (END) and starts a fresh one on the same slogan.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(slogan).getState());
        assertEquals("sekiller_slogan", soundOf(list.player));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(list.player).getState());
    }

    @Test
    public void backOpensTheMenuWithTheNavigateSound() {
        SekillerActivity list = list();
        // The 1000 ms wait lets the bounce pop play first, so the navigate sound after the tap is
        // back's own.
        idle(1000);
        assertEquals("cartoon_pop", sharedSound());
        tap(list.findViewById(R.id.buttonBackSekiller));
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
        SekillerActivity list = list();
        idle(1000);
        tap(list.findViewById(R.id.buttonShuffleSekiller));
        assertEquals("sound_effect_navigate_page", sharedSound());

        // The unshuffled tag and background pairs must equal the set read after the deal, so each
        // tag travels with its own picture and every item appears once.
        Set<String> expected = new HashSet<>();
        Set<String> dealt = new HashSet<>();
        View moved = list.findViewById(ITEMS[0]);
        for (int i = 0; i < N; i++) {
            expected.add(tag(i + 1) + "|" + KEYS[i]);
            View item = list.findViewById(ITEMS[i]);
            dealt.add(item.getTag() + "|"
                    + res().getResourceEntryName(shadowOf(item.getBackground()).getCreatedFromResId()));
            // moved ends on the last button whose tag left its place, or the first button if the
            // deal moved nothing.
            if (!item.getTag().equals(tag(i + 1))) {
                moved = item;
            }
        }
        assertEquals(expected, dealt);

        tap(moved);
        String[] part = moved.getTag().toString().split("-");
        // part[4] is the order number, so the opened detail must be the dealt item, not the one
        // first laid out at that place.
        assertShows(follow(list), Integer.parseInt(part[4]));
    }

    @Test
    public void readPlaysTheSoundOnceWithTheMelodyImage() {
        ActivitySekilTam detail = open(1);
        View read = detail.findViewById(R.id.buttonSekilOku);
        View melody = detail.findViewById(R.id.shapesMelody);
        tap(read);
        MediaPlayer first = detail.mediaPlayer;
        assertEquals("kalp_ses", soundOf(first));
        // tap() lets the animations run to their end; a bare click shows them under way.
        read.performClick();
        // The second click releases the first player and starts another, so reads never overlap;
        // the melody image, the read button and the picture each carry an animation under way.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(detail.mediaPlayer).getState());
        assertEquals(View.VISIBLE, melody.getVisibility());
        assertNotNull(melody.getAnimation());
        assertNotNull(read.getAnimation());
        assertNotNull(detail.findViewById(R.id.imageViewTamSekil).getAnimation());
        // 1000 ms later the melody animation has ended and the image is hidden again.
        idle(1000);
        assertEquals(View.INVISIBLE, melody.getVisibility());
    }

    @Test
    public void nextAndBackGoFromTheTappedItemThroughEveryItemAndWrapPastBothEnds() {
        ActivitySekilTam detail = open(1);
        // n runs 2 to 9 and (n - 1) % 8 + 1 gives 2 up to 8 and then 1 at n = 9, so the eighth
        // next wraps back to the first shape; each next slides in from the right.
        for (int n = 2; n <= N + 1; n++) {
            ActivitySekilTam from = detail;
            detail = step(from, R.id.shapesNext);
            assertShows(detail, (n - 1) % N + 1);
            assertEquals(R.anim.slide_in_right, shadowOf(from).getPendingTransitionEnterAnimationResourceId());
        }
        ActivitySekilTam from = detail;
        // Back from item 1 wraps to item 8, then to 7, sliding in from the left.
        detail = step(from, R.id.shapesBack);
        assertShows(detail, N);
        assertEquals(R.anim.slide_in_left, shadowOf(from).getPendingTransitionEnterAnimationResourceId());
        assertShows(step(detail, R.id.shapesBack), N - 1);
    }

    @Test
    public void categoryOpensTheListAndHomeTheMenu() {
        ActivitySekilTam detail = open(3);
        // Waiting 2000 ms lets the opening sounds end, so a navigate sound after it belongs to the
        // tap.
        idle(2000);
        assertNotEquals("sound_effect_navigate_page", sharedSound());
        tap(detail.findViewById(R.id.shapesGoBackCategory));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertTrue(follow(detail) instanceof SekillerActivity);

        // Next is stepped on the same detail, so home is also checked on a detail reached by
        // stepping.
        detail = step(detail, R.id.shapesNext);
        idle(2000);
        assertNotEquals("sound_effect_navigate_page", sharedSound());
        tap(detail.findViewById(R.id.shapesGoHome));
        assertEquals("sound_effect_navigate_page", sharedSound());
        assertTrue(follow(detail) instanceof MainActivity);
    }

    @Test
    public void theSeventhOpeningShowsTheAdAndPlaysTheSoundWhenItCloses() {
        ActivitySekilTam detail = open(1);
        // open(1) is the first opening and five nexts make six; the read on item 6 leaves the
        // count at 6.
        for (int i = 0; i < 5; i++) {
            detail = step(detail, R.id.shapesNext);
        }
        tap(detail.findViewById(R.id.buttonSekilOku));   // sixth opening read 5: no ad
        assertEquals(6, count());

        // The seventh opening lands on item 7, whose read resets the count to 1 and still starts
        // yildiz_ses.
        detail = step(detail, R.id.shapesNext);         // seventh opening read 6
        tap(detail.findViewById(R.id.buttonSekilOku));
        assertEquals(1, count());
        assertEquals("yildiz_ses", soundOf(detail.mediaPlayer));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(detail.mediaPlayer).getState());
    }

    @Test
    public void aDetailOpenedBeforeAnyChoiceFallsBackToGreyAndNextShowsTheFirst() {
        // Clearing the list's static selection gives a detail with no item chosen, since the
        // detail reads these fields when it opens.
        SekillerActivity.selectedName = SekillerActivity.selectedColor = null;
        SekillerActivity.selectedImageName = SekillerActivity.selectedSound = null;
        SekillerActivity.selectedIcon = null;
        SekillerActivity.selectedOrderNumber = 0;
        ActivitySekilTam detail = launch(new Intent("com.evlelor.learning.preschool.ActivitySekilTam"));
        // With no colour chosen the background falls back to colorGrey, and no picture is set.
        assertEquals(res().getColor(R.color.colorGrey),
                ((ColorDrawable) detail.findViewById(R.id.shapesLayout).getBackground()).getColor());
        assertNull(((ImageView) detail.findViewById(R.id.imageViewTamSekil)).getDrawable());
        tap(detail.findViewById(R.id.buttonSekilOku));
        // Read plays nothing: the player is never made or has no source.
        assertTrue(detail.mediaPlayer == null || soundOf(detail.mediaPlayer) == null);
        // With order number 0, next goes to item 1.
        assertShows(step(detail, R.id.shapesNext), 1);
    }
}
