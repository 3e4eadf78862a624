/*
 * Robolectric tests that drive the map list, the map viewer, the About screen and the licence
 * release by clicking real views. They use the open, rowText and started helpers from
 * BookListTest. Each test then checks the intent that was started, the width of the drawn bitmap,
 * or the dialog and finishing state. After a dialog button is clicked, the main looper is idled so
 * posted work runs before the assertions.
 */
package tw.org.miroria.android.needrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.org.miroria.android.needrm.BookListTest.open;
import static tw.org.miroria.android.needrm.BookListTest.rowText;
import static tw.org.miroria.android.needrm.BookListTest.started;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The maps, About and the licence release. */
@RunWith(RobolectricTestRunner.class)
public class MapAndAboutTest {

    /**
     * Reads the pixel width of the bitmap in R.id.imageview, and throws ClassCastException if the
     * drawable is not a BitmapDrawable.
     */
    private static int imageWidth(MapView map) {
        return ((BitmapDrawable) ((ImageView) map.findViewById(R.id.imageview)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void mapListOpensEachMap() {
        MapList maps = open(MapList.class, null);
        ListView list = maps.findViewById(R.id.list);

        assertEquals(36, list.getAdapter().getCount());
        // Position 35 is the last of 36 rows, and its number column and the intent's id both read
        // 36, so a row's id is its position plus one.
        assertEquals("36", rowText(list, 35, R.id.no));
        assertEquals("地圖三十六", rowText(list, 35, R.id.item_name));
        shadowOf(list).performItemClick(35);
        Intent intent = started(maps);
        assertEquals(MapView.class.getName(), intent.getComponent().getClassName());
        assertEquals(36, intent.getIntExtra("id", 0));
    }

    @Test
    public void mapViewFitsTheScreenAndZoomsFourStepsEachWay() {
        // The two maps fit at different widths (240 and 320), so the starting size depends on each
        // image.
        assertEquals(240, imageWidth(open(MapView.class, new Intent().putExtra("id", 1))));

        MapView map = open(MapView.class, new Intent().putExtra("id", 2));
        View zoomOut = map.findViewById(R.id.myButton1);
        View zoomIn = map.findViewById(R.id.myButton2);
        assertEquals("地圖二", map.getTitle().toString());
        assertEquals(320, imageWidth(map));

        // The expected widths match a factor of 1.25 per step: 320 × 1.25⁴ ≈ 781 after four
        // zoom-ins, and 320 × 0.8⁴ ≈ 131 after four zoom-outs below the fitted size.
        for (int i = 0; i < 4; i++) {
            assertTrue(zoomIn.isEnabled());
            zoomIn.performClick();
        }
        assertFalse(zoomIn.isEnabled());
        assertEquals(781, imageWidth(map));
        // Four zoom-outs must land exactly back on 320, so the steps do not drift.
        for (int i = 0; i < 4; i++) {
            zoomOut.performClick();
        }
        assertEquals(320, imageWidth(map));
        // From the fitted size, four more zoom-out steps are allowed before the button disables,
        // and zoom-in stays enabled.
        for (int i = 0; i < 4; i++) {
            assertTrue(zoomOut.isEnabled());
            zoomOut.performClick();
        }
        assertFalse(zoomOut.isEnabled());
        assertTrue(zoomIn.isEnabled());
        assertEquals(131, imageWidth(map));
    }

    @Test
    public void aboutShowsVersionAndBriefing() {
        About about = open(About.class, null);

        assertEquals("Ver: 1.0 DRM", ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.release_license).getVisibility());
        ((ViewGroup) about.findViewById(R.id.version).getParent()).getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.about_dialog_data), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued dismissal so that isShowing reflects the button click.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void releaseClearsRegistrationAndClosesBookList() {
        NEEActivity books = open(NEEActivity.class, null);
        SharedPreferences register = books.getSharedPreferences(Register_rst.REGISTER_PREFS, 0);
        // Seeds a registration record so that the test can observe its removal.
        register.edit().putString("record", "this phone").commit();
        // Opened after the book list, so the book list is still alive when the release finishes
        // it.
        About about = open(About.class, null);

        about.findViewById(R.id.release_license).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the release starts Register_rst and finishes About.
        Intent intent = started(about);
        assertEquals(Register_rst.class.getName(), intent.getComponent().getClassName());
        assertTrue(about.isFinishing());

        // Starting Register_rst with the same intent clears the register prefs, shows the removal
        // text and finishes the book list.
        Register_rst release = open(Register_rst.class, intent);
        assertTrue(register.getAll().isEmpty());
        TextView message = (TextView) ((ViewGroup) release.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(release.getString(R.string.register_removed), message.getText().toString());
        assertTrue(books.isFinishing());
    }
}
