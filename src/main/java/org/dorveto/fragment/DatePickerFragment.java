package org.dorveto.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

/**
 * Date dialog in spinner form. It opens on today unless setWithDay gives a date; the day spinner
 * is hidden after setWithoutDay or for newInstance(false), for pickers that keep only month and
 * year.
 */
public class DatePickerFragment extends DialogFragment {

    /**
     * -1 means no date was given; onCreateDialog then takes today.
     */
    private int mYear = -1;
    /**
     * Zero-based, as Calendar and DatePickerDialog use.
     */
    private int mMonth;
    private int mDay;
    private boolean mWithoutDay;
    private DatePickerDialog.OnDateSetListener mListener;

    public static DatePickerFragment newInstance(boolean withDay) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.mWithoutDay = !withDay;
        Bundle args = new Bundle();
        // The arguments are empty; the day setting lives only in the field.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The month is one-based (1 is January), unlike the zero-based month onDateSet receives.
     */
    public void setWithDay(int year, int month, int day) {
        mYear = year;
        // Month 3 is stored as 2.
        mMonth = month - 1;
        mDay = day;
    }

    public void setWithoutDay() {
        mWithoutDay = true;
    }

    public void show(FragmentManager manager, String tag, DatePickerDialog.OnDateSetListener listener) {
        mListener = listener;
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Once set, the date stays, so the same instance reopens on it.
        if (mYear == -1) {
            Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
        }
        // The Holo theme gives the spinner form, in which the day spinner can be hidden.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog,
                mListener, mYear, mMonth, mDay);
        if (mWithoutDay) {
            // The day spinner is found by its platform ID "day" in the spinner form.
            dialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
        }
        return dialog;
    }
}
