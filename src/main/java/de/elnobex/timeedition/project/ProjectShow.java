package de.elnobex.timeedition.project;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.object.Kunde;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Todo;

/**
 *
 * Dieses Fragment zeigt Informationen über das Projekt an.
 *
 */
public class ProjectShow extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Read from the "projectID" argument in onCreateView; initData looks up the project by this
     * ID.
     */
    private long projectID;

    private LinearLayout cColorIndicator;
    private LinearLayout projectProgressBar;
    private TextView cProjectName, cCompanyName, cDeadline,
            cDauer, cStatus, cAlarm, cTodo,
            cNote;
    private TextView sTodo,sNote;
    /**
     * Application singleton that supplies typefaces, strings, the indicator color and the
     * preferences used for duration formatting.
     */
    private final TimeEdition app = TimeEdition.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_projekte_anzeigen, container, false);
        // Views must be bound before initData runs, because initData writes into these fields.
        initComponents(rootView);
        // Bundle.getLong returns 0 when the key is absent.
        projectID = getArguments().getLong("projectID");
        initData();
        return rootView;
    }
    

    @Override
    public void onResume() {
        // Reloads the project on every resume, not only on creation.
        initData();
        super.onResume();
    }


    /**
     * Initialisiere Komponenten
     */
    private void initComponents(View rootView) {
        // Diss ist der Farbindikator
    	cColorIndicator = (LinearLayout)rootView.findViewById(R.id.cColorIndicator);
        // Widgets
        TextView widget;
        // Header labels are styled here but kept only as locals; sTodo and sNote are also stored
        // so they can be hidden later.
        widget = (TextView) rootView.findViewById(R.id.sProject);
        widget.setTypeface(app.sansPro_bold);
        widget = (TextView) rootView.findViewById(R.id.sEigenschaften);
        widget.setTypeface(app.sansPro_bold);
        widget = sTodo = (TextView) rootView.findViewById(R.id.sTodo);
        widget.setTypeface(app.sansPro_bold);
        widget = sNote = (TextView) rootView.findViewById(R.id.sNote);
        widget.setTypeface(app.sansPro_bold);
        projectProgressBar = (LinearLayout) rootView.findViewById(R.id.progressBar);
        /** Projektname, Kundenname, Deadline, Dauer, Alarm, Status, Todo */
        widget = cProjectName = (TextView)rootView.findViewById(R.id.cProjectName);
        widget.setTypeface(app.sansPro_black);
        widget = (TextView)rootView.findViewById(R.id.cCompanyNameSign);
        widget.setTypeface(app.sansPro_italic);
        widget = cCompanyName = (TextView)rootView.findViewById(R.id.cCompanyName);
        widget.setTypeface(app.sansPro_semibold);
        widget = (TextView)rootView.findViewById(R.id.cDeadlineSign);
        widget.setTypeface(app.sansPro_italic);
        widget = cDeadline = (TextView)rootView.findViewById(R.id.cDeadline);
        widget.setTypeface(app.sansPro_semibold);
        widget = (TextView)rootView.findViewById(R.id.cDauerSign);
        widget.setTypeface(app.sansPro_italic);
        widget = cDauer = (TextView)rootView.findViewById(R.id.cDauer);
        widget.setTypeface(app.sansPro_semibold);
        widget = (TextView)rootView.findViewById(R.id.cStatusSign);
        widget.setTypeface(app.sansPro_italic);
        widget = cStatus = (TextView)rootView.findViewById(R.id.cStatus);
        widget.setTypeface(app.sansPro_semibold);
        widget = (TextView)rootView.findViewById(R.id.cAlarmSign);
        widget.setTypeface(app.sansPro_italic);
        widget = cAlarm = (TextView)rootView.findViewById(R.id.cAlarm);
        widget.setTypeface(app.sansPro_semibold);
        widget = cTodo = (TextView)rootView.findViewById(R.id.cTodo);
        widget.setTypeface(app.sansPro_semibold);
        widget = cNote = (TextView) rootView.findViewById(R.id.cNote);
        widget.setTypeface(app.sansPro_regular);
    }


    private void initData() {


        /** Daten von diesem Projekt holen */
        Projekt projekt;
        // When no project is found, nothing below runs and the views keep their layout defaults.
        projekt = TableProjects.getProjekt(projectID);
        if (projekt != null) {
            /** Kundendaten holen */
            Kunde kunde = TableCustomers.getKunde(projekt.getCustomerID());
            /** Farbindikator setzen */
            cColorIndicator.setBackgroundColor(getResources().getColor(app.getIndicatorColor(kunde)));
            cProjectName.setText(projekt.getProjektname());
            cCompanyName.setText(kunde.getName());
            // A missing deadline is shown as "-".
            cDeadline.setText(projekt.getDeadline() == null ? "-" : projekt.getDeadline().toShortString());
            cDauer.setText(getDauerFormated(projekt));
            // Strings are read through the application context, not through the fragment.
            String running = app.getString(R.string.running);
            String completed = app.getString(R.string.completed);
            // Any status other than NICHT_ABGESCHLOSSEN is shown as completed.
            cStatus.setText(projekt.getStatus() != Projekt.Status.NICHT_ABGESCHLOSSEN ? completed : running);
            // Only a notify value of exactly 1 counts as on; any other value shows off.
            cAlarm.setText(projekt.getmNotify() == 1 ? app.getString(R.string.on) : app.getString(R.string.off));
            // Todo's von diesem Projekt holen und für jeden Todo einen Balken erstellen
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Cursor c = TableTodos.getTodosFromProjekt(projekt.getId(), Todo.Status.ALLE, "");
            String todoText="";
            // initData runs on both creation and resume, so old bars are removed first; otherwise
            // each resume would add another set of bars.
            projectProgressBar.removeAllViews();
            while (c.moveToNext()) {
                todoText += "- " + c.getString(3);
                if (!c.isLast())
                    todoText += "\n";
                View maindiagramm = inflater.inflate(R.layout.balkendiagramm, null);
                if (maindiagramm != null) {
                    TextView item = (TextView) maindiagramm.findViewById(R.id.cProjektFortschrittName);
                    item.setText(c.getString(3));
                    item.setTypeface(app.sansPro_semibold);
                    item.setTextColor(Color.parseColor("#8F8E8E"));
                    ViewTreeObserver viewTreeObserver = item.getViewTreeObserver();
                    if (viewTreeObserver != null) {
                        viewTreeObserver.addOnGlobalLayoutListener(this);
                    }
                    projectProgressBar.addView(maindiagramm);
                }
            }
            // The cursor is closed only after the loop has read every row.
            c.close();
            cTodo.setText(todoText);
            cNote.setText(projekt.getNote());
            // Runs after cTodo and cNote are set, because it decides visibility from their text.
            checkEmptyViews();
        }

    }

    private void checkEmptyViews() {
    	if(String.valueOf(cTodo.getText()).length()==0){
    		cTodo.setVisibility(View.GONE);
    		sTodo.setVisibility(View.GONE);
    	}else{
    		cTodo.setVisibility(View.VISIBLE);
    		sTodo.setVisibility(View.VISIBLE);
    	}
    	if(String.valueOf(cNote.getText()).length()==0){
    		cNote.setVisibility(View.GONE);
    		sNote.setVisibility(View.GONE);
    	}else{
    		cNote.setVisibility(View.VISIBLE);
    		sNote.setVisibility(View.VISIBLE);
    	}
	}

	/**
	 * Treats the project time as seconds and builds a text such as days, hours and minutes. Each
	 * combination of zero and nonzero parts matches exactly one branch, so the result is never
	 * null. Seconds below a full minute are dropped, and a total under 60 gives "-".
	 */
	private String getDauerFormated(Projekt projekt){
        // With showDays set, hours beyond a working day are carried into days.
        boolean showDays= TimeEdition.getPrefs().getShowDays();
        if(showDays){
            int total=projekt.getProjectTime();
            // Math.abs is needed because integer division truncates toward zero, so a negative
            // total would otherwise yield negative parts.
            int min=Math.abs((total / 60) % 60);
            // With a working day of 8 and total 36300, min = 605 % 60 = 5, std = 10 % 8 = 2 and
            // tage = 36300 / 28800 = 1, giving "1 day, 2 hours, 5 min" in resource strings.
            int std=Math.abs((total / 3600)%TimeEdition.getPrefs().getWorkingDay());
            // getWorkingDay is used as hours per day, so one day is 3600 times that many seconds.
            int tage=Math.abs(total/(3600*TimeEdition.getPrefs().getWorkingDay()));
            String result=null;
            if (tage == 0 && std == 0 && min == 0)
                result="-";
            if (tage == 0 && std == 0 && min != 0)
                result=""+min+" "+app.getString(R.string.minute_short);

            if (tage == 0 && std != 0 && min == 0)
                result=std + " "+app.getString(R.string.hours);

            // The singular day string is used only when there is exactly one day.
            String tag=null;
            if(tage==1){
                tag=" "+app.getString(R.string.day);
            }else{
                tag=" "+app.getString(R.string.days);
            }
            //100
            if (tage != 0 && std == 0 && min == 0)
                result=tage + tag;
            //011
            if (tage == 0 && std != 0 && min != 0)
                result=std + " "+app.getString(R.string.hours)+", "+min + " "+app.getString(R.string.minute_short);
            //110
            if (tage != 0 && std != 0 && min == 0)
                result=tage + tag+", "+std + " "+app.getString(R.string.hours);
            //101
            if (tage != 0 && std == 0 && min != 0)
                result=tage + tag+", "+min + " "+app.getString(R.string.minute_short);
            //111
            if (tage != 0 && std != 0 && min != 0)
                result=tage + tag+", "+std + " "+app.getString(R.string.hours)+", "+min + " "+app.getString(R.string.minute_short);
            return result;
        }else{
            // Without days, all hours stay in std: total 5400 gives min = 90 % 60 = 30 and std =
            // 1, so both are printed.
            int total=projekt.getProjectTime();
            int min=Math.abs((total / 60) % 60);
            int std=Math.abs((total / 3600));
            String result=null;
            if (std == 0 && min == 0)
                result="-";
            if (std == 0 && min != 0)
                result=min + " "+app.getString(R.string.minute_short);

            if (std != 0 && min == 0)
                result=std + " "+app.getString(R.string.hours);

            //11
            if (std != 0 && min != 0)
                result=std + " "+app.getString(R.string.hours)+", "+min + " "+app.getString(R.string.minute_short);
            return result;
        }
    }

    @Override
    public void onGlobalLayout() {
    }

}
