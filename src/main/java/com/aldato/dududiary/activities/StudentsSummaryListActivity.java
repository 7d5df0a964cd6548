/*
 * Lists the students of the class whose record arrives in the intent, and opens a student's
 * archive on tap. onCreate starts a student sync through DataSyncController. The first status
 * update from that sync creates loader 1002, which queries stored DDStudent rows for the class,
 * and each load result replaces the list contents. A spinner shows until students arrive, and a
 * successful sync with sub-code 0 posts MSG_SHOW_EMPTY to bring in the empty text. The sync
 * listener is removed in onStop and added back in onRestart.
 */
package com.aldato.dududiary.activities;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.adapters.StudentSummaryAdapter;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDStudents;
import com.aldato.dududiary.provider.DAOLoader;
import com.aldato.dududiary.services.DataSyncController;
import com.aldato.dududiary.services.SyncStatusListener;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.utilities.ViewUtils;
import com.aldato.dududiary.views.IndexableListView;

import java.util.ArrayList;

import org.parceler.Parcels;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StudentsSummaryListActivity extends DDPopupActivity implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

	private static final String TAG = "StudentsSummaryListActivity";
	private static final int MSG_SHOW_EMPTY = 1;
    private IndexableListView studentList;
    private TextView emptyView;
    private ProgressBar loadingSpinner;
    private StudentSummaryAdapter studentsAdapter;
    /**
     * Backing list shared with studentsAdapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps the same reference.
     */
    private ArrayList<DDStudent> students = new ArrayList<DDStudent>();
    private DDClassRecord classRecord;
    /**
     * Stays null until the first sync status update. onRestart uses that null to decide whether to
     * request the sync again.
     */
    private Loader studentsLoader;
    private DataSyncController syncController;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_students_summary_list);

    	studentList = (IndexableListView) findViewById(android.R.id.list);
		emptyView = (TextView) findViewById(R.id.empty);
		emptyView.setText(getString(R.string.no_students));		
		loadingSpinner = (ProgressBar) findViewById(R.id.loading_spinner);

		studentsAdapter = new StudentSummaryAdapter(this, students);
	    studentList.setAdapter(studentsAdapter);
		studentList.setOnItemClickListener(this);

		// The list and the empty text both start hidden while the spinner shows.
		// updateLoadingState or MSG_SHOW_EMPTY later reveals one of them.
		studentList.setVisibility(View.INVISIBLE);
		studentList.setFastScrollEnabled(true);

	    emptyView.setVisibility(View.INVISIBLE);

		Intent intent = getIntent();
		classRecord = (DDClassRecord) intent.getSerializableExtra("extras_key_class");
		this.setTitle(getString(R.string.class_students_summary, classRecord.name));

		loadingSpinner.setVisibility(View.VISIBLE);

		syncController = DataSyncController.getInstance(this);
		syncController.addListener(syncListener);
		syncController.syncClassStudents(classRecord.remoteId);
    }


	// 同步状态监听
	private SyncStatusListener syncListener = new SyncStatusListener() {
		@Override
		public void onStatusChanged(DataSyncController.SyncStatus status, int percent) {
		}

		@Override
		public void onStatusUpdated(int units, DataSyncController.SyncStatus status, int subCode) {
			// 如果studentsLoader还为空，则初始化加载器
			if (studentsLoader == null) {
				studentsLoader = getLoaderManager().initLoader(1002, null, StudentsSummaryListActivity.this);
			}
			// Only STATUS_OK with sub-code 0 leads to the empty text. The view change is sent to
			// messageHandler, which runs it on the thread that created the handler: the main
			// thread, since the handler is a field of this activity.
			if (status == DataSyncController.SyncStatus.STATUS_OK && subCode == 0) {
				Message message = Message.obtain();
				message.what = MSG_SHOW_EMPTY;
				messageHandler.sendMessage(message);
			}
		}

		@Override
		public void onStatusFinished(DataSyncController.SyncStatus status, int subCode) {

		}
	};

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SHOW_EMPTY:
					ViewUtils.crossfade(emptyView, loadingSpinner);
					emptyView.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

    /**
     * The listener is detached while the activity is stopped, so sync updates stop reaching it.
     * onRestart attaches it again.
     */
    @Override
    public void onStop() {
		syncController.removeListener(syncListener);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        syncController.addListener(syncListener);
        // A null loader means no status update has arrived yet, so the sync is requested again.
        if (studentsLoader == null) {
            syncController.syncClassStudents(classRecord.remoteId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_students_summary_list, menu);
        return false;
    }

    
    private void fetchStudents(DDClassRecord classRecord) {
    	loadingSpinner.setVisibility(View.VISIBLE);
    	ApiClient.getService(this).getClassStudents(this.classRecord.remoteId, new Callback() {
			@Override
			public void success(Object o, Response response) {
				onStudentsLoaded((DDStudents) o, response);
			}

	  		public void onStudentsLoaded(DDStudents data,
					  Response response) {
	  			students.clear();
	  			students.addAll(data.students);
				studentsAdapter.notifyDataSetChanged();
				studentList.refreshIndex();
				StudentsSummaryListActivity.this.updateLoadingState();
			}
			
			@Override
			public void failure(RetrofitError error) {
				Context context = StudentsSummaryListActivity.this;
				DDUtils.showLoadFailedError(context);
			}
		});
    }
    

	/**
	 * Acts only when students exist. With an empty list the spinner stays until MSG_SHOW_EMPTY
	 * arrives.
	 */
	private void updateLoadingState() {
		// Update empty text and loading.
		if (students.size() > 0) {
			ViewUtils.crossfade(studentList, loadingSpinner);
			emptyView.setVisibility(View.INVISIBLE);
		}
	}

    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getActionBarTitle() {
        return "宝贝档案-老师选择学生页面";
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes students directly because the adapter was built on this same list.
		DDStudent student = students.get(position);
		Intent intent = new Intent(this, StudentArchiveActivity.class);
		intent.putExtra("extras_key_class", classRecord);
		intent.putExtra("extras_key_student", Parcels.wrap(student));
		startActivity(intent);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		@SuppressWarnings("ConstantConditions")
		DAOLoader classesLoader = new DAOLoader(this, DDStudent.class, null, "class_id = ?", new String[]{"" + classRecord.remoteId}, null);
		return classesLoader;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		students.clear();
		students.addAll((ArrayList<DDStudent>) data);
		studentsAdapter.notifyDataSetChanged();
		studentList.refreshIndex();
		updateLoadingState();
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}


}
