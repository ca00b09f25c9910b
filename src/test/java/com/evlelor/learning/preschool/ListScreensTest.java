/*
 * Runs shared checks over all ten list screens and their details, finding each detail's views by
 * building resource ids from names. Each row of LISTS drives one loop pass: its class name is the
 * launch action, its id prefix finds views such as Next and Text on the detail, and its tag prefix
 * looks up the label an item must show. Text sizes are compared against a fresh inflation of the
 * same layout, so expectations follow the XML. Navigation goes through the support's tap, follow
 * and step, and the last test drives the list's lifecycle by hand to mimic its return from a
 * detail.
 */
package com.evlelor.learning.preschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** What the ten list screens share: reach on a phone's screen, and the hand-over to the detail. */
public class ListScreensTest extends AppTestSupport {
    /** Each list's class, the id prefix of its detail's views and its TAG strings' prefix. */
    private static final String[][] LISTS = {{"RenklerActivity", "colors", "Renk_TAG_"},
            {"SayilarActivity", "numbers", "SAYI_TAG_"}, {"SekillerActivity", "shapes", "SEKIL_TAG_"},
            {"HayvanlarActivity", "animals", "Hayvan_TAG_"}, {"MeyvelerActivity", "fruits", "MEYVE_TAG_"},
            {"SebzelerActivity", "vegetables", "SEBZE_TAG_"}, {"AraclarActivity", "vehicles", "Arac_TAG_"},
            {"SporlarActivity", "sports", "Spor_TAG_"}, {"MuziklerActivity", "musics", "Muzik_TAG_"},
            {"MesleklerActivity", "jobs", "Meslek_TAG_"}};

    /**
     * Row 0 becomes the action, e.g. com.evlelor.learning.preschool.RenklerActivity.
     */
    private static Intent listIntent(String[] list) {
        return new Intent("com.evlelor.learning.preschool." + list[0]);
    }

