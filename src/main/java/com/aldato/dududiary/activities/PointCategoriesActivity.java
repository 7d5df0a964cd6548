/*
 * Shows the point categories a user can pick when praising or encouraging the students passed in
 * through the intent, and lets the user add or delete categories. onCreate reads the intent extras
 * and binds the adapter to the shared categories list, then loadCategories fills that list from
 * the server as a flat list across all main categories. Picking an item opens NewPostActivity. A
 * RESULT_OK from any child screen is passed back up and closes this screen. Adding needs
 * mainCategories, so it only works after a successful load, and each successful add reloads the
 * whole list.
 */
package com.aldato.dududiary.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.PointCategoryAdapter;
import com.aldato.dududiary.activities.class_circle.NewPostActivity;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDPointCategory;
import com.aldato.dududiary.models.DDPointMainCategory;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDPointCategories;
import com.aldato.dududiary.network.models.DDRequestPointCategory;
import com.aldato.dududiary.network.models.DDRequestPointCategoryWrapper;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.EditTextDialog;

import java.util.ArrayList;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PointCategoriesActivity extends DDActionBarActivity implements AdapterView.OnItemClickListener, PointCategoryAdapter.CategoryActionListener {

    private static final String tag = "PointCategoriesActivity";

    public static final String isTeacherExtra = "extras_is_teacher";

    private static final int requestNewPost = 1;
    private static final int requestReload = 2;

    /**
     * The adapter and onItemClick both read the same categories list, so list positions line up
     * with the categories by index.
     */
    private AbsListView listView;
    private PointCategoryAdapter adapter;
    private ArrayList<DDPointCategory> categories;
    private ProgressDialog progressDialog;
    /**
     * Stays null until the first load succeeds, and showMainCategoryPicker does nothing while it
     * is null.
     */
    private ArrayList<DDPointMainCategory> mainCategories;

    private DDClassRecord classRecord;
    private boolean isTeacher;
    private boolean isPositive;
    private boolean isPending;

    private ArrayList<DDStudent> students;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_categories);

        Intent intent = getIntent();
        // isPositive and isTeacher default to true when the extras are missing, so an intent
        // without them gets the praise wording and the teacher endpoints.
        students = Parcels.unwrap(intent.getParcelableExtra("extras_key_students"));
        isPositive = intent.getBooleanExtra("extras_key_pos_neg", true);
        listView = (AbsListView) findViewById(android.R.id.list);

        categories = new ArrayList<DDPointCategory>();
        adapter = new PointCategoryAdapter(PointCategoriesActivity.this, R.layout.category_item, categories, isPositive);
        adapter.setActionListener(PointCategoriesActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(PointCategoriesActivity.this);

        classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");
        isTeacher = getIntent().getBooleanExtra(PointCategoriesActivity.isTeacherExtra, true);

        // The adapter is attached before the load starts, so the screen shows an empty list until
        // the callback adds rows and notifies the adapter.
        loadCategories(classRecord);
        setTitle(buildTitle());
    }

    /**
     * The praise word comes before the names when isPositive is true, and the other word comes
     * after them when it is false. For example, with students A and B and isPositive false, the
     * title is the names joined by ", " followed by the suffix word.
     */
    private String buildTitle() {
        StringBuilder title = new StringBuilder();
        if (isPositive) {
            title.append("表扬");
        }
        title.append(DDUtils.join(", ", students, PointCategoriesActivity::getStudentName));
        if (!isPositive) {
            title.append("需加油");
        }

        return title.toString();
    }

    static String getStudentName(DDStudent student) {
        return student.fullName;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position can be used directly as an index because the adapter was built on this same
        // list.
        DDPointCategory category = categories.get(position);
        Intent intent = new Intent(this, NewPostActivity.class);
        intent.putExtra("extras_key_point_record_post", true);
        intent.putExtra("extras_key_class", classRecord);
        intent.putExtra("extras_key_students", Parcels.wrap(students));
        intent.putExtra("extras_key_pos_neg", isPositive);
        intent.putExtra("extras_category", category);
        // Students are wrapped with Parcels here, the same way onCreate unwraps them, so the next
        // screen gets the same selection, direction and class.
        startActivityForResult(intent, requestNewPost);
    }

    private void loadCategories(DDClassRecord classRecord) {
        // Clearing the list and notifying the adapter first means a reload never adds rows on top
        // of the old ones.
        categories.clear();
        adapter.notifyDataSetChanged();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.show();

        Callback callback = new Callback<DDPointCategories>() {
            @Override
            public void success(final DDPointCategories categories, Response response) {
                progressDialog.dismiss();
                // mainCategories is kept for the add-category picker. Its child lists are
                // flattened in order, so with main categories holding 2 and 3 items the list gets
                // 5 rows.
                mainCategories = categories.pointMainCategories;
                for (DDPointMainCategory mainCategory : mainCategories) {
                    PointCategoriesActivity.this.categories.addAll(mainCategory.pointCategories);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                progressDialog.dismiss();
                DDUtils.showLoadFailedError((Context) PointCategoriesActivity.this);
            }
        };

        // Teachers always load by class. Parents load by class when one was passed in, and
        // otherwise get the default set.
        if (isTeacher) {
            ApiClient.getService(this).getTeacherPointCategories(classRecord.remoteId, callback);
        } else {
            if (classRecord != null) {
                ApiClient.getService(this).getParentPointCategories(classRecord.remoteId, callback);
            } else {
                ApiClient.getService(this).getDefaultPointCategories(callback);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful child result, whatever its request code, is sent back with its data and
        // this screen closes. Otherwise only requestReload triggers a reload, so a cancelled new
        // post leaves the list as it is.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == requestReload) {
            Log.e("new", "重新加载");
            loadCategories(classRecord);
        }
    }

    @Override
    public String getPageName() {
        return "打分类别页面";
    }


    @Override
    public void onDeleteCategory(final DDPointCategory category) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_point_category_title)
                .setMessage(R.string.delete_point_category_msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // This dialog cannot be cancelled, so the user cannot interact with the
                        // list while the delete request is running.
                        final ProgressDialog deleteProgressDialog = new ProgressDialog(PointCategoriesActivity.this);
                        deleteProgressDialog.setCancelable(false);
                        deleteProgressDialog.show();

                        ApiClient.getService(PointCategoriesActivity.this).deletePointCategory(category.remoteId, new Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject ddPointCategory, Response response) {
                                deleteProgressDialog.dismiss();
                                // On success the row is removed locally instead of reloading. This
                                // depends on the category object being the same instance that is
                                // stored in the list.
                                categories.remove(category);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                deleteProgressDialog.dismiss();
                                // If the delete fails, the list is left as it was.
                                DDUtils.showRedToast(PointCategoriesActivity.this, R.string.failed_to_save);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    @Override
    public void onAddCategory() {
        showMainCategoryPicker();
    }

    private void showMainCategoryPicker() {
        // Categories are created in a class, so without one there is nowhere to add it.
        if (mainCategories == null || classRecord == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // items is filled in the same order as mainCategories, so the "which" index from the
        // dialog maps straight back to a main category.
        String[] items = new String[mainCategories.size()];
        for (int i = 0; i < mainCategories.size(); ++i) {
            items[i] = mainCategories.get(i).subject;
        }

        builder.setTitle(R.string.choose_main_point_category);
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                addPointCategory(mainCategories.get(which));
                dialog.dismiss();
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();

    }

    private void addPointCategory(final DDPointMainCategory mainCategory) {
        final EditTextDialog dialog = EditTextDialog.create(this);
        dialog.setTitleRes(R.string.add_new_point_category);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface di, int id) {
                // Empty input is ignored and no request is sent.
                if (!TextUtils.isEmpty(dialog.getText())) {
                    DDRequestPointCategoryWrapper wrapper = new DDRequestPointCategoryWrapper();
                    DDRequestPointCategory rCategory = new DDRequestPointCategory();
                    rCategory.main_category_id = mainCategory.remoteId;
                    rCategory.subject = dialog.getText();
                    wrapper.point_category = rCategory;

                    // The new category is created under the current class. The role string depends
                    // on isTeacher and is sent together with the wrapped main category id and the
                    // subject.
                    ApiClient.getService(PointCategoriesActivity.this).createPointCategory(PointCategoriesActivity.this.classRecord.remoteId,
                            isTeacher ? "teacher" : "parent", wrapper, new Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject ddPointCategory, Response response) {
                            // The text dialog is only dismissed in code after success, and the
                            // full reload then brings in the new category and a fresh
                            // mainCategories.
                            di.dismiss();
                            loadCategories(classRecord);
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            DDUtils.showLoadFailedError((Context) PointCategoriesActivity.this);
                        }
                    });
                }
            }
        });
        dialog.show();
    }
}
