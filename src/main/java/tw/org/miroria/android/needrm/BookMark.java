/*
 * Lists the bookmarks for the language in preferences and lets the user open or delete them.
 * BookmarkAdapter copies every row of the cursor it gets into four parallel lists and then closes
 * that cursor, so the list shows a snapshot. Because of this, a delete in onContextItemSelected
 * re-queries and installs a new adapter. Tapping an item starts Content with the bookmark id,
 * which the list takes from getItemId and so from the first cursor column.
 */
package tw.org.miroria.android.needrm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.reader.BookDatabase;

import java.util.ArrayList;

public class BookMark extends Activity
{
    private ListView listView;
    private BookmarkAdapter adapter;
    /**
     * Same preference key and default as the other screens.
     */
    private String language;//"big5"

	private class BookmarkAdapter extends BaseAdapter {	
	
		public BookmarkAdapter(Context context, Cursor c) {
		    // The adapter owns the cursor it is given and closes it at the end of this
		    // constructor.
		    cursor = c;
		    inflater = LayoutInflater.from(context);
	
	        int index_name = cursor.getColumnIndexOrThrow("name");
	        int index_chapter = cursor.getColumnIndexOrThrow("chapter");
	        int index_content = cursor.getColumnIndexOrThrow("content");
	
	        cursor.moveToFirst();

	        for(int i=0; i<cursor.getCount(); ++i) {
	    		// Column 0 is taken as the bookmark id; getItemId returns it, and both opening and
	    		// deleting use it.
	    		ids.add(cursor.getLong(0));//bookmark id
	
	    		names.add(cursor.getString(index_name));
	    		// The chapter number is wrapped as 第N篇.
	    		chapters.add("第" + cursor.getString(index_chapter) + "篇");
	    		
	    		//摘要, 70字
	    		String summary = cursor.getString(index_content);
	    		// Content longer than 70 characters is cut to the first 70 plus "...", so 100
	    		// characters show as 73.
	    		if (summary.length() > 70) {
		    		summary = summary.substring(0, 70) + "...";	    			
	    		}
	    		
	    		contents.add(summary);
	    		
	            cursor.moveToNext();				
			}
	        cursor.close();//內容已複製到lists
		}
	
		@Override    	
		public int getCount() {
		    return ids.size();
		}
	
		@Override
		public Object getItem(int position) {
		    return getView(position, null, null);
		}
	
		@Override
		public long getItemId(int position) {
		    return ids.get(position);
		}
	    
	 	public View getView(int position, View convertView, ViewGroup parent) {
			View view;
	        ViewHolder holder;
	
	        // A new row is inflated only when no view is given to reuse; a reused view brings its
	        // holder back through its tag.
	        if (convertView == null) {
	            holder = new ViewHolder();
	            view = inflater.inflate(R.layout.search_item, null);
	            holder.nameView = (TextView) view.findViewById(R.id.item1);
	            holder.contentView = (TextView) view.findViewById(R.id.item3);
	            view.setTag(holder);
	        } else {
	            view = convertView;
	            holder = (ViewHolder) view.getTag();
	        }
	
	        // item1 shows the name and chapter on two lines; item3 shows the summary.
	        holder.nameView.setText(names.get(position) + "\n" + chapters.get(position));
	        holder.contentView.setText(contents.get(position));
	
	        return view;
	    }
	    
		private ArrayList<Long> ids = new ArrayList<Long>();
		private ArrayList<String> names = new ArrayList<String>();
		private ArrayList<String> chapters = new ArrayList<String>();
		private ArrayList<String> contents = new ArrayList<String>();
		private Cursor cursor;
		private LayoutInflater inflater;
    }

	/**
	 * Caches the row's two TextViews so a reused view needs no findViewById.
	 */
	public static class ViewHolder {
	    public TextView nameView;
	    public TextView contentView;
	}
    
    //ContextMenuInfo回傳要做甚麼
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();    
        // The pressed position indexes the adapter's id list to find the bookmark to delete.
        long id = adapter.getItemId(info.position);
        
	    switch (item.getItemId()) {
		case R.id.delete:
			//開啟db
			BookDatabase bookdb;	
			bookdb = new BookDatabase(this);
			bookdb.open2();
			bookdb.deleteBookmark(id);
        	// Since the adapter is a snapshot, the row disappears only after a fresh query and a
        	// new adapter.
        	Cursor cursor = bookdb.getBookmarks(language);
        	adapter = new BookmarkAdapter(this, cursor);
        	//重整listView 不然無法重整, adapter只會得到一次
        	listView.setAdapter(adapter);
        	adapter.notifyDataSetChanged();//listViews updates
			//關閉db
			bookdb.close();    		

			Toast toastObj = Toast.makeText(getApplicationContext(),
					         getString(R.string.bookmark_has_del), Toast.LENGTH_SHORT); 	
		    toastObj.show();    	
		    break;
	    }
	    
	    // Reached for every item, including after a delete; the superclass decides the return
	    // value.
	    return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.book_mark);//此activity需要的layout檔
        setTitle(getString(R.string.bookmark));//此畫面要顯示的title
        
		//由user選取的語系
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);		
		language = prefs.getString("book_language", "big5");
		
		//listen for clicks
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(itemClickListener);

		//開啟db
		BookDatabase bookdb = new BookDatabase(this);
		bookdb.open2();
      	Cursor cursor = bookdb.getBookmarks(language);
      	// The adapter reads and closes the cursor here, before the database is closed below.
      	adapter = new BookmarkAdapter(this, cursor);
    	listView.setAdapter(adapter);
      	//關閉db
      	bookdb.close();     	
	    
      	// A long press shows book_mark_menu, whose delete item onContextItemSelected handles.
      	listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {    	
            public void onCreateContextMenu(ContextMenu menu, 
              View v, ContextMenu.ContextMenuInfo menuInfo) {
                    MenuInflater inflater = getMenuInflater();
                    inflater.inflate(R.menu.book_mark_menu, menu);
            }
          }); 	      
    }
    
    //user點了item後的反應
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView a, View v, int position, long id)
        {
            Intent intent = new Intent();
            intent.setClass(BookMark.this, Content.class);

  	        Bundle bundle = new Bundle();
  	        // This id is the bookmark id from the adapter's getItemId.
  	        bundle.putLong("id", id);
  	        
  	        intent.putExtras(bundle);
                       
            BookMark.this.startActivity(intent);            
        }
    };
}
