package org.dorveto.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

import org.dorveto.R;

/**
 * Spinner that opens a multiple-choice dialog instead of a drop-down. It shows the chosen items
 * joined by commas, or the default text when none is chosen, and reports the choice when the
 * dialog closes.
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    private List<String> items;
    private boolean[] selected;
    private String defaultText;
    private MultiSpinnerListener listener;

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Keeps selected in step with the ticks, so it always holds the current choice.
        selected[which] = isChecked;
    }

    @Override
    public boolean performClick() {
        // setItems must have been called before the first tap.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selected, this)
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Ticks take effect however the dialog is closed.
                        showSelection();
                        // The listener gets the array the spinner keeps, not a copy, so later
                        // ticks change what it holds.
                        listener.onItemsSelected(selected);
                    }
                })
                .show();
        // true: the click is handled here, and the spinner's own drop-down never opens.
        return true;
    }

    /**
     * preselected holds one flag per item, or is empty when nothing is chosen yet.
     */
    public void setItems(List<String> items, String allText, List<Boolean> preselected,
                         MultiSpinnerListener listener) {
        this.items = items;
        this.defaultText = allText;
        this.listener = listener;
        // Sized by items, so a shorter preselected leaves the rest false; preselected must not be
        // longer than items.
        selected = new boolean[items.size()];
        for (int i = 0; i < preselected.size(); i++) {
            selected[i] = preselected.get(i);
        }
        showSelection();
    }

    private void showSelection() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                if (text.length() > 0) text.append(", ");
                text.append(items.get(i));
            }
        }
        // Ticking the 1st and 3rd of A, B, C shows "A, C"; ticking none shows the default text.
        String shown = text.length() > 0 ? text.toString() : defaultText;
        // A one-entry adapter makes the spinner show the joined text as its only row.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{shown}));
    }
}
