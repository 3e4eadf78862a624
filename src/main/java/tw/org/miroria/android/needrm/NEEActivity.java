/*
 * Shows the book list screen: a themed title bar over a list of books in the chosen language,
 * split by header rows into three series. BookListAdapter copies every database row into parallel
 * lists once, when it is built. A change to the font size, language or theme preference replaces
 * the adapter, so the list is read and built again. Tapping a book row opens Outline with that
 * row's id, and header rows are ignored. The options menu and the shortcut handlers open the other
 * screens, and openOptionsMenu adjusts the screen size it reports before showing the menu.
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

public class NEEActivity extends Activity implements OnSharedPreferenceChangeListener {

    /**
     * Set to the most recently created instance in onCreate and not reset anywhere in this class.
     */
    public static Activity activity;

    private ListView listView;
    private LinearLayout titleBackground;
    private TextView titleView;

    /**
     * Read in onCreate and refreshed in onSharedPreferenceChanged; the adapter reads language when
     * loading rows, and reads theme, baseTextSize and fontScale when inflating each row view.
     */
    private String language;
    private int theme;
    private float fontScale = 1.0f;
    private float baseTextSize;
    private BookListAdapter adapter;

    /**
     * Forwards the tapped row's adapter id to Outline under the key id; for books that id is
     * column 0 of the book cursor.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Series header rows carry id 0 and are not clickable
            if (id == 0) {
                return;
            }

            // Outline resolves this id through BookDatabase.getBookInfo, so it must be the stored
            // cursor id, not the list position; positions are shifted by the inserted headers, and
            // the first book sits at position 1.
            Intent intent = new Intent();
            intent.setClass(NEEActivity.this, Outline.class);
            Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    };

    /**
     * Masks out the size bits of screenLayout and counts large and anything above as large, so an
     * xlarge device yields true and a normal one false.
     */
    public static boolean isLargeScreen(Context context) {
        boolean result = false;

        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            result = true;
        }

        return result;
    }
