/*
 * Launches the app through a launcher intent, lets idle(2500) run, and prints the main menu's
 * title, its ten category button labels and the sound its player holds.
 */
package com.evlelor.learning.preschool;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app as the Android launcher would, under Robolectric, and prints what the main menu
 * shows. Run with: mvn -B test -Dtest=StartApp (the plain test run skips it).
 */
public class StartApp extends AppTestSupport {

    @Test
    public void start() {
        // The package is read from the layout's resource package, so the intent follows whatever
        // package the app is built under; MAIN plus LAUNCHER is what a launcher sends.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(res().getResourcePackageName(R.layout.activity_main));
        MainActivity menu = launch(launcher);
        idle(2500);
        System.out.println("== " + ((TextView) menu.findViewById(R.id.MainTopBarText)).getText());
        int[] buttons = {R.id.buttonRenkler, R.id.buttonSayilar, R.id.buttonSekiller,
                R.id.buttonHayvanlar, R.id.buttonSebzeler, R.id.buttonMeyveler, R.id.buttonAraclar,
                R.id.buttonSporlar, R.id.buttonMuzikler, R.id.buttonMeslekler};
        for (int id : buttons) {
            System.out.println("[ " + ((Button) menu.findViewById(id)).getText() + " ]");
        }
        System.out.println("playing: " + soundOf(menu.mediaPlayer));
    }
}
