/*
 * Serves a book reader's data from a SQLite file. open2 first builds the file from numbered asset
 * parts if it is not already in the app's external files directory. It then opens the file
 * read-write into the database field, which every query and bookmark method uses. Readers take
 * rows from the book_name, content, outline and book_mark tables, mostly filtered by language,
 * book_index and chapter. Methods returning a Cursor leave it on its first row, and the caller
 * must close it; methods returning arrays or numbers read the first row and close the cursor
 * themselves. The page-index methods turn a content row or section into a position by counting the
 * rows before it.
 */
package app.reader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BookDatabase extends SQLiteOpenHelper {

  /**
   * Set only by open2, and every query below reads it, so open2 must run before any of them.
   */
  private SQLiteDatabase database;
  private final Context context;

  public BookDatabase(Context context) {
    // The helper is given the name nee.db at version 1, but queries go through the handle that
    // open2 opens by path in the external files directory.
    super(context, "nee.db", null, 1);
    this.context = context;
  }

  public void addBookmark(long id, String lan, int book, int chap, int sec, String flag, String content) {//insert
    String sql;

    // Looks for any bookmark at this chapter and section, in any book. If one exists, the row
    // whose _id equals id is deleted before the insert below writes a row with that same _id.
    Cursor cursor = database.query(false, "book_mark", new String[]{"_id"}, "chapter="+ chap+" and section="+ sec, null, null, null, null, null);
    if ((cursor != null) && (cursor.getCount() > 0)){
      sql = "delete from book_mark where _id="+id;
      database.execSQL(sql);
    }
    cursor.close();
    System.out.println("%%%ok");
    // language, flag and content are bound as arguments. time is stamped by SQLite's
    // datetime('now') as the current UTC date and time, which getBookmarks sorts on.
    sql = "insert into book_mark(_id,language,book_index,chapter,section,flag,content,time) values("+id+",?,"+
        book+","+chap+","+sec+",?,?,datetime('now'))";
    database.execSQL(sql, new Object[]{lan, flag, content});
  }

  /**
   * Builds the file by appending assets nee.db.001 through nee.db.067 in order; for example, part
   * 7 is "nee.db.007". The copy runs only when the file is absent, so an existing file is never
   * replaced; a failed copy deletes its partial file, so the next open copies again.
   */
  public void copyDatabaseFromAssets(){
    File file = new File(context.getExternalFilesDir(null), "nee.db");
    if(!file.exists()){
      byte[] buffer = new byte[1024];
      int length;
      try (OutputStream outputStream = new FileOutputStream(file)) {
        for(int i=1; i <= 67; i++) {
          String fileName = String.format("%s.%03d", "nee.db", i);
          try (InputStream inputStream = context.getAssets().open(fileName)) {
            while ((length = inputStream.read(buffer)) > 0){
              outputStream.write(buffer,0,length);
            }
          }
        }
        outputStream.flush();

      }catch (IOException e){
        file.delete();
      }
    }
  }

  public void deleteBookmark(long id){//delete
    // Deleting an _id that has no row changes nothing.
    String sql = "delete from book_mark where _id="+id;
    database.execSQL(sql);
  }

  @Override
  public void close() {
    // Closes the handle from open2, the one all queries use.
    database.close();
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
  }

  public Cursor getBooksByLanguage(String language) {
    // Returns the language's books as an open cursor on its first row.
    Cursor cursor = database.query(false, "book_name", new String[]{"_id", "book_index", "name", "book_number"}, "language=?", new String[]{language}, null, null, null, null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    return cursor;

  }

  public String[] getBookInfo(long id) {
    String a[];
    // Reads _id, book_index and name of one book as strings, in that order, from the first row.
    Cursor cursor = database.query(false, "book_name", new String[]{"_id", "book_index", "name"}, "_id="+ id, null, null, null, null, null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    a = new String[cursor.getColumnCount()];
    for(int i = 0; i<cursor.getColumnCount(); i++){
      a[i] = cursor.getString(i);
    }
    cursor.close();
    return a;
  }

  public String[] getBookInfoByIndex(String language, int index) {
    String a[];
    // Same three columns as getBookInfo, but the book is found by language and book_index instead
    // of _id.
    Cursor cursor = database.query(false, "book_name", new String[]{"_id", "book_index", "name"}, "language=?"+" and book_index="+ index, new String[]{language}, null, null, null, null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    a = new String[cursor.getColumnCount()];
    for(int i = 0; i<cursor.getColumnCount(); i++){
      a[i] = cursor.getString(i);
    }
    cursor.close();
    return a;
  }

  public long getBookId(String language, int index) {
    String sql;
    Cursor cursor;

    // The _id of the first book row that matches both the language and book_index.
    sql = "SELECT _id  from book_name where language=? and book_index=" +index;
    cursor = database.rawQuery(sql,new String[]{language});
    if (cursor != null) {
      cursor.moveToFirst();
    }
    long bookid = cursor.getLong(0);
    cursor.close();
    return bookid;
  }

  public Cursor getBookmarks(String language) {
    Cursor cursor;
    System.out.println("%%%bf query");
    // Joins each bookmark to the book with the same book_index in the given language, newest first
    // by the stored time, and exposes the book's name as name.
    cursor = database.query (false,"book_mark as c,book_name as b",new String[]{"c._id as _id","c.chapter as chapter",
        "c.section as section","c.content as content","b.name as name"},"c.book_index=b.book_index and b.language=?", new String[]{language}, null, null, "time desc", null);
    System.out.println("%%%af query");
    if (cursor != null) {
      cursor.moveToFirst();
    }
    return cursor;
  }

  public Cursor getChapterBookmarks(String language, int book, int chap) {
    // Bookmarks of one book and chapter, ordered by _id.
    Cursor cursor = database.query(false,"book_mark",new String[]{"section","flag","_id"},"book_index="
        +book+" and chapter="+chap, null, null, null, "_id", null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    return cursor;
  }

  public Cursor getChapterContent(String language, int book, int chap) {
    Cursor cursor = database.query(false, "content", new String[]{"_id", "section", "flag", "content"}, "language=? and book_index="+ book+" and chapter="+ chap, new String[]{language}, null, null, null, null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    return cursor;
  }

  public String[] getContentPosition(long id) {
    String a[];
    String sql;
    Cursor cursor;

    // Position of a content row as strings: _id, book_index, chapter, section.
    sql = "SELECT _id,book_index,chapter,section  from content where _id=" +id;
    cursor = database.rawQuery(sql,null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    a = new String[cursor.getColumnCount()];

    for(int i = 0; i<cursor.getColumnCount(); i++){
      a[i] = cursor.getString(i);
    }
    cursor.close();
    return a;
  }

  /**
   * sum1 counts the chapter's content rows with a smaller _id, and sum2 counts the h1 or h2 rows
   * among them. With outlineFlag, sum3 adds the distinct sections up to sec. For example, 10
   * earlier rows, 2 of them headings, with 3 sections gives 8 without outlines and 11 with them.
   */
  public int getContentPageIndex(String language, long id, int book, int chap, int sec, boolean outlineFlag) {
    //先算出章節前有幾個底線數字flag('h1' or 'h2')
    int sum1 = 0, sum2 = 0, sum3 = 0, fix = 0;
    Cursor cursor = database.query(false, "content", new String[]{"count(*)"},
        "language=? and book_index="+book+" and chapter="+chap+" and _id<"+ id, new String[]{language}, null, null, null, null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    sum1 = cursor.getInt(0);
    cursor.close();

    // No earlier rows means position 0, and the remaining queries are skipped.
    if(sum1==0) {
      return 0;
    }

    cursor = database.query(false, "content", new String[]{"count(*)"},
        "language=? and book_index="+book+" and chapter="+chap+" and _id<"+ id+" and (flag='h1' or flag='h2')", new String[]{language}, null, null, null, null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    sum2 = cursor.getInt(0);
    cursor.close();

    if(outlineFlag==false)
      return sum1-sum2;

    //加上大綱條目
    cursor = database.query(true, "content", new String[]{"section"},
        "language=? and book_index="+book+" and chapter="+chap+" and section<="+ sec, new String[]{language}, null, null, null, null);
    // The count of distinct sections at or below sec.
    sum3 = cursor.getCount();
    cursor.close();

    fix = sum1-sum2+sum3;

    System.out.println("%%%With outLine and fix = "+ sum3);
    return fix;

  }

  /**
   * a counts the chapter's content rows before section sec, and b counts the h1 or h2 rows among
   * them. c counts outline rows before sec whose section has no content row. The result is
   * (a-b)-c+sec-1; with sec 4, a 12, b 2 and c 1 it is 10-1+3 = 12.
   */
  public int getSectionPageIndex(String language, int book, int chap, int sec) {
    int a=0, b=0, c=0;
    Cursor cursor = database.query(false, "content", new String[]{"count(*)"},
        "language=? and book_index="+book+" and chapter="+chap+" and section<"+ sec, new String[]{language}, null, null, null, null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    a = cursor.getInt(0);
    cursor.close();

    // Returning here skips the heading and outline queries.
    if(a == 0){//第一節應該為0
      return 0;
    }

    cursor = database.query(false, "content", new String[]{"count(*)"},
        "language=? and book_index="+book+" and chapter="+chap+" and section<"+ sec+" and (flag='h1' or flag='h2')", new String[]{language}, null, null, null, null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    b = cursor.getInt(0);
    cursor.close();

    // The language is bound twice: once for the outer filter and once for the subquery.
    cursor = database.query(false, "outline", new String[]{"count(*)"},
        "language=? and book_index="+book+" and chapter="+chap+" and section<"+ sec
            +" and section not in (SELECT section FROM content where language=? and book_index="+book+" and chapter="+chap+" and section<"+ sec+")", new String[]{language, language}, null, null, null, null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    c = cursor.getInt(0);
    cursor.close();

    return (a-b)-c+sec-1;
  }

  public int getMinChapter(String language, int book) {
    int min;
    Cursor cursor = database.query(false, "content", new String[]{"min(chapter)"},
        "language=? and book_index="+book, new String[]{language}, null, null, null, null);

    // -1 comes only from a null cursor; otherwise the aggregate in the first row is read.
    if (cursor != null) {
      cursor.moveToFirst();
      min = cursor.getInt(0);
      cursor.close();
    }else{
      min = -1;
    }
    return min;
  }

  public int getMaxChapter(String language, int book) {
    int max;
    Cursor cursor = database.query(false, "content", new String[]{"max(chapter)"},
        "language=? and book_index="+book, new String[]{language}, null, null, null, null);

    if (cursor != null) {
      cursor.moveToFirst();
      max = cursor.getInt(0);
      cursor.close();
    }else{
      max = -1;
    }
    return max;
  }

  public int getMaxSection(String language, int book, int chap) {
    int max;
    Cursor cursor = database.query(false, "content", new String[]{"max(section)"},
        "language=? and book_index="+book+" and chapter="+chap, new String[]{language}, null, null, null, null);

    if (cursor != null) {
      cursor.moveToFirst();
      max = cursor.getInt(0);
      cursor.close();
    }else{
      max = -1;
    }
    return max;
  }

  public Cursor getOutlines(String language, int book) {
    Cursor cursor;

    // Flag 0 outline rows, the same kind of row getChapterTitle takes a chapter's title from.
    String sql = "SELECT _id,chapter,outline"+"  from outline where language=? and book_index="+book+" and flag=0";
    cursor = database.rawQuery(sql,new String[]{language});
    if (cursor != null) {
      cursor.moveToFirst();
    }
    return cursor;
  }

  public Cursor getChapterOutline(String language, int book, int ch) {
    // All outline rows of one chapter, whatever their flag.
    Cursor cursor = database.query(false,"outline",new String[]{"_id","section","flag","outline"},"language=? and book_index="+book+" and chapter="+ch, new String[]{language}, null, null, null, null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    return cursor;
  }

  public String[] getOutlinePosition(long id) {
    String a[];
    String sql;
    Cursor cursor;

    // Same column layout as getContentPosition, read from the outline table.
    sql = "SELECT _id,book_index,chapter,section  from outline where _id=" +id;
    cursor = database.rawQuery(sql,null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    a = new String[cursor.getColumnCount()];

    for(int i = 0; i<cursor.getColumnCount(); i++){
      a[i] = cursor.getString(i);
    }
    cursor.close();
    return a;
  }

  public String getChapterTitle(String language,int book,int chap) {
    String chapTitle = "";
    String sql;
    Cursor cursor;
    // The title is the outline text of the chapter's flag 0 row; the first row is taken if several
    // match.
    sql = "SELECT outline  from outline where language=? and book_index="+book+" and chapter="+chap+" and flag=0";
    cursor = database.rawQuery(sql,new String[]{language});
    if (cursor != null) {
      cursor.moveToFirst();
    }
    chapTitle = cursor.getString(0);
    cursor.close();
    return chapTitle;
  }

  public Cursor searchContent(String language, String keyword) {
    String sql;
    Cursor cursor;
    // Joins content to book_name on both book_index and language, and returns only the first 72
    // characters of each matching text.
    sql = "SELECT c._id as _id," +
        "c.chapter as chapter," +
        "c.section as section," +
        "SUBSTR(c.content,1,72) as content," +
        "b.name as book_name," +
        "b.book_number as book_number " +
        "from content as c,book_name as b " +
        "where c.book_index=b.book_index " +
        "and c.language=b.language " +
        "and b.language=? " +
        "and c.content like ? ";

    System.out.println("Run SQL["+sql+"] !getSearch()");
    // Spaces become wildcards, so "grace love" becomes "%grace%love%" and matches text holding
    // both words in that order.
    cursor = database.rawQuery(sql,new String[]{language, "%"+keyword.replace(' ','%')+"%"});
    if (cursor != null) {
      cursor.moveToFirst();
    }
    return cursor;
  }

  public BookDatabase open2() {
    // Builds the file if it is absent, then stores the read-write handle that every other method
    // needs.
    copyDatabaseFromAssets();
    database = SQLiteDatabase.openDatabase(new File(context.getExternalFilesDir(null),"nee.db").getPath(),null,SQLiteDatabase.OPEN_READWRITE);
    return this;
  }

  @Override
  public void onOpen(SQLiteDatabase db) {
    try {
      // Repeats the copy step whenever the helper opens a connection; an SQLiteException from the
      // reopen is ignored.
      copyDatabaseFromAssets();
      db  = SQLiteDatabase.openDatabase(new File(context.getExternalFilesDir(null), "nee.db").getPath(),null,SQLiteDatabase.OPEN_READWRITE);
    } catch(SQLiteException sqle) {
    }
  }
}
