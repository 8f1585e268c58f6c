/*
 * Shows the details of one record, whose ID is read from the long argument "recordID".
 * onCreateView inflates the layout, looks up the text views and fills them from
 * TableRecords.getAufnahme. onResume fills them again, so changes made on the edit screen appear
 * when the user comes back.
 */
package de.elnobex.timeedition.record;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.utilities.CurrencyFormatter;

/**
 * Listitem of a record for the swipe section.
 */
public class RecordItem extends Fragment {

    private TextView customer, project, task, todo, start, stop, duration, rate, note, sales;

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_aufnahmen_show_fragment,
                container, false);

        Activity activity = getActivity();

        if (rootView != null) {
            initComponents(rootView);
            initData();
        }
        // Keeps the soft keyboard hidden while the detail page is shown.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the record from the table each time the fragment resumes, not only when its view
        // is created.
        initData();
    }

    private void initComponents(View rootView) {
        customer = (TextView) rootView.findViewById(R.id.record_show_customer);
        project = (TextView) rootView.findViewById(R.id.record_show_project);
        task = (TextView) rootView.findViewById(R.id.record_show_task);
        todo = (TextView) rootView.findViewById(R.id.record_show_todo);
        duration = (TextView) rootView.findViewById(R.id.record_show_duration);

        rate = (TextView) rootView.findViewById(R.id.record_show_rate);
        sales = (TextView) rootView.findViewById(R.id.record_show_sales);
        start = (TextView) rootView.findViewById(R.id.record_show_start);
        stop = (TextView) rootView.findViewById(R.id.record_show_stop);
        note = (TextView) rootView.findViewById(R.id.record_show_note);
    }

    private void initData() {
        // The arguments must carry recordID. When no record is found, the views keep whatever text
        // they already had.
        Aufnahme record = TableRecords.getAufnahme(getArguments().getLong("recordID"));
        if (record != null) {
            customer.setText(record.getCustomerName());
            project.setText(record.getProjectName());
            task.setText(record.getTaskName());
            todo.setText(record.getTodoName());
            duration.setText(record.getDauerString());
            // The hourly rate and sales go through CurrencyFormatter, while start and stop use
            // their short string form.
            rate.setText(CurrencyFormatter.format(record.getStundensatz()));
            sales.setText(CurrencyFormatter.format(record.getUmsatz()));
            start.setText(record.getStarttime().toShortString());
            stop.setText(record.getStoptime().toShortString());
            note.setText(record.getComment());
        }
    }
}
