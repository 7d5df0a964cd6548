/*
 * Shows a teacher one student's month: the month's written notes as text rows, and the month's
 * stickers grouped by main category and drawn as a pie chart with a grid below. loadMonthData
 * starts two request chains at once, notes on one side and categories then points on the other. A
 * blocking progress dialog stays up until both set their flags in dismissLoadingIfReady. Points
 * are split into praisePoints and gasPoints, and computeChartState sets chartState from their
 * totals. updateChart then draws whichever list the selected tab picks.
 */
package com.aldato.dududiary.activities.monthly_note;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.adapters.MainPointAdapter;
import com.aldato.dududiary.charts.PieChart;
import com.aldato.dududiary.charts.b.DataPoint;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDMainPoint;
import com.aldato.dududiary.models.DDNoteContent;
import com.aldato.dududiary.models.DDPointMainCategory;
import com.aldato.dududiary.models.DDPointRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDPointCategories;
import com.aldato.dududiary.network.models.DDPoints;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.ActionSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the click listener for both tabs, the point-detail link and the add-note button, and
 * as the listener for the note-type action sheet.
 */
public class MonthDetailActivity extends DDActionBarActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {
  private final static String TAG = "MonthDetailActivity";
  private final static String PAGE_NAME = "评价-老师查看评语";

  /**
   * Read from the intent in onCreate. Its remoteId goes into every request, so it must be present
   * before loadMonthData runs.
   */
  private DDClassRecord classRecord;
  private DDNoteContent monthlyNote;
  private TextView pointCountText;

  /**
   * setTitle dereferences this in onCreate, so the activity cannot start without the
   * current-student extra.
   */
  private DDStudent student;

  @Bind(R.id.open_point_detail) View mPointDetail;

  @Bind(R.id.piechart) PieChart mPieChart;
  @Bind(R.id.chart_hint) LinearLayout mChartHintLayout;
  @Bind(R.id.chart_hint_image) ImageView mChartHintImage;
  @Bind(R.id.chart_hint_text1) TextView mChartHintText1;
  @Bind(R.id.chart_hint_text2) TextView mChartHintText2;

  @Bind(R.id.add_note) View mAddNote;
  @Bind(R.id.point_data_container) View mPointsDataContainer;

  /**
   * Both default to 0 when the extra is absent. They are sent to the server and forwarded to child
   * screens exactly as received.
   */
  private int month;
  private int year;
  private ScrollView scrollView;

  private LinearLayout commentsLayout;
  private ArrayList<DDPointMainCategory> mainCategories;
  /**
   * The list updateChart drew most recently, either praisePoints or gasPoints.
   */
  private ArrayList<DDMainPoint> currentPoints;
  private GridView pointMainGrid;
  private MainPointAdapter mainPointAdapter;
  private ArrayList<String> loadedComments = new ArrayList<>();


  private boolean isDirty = false;

  // 赞美数据
  private TextView praiseView;
  private ArrayList<DDMainPoint> praisePoints = new ArrayList<>();

  // 批语数据
  private TextView gasView;
  private ArrayList<DDMainPoint> gasPoints = new ArrayList<>();

  /**
   * Each category gets the color at its position in the category list, wrapping around when there
   * are more categories than colors. Both the praise pass and
   * the gas pass use the same index, so a category keeps its color when the tab switches.
   */
  private final int[] pointColors = {
      0xFF82CCC7, 0xFFF3A2A1, 0xFF7D8DAA, 0xFFEEC986, 0xFFC4A8CA
  };

  /**
   * The order matters. The action sheet is built from this list, and onActionSheetItemClick maps the tapped
   * button index straight back into it.
   */
  private static ArrayList<String> NOTE_TYPES = new ArrayList<String>();
  static {
    NOTE_TYPES.add("老师评语");
    NOTE_TYPES.add("主题进展");
    NOTE_TYPES.add("作品收集");
    NOTE_TYPES.add("宝贝自评");
    NOTE_TYPES.add("童心故事");
  }

  /**
   * This is the adapter's own backing list. updateChart clears and refills it in place instead of
   * replacing it, so notifyDataSetChanged is enough to refresh the grid.
   */
  private ArrayList<DDMainPoint> displayedPoints = new ArrayList<>();

  private boolean isPraiseMode = true;
  /**
   * Takes values 0 to 3, written only by computeChartState. 0 means no stickers, 1 praise only, 2
   * gas only and 3 both.
   */
  private int chartState = 0; // no data

