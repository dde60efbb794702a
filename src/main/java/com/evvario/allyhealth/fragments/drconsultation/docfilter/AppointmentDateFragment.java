/*
 * A date-picker fragment that keeps the user's choice both as a yyyy-MM-dd string and as epoch
 * milliseconds. onCreateView starts the picker at the stored millis or at today and blocks past
 * dates. It installs a listener that rewrites both fields on every change, then parses any stored
 * string and pushes it back into the picker. The fields outlive the view, so the choice is
 * restored when the view is recreated.
 */
package com.evvario.allyhealth.fragments.drconsultation.docfilter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvario.allyhealth.R;

import java.util.Calendar;

public class AppointmentDateFragment extends Fragment {
    private String selectedDate;
    private String dayPart;
    private String monthPart;
    /**
     * 0 means no date has been picked yet, and onCreateView then starts the picker at the current
     * time.
     */
    private long selectedMillis;

    public AppointmentDateFragment() {
    }

    /**
     * The picked date as yyyy-MM-dd, or null when nothing was picked.
     */
    public String getSelectedDate() {
        return selectedDate;
    }

    @BindView(R.id.calender_view)
    DatePicker calenderView;
    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appointment_date_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        Calendar dt = Calendar.getInstance();
        dt.setTimeInMillis(selectedMillis == 0 ? System.currentTimeMillis() : selectedMillis);
        // Days before today cannot be picked.
        calenderView.setMinDate(System.currentTimeMillis());

        calenderView.init(dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    // Stores the picked date as yyyy-MM-dd
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is 0-based, so 8 becomes "-09" and 9 becomes "-10". Days
                        // below 10 get a leading zero, so 5 becomes "-05".
                        if (monthOfYear < 9) {
                            monthPart = "-0" + (1 + monthOfYear);
                        } else {
                            monthPart = "-" + (1 + monthOfYear);
                        }
                        if (dayOfMonth <= 9) {
                            dayPart = "-0" +  dayOfMonth;
                        } else {
                            dayPart = "-" + dayOfMonth;
                        }
                        selectedDate = year + monthPart + dayPart;
                        // dt is the same Calendar created above, so this keeps selectedMillis in
                        // step with selectedDate.
                        dt.set(year, monthOfYear, dayOfMonth);
                        selectedMillis = dt.getTimeInMillis();
                    }
                }
        );

        if(selectedDate != null) {
            String[] dateParts = selectedDate.split("-");
            int day = Integer.parseInt(dateParts[2]);
            int month = Integer.parseInt(dateParts[1]);
            int year = Integer.parseInt(dateParts[0]);
            dt.set(Calendar.YEAR, year);
            // The string holds a 1-based month, so "03" becomes Calendar month 2.
            dt.set(Calendar.MONTH, month-1);
            dt.set(Calendar.DAY_OF_MONTH, day);
            calenderView.updateDate(year,month-1,day);
        }
        return view;
    }
}
