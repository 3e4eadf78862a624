/*
 * Shows a numbered list of 36 map names from the maplist string array. Tapping an entry opens
 * MapView with its 1-based position as "id".
 */
package tw.org.miroria.android.needrm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//map清單
public class MapList extends Activity {
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
	    public void onItemClick(AdapterView parent, View view, int position, long id) {
	        Intent intent = new Intent();
		    intent.setClass(MapList.this, MapView.class);
		
		    Bundle bundle = new Bundle();
		
		    // MapView uses this id for title index id-1 and drawable map_<id>, so position 0 opens
		    // map_1.
		    bundle.putInt("id", (position+1));//id從1開始, 非0
		
		    intent.putExtras(bundle);
		
		    MapList.this.startActivity(intent);
	    }
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.maplist);//設定畫面layout
	    ListView listView = (ListView) findViewById(R.id.list);
	
	    String[] from = {"no", "name"};
	    // Each key in from fills the view at the same index in to: "no" goes to R.id.no and "name"
	    // to R.id.item_name.
	    int[] to = {R.id.no, R.id.item_name};
	
	    String[] strings = getResources().getStringArray(R.array.maplist);
	    List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	
	    // Always 36 entries; the maplist array needs at least 36 strings or this throws
	    // ArrayIndexOutOfBoundsException.
	    for (int i = 0; i < 36; ++i) {
	        HashMap<String, Object> row = new HashMap<String, Object>();
	        row.put("no", (i + 1));
	        row.put("name", strings[i]);
	        data.add(row);
	    }
	
	    SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.maplist_item, from, to);
	
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(itemClickListener);
	}
}
