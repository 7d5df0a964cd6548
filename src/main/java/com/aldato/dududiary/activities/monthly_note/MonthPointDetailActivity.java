/*
 * Shows one student's points for a chosen month as two lists, praise and gas, each holding one
 * DDMainPoint per main category, above an expandable list of the point records. The first data
 * comes from intent extras. Whenever a broadcast with the point-update action arrives, loadPoints
 * chains two requests and rebuilds both lists. The flag showingPraise picks which list feeds
 * showPoints, the grid and pointAdapter, and the praise and gas tabs flip it. updateChartState
 * must set chartState before each showPoints call, because showPoints uses it to choose between
 * the pie chart and a hint image.
 */
package com.aldato.dududiary.activities.monthly_note;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.activities.adapters.MainPointAdapter;
import com.aldato.dududiary.activities.class_circle.SinglePostActivity;
import com.aldato.dududiary.charts.PieChart;
import com.aldato.dududiary.charts.b.DataPoint;
import com.aldato.dududiary.models.DDClassRecord;
import com.aldato.dududiary.models.DDMainPoint;
import com.aldato.dududiary.models.DDPointCategory;
import com.aldato.dududiary.models.DDPointMainCategory;
import com.aldato.dududiary.models.DDPointRecord;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.ImageUrls;
import com.aldato.dududiary.network.models.DDPointCategories;
import com.aldato.dududiary.network.models.DDPoints;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registers itself as the click listener for the praise and gas tabs in the header, so onClick
 * only has to tell those two views apart.
 */
public class MonthPointDetailActivity extends DDActionBarActivity implements View.OnClickListener {
    /**
     * The same list instance is handed to MainPointAdapter in onCreate, so showPoints clears and
     * refills it in place instead of replacing it; assigning a new list here would cut the grid
     * off from its data.
     */
    private ArrayList<DDMainPoint> mainPoints = new ArrayList<>();
    private ArrayList<DDPointMainCategory> mainCategories = new ArrayList<>();
    /**
     * praisePoints and gasPoints each hold one entry per main category in the same order, and
     * loadPoints replaces both lists whole rather than editing them.
     */
    private ArrayList<DDMainPoint> praisePoints;
    private ArrayList<DDMainPoint> gasPoints;
    /**
     * Only serves as the empty first list for pointAdapter; onCreate swaps in the praise or gas
     * list before the screen shows.
     */
    private ArrayList<DDMainPoint> listPoints;
    private DDClassRecord classRecord;
    private DDStudent student;
    /**
     * currentMonth is compared with todayMonth, which is 1 to 12, so the add button only appears
     * if the month extra is 1-based too.
     */
    private int currentMonth;
    private int currentYear;
    private int todayMonth;
    private int todayYear;
    /**
     * Colours are picked by main-category position in loadPoints, wrapping around after the fifth
     * main category.
     */
    private final int[] pointColors = {-8205113, -810335, -8548950, -1128058, -3888950};
    private boolean showingPraise = true;
    private PointListAdapter pointAdapter;
    private LinearLayout chartHint;
    private ImageView chartHintImage;
    private PieChart pieChart;
    /**
     * 0 means no points, 1 only praise, 2 only gas and 3 both, as computed by updateChartState.
     */
    private int chartState = 0;