    /**
     * Depth-first walk that collects Buttons in layout order; the tests rely on that order when
     * they pick get(0) and get(4).
     */
    private static void buttons(View view, List<Button> found) {
        if (view instanceof Button) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The list's buttons in layout order; with items only, those that carry a tag. */
    private static List<Button> buttons(Activity list, boolean itemsOnly) {
        List<Button> all = new ArrayList<>();
        // Starting at the content view keeps the search within the screen's own layout.
        buttons(list.findViewById(android.R.id.content), all);
        List<Button> found = new ArrayList<>();
        for (Button button : all) {
            if (!itemsOnly || button.getTag() != null) {
                found.add(button);
            }
        }
        return found;
    }

    /**
     * The id is looked up by name in the app's package, taken from a known id: prefix musics and
     * name Next give musicsNext.
     */
    private static <T extends View> T view(Activity detail, String prefix, String name) {
        return detail.findViewById(res().getIdentifier(prefix + name, "id",
                res().getResourcePackageName(R.id.colorsNext)));
    }

    /** The text size that the screen's layout gives the view, before the screen's code runs. */
    private static float layoutSize(Activity screen, TextView view) {
        // Class names become layout names: ActivityMuzikTam turns into Muzik_tam and then
        // activity_muzik_tam, and MainActivity into activity_main.
        String name = screen.getClass().getSimpleName().replace("Activity", "").replace("Tam", "_tam");
        // Inflating with no parent gives the size written in the XML, untouched by the running
        // screen's code.
        View fresh = screen.getLayoutInflater().inflate(res().getIdentifier("activity_" + name.toLowerCase(),
                "layout", res().getResourcePackageName(R.id.colorsNext)), null);
        return ((TextView) fresh.findViewById(view.getId())).getTextSize();
    }

    @Test
    @Config(qualifiers = "ar-xhdpi")
    public void arabicShrinksTheMenuTopBarEachListsTopBarAndEachDetailsLabel() {
        // setup runs the menu's creation code, so the shrunken size is in place before it is read.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView menuBar = menu.findViewById(R.id.MainTopBarText);
        // Each kind of text has its own divisor within half a pixel: the menu bar 1.6, list bars
        // 1.8, detail labels 1.5; a 36 px layout size must become 20 px on a list bar.
        assertEquals(layoutSize(menu, menuBar) / 1.6f, menuBar.getTextSize(), 0.5f);
        for (String[] list : LISTS) {
            Activity screen = launch(listIntent(list));
            // List bars are named after the class without "Activity", such as RenklerTopBarText.
            TextView bar = view(screen, list[0].replace("Activity", ""), "TopBarText");
            assertEquals(list[0], layoutSize(screen, bar) / 1.8f, bar.getTextSize(), 0.5f);
            // The first item button opens the detail whose label is measured.
            tap(buttons(screen, true).get(0));
            Activity detail = follow(screen);
            TextView text = view(detail, list[1], "Text");
            assertEquals(list[0], layoutSize(detail, text) / 1.5f, text.getTextSize(), 0.5f);
        }
    }

    @Test
    public void nextStepsFromTheShownItemAfterAnotherWasOpenedAndLeavesNoScreenBehind() {
        for (String[] list : LISTS) {
            Activity screen = launch(listIntent(list));
            Button first = buttons(screen, true).get(0);
            tap(first);
            Activity detail = follow(screen);
            // Category, then another item: this detail stays behind them in the back stack.
            tap(view(detail, list[1], "GoBackCategory"));
            Activity second = follow(detail);
            // The fifth item button makes the latest choice differ from what the first detail
            // shows.
            tap(buttons(second, true).get(4));
            follow(second);

            // Next on the older detail must finish it and show the item after its own: the first
            // button's tag ends with its number, so a tag ending in 1 expects the label of TAG 2.
            Activity next = step(detail, view(detail, list[1], "Next").getId());
            assertTrue(list[0], detail.isFinishing());
            String[] tag = first.getTag().toString().split("-");
            String expected = tagText(list[2], Integer.parseInt(tag[tag.length - 1]) + 1).split("-")[0];
            assertEquals(list[0], expected, ((TextView) view(next, list[1], "Text")).getText().toString());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void everyButtonOfEachListCanBeBroughtOnAPhoneScreen() {
        for (String[] list : LISTS) {
            Activity screen = launch(listIntent(list));
            for (Button button : buttons(screen, false)) {
                // Asks the scrolling parent to bring the whole button on screen at once; the 100
                // ms idle lets the layout settle before measuring.
                button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
                idle(100);
                Rect shown = new Rect();
                String name = list[0] + " " + res().getResourceEntryName(button.getId());
                // Being visible is not enough: the shown height must equal the full height, so a
                // button half under the edge fails.
                assertTrue(name + " is off the screen", button.getGlobalVisibleRect(shown));
                assertEquals(name + " is cut", button.getHeight(), shown.height());
            }
        }
    }

    @Test
    public void aTapAfterNextAndSystemBackOpensTheTappedItem() {
        for (String[] list : LISTS) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(resolve(listIntent(list)), listIntent(list)).setup();
            Activity screen = controller.get();
            tap(buttons(screen, true).get(0));
            // Pausing and stopping the list mimics it being covered by the detail, so the later
            // restart and resume replay its return to the front.
            controller.pause().stop();
            Activity detail = follow(screen);
            Activity next = step(detail, view(detail, list[1], "Next").getId());
            // System Back on both details must leave them finishing before the list comes back.
            next.onBackPressed();
            detail.onBackPressed();
            assertTrue(next.isFinishing() && detail.isFinishing());
            controller.restart().resume();

            // The fifth item, a different one from the first, must open a detail whose label is
            // part 0 of its own tag.
            Button other = buttons(screen, true).get(4);
            tap(other);
            TextView text = view(follow(screen), list[1], "Text");
            assertEquals(list[0], other.getTag().toString().split("-")[0], text.getText().toString());
        }
    }
}
