/*
 * Lets the user list, rename, delete and add point categories for one class through ApiClient.
 * onCreate reads the class record and the teacher flag from the intent, then loadCategories
 * fetches the main categories and flattens their sub-categories into the categories list that
 * backs the adapter. Tapping a row opens an edit dialog that can rename or delete, and the
 * adapter's category callback deletes after a confirmation. The add button first picks a main
 * category and then asks for a name. Renames and deletes patch the local list in place, while a
 * successful add reloads the whole list.
 */
package com.aldato.dududiary.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.PointCategoryChooserAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDPointCategory;
import com.aldato.dududiary.models.DDPointMainCategory;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDPointCategories;
import com.aldato.dududiary.network.models.DDRequestPointCategory;
import com.aldato.dududiary.network.models.DDRequestPointCategoryWrapper;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.PointCategoryDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditPointCategoriesActivity extends DDActionBarActivity
        implements AdapterView.OnItemClickListener,
                   PointCategoryChooserAdapter.CategoryClickListener {

    /**
     * Intent extra key; when it is absent, onCreate treats the user as a teacher because the
     * default is true.
     */
    public static final String EXTRA_IS_TEACHER = "extras_is_teacher";
    private static final String TAG = "EditPointCategoriesActivity";
    /**
     * Class whose categories are shown; its remoteId scopes every load and create request made
     * here.
     */
    private DDClassRecord classRecord;

    private AbsListView categoryList;
    /**
     * Flattened sub-categories of every main category. This same list instance is handed to the
     * adapter, so it is only changed in place and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<DDPointCategory> categories;
    private PointCategoryChooserAdapter categoryAdapter;
    /**
     * Kept in a field so the OK listener can read the name typed into the dialog that is currently
     * open.
     */
    private PointCategoryDialog categoryEditDialog;

    private ArrayList<DDStudent> students;
    private boolean isTeacher;
    private Button addCategoryButton;
    private static final int REQUEST_CREATE_CATEGORY = 1;
    /**
     * Request code that makes onActivityResult reload the list when a child screen returns without
     * RESULT_OK.
     */
    private static final int REQUEST_RELOAD_CATEGORIES = 2;
    /**
     * Progress for loadCategories; a new one replaces this field on each load.
     */
    private ProgressDialog progressDialog;

    /**
     * Main categories from the last successful load. It stays null until then, which makes the add
     * button do nothing.
     */
    private ArrayList<DDPointMainCategory> mainCategories;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_categories_new);

        // The adapter is bound to the list before any load, so loadCategories can clear the list
        // and notify it straight away.
        categoryList = (AbsListView) findViewById(R.id.point_categories_list);
        categories = new ArrayList<>();
        categoryAdapter = new PointCategoryChooserAdapter(this, R.layout.category_item_new, categories);
        categoryAdapter.setActionListener(this);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(this);

        // Must be present, because loadCategories reads its remoteId without a null check.
        classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");
        // Read before loadCategories, which uses it to choose between the teacher and parent
        // endpoints.
        isTeacher = getIntent().getBooleanExtra(EXTRA_IS_TEACHER, true);
        loadCategories(classRecord);

        this.setTitle("编辑表扬/需加油类别");

        this.addCategoryButton = (Button) this.findViewById(R.id.new_point_category_btn);
        this.addCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMainCategoryChooser();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes categories directly, relying on the adapter showing the list in the
        // same order.
        final DDPointCategory category = categories.get(position);
        boolean isDefault = category.isDefault;
        categoryEditDialog = new PointCategoryDialog(this, category);
        categoryEditDialog.setName(category.subject)
                .showDeleteButton(true).setNameEditable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty name sends no request and changes nothing.
                        if (!TextUtils.isEmpty(categoryEditDialog.getName())) {
                            final Map<String, String> param = new HashMap<>();
                            param.put("subject", categoryEditDialog.getName());
                            ApiClient.getService(EditPointCategoriesActivity.this).updatePointCategory(category.remoteId, param, new retrofit.Callback<JsonObject>() {
                                @Override
                                public void success(JsonObject jsonObject, Response response) {
                                    // The local object is updated only after the server accepts
                                    // the change, using the exact value that was sent, so the row
                                    // matches the server without a reload.
                                    category.subject = param.get("subject");
                                    categoryAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // HTTP 400 with error code 51 shows the duplicate-name
                                    // message; any other failure shows the generic load-failure
                                    // message.
                                    if (ApiClient.getHttpStatus(error) == 400 && ApiClient.getErrorCode(error) == 51) {
                                        DDUtils.showRedToast(EditPointCategoriesActivity.this, R.string.same_point_category_existed);
                                    } else {
                                        DDUtils.showLoadFailedError(EditPointCategoriesActivity.this);
                                    }
                                }
                            });
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setDeleteListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The edit dialog is closed before the confirmation opens, so only the
                // confirmation is on screen.
                dialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(EditPointCategoriesActivity.this);
                builder.setTitle(R.string.delete_point_category_title)
                        .setMessage(R.string.delete_point_category_msg)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // A non-cancelable progress dialog blocks further taps until the
                                // delete call returns.
                                final ProgressDialog progress = new ProgressDialog(EditPointCategoriesActivity.this);
                                progress.setCancelable(false);
                                progress.show();

                                ApiClient.getService(EditPointCategoriesActivity.this)
                                        .deletePointCategory(category.remoteId, new  retrofit.Callback<JsonObject>() {

                                            @Override
                                            public void success(JsonObject jsonObject, Response response) {
                                                progress.dismiss();

                                                // Only the local copy is removed; the list is not
                                                // reloaded from the server.
                                                categories.remove(category);
                                                categoryAdapter.notifyDataSetChanged();
                                                DDUtils.showGreenToast(EditPointCategoriesActivity.this, "删除成功!");
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                progress.dismiss();
                                                DDUtils.showRedToast(EditPointCategoriesActivity.this, R.string.failed_to_save);
                                            }
                                        });
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.show();
            }
        })
        .show();

    }



    /**
     * Clears the list and notifies the adapter at once, so old rows vanish while the request runs.
     * On success, it replaces mainCategories and appends each main category's pointCategories in
     * order. For example, main categories with 3 and 2 sub-categories give 5 rows, and the first 3
     * come from the first main category. On failure the list stays empty and mainCategories keeps
     * its previous value.
     */
    private void loadCategories(DDClassRecord classRecord) {
        categories.clear();
        categoryAdapter.notifyDataSetChanged();

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.show();
        retrofit.Callback<DDPointCategories> callback = new retrofit.Callback<DDPointCategories>() {
            @Override
            public void success(DDPointCategories dd, Response response) {
                mainCategories = dd.pointMainCategories;
                for (DDPointMainCategory category : mainCategories) {
                    categories.addAll(category.pointCategories);
                }
                categoryAdapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                DDUtils.showLoadFailedError(EditPointCategoriesActivity.this);
            }
        };

        // Both endpoints share the same callback and are scoped by the class's remoteId.
        if (isTeacher) {
            ApiClient.getService(this).getTeacherPointCategories(classRecord.remoteId, callback);
        } else {
            ApiClient.getService(this).getParentPointCategories(classRecord.remoteId, callback);
        }
    }

    /**
     * Any RESULT_OK result is passed on to this screen's caller with its data, and the screen
     * closes whatever the request code. Otherwise only REQUEST_RELOAD_CATEGORIES triggers a
     * reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (requestCode == REQUEST_RELOAD_CATEGORIES) {
            Log.e("new", "重新加载");
            loadCategories(classRecord);
        }
    }

    @Override
    public String getPageName() {
        return "打分类别管理页面";
    }

    /**
     * Adapter callback for a category: asks for confirmation, then deletes on the server and
     * removes the category locally. This is the same flow as the delete button in the edit dialog.
     */
    @Override
    public void onCategoryClick(final DDPointCategory category) {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditPointCategoriesActivity.this);
        builder.setTitle(R.string.delete_point_category_title)
                .setMessage(R.string.delete_point_category_msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        final ProgressDialog progress = new ProgressDialog(EditPointCategoriesActivity.this);
                        progress.setCancelable(false);
                        progress.show();

                        ApiClient.getService(EditPointCategoriesActivity.this)
                                .deletePointCategory(category.remoteId, new  retrofit.Callback<JsonObject>() {

                                    @Override
                                    public void success(JsonObject jsonObject, Response response) {
                                        progress.dismiss();
                                        categories.remove(category);
                                        categoryAdapter.notifyDataSetChanged();
                                        DDUtils.showGreenToast(EditPointCategoriesActivity.this, "删除成功!");
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        progress.dismiss();
                                        DDUtils.showRedToast(EditPointCategoriesActivity.this, R.string.failed_to_save);
                                    }
                                });
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /* Private Methods */

    private void showMainCategoryChooser() {
        // Before the first successful load there is nothing to choose from, so the tap is ignored.
        if (mainCategories == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(EditPointCategoriesActivity.this);
        // The labels are built in mainCategories order, so the index `which` in the click handler
        // maps straight back to the chosen main category.
        String[] items = new String[mainCategories.size()];
        for (int i = 0; i < mainCategories.size(); i++) {
            items[i] = mainCategories.get(i).subject;
        }

        builder.setTitle(R.string.choose_main_point_category);
        // -1 preselects no item; choosing an item immediately closes this chooser and opens the
        // name dialog.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DDPointMainCategory category = mainCategories.get(which);
                addCategory(category);
                dialog.dismiss();
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Opens an empty name dialog with no existing category. On OK with a non-empty name, it sends
     * the main category id and the name, wrapped under point_category, together with the role
     * string "teacher" or "parent" chosen from isTeacher.
     */
    private void addCategory(final DDPointMainCategory mainCategory) {

        final PointCategoryDialog categoryDialog = new PointCategoryDialog(EditPointCategoriesActivity.this, null);

        categoryDialog.showDeleteButton(false).setNameEditable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {

                        if (!TextUtils.isEmpty(categoryDialog.getName())) {
                            DDRequestPointCategoryWrapper pointCategoryWrapper = new DDRequestPointCategoryWrapper();

                            DDRequestPointCategory pointCategory = new DDRequestPointCategory();

                            pointCategory.main_category_id = mainCategory.remoteId;
                            pointCategory.subject = categoryDialog.getName();

                            pointCategoryWrapper.point_category = pointCategory;

                            ApiClient.getService(EditPointCategoriesActivity.this)
                                    .createPointCategory(classRecord.remoteId, isTeacher ? "teacher" : "parent", pointCategoryWrapper, new retrofit.Callback<JsonObject>() {
                                        @Override
                                        public void success(JsonObject jsonObject, Response response) {
                                            // The response body is not parsed; a full reload picks
                                            // up the new category instead.
                                            dialog.dismiss();
                                            loadCategories(classRecord);
                                            DDUtils.showGreenToast(EditPointCategoriesActivity.this, "添加成功");
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            // Uses the same duplicate-name mapping as rename: HTTP
                                            // 400 with error code 51.
                                            if (ApiClient.getHttpStatus(error) == 400 && ApiClient.getErrorCode(error) == 51) {
                                                DDUtils.showRedToast(EditPointCategoriesActivity.this, R.string.same_point_category_existed);
                                            } else {
                                                DDUtils.showLoadFailedError(EditPointCategoriesActivity.this);
                                            }
                                        }
                                    });
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();


    }
}
