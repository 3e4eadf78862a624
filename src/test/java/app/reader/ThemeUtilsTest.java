/*
 * Checks ThemeUtils against the app's colour resources. It covers getTextColor by theme and
 * separator number, and the ColorDrawable colours that getBackgroundDrawable and
 * getSeparatorDrawable give for several themes.
 */
package app.reader;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.org.miroria.android.needrm.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeUtilsTest {

    @Test
    public void themeColoursFollowThemeAndSeparator() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The third argument picks the separator: in theme 3, separator 1 gives peru and separator
        // 2 gives dim gray.
        assertEquals(res.getColor(R.drawable.peru_color), ThemeUtils.getTextColor(res, 3, 1));
        assertEquals(res.getColor(R.drawable.dimgray_color), ThemeUtils.getTextColor(res, 3, 2));
        assertEquals(res.getColor(R.drawable.white_color), ThemeUtils.getTextColor(res, 4, 2));
        assertEquals(res.getColor(R.drawable.lightgoldenrodyellow_color), ThemeUtils.getTextColor(res, 5, 1));
        assertEquals(res.getColor(R.drawable.white_color), ThemeUtils.getTextColor(res, 5, 2));
        assertEquals(res.getColor(R.drawable.black_color), color(ThemeUtils.getBackgroundDrawable(res, 9)));
        assertEquals(res.getColor(R.drawable.beige_color), color(ThemeUtils.getBackgroundDrawable(res, 1)));
        assertEquals(res.getColor(R.drawable.brown_color), color(ThemeUtils.getSeparatorDrawable(res, 3)));
        assertEquals(res.getColor(R.drawable.blackgrey_color), color(ThemeUtils.getSeparatorDrawable(res, 5)));
        assertEquals(res.getColor(R.drawable.khaki_color), color(ThemeUtils.getSeparatorDrawable(res, 1)));
    }

    /**
     * A drawable that is not a plain ColorDrawable throws ClassCastException here, which fails the
     * test.
     */
    private static int color(Drawable drawable) {
        return ((ColorDrawable) drawable).getColor();
    }
}
