/*
 * Shows one chapter of a book as a list, and lets the reader bookmark a row or step to another
 * chapter. onCreate reads the settings and turns the "id" extra into a book, a chapter and a list
 * position through BookDatabase. It then calls showChapter, which builds a ContentAdapter that
 * reads the whole chapter into memory. The context menu and the options menu each open a fresh
 * BookDatabase with open2, rebuild the list through showChapter while it is open, then close it.
 * All of these paths share bookNumber, chapter, language and adapter.
 */
package tw.org.miroria.android.needrm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.reader.BookDatabase;
import app.reader.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Reads one chapter. The long "id" extra is an outline row when "from_Outline" is true, otherwise
 * a content row (a bookmark or a search result). Heading rows (flag h1 or h2) are left out; with
 * outline rows shown, each section's outline row stands before its first content row, which is
 * the order that BookDatabase's page indexes count.
 */
public class Content extends Activity {

    /**
     * Set once from the intent and kept for the activity's life. Chapters reached through the
     * chapter menu therefore also show outline rows when the first chapter came from the outline.
     */
    private boolean fromOutline;
    private int bookNumber;
    /**
     * Changed only by onOptionsItemSelected. bookNumber never changes, so every chapter shown
     * belongs to the book first opened.
     */
    private int chapter;

    private ListView listView;
    private LinearLayout titleBackground;
    private TextView titleView;

    private String language;
    private int theme;
    /**
     * Multiplied by baseTextSize when a row view is inflated; a "book_fontsize" of "1.5" makes
     * rows 1.5 times the size derived from 20sp.
     */
    private float fontScale = 1.0f;
    private float baseTextSize;
    /**
     * Replaced by each showChapter call. The context menu and the bookmark handler index into it,
     * so a list position always refers to the chapter now shown.
     */
    private ContentAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView, and the custom title layout
        // can only be set after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.content);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);

        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(this);
        baseTextSize = ThemeUtils.spToPx(getResources(), getWindowManager(), 20);
        // The settings are stored as strings and parsed here; a value that is not a number makes
        // parseFloat or parseInt throw, and onCreate fails.
        fontScale = Float.parseFloat(prefer.getString("book_fontsize", "1"));
        language = prefer.getString("book_language", "big5");
        theme = Integer.parseInt(prefer.getString("theme", "3"));

        Bundle bundle = getIntent().getExtras();
        long id = bundle.getLong("id");
        fromOutline = bundle.getBoolean("from_Outline");

        titleView = (TextView) findViewById(R.id.title);
        titleBackground = (LinearLayout) findViewById(R.id.title_background);
        titleBackground.setBackgroundDrawable(ThemeUtils.getSeparatorDrawable(getResources(), theme));
        listView = (ListView) findViewById(R.id.list);

        BookDatabase bookDB = new BookDatabase(this);
        // Stays open across showChapter because the ContentAdapter constructor reads all its
        // cursors there; after that the list needs no database.
        bookDB.open2();
        // Both positions are _id, book_index, chapter, section.
        String[] parts = fromOutline ? bookDB.getOutlinePosition(id) : bookDB.getContentPosition(id);
        // Only fields 1 to 3 are used; the row's own id stays in id.
        bookNumber = Integer.parseInt(parts[1]);
        chapter = Integer.parseInt(parts[2]);
        int section = Integer.parseInt(parts[3]);
        // The result is a position in the adapter's row order. For an outline entry it is the row
        // of that section's outline heading; for a content row it is that row itself.
        int page = fromOutline ? bookDB.getSectionPageIndex(language, bookNumber, chapter, section)
                : bookDB.getContentPageIndex(language, id, bookNumber, chapter, section, false);
        showChapter(bookDB, page);
        bookDB.close();

