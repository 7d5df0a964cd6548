/*
 * Lets the user pick a year, month and day on three wheel views and reports each pick to the host
 * activity through three listener interfaces. newInstance stores the student in the arguments.
 * onCreate reads the student back to build the year list, from the birth year up to the current
 * year, and to find today's month and day positions. onCreateView then loads these into the
 * wheels. Year and day picks are kept in fields that the month wheel's handler reads when it
 * rebuilds the day list for the chosen month.
 */
package com.aldato.dududiary.activities.evaluation;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aldato.dududiary.R;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.views.DDOrangeWheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateEvaluationFragment extends Fragment {

	@Bind(R.id.wv_year)
	DDOrangeWheelView mWvYear;
	@Bind(R.id.wv_month)
	DDOrangeWheelView mWvMonth;
	@Bind(R.id.wv_day)
	DDOrangeWheelView mWvDay;

	private DDStudent student;
	/**
	 * Each instance keeps its own list. Each onCreate clears and refills it for that
	 * instance's student.
	 */
	private final ArrayList<String> yearOptions = new ArrayList<>();
	private static final String[] monthOptions = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
	private int currentMonthIndex;
	private int currentYearIndex;
	private int maxDayOfMonth;
	private int todayDay;

	private int selectedYear;
	private int selectedMonth;
	private String selectedDay;
	OnYearSelectedListener yearListener;
	OnMonthSelectedListener monthListener;
	OnDaySelectedListener dayListener;

	// Container Activity must implement this interface
	public interface OnYearSelectedListener {
		void onYearSelected(String year);
	}
	public interface OnMonthSelectedListener {
		void onMonthSelected(String month);
		void onDaysInMonthChanged(int numberOfDays);
	}
	public interface OnDaySelectedListener {
		void onDaySelected(String day);
	}

	/**
	 * The student goes under the same key that loadDateOptions reads, so the fragment needs to be
	 * created here to have its arguments.
	 */
	public static DateEvaluationFragment newInstance(DDStudent student) {
		final Bundle args = new Bundle();
		args.putSerializable("extras_key_student", student);
		final DateEvaluationFragment fragment = new DateEvaluationFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// One activity is cast to all three interfaces, so it must implement every one of them;
		// otherwise attaching fails with a message naming them.
		try {
			yearListener = (OnYearSelectedListener) activity;
			monthListener = (OnMonthSelectedListener) activity;
			dayListener = (OnDaySelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onYearSelectedListener, onMonthSelectedListener and " +
					"onDaySelectedListener");
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before onCreateView, which relies on the year list and the index fields set here.
		loadDateOptions();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_health_evaluation_date, container, false);
		ButterKnife.bind(this, view);

		// A colour of 0x00000000 has zero alpha, so the wheel's highlight is fully transparent.
		mWvYear.setHighlightColor(0x00000000);
		mWvYear.setItems(yearOptions);
		mWvYear.setSeletion(currentYearIndex);
		mWvYear.setOnWheelViewListener(new DDOrangeWheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// Keeps the chosen year so that the month handler computes the day count for that
				// year rather than the current one.
				selectedYear = Integer.parseInt(item);
				yearListener.onYearSelected(item);
			}
		});

		mWvMonth.setHighlightColor(0x00000000);
		mWvMonth.setOffset(2);
		mWvMonth.setItems(Arrays.asList(monthOptions));
		mWvMonth.setSeletion(currentMonthIndex);
		mWvMonth.setOnWheelViewListener(new DDOrangeWheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				selectedMonth = Integer.parseInt(item);
				monthListener.onMonthSelected(item);
				// GregorianCalendar months start at zero, so month "2" becomes 1 here, and
				// February in a leap year gives 29 days.
				int numberOfDays = new GregorianCalendar(
						selectedYear,
						selectedMonth - 1,
						1).getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
				String[] monthDays = new String[numberOfDays];
				monthListener.onDaysInMonthChanged(numberOfDays);
				for (int i = 0; i < numberOfDays; i++) {
					monthDays[i] = String.valueOf(i+1);
				}
				mWvDay.setItems(Arrays.asList(monthDays));
				// Restores the earlier day pick only if it still exists in the new month. A pick
				// of "31" is dropped when switching to a 30-day month, and indexOf also returns -1
				// while no day has been picked yet.
				int position = Arrays.asList(monthDays).indexOf(selectedDay);
				if (position != -1) {
					mWvDay.setSeletion(position);
				}
			}
		});

		// The first day list follows the current month's length, and the selection uses todayDay -
		// 1 because wheel positions start at zero.
		String[] monthDays = new String[maxDayOfMonth];
		for (int i = 0; i < maxDayOfMonth; i++) {
			monthDays[i] = String.valueOf(i+1);
		}
		mWvDay.setHighlightColor(0x00000000);
		mWvDay.setOffset(3);
		mWvDay.setItems(Arrays.asList(monthDays));
		mWvDay.setSeletion(todayDay-1);
		mWvDay.setOnWheelViewListener(new DDOrangeWheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				selectedDay = item;
				dayListener.onDaySelected(item);
			}
		});

		return view;
	}

	private void loadDateOptions() {
		// The year is parsed from a yyyy-MM-dd birth date; without a birth date the list starts at
		// 2000.
		student = (DDStudent) getArguments().getSerializable("extras_key_student");
		DateTimeFormatter DATETIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd");
		int dob = 2000;
		if (student.dateOfBirth != null) {
			dob = DATETIME_FORMATTER.parseDateTime(student.dateOfBirth).getYear();
		}

		Calendar rightNow = Calendar.getInstance();
		// rightNow.DAY_OF_MONTH reads the static Calendar constant through the instance, so this
		// is the number of days in the current month.
		maxDayOfMonth = rightNow.getActualMaximum(rightNow.DAY_OF_MONTH);

		int currentYear = rightNow.get(Calendar.YEAR);
		// Calendar.MONTH starts at zero, so adding 1 makes it match the "1" to "12" strings; the
		// index found is therefore the month number minus one.
		String currentMonth = String.valueOf(rightNow.get(rightNow.MONTH) + 1);
		todayDay = rightNow.get(rightNow.DAY_OF_MONTH);
		List<String> months = Arrays.asList(monthOptions);
		currentMonthIndex = months.indexOf(currentMonth);

		// years from the student's birth year up to the current year
		yearOptions.clear();
		int numberOfYears = 0;
		// A birth year two before the current year gives three entries, the last being the current
		// year.
		while(dob <= currentYear) {
			yearOptions.add(String.valueOf(dob));
			dob += 1;
			numberOfYears += 1;
		}
		// If the birth year is later than the current year, the list stays empty and this index is
		// -1.
		currentYearIndex = yearOptions.indexOf(String.valueOf(currentYear));
		// Starts at the current year so that a month pick made before any year pick has a year to
		// compute days for.
		selectedYear = currentYear;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}
}
