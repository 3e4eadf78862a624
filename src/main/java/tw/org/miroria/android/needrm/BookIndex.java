/*
 * Builds a grid of buttons for a book, chapter or verse index, chosen by the "id" and "chapter"
 * extras. Id 0 lists the books of the language chosen in preferences, a nonzero id with chapter 0
 * lists chapter numbers, and any other case lists verse numbers. onCreate must set the screen
 * size, density, language, bookId and chapter before calling populateTable, because populateTable
 * and addButton read those fields. populateTable queries BookDatabase and lays buttons into
 * TableRows; the shared click listener opens Outline only for a chosen book.
 */
package tw.org.miroria.android.needrm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.reader.BookDatabase;
import app.reader.ThemeUtils;

public class BookIndex extends Activity {
    private int screenWidth;
    private int screenHeight;
    private int screenDensity;
    private String language;
    /**
     * Zero means the book list; otherwise the chosen book's database key.
     */
    private long bookId = 0;
    /**
     * Zero with a nonzero bookId means the chapter list; a positive value means the verses of that
     * chapter.
     */
    private int chapter = 0;
    private int bookIndex = 0;

    private void addButton(TableRow row, int id, String data, boolean selected) {
        // Height is 39 dp converted to pixels with rounding, e.g. density 1.5 gives (int)(58.5 +
        // 0.5) = 59 px.
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(
            TableRow.LayoutParams.WRAP_CONTENT, //width
            (int) (39 * getResources().getDisplayMetrics().density + 0.5f));  //height
        Button button = new Button(this);

        if (selected) {
            button.setTextColor(Color.RED);
        }

        // The id carries the book index or number; the click listener reads it back with getId.
        button.setId(id);
        button.setText(data);

        float textSize = ThemeUtils.spToPx(getResources(), getWindowManager(), 15);

        // Only in the book list, English book names use 12 instead of 15.
        if ((bookId == 0) && ((language.compareTo("darby_eng") == 0) || (language.compareTo("kjv_eng") == 0) || (language.compareTo("eng") == 0) )) {//英文書名用較小字級
            textSize = ThemeUtils.spToPx(getResources(), getWindowManager(), 12);
        }

        // setTextSize(float) takes sp while spToPx returns pixels, so the value is scaled by
        // DENSITY_DEFAULT (160) / densityDpi; at 320 dpi this halves it.
        button.setTextSize(textSize * (DisplayMetrics.DENSITY_DEFAULT / (float) screenDensity));
        button.setLayoutParams(tableRowParams);
        button.setOnClickListener(buttonClickListener);
        row.addView(button);
    }

    private void populateTable(TableLayout layout) {
        int buttonsNo;

        // Columns per row: 9 in landscape, 6 in portrait, and 5 for English book names.
        if (screenWidth > screenHeight) {
            buttonsNo = 9;
        } else {
            buttonsNo = 6;
        }

		BookDatabase bookdb;	
		Cursor cursor = null;
		int column_book_index = 0;
		TableRow row = null;

		bookdb = new BookDatabase(this);        
		bookdb.open2();

		int count = 0;

		if (bookId == 0) {
		
			if ((language.compareTo("darby_eng") == 0) || (language.compareTo("kjv_eng") == 0) || (language.compareTo("eng") == 0) ) {
				buttonsNo = 5;
			}

			//book index
	        cursor = bookdb.getBooksByLanguage(language);
	        // Throws IllegalArgumentException if the query has no book_index column.
	        column_book_index = cursor.getColumnIndexOrThrow("book_index");
	        count = cursor.getCount();
	        cursor.moveToFirst();
		} else {
			if (chapter == 0) {//章
				// Column 1 of the book info is parsed as the book's index; a non-numeric value
				// throws NumberFormatException.
				int book_index = Integer.parseInt(bookdb.getBookInfo(bookId)[1]);

				bookIndex =	book_index;
				
				//本書目前語系有幾章
				count = bookdb.getMaxChapter(language, book_index);
			} else {//節
				int book_index = Integer.parseInt(bookdb.getBookInfo(bookId)[1]);

				bookIndex =	book_index;
		        
    			//本章目前語系有幾節
    			count = bookdb.getMaxSection(language, book_index, chapter);
			}
		}
		
        System.out.println("%%%%%a1_Suc");
        
        for (int i = 0; i < count; ++i) {
            // A new row starts every buttonsNo items, and the previous row is added to the layout
            // only then, so the last row is added after the loop. With count 14 and 6 columns,
            // items 0-5 and 6-11 fill full rows and 12-13 form the last row. With count 0 no row
            // is made and the table stays empty.
            if (i % buttonsNo == 0) {//換行
                if (row != null) {
                    layout.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                }

                row = new TableRow(this);
                row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            }

            if (bookId == 0) {
	            // The book_index value serves as both id and label; the cursor moves once per
	            // button, in step with i.
	            addButton(row, cursor.getInt(column_book_index), cursor.getString(column_book_index), false);
	            cursor.moveToNext();
            } else {
	            // Chapters and verses are numbered 1..count.
	            addButton(row, (i+1), "" + (i+1), false);
            }
        }

        if (row != null) {
            // Padding happens only when every item fits in one row: invisible buttons fill it up
            // to buttonsNo so the columns keep their widths. With count 4 and 6 columns, i runs
            // 5..6 and adds two. A short last row after full rows is not padded.
            if (count < buttonsNo) {//還差幾個要補滿buttonNO個
                for (int i = (count+1); i <= buttonsNo; ++i) {
                    Button button = new Button(this);
                    button.setVisibility(View.INVISIBLE);//看不到
                    row.addView(button);
                }
            }

            layout.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }

		// Only the book-list case opens a cursor.
		if (cursor != null) {
			cursor.close();
		}
		bookdb.close();    
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.book_index);
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth  = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.densityDpi;

		//由user選取的語系
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);		
		// Falls back to "big5" when no language has been chosen.
		language = prefs.getString("book_language", "big5");

        Bundle bundle = this.getIntent().getExtras();

        if(bundle != null) {
        	// Missing keys read as 0, so an intent without them shows the book list.
        	bookId = bundle.getLong("id");
        	chapter = bundle.getInt("chapter");
        	
        	if (bookId == 0) {
        		setTitle(getString(R.string.index_book));//此畫面要顯示的title
        	} else {
        		if (chapter == 0) {
        			setTitle(getString(R.string.index_chapter));//此畫面要顯示的title
        		} else {
        			setTitle(getString(R.string.index_section));//此畫面要顯示的title
        		}
        	}
        } else {
        	setTitle(getString(R.string.index_book));//此畫面要顯示的title
        }

        TableLayout layout = (TableLayout) findViewById(R.id.TableLayout01);
        System.out.println("%%%layout");
        
        populateTable(layout);//與db互動產生table
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent();            
  	        Bundle bundle = new Bundle();
            
            // Only book buttons navigate: the language and the button's book index are turned into
            // that book's database key, passed to Outline as "id".
            if (bookId == 0) {
	            intent.setClass(BookIndex.this, Outline.class);
	
				BookDatabase bookdb;	
		
				bookdb = new BookDatabase(BookIndex.this);
		        bookdb.open2();
	        	
		        long book_id_key = bookdb.getBookId(language, v.getId());
	            bookdb.close();  	        
	  	        
	  	        bundle.putLong("id", book_id_key);
            } else {
            	//跳到哪一章的哪一節裡面, 姑且尚未想到需要做甚麼需求
            	return;//尚無畫面可開, 不啟動空的intent
            }

            intent.putExtras(bundle);

            BookIndex.this.startActivity(intent);
        }
    };    
}
