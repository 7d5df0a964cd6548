/*
 * Shows a searchable list of cities and returns the chosen name in the "city" extra with
 * RESULT_OK. On create it copies city.txt from assets into the app's databases directory if the
 * file is missing, reads its first line as a JSON array of DDCity with Gson and lists every city.
 * Each change to the search text rebuilds the list from cities whose name or pinyin_abbr contains
 * the text.
 */
package com.aldato.dududiary.activities.createclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.models.DDCity;
import com.aldato.dududiary.utilities.DDUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import org.apache.commons.io.IOUtils;

public class SelectCityActivity extends DDPopupActivity {
	
	private SearchView sv;
	private ListView lv;
	private String db_PATH;	
	
	/**
	 * citys holds every parsed city; citys_name holds the names shown right now, and list
	 * positions index into it.
	 */
	ArrayList<DDCity> citys = new ArrayList<DDCity>();
	ArrayList<String> citys_name = new ArrayList<String>();
	
    private String db_NAME = "city.txt";	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selelct_city);
		sv = (SearchView)findViewById(R.id.city_searchview);
		lv = (ListView)findViewById(R.id.city_listview);
		db_PATH = "/data/data/" + this.getPackageName() + "/databases/";
		// CreateDb must run before initCityList so the file exists on the first launch.
		CreateDb();
		initCityList();
		// A null key lists every city.
		updateCity(null);
		
		addListener();
	}
	
	private void addListener(){
		sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit to SearchView's default handling; filtering
				// already happens on each text change.
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String key) {
				updateCity(key);
				return true;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				Intent i = new Intent();
				// position matches citys_name because the adapter was built from that same list.
				i.putExtra("city", citys_name.get(position).toString());
				setResult(RESULT_OK, i);
				finish();
				
			}
			
		});
	}
	
	private void initCityList(){
		// Only the first line is read, so the whole JSON array must sit on it.
		String cityStr = DDUtils.readFirstLine(new File(db_PATH + db_NAME));
		Type listType = new TypeToken<ArrayList<DDCity>>(){}.getType();
		Gson gson = new Gson();
		citys = gson.fromJson(cityStr, listType);
		// Gson returns null for a null or empty string, which leaves an empty list instead of a
		// null one.
		if (citys == null) {
			citys = new ArrayList<DDCity>();
		}
	}
	
	private void updateCity(String key){
		// Rebuilds the shown names and sets a new adapter on every call.
		citys_name.clear();
		for(DDCity tmp:citys){
			if(key == null || key.length() == 0){
				citys_name.add(tmp.name);
				continue;
			}
			// Case-sensitive substring match: a key "ab" matches a pinyin_abbr containing "ab" but
			// not one containing "AB".
			if(tmp.name.indexOf(key) > -1 || tmp.pinyin_abbr.indexOf(key) > -1){
				citys_name.add(tmp.name);
			}
		}
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1,citys_name);
		lv.setAdapter(cityAdapter);
	}	
	
    // Copies the bundled city list from assets into the databases directory on first run
    private void CreateDb(){
    	File f = null;
    	InputStream is = null;
    	OutputStream os = null;
    	File ff = new File(db_PATH + db_NAME);
    	// The asset is copied only while the file is missing, so an existing copy is never
    	// replaced.
    	if(!ff.exists()){
    		f = new File(db_PATH);
    		if(!f.exists()){
    			f.mkdir();
    		}
    		try {
    			is = this.getBaseContext().getAssets().open(db_NAME);
    			os = new FileOutputStream(db_PATH + db_NAME);
    			byte []buffer = new byte[1024];
    			int length;
    			// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
    			while ((length = is.read(buffer)) > 0) {
					os.write(buffer, 0 , length);
				}
    			os.flush();
    			os.close();
    			is.close();
    		} catch (Exception e) {
				e.printStackTrace();
				// A partial copy is removed, so the next start copies the asset again.
				IOUtils.closeQuietly(os);
				IOUtils.closeQuietly(is);
				ff.delete();
				return;
			}
    		
    	}
    }

	@Override
	public String getPageName() {
		return "创建班级-城市列表";
	}
	
}
