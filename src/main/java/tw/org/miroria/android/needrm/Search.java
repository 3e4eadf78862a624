/*
 * Searches book text in the chosen language and opens matches. search, run by the search button,
 * queries BookDatabase with the keyword text. It turns each match into a map holding its _id, a
 * book-and-position line and the text, and shows them through a SimpleAdapter. Clicking an entry
 * starts Content with that _id.
 */
package tw.org.miroria.android.needrm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import app.reader.BookDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Search extends Activity
{
    private ListView listView;
    private EditText keywordView;
    private String language;//"big5"

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search);//此activity需要的layout檔
        setTitle(getString(R.string.search));//此畫面要顯示的title

		//由user選取的語系
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		language = prefs.getString("book_language", "big5");

        keywordView = (EditText) findViewById(R.id.keyword);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(itemClickListener);
    }

    //按下搜尋鈕
    public void search(View v)
    {
		// Each entry shows "name" in item1 and "content" in item3; "_id" stays in the map only for
		// the click handler.
		String[] from = {"name", "content"};
		int[] to = {R.id.item1, R.id.item3};
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		//開啟db
		BookDatabase bookdb = new BookDatabase(this);
		bookdb.open2();
		Cursor cursor = bookdb.searchContent(language, keywordView.getText().toString());

		// Each row is read before moveToNext, so the cursor must start on its first row; no
		// matches leave an empty list.
		for (int i = 0; i < cursor.getCount(); ++i) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("_id", cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
			// A match in chapter 1, section 2 of 溪流之書 with book_number 溪 reads "溪流之書 溪\n第1篇 第2節".
			row.put("name", cursor.getString(cursor.getColumnIndexOrThrow("book_name")) + " "
					+ cursor.getString(cursor.getColumnIndexOrThrow("book_number")) + "\n第"
					+ cursor.getString(cursor.getColumnIndexOrThrow("chapter")) + "篇 第"
					+ cursor.getString(cursor.getColumnIndexOrThrow("section")) + "節");
			row.put("content", cursor.getString(cursor.getColumnIndexOrThrow("content")));
			data.add(row);
			cursor.moveToNext();
		}
		//關閉db
		cursor.close();
		bookdb.close();

		listView.setAdapter(new SimpleAdapter(this, data, R.layout.search_item, from, to));
    }

    //user點了item後的反應, 以內文的_id開啟Content
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        // No "from_Outline" extra is sent, so Content reads false and treats the id as a content
        // row.
        public void onItemClick(AdapterView a, View v, int position, long id)
        {
            Intent intent = new Intent();
            intent.setClass(Search.this, Content.class);

  	        Bundle bundle = new Bundle();
  	        bundle.putLong("id", (Long) ((HashMap) a.getItemAtPosition(position)).get("_id"));

  	        intent.putExtras(bundle);

            Search.this.startActivity(intent);
        }
    };
}