//以後點按顯示目錄就叫用它
    public void showOptionsMenu() {
        // Goes through the overridden openOptionsMenu below, so its screen-size adjustment applies
        // here too.
        openOptionsMenu();
    }
    //迷你功能表　下面迷你功能表們的程式們
    public void onClickShowMenu(View view) {
    	// These handlers have the public void name(View) form that an XML android:onClick
    	// attribute calls by name; renaming one also means changing any attribute that names it.
    	showOptionsMenu();
    }
    public void onClickShowMenu1(View view) {
        // Only this shortcut opens BookIndex; the options menu has no entry for it.
        Intent intent = new Intent();
        intent.setClass(this, BookIndex.class);
        startActivity(intent);
    }
    public void onClickShowMenu2(View view) {
        Intent intent = new Intent();
        intent.setClass(this, Search.class);
        startActivity(intent);
    }
    public void onClickShowMenu3(View view) {
        Intent intent = new Intent();
        intent.setClass(this, BookMark.class);
        startActivity(intent);
    }
    public void onClickShowMenu4(View view) {
        Intent intent = new Intent();
        intent.setClass(this, tw.org.miroria.android.needrm.MapList.class);
        startActivity(intent);
    }
    public void onClickShowMenu5(View view) {
        Intent intent = new Intent();
        intent.setClass(this, tw.org.miroria.android.needrm.About.class);
        startActivity(intent);
    }
    public void onClickShowMenu6(View view) {
        Intent intent = new Intent();
        intent.setClass(this, tw.org.miroria.android.needrm.Preferences.class);
        startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NEEActivity.activity = this;

        // The window feature must be requested before setContentView and filled with setFeatureInt
        // after it; the title views looked up below come from custom_title.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.book);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);

        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered before the values are read; onDestroy removes it again.
        prefer.registerOnSharedPreferenceChangeListener(this);

        // Row text size is this value times fontScale, so a base of 40 with fontScale 1.5 passes
        // 60 to setTextSize.
        baseTextSize = ThemeUtils.spToPx(getResources(), getWindowManager(), 20);

        language = prefer.getString("book_language", "big5");
        // Preferences are stored as strings and parsed here; a non-numeric stored value throws
        // NumberFormatException and stops onCreate.
        theme = Integer.parseInt(prefer.getString("theme", "3"));
        fontScale = Float.parseFloat(prefer.getString("book_fontsize", "1.0"));

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.app_title));
        titleBackground = (LinearLayout) findViewById(R.id.title_background);
        titleBackground.setBackgroundDrawable(ThemeUtils.getSeparatorDrawable(getResources(), theme));

        listView = (ListView) findViewById(R.id.list);
        // Building the adapter queries the database on the calling thread using the language read
        // above, so language must be set first.
        adapter = new BookListAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);
        //如果螢幕是large的話，迷你功能表不要顯示，都顯示傳統功能表
        if (isLargeScreen(this.getApplicationContext()))
        {
            // Both branches hide the six shortcut icons and show only show_menu, so on every
            // screen size the one icon leads to the options menu.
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
        // Pairs with the registration in onCreate, so a destroyed instance gets no callbacks that
        // would touch its views.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    //把res/menu內部的main.xml讀進來
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }
    //當選到其中之一個選單項目時叫用的方法
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	Intent intent = new Intent();
        // Each handled id starts its screen and returns true to consume the event; any other id
        // falls through to the default handling.
        switch(item.getItemId()) {

        case R.id.bookmark:
            intent.setClass(this, BookMark.class);
            startActivity(intent);
            return true;
        case R.id.search:
            intent.setClass(this, Search.class);
            startActivity(intent);
            return true;
        case R.id.map:
            intent.setClass(this, MapList.class);
            startActivity(intent);
            return true;
        case R.id.setting:
            intent.setClass(this, Preferences.class);
            startActivity(intent);
            return true;
        case R.id.about:
            intent.setClass(this, About.class);
            startActivity(intent);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefer, String key) {

        // Only the three keys the list depends on are handled; any other key returns before the
        // rebuild.
        if (key.equals("book_fontsize")) {
            fontScale = Float.parseFloat(prefer.getString("book_fontsize", "1.0"));
        } else if (key.equals("book_language")) {
            language = prefer.getString("book_language", "big5");
            // Sets the title from app_title again; the text does not depend on the language value.
            titleView.setText(getString(R.string.app_title));
        } else if (key.equals("theme")) {
            theme = Integer.parseInt(prefer.getString("theme", "3"));
            titleBackground.setBackgroundDrawable(ThemeUtils.getSeparatorDrawable(getResources(), theme));
        } else {
            return;
        }

        // A new adapter reloads the rows for the current language, and setAdapter drops the list's
        // recycled views, so every row is inflated again with the new theme and font scale.
        adapter = new BookListAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from a screen opened here, not only on first
        // creation.
        ThemeUtils.trackAnalytics(getBaseContext());
    }

    /**
     * Flattens the book cursor into five parallel lists that always grow together, one entry per
     * row, so any valid index works in all of them; type 1 marks a series header and type 0 a
     * book.
     */
    private class BookListAdapter extends BaseAdapter {

        private ArrayList<Long> ids = new ArrayList<Long>();
        private ArrayList<String> labels = new ArrayList<String>();
        private ArrayList<String> titles = new ArrayList<String>();
        private ArrayList<String> numbers = new ArrayList<String>();
        private ArrayList<Integer> types = new ArrayList<Integer>();
        private LayoutInflater inflater;

        public BookListAdapter(Context context) {

            inflater = LayoutInflater.from(context);

            // The database is opened and closed inside the constructor, so the adapter holds no
            // cursor once it returns.
            BookDatabase bookDB = new BookDatabase(context);
            bookDB.open2();

            Cursor booksCursor = bookDB.getBooksByLanguage(language);
            int idIndex = booksCursor.getColumnIndexOrThrow("book_index");
            int numberIndex = booksCursor.getColumnIndexOrThrow("book_number");
            int nameIndex = booksCursor.getColumnIndexOrThrow("name");
            booksCursor.moveToFirst();

            // An empty result gives a count of 0: the loop never runs and the list stays empty.
            for (int i = 0; i < booksCursor.getCount(); i++) {

                // Insert a series header row before books 1, 30 and 65
                if (booksCursor.getInt(idIndex) == 1 || booksCursor.getInt(idIndex) == 30 || booksCursor.getInt(idIndex) == 65) {
                    // A header row has id 0, which the click listener ignores, label "0" and an
                    // empty number, and takes its own position; book_index 1 and 2 become a
                    // header, book 1 and book 2 at positions 0 to 2.
                    ids.add(new Long(0));
                    labels.add("0");
                    if (booksCursor.getInt(idIndex) == 1) {
                        titles.add(getString(R.string.first_series));
                    } else {
                    	if (booksCursor.getInt(idIndex) == 30) {
                    		titles.add(getString(R.string.second_series));
                    	} else{
                    		// Reached only for book_index 65, since the outer test admits just 1,
                    		// 30 and 65.
                    		titles.add(getString(R.string.third_series));
                    	}
                    }
                    numbers.add("");
                    types.add(1);
                }
                // The id comes from column 0 while the label uses book_index, so the two can
                // differ; Outline receives the id.
                ids.add(booksCursor.getLong(0));
                labels.add(booksCursor.getString(idIndex) + ".");
                titles.add(booksCursor.getString(nameIndex));
                numbers.add(booksCursor.getString(numberIndex));
                types.add(0);
                booksCursor.moveToNext();
            }
            booksCursor.close();
            bookDB.close();
        }

        public int getCount() {

            return ids.size();
        }

        public Object getItem(int position) {

            return getView(position, null, null);
        }

        public long getItemId(int position) {

            // Headers return their stored 0; positions past the end also return 0, which the click
            // listener treats like a header.
            if (position < types.size()) {
                return ids.get(position);
            } else {
                return 0;
            }
        }

        public int getViewTypeCount() {

            // Matches the two values stored in types, so the ListView hands a recycled header view
            // only to header positions and a book view only to book positions.
            return 2;
        }

        public int getItemViewType(int position) {

            if (position < types.size()) {
                return types.get(position);
            } else {
                return 0;
            }
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            BookViewHolder holder;
            View layout;

            if (convertView == null) {

                holder = new BookViewHolder();

                // Colours and sizes are applied only here, when a view is inflated: headers use
                // text colour variant 1 and books variant 2, and fontScale applies to the header
                // text and the book title, while label and number keep the layout's size.
                if (types.get(position) == 1) {
                    layout = inflater.inflate(R.layout.list_head, null);
                    LinearLayout ll1 = (LinearLayout) layout.findViewById(R.id.ll);
                    ll1.setBackgroundDrawable(ThemeUtils.getBackgroundDrawable(getResources(), theme));
                    holder.firstText = (TextView) layout.findViewById(R.id.list_title);
                    layout.setTag(holder);
                    holder.firstText.setTextColor(ThemeUtils.getTextColor(getResources(), theme, 1));
                    holder.firstText.setTextSize(baseTextSize * fontScale);
                } else {
                    layout = inflater.inflate(R.layout.book_item, null);
                    RelativeLayout rl1 = (RelativeLayout) layout.findViewById(R.id.rl);
                    rl1.setBackgroundDrawable(ThemeUtils.getBackgroundDrawable(getResources(), theme));
                    holder.firstText = (TextView) layout.findViewById(R.id.item1);
                    holder.secondText = (TextView) layout.findViewById(R.id.item2);
                    holder.thirdText = (TextView) layout.findViewById(R.id.item3);
                    layout.setTag(holder);
                    holder.firstText.setTextColor(ThemeUtils.getTextColor(getResources(), theme, 2));
                    holder.secondText.setTextColor(ThemeUtils.getTextColor(getResources(), theme, 2));
                    holder.thirdText.setTextColor(ThemeUtils.getTextColor(getResources(), theme, 2));
                    holder.thirdText.setTextSize(baseTextSize * fontScale);
                }
            } else {
                // A recycled view has the same type as this position, so its tag holder has the
                // fields this branch needs; a header holder has no second or third text.
                holder = (BookViewHolder) convertView.getTag();
                layout = convertView;
            }

            // Text is set on every call, for new and recycled views alike.
            if (types.get(position) == 1) {
                holder.firstText.setText(titles.get(position));
            } else {
                holder.firstText.setText(labels.get(position));
                holder.secondText.setText(numbers.get(position));
                holder.thirdText.setText(titles.get(position));
            }

            return layout;
        }

    }
    /**
     * Opens the menu, then invalidates it so onCreateOptionsMenu runs again. On screens above
     * large it then sets the shared configuration's screenLayout to plain large, opens the menu
     * again and restores the saved value. The restore has to follow, because other code reads this
     * same Configuration object.
     */
    @Override
	public void openOptionsMenu() {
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
     * Child views cached as each row's tag; header rows fill only firstText.
     */
    public static class BookViewHolder {
        public TextView firstText;
        public TextView secondText;
        public TextView thirdText;
    }

}
