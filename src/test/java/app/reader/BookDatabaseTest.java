package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

import tw.org.miroria.android.needrm.R;

@RunWith(RobolectricTestRunner.class)
public class BookDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void firstOpenJoinsTheAssetPartsAndLaterOpensKeepTheFile() throws Exception {
        File file = new File(context.getExternalFilesDir(null), "nee.db");
        assertFalse(file.exists());
        long parts = 0;
        for (int i = 1; i <= 67; i++) {
            try (InputStream in = context.getAssets().open(String.format("nee.db.%03d", i))) {
                parts += in.available();
            }
        }

        new BookDatabase(context).copyDatabaseFromAssets();
        assertEquals(parts, file.length());
        BookDatabase db = new BookDatabase(context).open2();
        assertEquals(4, count(db.getBooksByLanguage("eng")));
        db.addBookmark(8, "big5", 1, 1, 3, "p", "kept");
        db.close();

        db = new BookDatabase(context).open2();
        assertEquals(1, count(db.getBookmarks("big5")));
        db.close();
    }

    @Test
    public void addingABookmarkAgainReplacesItAndDeleteRemovesIt() {
        BookDatabase db = new BookDatabase(context).open2();
        db.addBookmark(8, "big5", 1, 1, 3, "p", "first");
        db.addBookmark(8, "big5", 1, 1, 3, "p", "second");
        Cursor marks = db.getBookmarks("big5");
        assertEquals(1, marks.getCount());
        assertEquals("second", marks.getString(marks.getColumnIndexOrThrow("content")));
        marks.close();
        assertEquals(1, count(db.getChapterBookmarks("big5", 1, 1)));

        db.deleteBookmark(8);
        assertEquals(0, count(db.getBookmarks("big5")));
        db.close();
    }

    @Test
    public void contentPageIndexSkipsHeadingsAndCountsSectionTitlesWhenShown() {
        BookDatabase db = new BookDatabase(context).open2();
        assertEquals(0, db.getContentPageIndex("big5", 1, 1, 1, 1, true));
        assertEquals(1, db.getContentPageIndex("big5", 2, 1, 1, 1, true));
        assertEquals(4, db.getContentPageIndex("big5", 8, 1, 1, 3, false));
        assertEquals(7, db.getContentPageIndex("big5", 8, 1, 1, 3, true));
        assertEquals(0, db.getSectionPageIndex("big5", 1, 1, 1));
        db.close();
    }

    @Test
    public void themeColoursFollowThemeAndSeparator() {
        android.content.res.Resources res = context.getResources();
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

    private static int color(android.graphics.drawable.Drawable drawable) {
        return ((android.graphics.drawable.ColorDrawable) drawable).getColor();
    }
}