        // 長按內文可加入書籤, 大綱條目則沒有選單
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Inflating nothing leaves the menu empty, so no menu opens on an outline row and
                // no bookmark can be made from one.
                if (adapter.isContent(((AdapterView.AdapterContextMenuInfo) menuInfo).position)) {
                    getMenuInflater().inflate(R.menu.content_menu, menu);
                }
            }
        });
    }

    /**
     * Needs an open database. It reads with the current language, bookNumber and chapter; page is
     * the list position to scroll to, and 0 is the top.
     */
    private void showChapter(BookDatabase bookDB, int page) {
        titleView.setText(bookDB.getChapterTitle(language, bookNumber, chapter));
        adapter = new ContentAdapter(this, bookDB);
        listView.setAdapter(adapter);
        listView.setSelection(page);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.add_bookmark) {
            return super.onContextItemSelected(item);
        }
        // The menu opens only on content rows, so this position names a content row whose id is a
        // content _id.
        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;

        BookDatabase bookDB = new BookDatabase(this);
        bookDB.open2();
        // Stores the row's id, section, flag and text with the book and chapter; adding the same
        // id again replaces the earlier bookmark.
        bookDB.addBookmark(adapter.getItemId(position), language, bookNumber, chapter,
                adapter.sections.get(position), adapter.flags.get(position),
                adapter.texts.get(position));
        // Rebuilt so that the new bookmark shows its mark, at the same place.
        showChapter(bookDB, listView.getFirstVisiblePosition());
        bookDB.close();

        Toast.makeText(getApplicationContext(), getString(R.string.bookmark_has_add), Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.content, menu);
        return true;
    }

    /**
     * Previous and next chapter stay within the book's first and last chapter; the new chapter
     * opens at its top.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int next;
        switch (item.getItemId()) {
        case R.id.prev_chapter:
            next = chapter - 1;
            break;
        case R.id.next_chapter:
            next = chapter + 1;
            break;
        default:
            return super.onOptionsItemSelected(item);
        }

        BookDatabase bookDB = new BookDatabase(this);
        bookDB.open2();
        // The bounds come from the database for the current book and language. In a book of
        // chapters 1 and 2, "next" from chapter 2 gives 3, which fails the check, so the chapter
        // and the list stay as they are; the item still counts as handled.
        if (next >= bookDB.getMinChapter(language, bookNumber) && next <= bookDB.getMaxChapter(language, bookNumber)) {
            chapter = next;
            // Position 0 opens the new chapter at its top.
            showChapter(bookDB, 0);
        }
        bookDB.close();
        return true;
    }

    /**
     * Parallel lists filled once in the constructor, index i describing row i. Type 0 is a content
     * row and type 1 an outline row.
     */
    private class ContentAdapter extends BaseAdapter {

        /**
         * Holds the content _id for a content row and the outline _id for an outline row;
         * getItemId and the bookmark handler read it.
         */
        private ArrayList<Long> ids = new ArrayList<Long>();
        private ArrayList<Integer> sections = new ArrayList<Integer>();
        /**
         * Empty for outline rows.
         */
        private ArrayList<String> flags = new ArrayList<String>();
        private ArrayList<String> texts = new ArrayList<String>();
        private ArrayList<Integer> types = new ArrayList<Integer>();
        /**
         * True for content rows whose id is among the chapter's bookmarks; getView then puts the
         * bookmark mark before their text.
         */
        private ArrayList<Boolean> marked = new ArrayList<Boolean>();
        private LayoutInflater inflater;

        /**
         * Fills the lists from three cursors in turn: the chapter's bookmarks, then its outline
         * entries when fromOutline is set, then its content rows in order. Each loop reads a row
         * before calling moveToNext, so every cursor must come back already on its first row.
         */
        public ContentAdapter(Context context, BookDatabase bookDB) {

            inflater = LayoutInflater.from(context);

            HashSet<Long> bookmarks = new HashSet<Long>();
            Cursor cursor = bookDB.getChapterBookmarks(language, bookNumber, chapter);
            for (int i = 0; i < cursor.getCount(); i++) {
                // Column 2 holds the bookmarked content id, which is matched below against content
                // column 0.
                bookmarks.add(cursor.getLong(2));
                cursor.moveToNext();
            }
            cursor.close();

            // Keyed by section, each value holding the outline row's id and text; a second entry
            // for the same section replaces the first.
            HashMap<Integer, Object[]> outlines = new HashMap<Integer, Object[]>();
            if (fromOutline) {
                cursor = bookDB.getChapterOutline(language, bookNumber, chapter);
                for (int i = 0; i < cursor.getCount(); i++) {
                    outlines.put(cursor.getInt(1), new Object[]{cursor.getLong(0), cursor.getString(3)});
                    cursor.moveToNext();
                }
                cursor.close();
            }

            cursor = bookDB.getChapterContent(language, bookNumber, chapter);
            for (int i = 0; i < cursor.getCount(); i++) {
                // Column 0 is the row id, 1 the section, 2 the flag and 3 the text.
                int section = cursor.getInt(1);
                String flag = cursor.getString(2);
                // Taken out of the map, so each section's outline row goes in once, before its first row.
                Object[] outline = outlines.remove(section);
                if (outline != null) {
                    addRow((Long) outline[0], section, "", (String) outline[1], 1, false);
                }
                // The outline row is placed before this check. A section that opens with an h1 or
                // h2 row therefore still gets its outline row where that heading stood.
                if (!flag.equals("h1") && !flag.equals("h2")) {
                    addRow(cursor.getLong(0), section, flag, cursor.getString(3), 0, bookmarks.contains(cursor.getLong(0)));
                }
                cursor.moveToNext();
            }
            cursor.close();
        }

        /**
         * Adds one value to each of the six lists, so the same index describes one row in all of
         * them.
         */
        private void addRow(long id, int section, String flag, String text, int type, boolean mark) {
            ids.add(id);
            sections.add(section);
            flags.add(flag);
            texts.add(text);
            types.add(type);
            marked.add(mark);
        }

        public boolean isContent(int position) {
            return types.get(position) == 0;
        }

        public int getCount() {
            return ids.size();
        }

        /**
         * Returns a newly built row view rather than stored data.
         */
        public Object getItem(int position) {
            return getView(position, null, null);
        }

        public long getItemId(int position) {
            return ids.get(position);
        }

        /**
         * Background and text size are set only when a view is inflated, because they are the same
         * for every row. Colour and text are set on every call, because a recycled view may come
         * from a row of the other type or mark state.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            Outline.OutlineViewHolder holder;
            View layout;

            if (convertView == null) {
                holder = new Outline.OutlineViewHolder();
                layout = inflater.inflate(R.layout.outline_item, null);
                RelativeLayout rl1 = (RelativeLayout) layout.findViewById(R.id.rl);
                rl1.setBackgroundDrawable(ThemeUtils.getBackgroundDrawable(getResources(), theme));
                holder.itemText = (TextView) layout.findViewById(R.id.item2);
                layout.setTag(holder);
                holder.itemText.setTextSize(baseTextSize * fontScale);
            } else {
                holder = (Outline.OutlineViewHolder) convertView.getTag();
                layout = convertView;
            }
            // Outline rows take separator 1's colour, content rows separator 2's.
            holder.itemText.setTextColor(ThemeUtils.getTextColor(getResources(), theme, isContent(position) ? 2 : 1));
            String text = texts.get(position);
            holder.itemText.setText(marked.get(position) ? getString(R.string.bookmark_mark) + text : text);

            return layout;
        }

    }

}
