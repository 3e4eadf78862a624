/*
 * Shows the outline of one book: a list of section titles in the current language, opened with a
 * book id. onCreate turns that id into a book number with getBookInfo, then loads the title and
 * the outlines for that number and language. Later preference changes reuse the same number to
 * reload both. OutlineAdapter copies the outline cursor into lists when it is built, so the cursor
 * and database are closed right after. Tapping a row opens Content with the row's id and a
 * from_Outline flag set to true.
 */
package tw.org.miroria.android.needrm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.reader.BookDatabase;
import app.reader.ThemeUtils;

import java.util.ArrayList;

public class Outline extends Activity implements OnSharedPreferenceChangeListener {

    /**
     * bookId is the caller's id; bookNumber is derived from it and used for every later query.
     */
    private long bookId;
    private int bookNumber;
    /**
     * Holds the last row array returned by BookDatabase: index 1 is read from getBookInfo, and
     * index 2 is the title from getBookInfoByIndex.
     */
    private String[] parts;
    private String title;

    private ListView listView;
    private LinearLayout titleBackground;
    private TextView titleView;

    private String language;
    private int theme;
    private float fontScale = 1.0f;
    private float baseTextSize;
    private OutlineAdapter adapter;

    /**
     * Unlike the book list, no row is skipped: every position carries an outline id from column 0
     * of the cursor.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intent = new Intent();
            intent.setClass(Outline.this, Content.class);
            Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            bundle.putBoolean("from_Outline", true);
            intent.putExtras(bundle);
            startActivity(intent);

        }

    };

    /**
     * Same test as NEEActivity.isLargeScreen: the size bits of screenLayout are at least large.
     */
    public static boolean isLargeScreen(Context context) {
        boolean result = false;
        if ((context.getResources().getConfiguration().screenLayout& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            result = true;
        }
        return result;
    }
///以後點按顯示目錄就叫用它
    public void showOptionsMenu() {
        // Goes through the overridden openOptionsMenu below.
        openOptionsMenu();
    }
    //for迷你功能表, 下列們的各種程式碼
    public void onClickShowMenu(View view) {
    	showOptionsMenu();
    }
    /**
     * Shortcut handlers of the public void name(View) form that an XML onClick attribute calls by
     * name; each one only starts a screen.
     */
    public void onClickShowMenu1(View view){
        Intent intent=new Intent();
        intent.setClass(this, BookIndex.class);
        startActivity(intent);
    }
    public void onClickShowMenu2(View view){
       Intent intent=new Intent();
       intent.setClass(this, Search.class);
       startActivity(intent);
   }
    public void onClickShowMenu3(View view){
          Intent intent=new Intent();
          intent.setClass(this, BookMark.class);
          startActivity(intent);
      }
    public void onClickShowMenu4(View view){
         Intent intent=new Intent();
         intent.setClass(this, MapList.class);
         startActivity(intent);
     }
    public void onClickShowMenu5(View view){
         Intent intent=new Intent();
         intent.setClass(this, About.class);
         startActivity(intent);
     }
    public void onClickShowMenu6(View view){
         Intent intent=new Intent();
         intent.setClass(this, Preferences.class);
         startActivity(intent);
     }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.outline);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);

        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(this);
        prefer.registerOnSharedPreferenceChangeListener(this);

        baseTextSize = ThemeUtils.spToPx(getResources(), getWindowManager(), 20);

        // The default is "1" here and "1.0" in NEEActivity; both parse to the same scale.
        fontScale = Float.parseFloat(prefer.getString("book_fontsize", "1"));
        language = prefer.getString("book_language", "big5");
        theme = Integer.parseInt(prefer.getString("theme", "3"));

        // The starting intent must carry extras, or getExtras returns null and this line throws; a
        // missing id key reads as 0.
        bookId = getIntent().getExtras().getLong("id");
        BookDatabase bookDB = new BookDatabase(this);
        bookDB.open2();
        // Two lookups: getBookInfo maps the caller's id to a book number (index 1, parsed as an
        // int), then getBookInfoByIndex fetches that number's row in the current language. A later
        // language change can therefore reload the same book by number.
        parts = bookDB.getBookInfo(bookId);
        bookNumber = Integer.parseInt(parts[1]);
        parts = bookDB.getBookInfoByIndex(language, bookNumber);
        title = parts[2];

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        titleBackground = (LinearLayout) findViewById(R.id.title_background);
        titleBackground.setBackgroundDrawable(ThemeUtils.getSeparatorDrawable(getResources(), theme));

        listView = (ListView) findViewById(R.id.list);
        // The database stays open until the adapter has copied the cursor; both are closed after
        // construction.
        Cursor outlineCursor = bookDB.getOutlines(language, bookNumber);
        adapter = new OutlineAdapter(this, outlineCursor);
        listView.setAdapter(adapter);
        outlineCursor.close();
        bookDB.close();

        listView.setOnItemClickListener(itemClickListener);

        // Both branches hide the six shortcut icons and show show_menu alone.
        if (isLargeScreen(this.getApplicationContext())) {
            ImageView ib1 = (ImageView) findViewById(R.id.show_menu1);
            ImageView ib2 = (ImageView) findViewById(R.id.show_menu2);
            ImageView ib3 = (ImageView) findViewById(R.id.show_menu3);
            ImageView ib4 = (ImageView) findViewById(R.id.show_menu4);
            ImageView ib5 = (ImageView) findViewById(R.id.show_menu5);
            ImageView ib6 = (ImageView) findViewById(R.id.show_menu6);
            ImageView ib = (ImageView) findViewById(R.id.show_menu);
            ib1.setVisibility(android.view.View.GONE);
            ib2.setVisibility(android.view.View.GONE);
            ib3.setVisibility(android.view.View.GONE);
            ib4.setVisibility(android.view.View.GONE);
            ib5.setVisibility(android.view.View.GONE);
            ib6.setVisibility(android.view.View.GONE);
            ib.setVisibility(android.view.View.VISIBLE);
        } else {
            ImageView ib1 = (ImageView) findViewById(R.id.show_menu1);
            ImageView ib2 = (ImageView) findViewById(R.id.show_menu2);
            ImageView ib3 = (ImageView) findViewById(R.id.show_menu3);
            ImageView ib4 = (ImageView) findViewById(R.id.show_menu4);
            ImageView ib5 = (ImageView) findViewById(R.id.show_menu5);
            ImageView ib6 = (ImageView) findViewById(R.id.show_menu6);
            ImageView ib = (ImageView) findViewById(R.id.show_menu);
            ib1.setVisibility(android.view.View.GONE);
            ib2.setVisibility(android.view.View.GONE);
            ib3.setVisibility(android.view.View.GONE);
            ib4.setVisibility(android.view.View.GONE);
            ib5.setVisibility(android.view.View.GONE);
            ib6.setVisibility(android.view.View.GONE);
            ib.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops preference callbacks once the activity is destroyed, matching the registration in
        // onCreate.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.  把res/menu內部的outline.xml叫出來,執行之
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.outline, menu);
        // Returns true so the inflated outline menu is shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent = new Intent();

        // Each handled item starts its screen and consumes the event; index opens the book list
        // activity.
        switch (item.getItemId()) {
        case R.id.search:
            intent.setClass(this, Search.class);
            startActivity(intent);
            return true;
        case R.id.index:
            intent.setClass(this, NEEActivity.class);
            startActivity(intent);
            return true;
        case R.id.setting:
            intent.setClass(this, Preferences.class);
            startActivity(intent);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefer, String key) {

        // Only the font size, language and theme keys reach the reload below; other keys return
        // early.
        if (key.equals("book_fontsize")) {
            fontScale = Float.parseFloat(prefer.getString("book_fontsize", "1"));
        } else if (key.equals("book_language")) {
            language = prefer.getString("book_language", "big5");
        } else if (key.equals("theme")) {
            theme = Integer.parseInt(prefer.getString("theme", "3"));
            titleBackground.setBackgroundDrawable(ThemeUtils.getSeparatorDrawable(getResources(), theme));
        } else {
            return;
        }

        // Reloads the title and outlines for the saved bookNumber in the current language, then
        // replaces the adapter so rows are built again with the current theme and font scale. This
        // also runs for theme and font changes, where the data is unchanged.
        BookDatabase bookDB = new BookDatabase(this);
        bookDB.open2();
        parts = bookDB.getBookInfoByIndex(language, bookNumber);
        title = parts[2];
        titleView.setText(title);
        Cursor outlineCursor = bookDB.getOutlines(language, bookNumber);
        adapter = new OutlineAdapter(this, outlineCursor);
        listView.setAdapter(adapter);
        outlineCursor.close();
        bookDB.close();
    }
    @Override
	public void openOptionsMenu() {
		// Same sequence as in NEEActivity: open the menu, invalidate it, and on screens above
		// large open it again with screenLayout set to large on the shared configuration, then
		// restore the value.
		super.openOptionsMenu();
		invalidateOptionsMenu();
		Configuration config = getResources().getConfiguration();
		// 取得螢幕尺寸
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
			int originalScreenLayout = config.screenLayout;
			config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
			super.openOptionsMenu();
			config.screenLayout = originalScreenLayout;
		} else {
			super.openOptionsMenu();
		}
	}

    /**
     * Copies the id and outline text from each cursor row into two lists of equal length. The
     * cursor field is kept, but the caller closes the cursor right after construction, so only the
     * lists are read later.
     */
    private class OutlineAdapter extends BaseAdapter {

        private ArrayList<Long> ids = new ArrayList<Long>();
        private ArrayList<String> titles = new ArrayList<String>();
        private Cursor cursor;
        private LayoutInflater inflater;

        public OutlineAdapter(Context context, Cursor cursor) {

            this.cursor = cursor;
            inflater = LayoutInflater.from(context);

            int titleIndex = this.cursor.getColumnIndexOrThrow("outline");
            this.cursor.moveToFirst();

            // An empty cursor leaves both lists empty, and the list shows no rows.
            for (int i = 0; i < this.cursor.getCount(); i++) {
                ids.add(this.cursor.getLong(0));
                titles.add(this.cursor.getString(titleIndex));
                this.cursor.moveToNext();
            }
        }

        public int getCount() {

            return ids.size();
        }

        public Object getItem(int position) {

            return getView(position, null, null);
        }

        public long getItemId(int position) {

            // Returns the column 0 value that the click listener forwards to Content.
            return ids.get(position);
        }

        /**
         * There is only one row type, so any recycled view carries an OutlineViewHolder; the theme
         * colour and scaled size are applied at inflation, and the text on every call.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            OutlineViewHolder holder;
            View layout;

            if (convertView == null) {
                holder = new OutlineViewHolder();
                layout = inflater.inflate(R.layout.outline_item, null);
                RelativeLayout rl1 = (RelativeLayout) layout.findViewById(R.id.rl);
                rl1.setBackgroundDrawable(ThemeUtils.getBackgroundDrawable(getResources(), theme));
                holder.itemText = (TextView) layout.findViewById(R.id.item2);
                layout.setTag(holder);
                holder.itemText.setTextColor(ThemeUtils.getTextColor(getResources(), theme, 2));
                holder.itemText.setTextSize(baseTextSize * fontScale);
            } else {
                holder = (OutlineViewHolder) convertView.getTag();
                layout = convertView;
            }
            holder.itemText.setText(titles.get(position));

            return layout;
        }

    }

    /**
     * Row view cache stored as the tag; only the outline text view is kept.
     */
    public static class OutlineViewHolder {
        public TextView itemText;
    }

}
