/*
 * Drives the book list, outline, settings and book index activities under Robolectric. The helpers
 * open an activity through its full setup, read a row's text by building its view, and take the
 * next intent an activity started. Each test checks the rows shown and which screen a click
 * starts, with which id extra.
 */
package tw.org.miroria.android.needrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The book list, its menus, the outline, the settings and the book index. */
@RunWith(RobolectricTestRunner.class)
public class BookListTest {

    /**
     * Builds the row with no view to recycle, so rows off screen can be read too.
     */
    static String rowText(ListView list, int position, int textId) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    /**
     * Each call takes the next started intent from the activity's queue, or gives null when
     * nothing was started.
     */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * setup runs the activity through create, start and resume and makes it visible, so its views
     * and menus exist.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Outline openOutline(long bookId) {
        return open(Outline.class, new Intent().putExtra("id", bookId));
    }

    @Test
    public void bookListGroupsBooksUnderSeriesAndOpensOutline() {
        NEEActivity activity = open(NEEActivity.class, null);
        ListView list = activity.findViewById(R.id.list);

        // Seven rows: three series headings at positions 0, 3 and 5, and four books.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("第一輯", rowText(list, 0, R.id.list_title));
        assertEquals("第二輯", rowText(list, 3, R.id.list_title));
        assertEquals("第三輯", rowText(list, 5, R.id.list_title));
        assertEquals("30.", rowText(list, 4, R.id.item1));
        assertEquals("山", rowText(list, 4, R.id.item2));
        assertEquals("山嶺之書", rowText(list, 4, R.id.item3));

        // A heading row starts nothing; a book row opens Outline with that book's id, 13 for row
        // 4.
        shadowOf(list).performItemClick(3);
        assertNull(started(activity));
        shadowOf(list).performItemClick(4);
        Intent intent = started(activity);
        assertEquals(Outline.class.getName(), intent.getComponent().getClassName());
        assertEquals(13, intent.getLongExtra("id", 0));
    }

    @Test
    public void menusAndMiniMenuStartTheirScreens() {
        NEEActivity activity = open(NEEActivity.class, null);
        activity.findViewById(R.id.show_menu).performClick();
        // The menu button opens the options menu with five items, each starting the screen at the
        // same index in screens.
        assertEquals(5, shadowOf(activity).getOptionsMenu().size());
        int[] items = {R.id.bookmark, R.id.search, R.id.map, R.id.setting, R.id.about};
        Class<?>[] screens = {BookMark.class, Search.class, MapList.class, Preferences.class, About.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), started(activity).getComponent().getClassName());
        }

        // Each mini-menu button starts the screen at its index in miniScreens, and the outline's
        // own menu has three entries.
        int[] buttons = {R.id.show_menu1, R.id.show_menu2, R.id.show_menu3, R.id.show_menu4, R.id.show_menu5, R.id.show_menu6};
        Class<?>[] miniScreens = {BookIndex.class, Search.class, BookMark.class, MapList.class, About.class, Preferences.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(miniScreens[i].getName(), started(activity).getComponent().getClassName());
        }

        Outline outline = openOutline(13);
        outline.findViewById(R.id.show_menu).performClick();
        int[] outlineItems = {R.id.search, R.id.index, R.id.setting};
        Class<?>[] outlineScreens = {Search.class, NEEActivity.class, Preferences.class};
        for (int i = 0; i < outlineItems.length; i++) {
            assertTrue(shadowOf(outline).clickMenuItem(outlineItems[i]));
            assertEquals(outlineScreens[i].getName(), started(outline).getComponent().getClassName());
        }
    }

    @Test
    public void outlineListsChaptersAndOpensContent() {
        Outline outline = openOutline(11);
        ListView list = outline.findViewById(R.id.list);

        assertEquals("晨光之書", ((TextView) outline.findViewById(R.id.title)).getText().toString());
        // Book 11 has two chapters. Clicking one passes its adapter id and from_Outline true,
        // which Content needs in order to read the id as an outline entry.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("第二篇 正午", rowText(list, 1, R.id.item2));

        shadowOf(list).performItemClick(1);
        Intent intent = started(outline);
        assertEquals(Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(list.getAdapter().getItemId(1), intent.getLongExtra("id", 0));
        assertTrue(intent.getBooleanExtra("from_Outline", false));
    }

    @Test
    public void changedSettingsRebuildBookListAndOutline() {
        NEEActivity books = open(NEEActivity.class, null);
        Outline outline = openOutline(13);
        Preferences settings = open(Preferences.class, null);

        ((ListPreference) settings.findPreference("book_language")).setValue("eng");
        ((ListPreference) settings.findPreference("theme")).setValue("4");
        ((ListPreference) settings.findPreference("book_fontsize")).setValue("1.5");

        // The settings were changed while both screens were open. These checks show both rebuilt
        // with English text, and khaki behind the book list's title under theme 4.
        ListView list = books.findViewById(R.id.list);
        assertEquals("Book of Hills", rowText(list, 4, R.id.item3));
        int khaki = books.getResources().getColor(R.drawable.khaki_color);
        assertEquals(khaki, ((ColorDrawable) books.findViewById(R.id.title_background).getBackground()).getColor());
        assertEquals("Book of Hills", ((TextView) outline.findViewById(R.id.title)).getText().toString());
        assertEquals("Part 1 Climb", rowText((ListView) outline.findViewById(R.id.list), 0, R.id.item2));
    }

    @Test
    public void bookIndexButtonsOpenTheirBook() {
        NEEActivity activity = open(NEEActivity.class, null);
        activity.findViewById(R.id.show_menu1).performClick();
        Intent indexIntent = started(activity);
        TableLayout table = open(BookIndex.class, indexIntent).findViewById(R.id.TableLayout01);
        assertEquals(1, table.getChildCount());
        TableRow row = (TableRow) table.getChildAt(0);
        assertEquals(6, row.getChildCount());
        // In big5 the index row has six buttons; the fourth reads 65 and the fifth is hidden.
        assertEquals("65", ((Button) row.getChildAt(3)).getText().toString());
        assertEquals(View.INVISIBLE, row.getChildAt(4).getVisibility());

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("book_language", "eng").commit();
        // Reopened after switching to English, the row has five buttons, and book 30 opens Outline
        // with id 23 rather than the big5 id 13.
        BookIndex index = open(BookIndex.class, indexIntent);
        row = (TableRow) ((TableLayout) index.findViewById(R.id.TableLayout01)).getChildAt(0);
        assertEquals(5, row.getChildCount());
        Button book30 = (Button) row.getChildAt(2);
        assertEquals("30", book30.getText().toString());
        book30.performClick();
        Intent intent = started(index);
        assertEquals(Outline.class.getName(), intent.getComponent().getClassName());
        assertEquals(23, intent.getLongExtra("id", 0));

        // Opened with a book id, the index lists that book's chapters, and clicking the first
        // starts no activity.
        BookIndex chapters = open(BookIndex.class, new Intent().putExtra("id", 13L));
        row = (TableRow) ((TableLayout) chapters.findViewById(R.id.TableLayout01)).getChildAt(0);
        row.getChildAt(0).performClick();
        assertNull(started(chapters));
    }
}