    private MainPointAdapter mainPointAdapter;
    private ArrayList<DDMainPoint> currentPoints;
    private AnimatedExpandableListView listView;
    private ProgressDialog progressDialog;
    private View headerView;
    private TextView praiseTab;
    private TextView gasTab;
    private GridView mainPointGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_point_detail);
        registerUpdateReceiver();

        // Both point lists are required extras, because updateChartState iterates them straight
        // away.
        praisePoints = (ArrayList<DDMainPoint>) getIntent().getSerializableExtra("extras_key_notif_praise_point");
        gasPoints = (ArrayList<DDMainPoint>) getIntent().getSerializableExtra("extras_key_notif_gas_point");

        showingPraise = getIntent().getBooleanExtra("extras_key_current_point_type", true);
        // This has to run before the showPoints call further down, since showPoints switches on
        // chartState.
        updateChartState(praisePoints, gasPoints);
        student = (DDStudent) getIntent().getSerializableExtra("extras_key_current_student");
        classRecord = (DDClassRecord) getIntent().getSerializableExtra("extras_key_class");
        mainCategories = (ArrayList<DDPointMainCategory>) getIntent().getSerializableExtra("extras_key_main_categories");
        currentYear = getIntent().getIntExtra("extras_key_current_year", 0);
        currentMonth = getIntent().getIntExtra("extras_key_current_month", 0);

        listView = (AnimatedExpandableListView)findViewById(R.id.expandable_listView);
        // The header is inflated without a parent and then added to the list, so the tabs, pie
        // chart, hint and grid scroll along with the records.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_month_point_detail_header, null);
        chartHint = (LinearLayout)headerView.findViewById(R.id.chart_hint);
        chartHintImage = (ImageView) headerView.findViewById(R.id.chart_hint_image);
        listView.addHeaderView(headerView);
        listPoints = new ArrayList<>();
        // Giving the adapter an empty list first means getGroupCount has something to count even
        // before the real list is set below.
        pointAdapter = new PointListAdapter(this);
        pointAdapter.setPoints(listPoints);
        listView.setAdapter(pointAdapter);
        // Returning true consumes the click, so only this manual toggle runs and the list's
        // default group handling does not fire as well.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroup(groupPosition);
                } else {
                    listView.expandGroup(groupPosition);
                }
                return true;
            }
        });

        praiseTab = (TextView)headerView.findViewById(R.id.praise);
        gasTab = (TextView)headerView.findViewById(R.id.gas);
        pieChart = (PieChart)headerView.findViewById(R.id.piechart);
        mainPointGrid = (GridView)headerView.findViewById(R.id.point_main_list);
        mainPointAdapter = new MainPointAdapter(this, R.layout.item_main_h_point, mainPoints);
        mainPointGrid.setAdapter(mainPointAdapter);
        praiseTab.setOnClickListener(this);
        gasTab.setOnClickListener(this);

        GregorianCalendar now = new GregorianCalendar();
        todayYear = now.get(GregorianCalendar.YEAR);
        // Calendar MONTH is zero-based, so adding 1 gives 1 to 12. March becomes 3, which can then
        // match currentMonth in getGroupView.
        todayMonth = now.get(GregorianCalendar.MONTH) + 1;

        // The student extra is required; its fullName becomes the screen title.
        setTitle(student.fullName);

        // The selected tab gets the yellow background and the other one the unselected background,
        // while both keep the same text colour.
        if (showingPraise) {
            praiseTab.setBackgroundColor(getResources().getColor(R.color.dialog_btn_yellow));
            praiseTab.setTextColor(getResources().getColor(R.color.blue_DAA));
            gasTab.setBackgroundColor(getResources().getColor(R.color.note_unselected_tab_bg));
            gasTab.setTextColor(getResources().getColor(R.color.blue_DAA));
            showPoints(true, praisePoints);
            pointAdapter.setPoints(praisePoints);
            pointAdapter.notifyDataSetChanged();
        } else {
            gasTab.setBackgroundColor(getResources().getColor(R.color.dialog_btn_yellow));
            gasTab.setTextColor(getResources().getColor(R.color.blue_DAA));
            praiseTab.setBackgroundColor(getResources().getColor(R.color.note_unselected_tab_bg));
            praiseTab.setTextColor(getResources().getColor(R.color.blue_DAA));
            showPoints(true, gasPoints);
            pointAdapter.setPoints(gasPoints);
            pointAdapter.notifyDataSetChanged();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
    }

    /**
     * Makes two chained requests. It fetches the class's point categories first, and only inside
     * that success callback does it fetch this student's "all" points for the displayed month.
     * Either failure dismisses the progress dialog and shows the failed-to-load toast. On success
     * it builds fresh praise and gas lists from the category list, recomputes chartState and
     * redraws the current tab.
     */
    private void loadPoints() {
        progressDialog.show();
        // Built from the displayed year and month, and the month is not zero-padded. For March the
        // result ends in "-3-01".
        String queryDate = currentYear + "-" + currentMonth + "-01";

        // The map is final because the nested points callback reads it after this method has
        // returned.
        final HashMap<String, String> query = new HashMap<>();
        query.put("by_month", queryDate);
        query.put("as_role", "teacher");

        Callback<DDPointCategories> callback = new Callback<DDPointCategories>() {
            @Override
            public void success(DDPointCategories ddPointCategories, Response response) {
                // Keeps the category response so the inner callback can use it once the points
                // arrive.
                final DDPointCategories categories = ddPointCategories;
                ApiClient.getService(MonthPointDetailActivity.this).getStudentPoints(classRecord.remoteId,
                        student.remoteId, "all", query, new Callback<DDPoints>() {
                    @Override
                    public void success(DDPoints ddPoints, Response response) {
                        progressDialog.dismiss();
                        praisePoints = new ArrayList<>();
                        gasPoints = new ArrayList<>();

                        mainCategories = categories.pointMainCategories;

                        // The index picks a colour as index modulo 5. The seventh category (index
                        // 6) gets pointColors[1], the same colour as the second. The index is
                        // reset before the gas loop, so each category has the same colour in both
                        // lists.
                        int index = 0;
                        for (DDPointMainCategory mainCategory : mainCategories) {
                            DDMainPoint point = new DDMainPoint();
                            point.name = mainCategory.subject;
                            point.mMainCategory = mainCategory;
                            point.color = pointColors[index % pointColors.length];

                            // Records are matched to a category by comparing subject strings, not
                            // object identity. Records with positive set go into this praise
                            // entry. pointRecords and pointCategories are appended together, which
                            // keeps them the same length and index-aligned; the adapter depends on
                            // that.
                            for (DDPointRecord record : ddPoints.points) {
                                if (mainCategory.subject.equals(record.pointMainCategory.subject) && record.positive) {
                                    point.isPositive = record.positive;
                                    point.pointRecords.add(record);
                                    point.pointCategories.add(record.pointCategory);
                                }
                            }

                            // Set after the loop so the entry is marked positive even when no
                            // record matched.
                            point.isPositive = true;
                            praisePoints.add(point);
                            index++;
                        }

                        index = 0;
                        for (DDPointMainCategory mainCategory : mainCategories) {
                            DDMainPoint point = new DDMainPoint();
                            point.name = mainCategory.subject;
                            point.mMainCategory = mainCategory;
                            point.color = pointColors[index % pointColors.length];

                            // This is the same matching as the praise loop, but it keeps only
                            // records whose positive flag is false.
                            for (DDPointRecord record : ddPoints.points) {
                                if (mainCategory.subject.equals(record.pointMainCategory.subject) && !record.positive) {
                                    point.isPositive = record.positive;
                                    point.pointRecords.add(record);
                                    point.pointCategories.add(record.pointCategory);
                                }
                            }

                            // Marks the gas entry negative whether or not any record matched.
                            point.isPositive = false;
                            gasPoints.add(point);
                            index++;
                        }

                        // showPoints recomputes the chart's visibility from chartState right
                        // afterwards, so this setting does not decide the final state.
                        pieChart.setVisibility(View.VISIBLE);
                        // Recomputed from the fresh lists before showPoints reads chartState.
                        updateChartState(praisePoints, gasPoints);

                        if (showingPraise) {
                            showPoints(true, praisePoints);
                            pointAdapter.setPoints(praisePoints);
                            pointAdapter.notifyDataSetChanged();
                        } else {
                            showPoints(true, gasPoints);
                            pointAdapter.setPoints(gasPoints);
                            pointAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressDialog.dismiss();
                        DDUtils.showRedToast(MonthPointDetailActivity.this, R.string.failed_to_load);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                DDUtils.showRedToast(MonthPointDetailActivity.this, R.string.failed_to_load);
            }
        };

        ApiClient.getService(this).getPointCategories(classRecord.remoteId, callback);
    }

    /**
     * Any broadcast with the point-update action reloads the displayed month. It is registered at
     * the start of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPoints();
        }
    };

    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aldato.dududiary.action_point_update");
        registerReceiver(updateReceiver, filter);
    }


    /**
     * Rebuilds the header for the given list. It picks the chart or a hint image from chartState
     * and showingPraise, refills the grid's backing list and rebuilds the pie slices. Each
     * category with at least one record adds a slice sized by its record count. With categories A
     * at 3 records and B at 0, the chart gets a single slice A worth 3, while the grid still shows
     * both.
     */
    public void showPoints(boolean clear, ArrayList<DDMainPoint> points) {
        mainPoints.clear();
        currentPoints = points;

        // Both views are hidden first, so each case below only has to switch on the one it wants.
        pieChart.setVisibility(View.GONE);
        chartHint.setVisibility(View.GONE);
        // State 1, only praise, shows the chart on the praise tab and the point_ungas hint on the
        // gas tab. State 2 is the mirror of that. State 0 always shows the point_nothing hint.
        switch (chartState) {
            case 0:
                chartHint.setVisibility(View.VISIBLE);
                chartHintImage.setImageResource(R.drawable.point_nothing);
                break;
            case 1:
                if (showingPraise) {
                    pieChart.setVisibility(View.VISIBLE);
                } else {
                    chartHint.setVisibility(View.VISIBLE);
                    chartHintImage.setImageResource(R.drawable.point_ungas);
                }
                break;
            case 2:
                if (showingPraise) {
                    chartHint.setVisibility(View.VISIBLE);
                    chartHintImage.setImageResource(R.drawable.point_unpraise);
                } else {
                    pieChart.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                pieChart.setVisibility(View.VISIBLE);
                break;
        }

        // Old slices are cleared before the loop, so switching tabs does not stack both lists into
        // one chart.
        pieChart.clearSlices();
        if (showingPraise) {
            pieChart.setCenterDrawable(getResources().getDrawable(R.drawable.point_pic));
        } else {
            pieChart.setCenterDrawable(getResources().getDrawable(R.drawable.point_gas));
        }

        // Every category is added to the grid, even one with no records; only the pie chart skips
        // empty ones.
        for(DDMainPoint point : points) {
            mainPoints.add(point);
            if(point.pointCategories.size() > 0) {
                DataPoint d = new DataPoint(point.name, point.pointCategories.size(), point.color);
                pieChart.addSlice(d);
            }
        }
        pieChart.refreshChart();

        // mainPoints was changed in place, so the grid adapter only needs this notify to redraw.
        mainPointAdapter.notifyDataSetChanged();
    }

    // 0: no points at all, 1: only praise, 2: only gas, 3: both
    private int updateChartState(ArrayList<DDMainPoint> praisePoints, ArrayList<DDMainPoint> gasPoints) {
        // Totals are the sums of pointCategories sizes. Praise sizes 2, 0 and 1 give 3, and gas
        // sizes all 0 give 0, which selects state 1.
        int praises = 0;
        int gases = 0;

        for (DDMainPoint mainPoint : praisePoints) {
            praises += mainPoint.pointCategories.size();
        }
        for (DDMainPoint mainPoint : gasPoints) {
            gases += mainPoint.pointCategories.size();
        }

        if (praises == 0 && gases == 0) {
            this.chartState = 0;
        } else if (praises > 0 && gases == 0) {
            this.chartState = 1;
        } else if (praises == 0 && gases > 0) {
            this.chartState = 2;
        } else {
            this.chartState = 3;
        }
        return this.chartState;
    }

    /**
     * Each branch acts only when the tapped tab is not already selected, so tapping the active tab
     * again rebuilds nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.praise) {
            if (showingPraise == false) {
                praiseTab.setBackgroundColor(getResources().getColor(R.color.dialog_btn_yellow));
                praiseTab.setTextColor(getResources().getColor(R.color.blue_DAA));
                gasTab.setBackgroundColor(getResources().getColor(R.color.note_unselected_tab_bg));
                gasTab.setTextColor(getResources().getColor(R.color.blue_DAA));
                showingPraise = true;
                showPoints(true, praisePoints);
                pointAdapter.setPoints(praisePoints);
                pointAdapter.notifyDataSetChanged();
            }
        }
        if (id == R.id.gas) {
            if (showingPraise == true) {
                gasTab.setBackgroundColor(getResources().getColor(R.color.dialog_btn_yellow));
                gasTab.setTextColor(getResources().getColor(R.color.blue_DAA));
                praiseTab.setBackgroundColor(getResources().getColor(R.color.note_unselected_tab_bg));
                praiseTab.setTextColor(getResources().getColor(R.color.blue_DAA));
                showingPraise = false;
                showPoints(true, gasPoints);
                pointAdapter.setPoints(gasPoints);
                pointAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; the receiver is removed before the base class
        // tears down.
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // ------------ adapter ----------------- //
    private static class ParentViewHolder
    {
        /**
         * View holders are stored in each row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        LinearLayout container;
        TextView nameText;
        TextView addButton;
    }

    private static class ChildViewHolder
    {
        LinearLayout container;
        TextView schoolTag;
        ImageView avatar;
        TextView contentText;
        TextView reasonText;
    }

    /**
     * An inner, non-static class, so it can read the activity's classRecord, student,
     * showingPraise and current and today dates. Groups are the entries of the list given to
     * setPoints, and children are each entry's point records. Group and child ids are simply their
     * positions.
     */
    class PointListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<DDMainPoint> points;

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return getPointRecord(groupPosition, childPosition);
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return getMainPoint(groupPosition);
        }

        public PointListAdapter(Context context)
        {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setPoints(ArrayList<DDMainPoint> points)
        {
            this.points = points;
        }

        /**
         * Throws if either position is out of range for the current list; the counts reported
         * below keep the list view inside those bounds.
         */
        public DDPointRecord getPointRecord(int groupPosition, int childPosition)
        {
            return points.get(groupPosition).pointRecords.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition,
                                     boolean isLastChild, View convertView, ViewGroup parent)
        {
            final DDPointRecord pointRecord = getPointRecord(groupPosition, childPosition);
            // The category is read at the same index as the record, which relies on loadPoints
            // appending both lists together.
            final DDPointCategory pointCategory = points.get(groupPosition).pointCategories.get(childPosition);
            // Captured as a final local so the click lambda below can use it.
            final int postId = pointRecord.postId;

            ChildViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.item_point_children, parent, false);
                holder.container = (LinearLayout) convertView.findViewById(R.id.point_post_container);
                holder.schoolTag = (TextView) convertView.findViewById(R.id.sticker_school_tag);
                holder.avatar = (ImageView) convertView.findViewById(R.id.point_category_avatar);
                holder.contentText = (TextView) convertView.findViewById(R.id.point_textview);
                holder.reasonText = (TextView) convertView.findViewById(R.id.point_reason);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // Alternates the child background by group, not by child, so every record under one
            // group shares a shade that matches its group row.
            if (groupPosition % 2 == 0) {
                holder.container.setBackgroundResource(R.drawable.pointrecord_post_selector);
            } else {
                holder.container.setBackgroundResource(R.drawable.pointrecord_post_dark_selector);
            }

            // The listener is set on every bind because recycled rows would otherwise open the
            // post of the record they showed before.
            holder.container.setOnClickListener(v -> openPost(postId, v));

            holder.contentText.setText(pointRecord.getPointRecordContent());
            holder.reasonText.setText(pointRecord.getReason());
            // INVISIBLE rather than GONE keeps the tag's space, so the text lines up whether or
            // not the author is a teacher.
            if (pointRecord.author.isTeacher()) {
                holder.schoolTag.setVisibility(View.VISIBLE);
            } else {
                holder.schoolTag.setVisibility(View.INVISIBLE);
            }
            // The category's iconUrl is used when present; otherwise posIconUrl is loaded.
            if (pointCategory.iconUrl != null) {
                Picasso.with(context).load(ImageUrls.getFullUrl(pointCategory.iconUrl))
                        .fit()
                        .into(holder.avatar);
            } else {
                Picasso.with(context).load(ImageUrls.getFullUrl(pointCategory.posIconUrl))
                        .fit()
                        .into(holder.avatar);
            }


            return convertView;
        }

        /**
         * Opens the record's post with the class and with delete hidden.
         */
        void openPost(int postId, View v) {
            Intent intent = new Intent(MonthPointDetailActivity.this, SinglePostActivity.class);
            intent.putExtra("extras_key_post_id", postId);
            intent.putExtra("extras_key_class", classRecord);
            intent.putExtra("extras_key_hide_delete", true);
            startActivity(intent);
        }

        @Override
        public int getRealChildrenCount(int groupPosition)
        {
            // Counts pointCategories; loadPoints appends to pointCategories and pointRecords
            // together, so this equals the number of records.
            return points.get(groupPosition).pointCategories.size();
        }

        public DDMainPoint getMainPoint(int groupPosition)
        {
            return points.get(groupPosition);
        }

        @Override
        public int getGroupCount()
        {
            return points.size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent)
        {
            final DDMainPoint point = getMainPoint(groupPosition);

            ParentViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ParentViewHolder();
                convertView = inflater.inflate(R.layout.item_point_parent, parent, false);
                holder.container = (LinearLayout) convertView.findViewById(R.id.Line_main_point);
                holder.nameText = (TextView) convertView.findViewById(R.id.main_point_name);
                holder.addButton = (TextView) convertView.findViewById(R.id.add_point);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ParentViewHolder) convertView.getTag();
            }



            // Even groups use point_bg and odd groups points_bg_color, the same alternation the
            // child rows follow.
            if (groupPosition % 2 == 0)
            {
                holder.container.setBackgroundColor(getResources().getColor(R.color.point_bg));
            } else {
                holder.container.setBackgroundColor(getResources().getColor(R.color.points_bg_color));
            }

            // The count comes from pointCategories. A category "Reading" with 3 records shows as
            // "Reading  (3)", with two spaces before the bracket.
            holder.nameText.setText(String.format("%s  (%d)", point.name, point.pointCategories.size()));
            holder.nameText.setTextColor(getResources().getColor(R.color.gray_blue));

            // The add button only shows when the displayed year and month equal today's, so past
            // months are read-only here.
            if (todayYear == currentYear && todayMonth == currentMonth) {
                holder.addButton.setVisibility(View.VISIBLE);
            } else {
                holder.addButton.setVisibility(View.GONE);
            }

            // This is rebound on every bind so that a recycled row adds to its current category.
            holder.addButton.setOnClickListener(v -> openAddPoint(point, v));

            return convertView;
        }

        /**
         * showingPraise is sent as the pos/neg flag, so the new point is of the same type as the
         * open tab.
         */
        void openAddPoint(DDMainPoint point, View v) {
            Intent intent = new Intent(MonthPointDetailActivity.this, AddMorePointActivity.class);
            intent.putExtra("extras_key_point_main_category", point.mMainCategory);
            intent.putExtra("extras_key_student", student);
            intent.putExtra("extras_key_pos_neg", showingPraise);
            intent.putExtra("extras_key_class", classRecord);
            startActivity(intent);
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }

    }

    @Override
    public String getScreenName() {
        return "\u8bc4\u4ef7-\u8001\u5e08\u67e5\u770b\u8d34\u7eb8\u8be6\u60c5";
    }
}
