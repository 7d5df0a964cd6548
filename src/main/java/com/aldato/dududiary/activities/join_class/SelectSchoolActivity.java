/*
 * Popup screen where the user picks a school in the city passed in the "city" extra, or adds a new
 * one, and hands the choice back to the caller. Schools are fetched through ApiClient into
 * allSchools; typing in the search view runs SchoolFilter, which narrows allSchools into schools,
 * the list the adapter shows, and the adapter highlights the matched query characters in each
 * name. Tapping a row, or a successful create, sets RESULT_OK with "school" and "schoolId" extras
 * and finishes. The add-school link appears when the list is empty and opens a name dialog
 * prefilled with the search text.
 */
package com.aldato.dududiary.activities.join_class;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDPopupActivity;
import com.aldato.dududiary.activities.adapters.BaseItemAdapter;
import com.aldato.dududiary.activities.adapters.ViewHolder;
import com.aldato.dududiary.models.DDSchool;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ViewUtils;
import com.aldato.dududiary.utilities.search.SchoolSearchFilter;
import com.aldato.dududiary.utilities.search.SchoolSearcher;
import com.aldato.dududiary.utilities.search.SchoolSource;
import com.aldato.dududiary.views.DDAlertDialog;
import com.aldato.dududiary.views.EditTextDialog;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectSchoolActivity extends DDPopupActivity implements View.OnClickListener {

    private static final String TAG = "SelectSchoolActivity";

    private SchoolSearcher schoolSearcher;

    /**
     * schools is the displayed list and the adapter holds this same object, so it is always
     * changed in place; allSchools is the full server list that filtering reads from.
     */
    private ArrayList<DDSchool> schools = new ArrayList<DDSchool>();
    private ArrayList<DDSchool> allSchools = new ArrayList<DDSchool>();
    private SchoolAdapter adapter;
    private String city;
    /**
     * Created on first use by SchoolAdapter.getFilter and reused afterwards.
     */
    private SchoolFilter filter;
    /**
     * Latest search text, saved on every change so bindViewHolder can highlight against it.
     */
    private String query;

    @Bind(R.id.school_searchview) SearchView mSV;
    @Bind(R.id.school_listview) ListView mLV;
    @Bind(R.id.loading_spinner) ProgressBar mLoadingView;
    @Bind(R.id.empty) TextView mEmptyView;
    @Bind(R.id.add_School) TextView mAddSchool;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_school);

        // The city is used both to fetch the school list and as the city of any school created
        // here.
        city = getIntent().getStringExtra("city");

        // The adapter is built before loadSchools runs because the load callback calls
        // notifyDataSetChanged on it.
        adapter = new SchoolAdapter(this, schools);
        mLV.setAdapter(adapter);

        SchoolSource ds = new SchoolSource();
        // Searcher over SchoolSource that SchoolFilter uses for non-empty queries.
        schoolSearcher = new SchoolSearchFilter(ds);

        loadSchools();
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_school, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This menu item only shows an information dialog with one dismiss button; nothing is
            // created, and the event still goes on to super.
            case R.id.create_school:
                DDAlertDialog messageDialog = new DDAlertDialog(this);
                messageDialog.setTitle("请联系：010-55501234或者小象在线客服或者发邮件至hello@support.example创建学校!")
                        .setNegativeButton("知道了", DismissMessageClickListener.create(messageDialog))
                        .show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Dismisses the given dialog; the view argument is ignored.
     */
    static void dismissPopup(DDAlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void loadSchools() {
        // The spinner stays up until updateEmptyState crossfades it out after a successful load.
        mLoadingView.setVisibility(View.VISIBLE);
        ApiClient.getService(this).getSchools(city, new Callback<ArrayList<DDSchool>>() {
            @Override
            public void success(ArrayList<DDSchool> ddSchools, Response response) {
                onSchoolsLoaded(ddSchools, response);
            }

            public void onSchoolsLoaded(ArrayList<DDSchool> ddSchools, Response response) {
                // allSchools takes the returned list itself while schools receives a copy of its
                // items, so later filtering, which clears schools, leaves the full list intact.
                allSchools = ddSchools;
                schools.clear();
                schools.addAll(allSchools);

                updateEmptyState();

                adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                DDUtils.showLoadFailedError(SelectSchoolActivity.this);
            }
        });
    }

    private void setupListeners() {
        mAddSchool.setOnClickListener(this);

        mSV.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Hidden on every keystroke; publishResults shows it again if the filter finds
                // nothing.
                mAddSchool.setVisibility(View.GONE);
                // query is saved before filtering starts so the rows redrawn by publishResults
                // highlight against this same text.
                query = s;
                adapter.getFilter().filter(s);
                return true;
            }
        });


        mLV.setOnItemClickListener(SchoolListItemClickListener.create(this));
    }


    final void onSchoolItemClick(AdapterView parent, final View view, int position, long rowId) {
        // position indexes the filtered schools list, which is what the adapter is showing, so it
        // matches the tapped row.
        final DDSchool school = schools.get(position);
        final String schoolName = school.name;
        final int schoolId = school.remoteId;

        Intent intent = new Intent();
        intent.putExtra("school", schoolName);
        intent.putExtra("schoolId", schoolId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void updateEmptyState() {
        // Example: zero schools fades the empty view in over the spinner and shows the add-school
        // link; three schools fade in the list and hide the link.
        if (schools.size() > 0) {
            ViewUtils.crossfade(mLV, mLoadingView);
        } else {
            ViewUtils.crossfade(mEmptyView, mLoadingView);
        }

        if (schools.size() == 0) {
            mAddSchool.setVisibility(View.VISIBLE);
        } else {
            mAddSchool.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_School:
                showAddKindergartenDialog();
                break;
        }
    }

    /**
     * The dialog is prefilled with the current search text so a search that found nothing can
     * become the new entry; cancel has no listener and only closes the dialog.
     */
    private void showAddKindergartenDialog() {

        EditTextDialog dlg = EditTextDialog.create(this);

        if (mSV.getQuery() != null) {
            dlg.setText(mSV.getQuery().toString());
        } else {
            dlg.setText("");
        }

        dlg.setTitle("新增幼儿园")
                .setPositiveButton(android.R.string.ok, SchoolDialogClickListener.create(this, dlg))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    final void onAddSchoolConfirmed(final EditTextDialog dialog, DialogInterface dlg, int which) {
        // The name is trimmed first, so input of only spaces counts as empty and shows the error
        // dialog instead of sending a request.
        String text = dialog.getText().trim();
        if (text.length() > 0) {

            // The request sends the typed name together with the city this screen was opened for.
            ApiClient.getService(this).createSchool(text,
                    city, new Callback<JsonObject>() {

                        @Override
                        public void success(JsonObject jsonObject, Response response) {
                            onSchoolCreated(jsonObject, response);
                        }

                        public void onSchoolCreated(JsonObject jsonObject, Response response) {
                            Intent intent = new Intent();
                            Log.i(TAG, jsonObject.get("name").getAsString());
                            Log.i(TAG, jsonObject.get("id").getAsString());
                            // The result carries the same extras as picking from the list, name
                            // and numeric id read from the response JSON, so the caller handles
                            // both paths alike.
                            intent.putExtra("school", jsonObject.get("name").getAsString());
                            intent.putExtra("schoolId", jsonObject.get("id").getAsInt());
                            setResult(Activity.RESULT_OK, intent);
                            SelectSchoolActivity.this.finish();
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {

                            // 51: the school already exists
                            if (ApiClient.getErrorCode(retrofitError) == 51) {
                                Toast.makeText(SelectSchoolActivity.this, "幼儿园/机构已存在!", Toast.LENGTH_SHORT).show();
                            } else {
                                DDUtils.showSaveFailedError(SelectSchoolActivity.this);
                            }
                        }
                    });

        } else {
            final String errMsg = "不允许为空";

            // An empty name gets a plain error dialog whose OK button uses the shared
            // SingletonDialogClickListener.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.error)
                    .setMessage(errMsg)
                    .setPositiveButton(android.R.string.ok,
                            SingletonDialogClickListener.getInstance())
                    .create()
                    .show();
        }
    }


    /**
     * Dismisses the dialog; the button index is ignored.
     */
    static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public String getTitleText() {
        return "创建班级-学校列表";
    }


    public class SchoolAdapter extends BaseItemAdapter<DDSchool> implements Filterable {
        private ArrayList<DDSchool> schools;

        public SchoolAdapter(Context context, ArrayList<DDSchool> items) {
            super(context, items, android.R.layout.simple_list_item_1);
            this.schools = items;
        }

        @Override
        public void bindViewHolder(ViewHolder holder, int position) {
            DDSchool school = schools.get(position);
            // Highlighting only applies while a search is active; with empty query the plain name
            // is shown.
            if (!TextUtils.isEmpty(query)) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(school.name);
                int queryLength = query.length();
                int highlightColor = Color.parseColor("#D0021B");
                // Starting at -1 makes the first search begin at index 0, since String.indexOf
                // treats a negative start as zero.
                int offsetIndex = -1;

                // highlight each query character found in the name, searching onward from the last match
                for (int i = 0; i < queryLength; i++) {
                    int codePoint = query.codePointAt(i);
                    // Example: query "BD" and name "ABCD". B is found at 1, then D is searched
                    // from 2 and found at 3, giving highlights on [1,2) and [3,4). A character
                    // that is not found is skipped and does not move the offset.
                    int startIndex = school.name.indexOf(codePoint, offsetIndex);
                    if (startIndex != -1) {
                        ssb.setSpan(new ForegroundColorSpan(highlightColor), startIndex, startIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        offsetIndex = startIndex + 1;
                    }
                }

                holder.setText(android.R.id.text1, ssb);
            } else {
                holder.setText(android.R.id.text1, school.name);
            }
        }

        @Override
        public Filter getFilter() {
            // Built once and cached in the activity's filter field, so every call shares one
            // SchoolFilter.
            if (filter == null)
                filter = new SchoolFilter();
            return filter;
        }
    }

    public class SchoolFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // An empty constraint skips the searcher and returns all of allSchools; for example,
            // clearing the search box restores the full list.
            if (TextUtils.isEmpty(constraint)) {
                results.count = allSchools.size();
                results.values = allSchools;
            } else {
                // The cast requires the searcher to hand back an ArrayList.
                ArrayList<DDSchool> filteredResults = (ArrayList<DDSchool>) schoolSearcher.search(constraint.toString(), allSchools);

                results.count = filteredResults.size();
                results.values = filteredResults;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Results are copied into schools in place so the adapter, which holds that same list,
            // sees them after notifyDataSetChanged.
            ArrayList<DDSchool> filteredSchools = (ArrayList<DDSchool>) results.values;

            schools.clear();
            schools.addAll(filteredSchools);

            // Only shows the link on zero results; hiding it is left to onQueryTextChange.
            if (filteredSchools.size() == 0) {
                mAddSchool.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

}