  private ProgressDialog progressDialog;

  /**
   * One flag per request chain. loadMonthData resets both, and the dialog closes only once both
   * are true again.
   */
  private boolean isNotesLoaded = false;
  private boolean isPointsLoaded = false;
  private boolean isNoteAdded = false;   // scroll to the bottom once both loads finish

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_month_detail);
    // Registered before the first load so a point-update broadcast always triggers a full reload.
    // onDestroy undoes it.
    registerPointReceiver();

    praiseView = (TextView)findViewById(R.id.praise);
    gasView = (TextView)findViewById(R.id.gas);
    pointCountText = (TextView)findViewById(R.id.point_count);
    commentsLayout = (LinearLayout) findViewById(R.id.comments);
    pointMainGrid = (GridView) findViewById(R.id.point_main_list);
    mainPointAdapter = new MainPointAdapter(this, R.layout.item_main_point, displayedPoints);
    pointMainGrid.setAdapter(mainPointAdapter);
    mPointDetail.setOnClickListener(this);
    praiseView.setOnClickListener(this);
    gasView.setOnClickListener(this);
    mAddNote.setOnClickListener(this);

    scrollView = (ScrollView) findViewById(R.id.scrollview);
    classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");
    monthlyNote = (DDNoteContent) getIntent().getSerializableExtra("extras_key_monthly_note");
    student = (DDStudent) getIntent().getSerializableExtra("extras_key_current_student");
    month = getIntent().getIntExtra("extras_key_current_month", 0);
    year = getIntent().getIntExtra("extras_key_current_year", 0);

    mPieChart = (PieChart) findViewById(R.id.piechart);
    setTitle(student.fullName);
    // Not cancelable, so only the load callbacks close it. Every success and failure path reaches
    // a dismiss.
    progressDialog = new ProgressDialog(this);
    progressDialog.setCancelable(false);

    loadMonthData();
  }

  private void loadMonthData() {
    // Built without zero padding, so month 3 becomes year-3-01. It is sent as the by_month filter
    // for points.
    final String monthStr = year + "-" + month + "-" + "01";

    // Resetting the flags makes the dialog wait for this round's two responses rather than
    // counting an earlier reload's.
    isNotesLoaded = false;
    isPointsLoaded = false;
    progressDialog.show();

    // load month notes
    Map options = new HashMap();
    options.put("year", "" + year);
    options.put("month", "" + month);
    ApiClient.getVersionedService(this, 2).getMonthlyNotes(classRecord.remoteId, student.remoteId, options, new Callback<ArrayList<DDNoteContent>>() {

      @Override
      public void success(ArrayList<DDNoteContent> noteContents, Response response) {
        displayNotes(noteContents, response);
      }

      @Override
      public void failure(RetrofitError error) {
        // The notes flag stays false here. The dialog is closed directly so it cannot stay stuck
        // waiting for both flags.
        progressDialog.dismiss();
        DDUtils.showRedToast(MonthDetailActivity.this, R.string.failed_to_load);
      }

      public void displayNotes(ArrayList<DDNoteContent> items, Response response) {
        isNotesLoaded = true;
        // Called before the rows are rebuilt. When this is the second response to arrive, the
        // dialog closes and any pending scroll is scheduled.
        dismissLoadingIfReady();
        loadedComments.clear();
        // Clearing first keeps a reload from stacking a second copy of the notes under the first.
        commentsLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
          String comment = "[" + items.get(i).title + "]" + items.get(i).text;
          commentsLayout.addView(createCommentView(comment));
        }
      }
    });

    // load point categories, then points
    final Map pointParams = new HashMap();
    pointParams.put("by_month", monthStr);
    pointParams.put("as_role", "teacher");

    // The points request starts only after the categories arrive, because grouping needs that
    // category list. It is captured as ddPointCategories in the nested callback.
    final Callback pointCategoriesCallback = new Callback<DDPointCategories>() {

      @Override
      public void success(DDPointCategories ddPointCategories, Response response) {
        onCategoriesLoaded(ddPointCategories, response);
      }

      @Override
      public void failure(RetrofitError error) {
        progressDialog.dismiss();
        DDUtils.showRedToast(MonthDetailActivity.this, R.string.failed_to_load);
      }

      public void onCategoriesLoaded(final DDPointCategories ddPointCategories, Response response) {
        final Callback pointsCallback = new Callback<DDPoints>() {

          @Override
          public void success(DDPoints ddPoints, Response response) {
            onPointsLoaded(ddPoints, response);
          }

          @Override
          public void failure(RetrofitError error) {
            progressDialog.dismiss();
            DDUtils.showRedToast(MonthDetailActivity.this, R.string.failed_to_load);
          }

          public void onPointsLoaded(DDPoints points, Response response) {
            isPointsLoaded = true;

            dismissLoadingIfReady();
            praisePoints.clear();
            gasPoints.clear();

            mPointDetail.setVisibility(View.VISIBLE);

            mainCategories = ddPointCategories.pointMainCategories;

            int i = 0;
            // Praise pass: each category gets one group, even when no record matches it. Records
            // match by equal subject strings. The sixth category, i = 5, wraps to color index 0.
            for (DDPointMainCategory mainCategory : mainCategories) {
              DDMainPoint mainPoint = new DDMainPoint();
              mainPoint.mMainCategory = mainCategory;
              mainPoint.name = mainCategory.subject;
              mainPoint.color = pointColors[i % pointColors.length];
              for (DDPointRecord pointRecord : points.points) {
                if (mainCategory.subject.equals(pointRecord.pointMainCategory.subject) &&
                    pointRecord.positive == true) {
                  mainPoint.isPositive = pointRecord.positive;
                  mainPoint.pointRecords.add(pointRecord);
                  mainPoint.pointCategories.add(pointRecord.pointCategory);
                }
              }
              // Set after the loop so groups with no matching record also carry the right flag.
              mainPoint.isPositive = true;
              praisePoints.add(mainPoint);
              i++;
            }

            i = 0;
            // Gas pass mirrors the praise pass with negative records. Both lists end up the same
            // length and in category order.
            for (DDPointMainCategory mainCategory : mainCategories) {
              DDMainPoint mainPoint = new DDMainPoint();
              mainPoint.mMainCategory = mainCategory;
              mainPoint.name = mainCategory.subject;
              mainPoint.color = pointColors[i % pointColors.length];
              for (DDPointRecord pointRecord : points.points) {
                if (mainCategory.subject.equals(pointRecord.pointMainCategory.subject) &&
                    pointRecord.positive == false) {
                  mainPoint.isPositive = pointRecord.positive;
                  mainPoint.pointCategories.add(pointRecord.pointCategory);
                  mainPoint.pointRecords.add(pointRecord);
                }
              }
              mainPoint.isPositive = false;
              gasPoints.add(mainPoint);
              i++;
            }

            // Has to run before updateChart, because updateChart reads chartState to decide which
            // view to show.
            computeChartState(praisePoints, gasPoints);

            mPieChart.setVisibility(View.VISIBLE);

            // Redraws the tab the user is on, so a reload does not switch tabs.
            if (isPraiseMode) {
              showPointCount(praisePoints);
              updateChart(true, praisePoints);
            } else {
              showPointCount(gasPoints);
              updateChart(true, gasPoints);
            }
          }
        };

        ApiClient.getService(MonthDetailActivity.this).getStudentPoints(
            classRecord.remoteId,
            student.remoteId,
            "all",
            pointParams,
            pointsCallback);

      }
    };

    ApiClient.getService(MonthDetailActivity.this)
        .getPointCategories(classRecord.remoteId, "teacher", pointCategoriesCallback);
  }

  /**
   * Counts one per pointCategories entry, and each matched record adds one. Groups of 2, 0 and 3
   * display a count of 5.
   */
  private void showPointCount(ArrayList<DDMainPoint> points) {
    int count = 0;
    for (DDMainPoint mainPoint : points) {
      count += mainPoint.pointCategories.size();
    }
    // The format pattern is first put into the view, then read back and filled with the count.
    pointCountText.setText("(共%d枚贴纸)");
    pointCountText.setText(String.format(pointCountText.getText().toString(), count));
  }

  private void registerPointReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.aldato.dududiary.action_point_update");
    registerReceiver(pointUpdateReceiver, filter);
  }

  /**
   * Each broadcast reruns the whole load: notes, categories and points.
   */
  private BroadcastReceiver pointUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Log.i(TAG, "mPointListener");
      loadMonthData();
    }
  };

  @Override
  public void onActionSheetItemClick(int buttonIndex) {
    // buttonIndex indexes NOTE_TYPES directly. An index outside 0 to 4 throws
    // IndexOutOfBoundsException.
    String noteType = NOTE_TYPES.get(buttonIndex);
    Intent intent = new Intent(this, NewMonthlyReviewActivity.class);
    intent.putExtra("extras_key_class", classRecord);
    intent.putExtra("extras_key_current_month", month);
    intent.putExtra("extras_key_current_year", year);
    intent.putExtra("extras_key_student", student);
    intent.putExtra("extras_note_type", noteType);
    // Request code 10 is the one onActivityResult checks before marking a note as added.
    startActivityForResult(intent, 10);
  }

  public View createCommentView(String comment) {
    // Each note gets its own freshly inflated row, which displayNotes then appends to
    // commentsLayout.
    View view = LayoutInflater.from(this).inflate(R.layout.item_comment_view, null);
    TextView textView = (TextView)view.findViewById(R.id.text_comment);
    textView.setTextColor(getResources().getColor(R.color.gray_blue));
    textView.setText(comment);
    return view;
  }

  /**
   * Rebuilds the slices and the grid from mainPoints, then sets which of the chart or the hint is
   * visible from chartState and isPraiseMode.
   */
  public void updateChart(boolean recalculate, ArrayList<DDMainPoint> mainPoints) {
    displayedPoints.clear();
    currentPoints = mainPoints;
    mPieChart.clearSlices();

    if (isPraiseMode) {
      mPieChart.setCenterDrawable(getResources().getDrawable(R.drawable.point_pic));
    } else {
      mPieChart.setCenterDrawable(getResources().getDrawable(R.drawable.point_gas));
    }

    for (DDMainPoint mainPoint : mainPoints) {
      displayedPoints.add(mainPoint);
      // Every group goes into the grid, but only groups with at least one sticker get a slice, so
      // empty categories never produce zero-size wedges.
      if (mainPoint.pointCategories.size() > 0) {
        DataPoint point = new DataPoint(mainPoint.name, mainPoint.pointCategories.size(), mainPoint.color);
        mPieChart.addSlice(point);
      }
    }

    mPieChart.refreshChart();
    mainPointAdapter.notifyDataSetChanged();

    // Everything is hidden first so the switch only has to reveal what the current state needs.
    mPieChart.setVisibility(View.GONE);
    mChartHintLayout.setVisibility(View.INVISIBLE);
    mChartHintText1.setVisibility(View.GONE);
    mChartHintText2.setVisibility(View.GONE);


    // The chart shows only when the current tab has stickers: states 1 and 3 in praise mode,
    // states 2 and 3 in gas mode. Otherwise a hint picture and text appear in its place.
    switch (chartState) {
      case 0:
        mChartHintLayout.setVisibility(View.VISIBLE);
        mChartHintImage.setImageResource(R.drawable.point_nothing);
        mChartHintText1.setVisibility(View.VISIBLE);
        mChartHintText2.setVisibility(View.VISIBLE);
        mChartHintText1.setText("我在挥舞胖胖的小手");
        mChartHintText2.setText("等你发帖纸哦~");
        break;
      case 1:
        if (isPraiseMode) {
          mPieChart.setVisibility(View.VISIBLE);
        } else {
          mChartHintLayout.setVisibility(View.VISIBLE);
          mChartHintImage.setImageResource(R.drawable.point_ungas);
          mChartHintText2.setVisibility(View.VISIBLE);
          mChartHintText2.setText("得到表扬好开心！");
        }
        break;
      case 2:
        if (isPraiseMode) {
          mChartHintLayout.setVisibility(View.VISIBLE);
          mChartHintImage.setImageResource(R.drawable.point_unpraise);
          mChartHintText1.setVisibility(View.VISIBLE);
          mChartHintText2.setVisibility(View.VISIBLE);
          mChartHintText1.setText("老师我会加油的");
          mChartHintText2.setText("爱我你就夸夸我");
        } else {
          mPieChart.setVisibility(View.VISIBLE);
        }
        break;
      case 3:
        mPieChart.setVisibility(View.VISIBLE);
        break;
    }
  }

  /**
   * Sums the entries of each list, then stores the resulting state in chartState as well as
   * returning it.
   */
  private int computeChartState(ArrayList<DDMainPoint> praiseMainPoints, ArrayList<DDMainPoint> gasMainPoints) {
    int praiseCount = 0;
    for (DDMainPoint mainPoint : praiseMainPoints) {
      praiseCount += mainPoint.pointCategories.size();
    }

    int gasCount = 0;
    for (DDMainPoint mainPoint : gasMainPoints) {
      gasCount += mainPoint.pointCategories.size();
    }

    if (praiseCount == 0 && gasCount == 0) {
      chartState = 0;
    } else if (praiseCount > 0 && gasCount == 0) {
      chartState = 1;
    } else if (praiseCount == 0 && gasCount > 0) {
      chartState = 2;
    } else {
      chartState = 3;
    }

    return chartState;
  }


  private boolean isPraiseTab = true;

  /**
   * Closing the dialog and scrolling both need both flags. The scroll also needs isNoteAdded, so
   * it happens only when a load finishes after a note was saved.
   */
  public void dismissLoadingIfReady() {
    if (isNotesLoaded && isPointsLoaded) {
      progressDialog.dismiss();
    }

    if (isNotesLoaded && isPointsLoaded && isNoteAdded) {
      // The delay lets the new rows be added before the scroll is queued.
      new Handler().postDelayed(() -> scheduleScroll(), 800L);
    }
  }

  final void scheduleScroll() {
    // Posting to the scroll view runs the scroll after its pending layout pass.
    scrollView.post(() -> scrollToBottom());
  }

  final void scrollToBottom() {
    scrollView.setSmoothScrollingEnabled(true);
    scrollView.fullScroll(View.FOCUS_DOWN);
    // Cleared so that later reloads, such as those from broadcasts, do not scroll again.
    isNoteAdded  = false;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.praise:
        // The guard ignores taps on the tab that is already selected. isPraiseTab tracks the
        // highlighted tab, and isPraiseMode drives the chart.
        if (!isPraiseTab) {
          isPraiseTab = true;
          praiseView.setBackgroundColor(getResources().getColor(R.color.dialog_btn_yellow));
          praiseView.setTextColor(getResources().getColor(R.color.blue_DAA));
          gasView.setBackgroundColor(getResources().getColor(R.color.note_unselected_tab_bg));
          gasView.setTextColor(getResources().getColor(R.color.blue_DAA));
          isPraiseMode = true;
          showPointCount(praisePoints);
          updateChart(true, praisePoints);
        }
        break;
      case R.id.gas:
        if (isPraiseTab) {
          isPraiseTab = false;
          gasView.setBackgroundColor(getResources().getColor(R.color.dialog_btn_yellow));
          gasView.setTextColor(getResources().getColor(R.color.blue_DAA));
          praiseView.setBackgroundColor(getResources().getColor(R.color.note_unselected_tab_bg));
          praiseView.setTextColor(getResources().getColor(R.color.blue_DAA));
          isPraiseMode = false;
          showPointCount(gasPoints);
          updateChart(true, gasPoints);
        }
        break;
      // mPointDetail is made visible once points have loaded, so mainCategories and both point
      // lists are filled by the time this runs.
      case R.id.open_point_detail:
        Intent intent = new Intent(this, MonthPointDetailActivity.class);
        intent.putExtra("extras_key_notif_praise_point", praisePoints);
        intent.putExtra("extras_key_notif_gas_point", gasPoints);
        intent.putExtra("extras_key_current_student", student);
        intent.putExtra("extras_key_current_month", month);
        intent.putExtra("extras_key_current_year", year);
        intent.putExtra("extras_key_class", classRecord);
        intent.putExtra("extras_key_main_categories", mainCategories);
        // Passes the current tab so the detail screen opens on the same kind of points.
        intent.putExtra("extras_key_current_point_type", isPraiseMode);
        startActivity(intent);
        break;
      case R.id.add_note:
        ActionSheet dialog = new ActionSheet(this, "请选择评语类型", NOTE_TYPES);
        dialog.setListener(this);
        dialog.show();
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // This only sets the flag. The scroll waits until a later loadMonthData completes both of its
    // requests.
    if (requestCode == 10 &&
        resultCode == RESULT_OK) {
      isNoteAdded = true;
    }
  }

  @Override
  public void onDestroy() {
    // Matches the registration in onCreate, so the receiver cannot call loadMonthData on a
    // destroyed activity.
    unregisterReceiver(pointUpdateReceiver);
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public String getPageTitle() {
    return PAGE_NAME;
  }
}
