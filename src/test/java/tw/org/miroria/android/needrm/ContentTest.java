/*
 * Opens Content with an id and a from_Outline extra, then checks the title, the row texts and the
 * scroll position. It also covers bookmarking by long press, chapter stepping and Search. Row
 * texts are read from item2 through BookListTest's helpers, so bookmark marks appear in them.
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
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Chapter reading, bookmarks added there, and search. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    private static Content openContent(long id, boolean fromOutline) {
        return open(Content.class, new Intent().putExtra("id", id).putExtra("from_Outline", fromOutline));
    }

    private static String title(Content content) {
        return ((TextView) content.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Collects every row's text in list order, including any bookmark mark.
     */
    private static String[] rows(Content content) {
        ListView list = content.findViewById(R.id.list);
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = rowText(list, i, R.id.item2);
        }
        return rows;
    }

    @Test
    public void outlineEntryOpensChapterWithSectionTitles() {
        // Outline id 5 opens chapter 2 with each section's outline row before its text rows,
        // scrolled to 0, the row of that outline entry.
        Content content = openContent(5, true);

        assertEquals("第二篇 正午", title(content));
        String[] expected = {"一 市集", "市集裡有賣梨的，也有賣布的。", "二 休息", "他坐在樹下，吃了一個梨。", "風吹過，樹葉沙沙作響。"};
        assertEquals(String.join("|", expected), String.join("|", rows(content)));
        assertEquals(0, ((ListView) content.findViewById(R.id.list)).getFirstVisiblePosition());
    }

    /**
     * A 120dp-high screen is short enough that the list can scroll, so content id 5 shows as the
     * first visible row at position 2.
     */
    @Test
    @Config(qualifiers = "h120dp")
    public void contentRowOpensAtItsPosition() {
        Content content = openContent(5, false);

        assertEquals("第一篇 清晨", title(content));
        String[] expected = {"天色微明，鳥在窗外輕聲鳴叫。", "他推開木門，看見田野上的薄霧。", "小路沿著溪水向東延伸。",
                "在橋邊，他遇見一位背著燈籠的老人。", "老人說：燈籠要在天黑以前點亮。"};
        assertEquals(String.join("|", expected), String.join("|", rows(content)));
        assertEquals(2, ((ListView) content.findViewById(R.id.list)).getFirstVisiblePosition());
    }

    @Test
    public void longPressAddsBookmarkShownHereAndInBookMark() {
        Content content = openContent(1, true);
        ListView list = content.findViewById(R.id.list);

        // Row 0 is an outline row, so no menu opens; row 2 is a content row, and the first item of
        // its menu adds the bookmark.
        assertFalse(list.showContextMenuForChild(list.getChildAt(0)));
        assertTrue(list.showContextMenuForChild(list.getChildAt(2)));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);

        // After the rebuild only the bookmarked row carries the mark, and BookMark lists it under
        // content id 3.
        assertEquals("★ 他推開木門，看見田野上的薄霧。", rows(content)[2]);
        assertFalse(rows(content)[1].startsWith("★"));
        ListView marks = open(BookMark.class, null).findViewById(R.id.list);
        assertEquals(1, marks.getAdapter().getCount());
        assertEquals("晨光之書\n第1篇", rowText(marks, 0, R.id.item1));
        assertEquals(3, marks.getAdapter().getItemId(0));
    }

    @Test
    public void menuMovesBetweenChaptersWithinTheBook() {
        Content content = openContent(1, true);

        // Outline id 1 opens chapter 2. A second "next" stays put because chapter 2 is the last,
        // and chapter 1 shows eight rows because its outline rows are still included.
        assertTrue(shadowOf(content).clickMenuItem(R.id.prev_chapter));
        assertEquals("第一篇 清晨", title(content));
        shadowOf(content).clickMenuItem(R.id.next_chapter);
        assertEquals("第二篇 正午", title(content));
        assertEquals("一 市集", rows(content)[0]);
        shadowOf(content).clickMenuItem(R.id.next_chapter);
        assertEquals("第二篇 正午", title(content));
        shadowOf(content).clickMenuItem(R.id.prev_chapter);
        assertEquals("第一篇 清晨", title(content));
        assertEquals(8, rows(content).length);
    }

    @Test
    public void searchListsMatchesAndOpensThem() {
        Search search = open(Search.class, null);
        EditText keyword = search.findViewById(R.id.keyword);
        ListView list = search.findViewById(R.id.list);

        keyword.setText("燈籠");
        ((ViewGroup) keyword.getParent()).getChildAt(1).performClick();
        // The search button is the keyword field's second sibling; one word matches three rows.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("溪流之書 溪\n第1篇 第2節", rowText(list, 2, R.id.item1));

        keyword.setText("燈籠 點亮");
        ((ViewGroup) keyword.getParent()).getChildAt(1).performClick();
        // Two words narrow the matches to one, and clicking it opens Content with id 8 and no
        // from_Outline extra.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("老人說：燈籠要在天黑以前點亮。", rowText(list, 0, R.id.item3));
        shadowOf(list).performItemClick(0);
        Intent intent = started(search);
        assertEquals(Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(8, intent.getLongExtra("id", 0));
        assertFalse(intent.hasExtra("from_Outline"));

        keyword.setText("海洋");
        ((ViewGroup) keyword.getParent()).getChildAt(1).performClick();
        // A word with no match leaves the list empty.
        assertEquals(0, list.getAdapter().getCount());
    }
}
