/*
 * Robolectric tests of the lyrics viewer and of features both screens share: the text size
 * buttons, the dark theme switch, the about dialog, back and up navigation, and asset lookup. Most
 * tests reach the viewer through openHymn12, which taps row 11 of a freshly launched list and
 * builds the VisorActivity from the intent that tap sends. The private helpers compare the theme
 * switch with the theme's isLightTheme attribute, read plain colour backgrounds, and open and
 * check the about dialog.
 */
package com.elritra.himnario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VisorActivityTest {
    /** Opens hymn 12 from the list, as a tap on its row does. */
    static VisorActivity openHymn12() {
        MainActivity main = App.start();
        ((ListView) main.findViewById(R.id.listView)).performItemClick(null, 11, 11);
        return App.next(main, VisorActivity.class);
    }

    @Test
    public void sizeButtonsStepTheLyricsTwoFromNineteen() {
        VisorActivity visor = openHymn12();
        TextView lyrics = visor.findViewById(R.id.cancion);
        // Each press changes the size by 2: it starts at 19, two presses up give 23, and one press
        // down gives 21.
        assertEquals(19f, lyrics.getTextSize(), 0.01);
        visor.findViewById(R.id.upSize).performClick();
        visor.findViewById(R.id.upSize).performClick();
        assertEquals(23f, lyrics.getTextSize(), 0.01);
        visor.findViewById(R.id.downSize).performClick();
        assertEquals(21f, lyrics.getTextSize(), 0.01);
    }

    @Test
    public void darkThemeHoldsOnTheNextStartOfBothScreensAndSwitchesBack() {
        int dark = RuntimeEnvironment.getApplication().getColor(R.color.colorBackgroundDark);
        MainActivity main = App.start();
        ((Switch) main.findViewById(R.id.switchForActionBar)).setChecked(true);
        // Checking the switch makes the list start itself again, and that new instance must come
        // up dark.
        main = App.next(main, MainActivity.class);
        assertDark(main, true);
        assertEquals(dark, background(main.findViewById(R.id.listView)));
        assertEquals(dark, background(main.findViewById(R.id.listFilter)));
        ListView listView = main.findViewById(R.id.listView);
        // A row built by the adapter also uses the dark background.
        assertEquals(dark, background(listView.getAdapter().getView(0, null, listView).findViewById(R.id.titulo)));

        // openHymn12 launches the app again, so a dark viewer shows the setting still holds on the
        // next start.
        VisorActivity visor = openHymn12();
        assertDark(visor, true);
        assertEquals(dark, background(visor.findViewById(R.id.cancion)));
        // The lyrics are kept so they can be compared after the viewer restarts in the light
        // theme.
        String lyrics = ((TextView) visor.findViewById(R.id.cancion)).getText().toString();

        ((Switch) visor.findViewById(R.id.switchForActionBar)).setChecked(false);
        // Unchecking the switch restarts the viewer, and the new instance must show the same hymn.
        visor = App.next(visor, VisorActivity.class);
        assertDark(visor, false);
        assertEquals("Sublime Gracia", visor.getSupportActionBar().getTitle());
        assertEquals(lyrics, ((TextView) visor.findViewById(R.id.cancion)).getText().toString());
        // After the viewer switched back, a new launch of the list is light too.
        assertDark(App.start(), false);
    }

    @Test
    public void aboutOpensAFullWidthDialogOnBothScreens() {
        assertAbout(App.start());
        assertAbout(openHymn12());
    }

    @Test
    public void backAndUpReturnToTheListSlidingRight() {
        VisorActivity visor = openHymn12();
        // Back uses the right-slide animations, the reverse of the left slide the list uses to
        // open a hymn, and the list it restarts shows all 706 hymns.
        visor.onBackPressed();
        assertTrue(visor.isFinishing());
        assertEquals(R.anim.slide_in_right, shadowOf(visor).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadowOf(visor).getPendingTransitionExitAnimationResourceId());
        assertEquals(706, ((ListView) App.next(visor, MainActivity.class).findViewById(R.id.listView)).getCount());

        visor = openHymn12();
        // Up (the home item) also finishes the viewer. App.next throws if no MainActivity was
        // started.
        assertTrue(shadowOf(visor).clickMenuItem(android.R.id.home));
        assertTrue(visor.isFinishing());
        App.next(visor, MainActivity.class);
    }

    @Test
    public void fileExistsLooksInTheAssetFolder() {
        VisorActivity visor = openHymn12();
        // data.sqlite is found among the assets, while a name that is not there gives false.
        assertTrue(visor.fileExists("", "data.sqlite"));
        assertFalse(visor.fileExists("", "otro.sqlite"));
    }

    private static void assertDark(AppCompatActivity activity, boolean dark) {
        assertEquals(dark, ((Switch) activity.findViewById(R.id.switchForActionBar)).isChecked());
        TypedValue light = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, light, true);
        // isLightTheme resolves to 0 on a dark theme, so the switch state and the applied theme
        // must agree.
        assertEquals(dark, light.data == 0);
    }

    private static int background(View view) {
        // The cast holds only for a plain colour background; any other drawable fails with
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static void assertAbout(AppCompatActivity activity) {
        // performIdentifierAction runs the item's onClick and returns true only when the item was
        // handled.
        assertTrue(App.actionBarMenu(activity).performIdentifierAction(R.id.about, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The appcompat alertTitle id means the about dialog is an appcompat AlertDialog.
        assertEquals(activity.getString(R.string.title_about),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.description_about),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // MATCH_PARENT shows the dialog's window was widened to the full screen width.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        // The dialog is closed, so it is not still showing when the other screen is checked in the
        // same test.
        dialog.dismiss();
    }
}
