/*
 * Runs BookDatabase against the app's assets under Robolectric. The tests check that the database
 * file is built by joining numbered asset parts, and that a failed copy leaves no file, so a later
 * open2 copies again. They also check that a bookmark added twice for the same content id keeps
 * only the second, and that it can be deleted.
 */
package app.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class BookDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the row count and closes the cursor, so a query can be passed straight into an
     * assertion.
     */
    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void firstOpenJoinsTheAssetPartsAndLaterOpensKeepTheFile() throws Exception {
        File file = new File(context.getExternalFilesDir(null), "nee.db");
        assertFalse(file.exists());
        // Sums the sizes of parts 1 to 67, which the copied file's length must equal.
        long parts = 0;
        for (int i = 1; i <= 67; i++) {
            try (InputStream in = context.getAssets().open(String.format("nee.db.%03d", i))) {
                parts += in.available();
            }
        }

        new BookDatabase(context).copyDatabaseFromAssets();
        assertEquals(parts, file.length());
        // The file now exists, so this open and the next use it; the bookmark added here is still
        // found after reopening.
        BookDatabase db = new BookDatabase(context).open2();
        assertEquals(4, count(db.getBooksByLanguage("eng")));
        db.addBookmark(8, "big5", 1, 1, 3, "p", "kept");
        db.close();

        db = new BookDatabase(context).open2();
        assertEquals(1, count(db.getBookmarks("big5")));
        db.close();
    }

    @Test
    public void aFailedCopyLeavesNoFileSoTheNextOpenCopiesAgain() {
        File file = new File(context.getExternalFilesDir(null), "nee.db");
        // Serves the system's assets, which hold no database parts, so the copy fails.
        Context withoutParts = new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        new BookDatabase(withoutParts).copyDatabaseFromAssets();
        assertFalse(file.exists());

        // With no file left, open2 copies the parts again and the English books are found.
        BookDatabase db = new BookDatabase(context).open2();
        assertEquals(4, count(db.getBooksByLanguage("eng")));
        db.close();
    }

    @Test
    public void addingABookmarkAgainReplacesItAndDeleteRemovesIt() {
        BookDatabase db = new BookDatabase(context).open2();
        db.addBookmark(8, "big5", 1, 1, 3, "p", "first");
        db.addBookmark(8, "big5", 1, 1, 3, "p", "second");
        Cursor marks = db.getBookmarks("big5");
        // Two adds for content id 8 leave one bookmark, holding the second text.
        assertEquals(1, marks.getCount());
        assertEquals("second", marks.getString(marks.getColumnIndexOrThrow("content")));
        marks.close();
        assertEquals(1, count(db.getChapterBookmarks("big5", 1, 1)));

        db.deleteBookmark(8);
        assertEquals(0, count(db.getBookmarks("big5")));
        db.close();
    }
}
