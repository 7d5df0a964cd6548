/*
 * Lets the user pick a city name from a searchable list and hands it back to the calling screen.
 * On creation it copies city.txt from the app assets into the files/databases directory if no copy
 * is there yet. It then parses the file's first line as a JSON array of DDCity with Gson and shows
 * every city name. Each change to the search text rebuilds cityNames from cities. A tap returns
 * the name at that row as the "city" extra with RESULT_OK and closes the screen.
 */
package com.aldato.dududiary.activities.join_class;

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

/**
 * 城市选择器Activity，带搜索框和列表。
 */
public class SelectCityActivity extends DDPopupActivity {
	private SearchView searchView;
	private ListView listView;

	/**
	 * Full parsed list; loadCities replaces it, and it is never null afterwards.
	 */
	ArrayList<DDCity> cities = new ArrayList<DDCity>();
	/**
	 * Backs the adapter and is also what a click position indexes, so its order must match the
	 * shown rows.
	 */
	ArrayList<String> cityNames = new ArrayList<String>();
	private String cityFileName = "city.txt";
	private String dbDirPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selelct_city);

		searchView = (SearchView) findViewById(R.id.city_searchview);
		listView = (ListView) findViewById(R.id.city_listview);

		dbDirPath = getFilesDir().getPath() + "/databases/";
		// The copy must come before loadCities, which reads the copied file; filterCities(null)
		// then lists every city.
		copyCityFileFromAssets();
		loadCities();
		filterCities(null);
		bindListeners();
	}

	private void bindListeners() {
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Filtering already runs on every text change, so submit is left to default
				// handling.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				filterCities(newText);
				return true;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// cityNames was rebuilt for the current query, so the position maps to the tapped
				// row's name.
				intent.putExtra("city", cityNames.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void loadCities() {
		// Only the first line is read, so the whole JSON array has to sit on one line.
		String json = DDUtils.readFirstLine(new File(dbDirPath + cityFileName));
		Type type = new TypeToken<ArrayList<DDCity>>() {}.getType();
		Gson gson = new Gson();
		cities = gson.fromJson(json, type);
		// An empty list keeps filterCities from iterating over null when parsing yields nothing.
		if (cities == null) {
			cities = new ArrayList<DDCity>();
		}
	}


	private void filterCities(String query) {
		cityNames.clear();
		for (DDCity city : cities) {
			// A null or empty query matches every city; otherwise matching is a case-sensitive
			// substring test on name or pinyin_abbr.
			if (query == null || query.length() == 0) {
				cityNames.add(city.name);
				continue;
			}
			if (city.name.indexOf(query) > -1 ||
					city.pinyin_abbr.indexOf(query) > -1) {
				cityNames.add(city.name);
			}
		}
		// A new adapter is built on each filter pass rather than notifying the old one.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cityNames);
		listView.setAdapter(adapter);
	}

	private void copyCityFileFromAssets() {
		// The copy happens only once; an existing file is reused as it is.
		if (new File(dbDirPath + cityFileName).exists()) {
			return;
		}
		File dir = new File(dbDirPath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			is = getBaseContext().getAssets().open(cityFileName);
			os = new FileOutputStream(dbDirPath + cityFileName);
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			os.flush();
			os.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			IOUtils.closeQuietly(os);
			// Removing a partial copy makes the exists check fail next time, so the copy is
			// retried.
			new File(dbDirPath + cityFileName).delete();
		} finally {
			IOUtils.closeQuietly(os);
			IOUtils.closeQuietly(is);
		}
	}

	@Override
	public String getPageName() {
		return "创建班级-城市列表";
	}
}
