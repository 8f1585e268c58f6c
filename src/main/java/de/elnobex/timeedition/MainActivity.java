package de.elnobex.timeedition;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.counter.AktuellFragment;
import de.elnobex.timeedition.counter.CountDownFragment;
import de.elnobex.timeedition.counter.CounterMemory;
import de.elnobex.timeedition.counter.GesamtFragment;
import de.elnobex.timeedition.counter.HeuteFragment;
import de.elnobex.timeedition.counter.RecordTimer;
import de.elnobex.timeedition.counter.TabsPagerAdapter;
import de.elnobex.timeedition.customer.CustomerActivity;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.databinding.DialogNewVersionBinding;
import de.elnobex.timeedition.object.Aufnahme;
import de.elnobex.timeedition.object.Kunde;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.object.Timestamp;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.project.ProjectActivity;
import de.elnobex.timeedition.project.ProjectNotify;
import de.elnobex.timeedition.sidebar.SidebarActivity;
import de.elnobex.timeedition.swipe.CustomSwipePager;
import de.elnobex.timeedition.swipe.SwipeAdapter;
import de.elnobex.timeedition.swipe.TaskSwipeFragment;
import de.elnobex.timeedition.swipe.ToDoSwipeFragment;
import de.elnobex.timeedition.todo.TodoNotify;
import de.elnobex.timeedition.utilities.ViewpagerMemory;

public class MainActivity extends SidebarActivity implements View.OnClickListener {
	/**
	 * Static so that the static methods, such as setTodoFortschritt and changeIndicatorColor, can
	 * reach these views; they point at the views of the most recently created instance.
	 */
	private static ImageView btn_menue;
	private static LinearLayout indicator, fProjekt, fTodo;
	private TextView cTextCustomer, cTextProject, cTextStartStop;
	private ImageView icCustomer, icProject, btn_play;
	private LinearLayout cActionBar, cKunde, cProjekt, cStartStop, cTasks;
	/**
	 * Backgrounds of the four indicator dots, recoloured by changeIndicatorColor.
	 */
	private static GradientDrawable s1, s2, s3, s4;
	private static final TimeEdition app = TimeEdition.getInstance();
	/**
	 * Static, so it survives the recreation of the activity on a configuration change; onDestroy
	 * sets it and onCreate reads and clears it.
	 */
	private static boolean orientationChanged = false;
	/**
	 * True from the moment the new-version dialog is shown until one of its buttons is pressed, so
	 * a recreated activity can show the dialog again.
	 */
	private static boolean isNewVersionDialogVisible = false;
	SwipeAdapter swipeAdapt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		ProjectNotify.pNotification(this);
		TodoNotify.TodoNotification(this);
		initComponents();
		initActions();

		// The prompt is offered only while the user has not ticked "don't show again" and the
		// package it points to is not installed.
		final boolean showNewVersionDialog = (!TimeEdition.getPrefs().getDontShowNewVersionDialog()
												&& !appInstalledOrNot("de.elnobex.timeedition2"));

		// After a rotation (orientationChanged true) the dialog is shown again only if it was open
		// when the old instance was destroyed, so it appears once per launch and does not pop up
		// on every rotation.
		if (showNewVersionDialog && (!orientationChanged || isNewVersionDialogVisible)) {
			showNewVersionDialog();
		}
		// Cleared here so that the next creation counts as a fresh start unless onDestroy sets it
		// again.
		orientationChanged = false;
	}

	/**
	 * Shows the non-cancelable prompt; both buttons clear the visible flag and store the state of
	 * the checkbox.
	 */
	private void showNewVersionDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final DialogNewVersionBinding dialogBinding = DialogNewVersionBinding.inflate(LayoutInflater.from(this));
		builder.setView(dialogBinding.getRoot());
		builder.setTitle(getString(R.string.dialog_new_version_title));
		builder.setMessage(getString(R.string.dialog_new_version_message));

		// negative : ok
		builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				isNewVersionDialogVisible = false;
				TimeEdition.getPrefs().setDontShowNewVersionDialog(dialogBinding.cbDontShowAgain.isChecked());
			}
		});

		// positive : zur App store
		builder.setPositiveButton(getString(R.string.show_in_store), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				isNewVersionDialogVisible = false;
				TimeEdition.getPrefs().setDontShowNewVersionDialog(dialogBinding.cbDontShowAgain.isChecked());

				try {
					// Opens the store page through its app scheme first.
					MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=de.elnobex.timeedition2")));
				}
				catch (ActivityNotFoundException e) {
					// Falls back to the web address of the store page when no app handles the
					// market scheme.
					MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=de.elnobex.timeedition2")));
				}
			}
		});

		// Not cancelable, so only the two buttons can close it, and each of them updates the flag
		// and the preference.
		builder.setCancelable(false);
	    builder.create().show();

	    // Set after show(); onDestroy and onCreate rely on it when the screen is rotated while the
	    // dialog is open.
	    isNewVersionDialogVisible = true;
	}

	@Override
	protected void onDestroy() {
		// isFinishing() is false when the activity is being recreated, for example on rotation,
		// and true when it is really closing.
		orientationChanged = !isFinishing(); // not to show twice the dialog per screen rotate
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Some of the preferences may have changed (e.g. color)
		app.setColor();
		// initData depends on the colours just reloaded by setColor.
		initData();
		viewPager2 = (ViewPager) findViewById(R.id.swipePager);
		if (orientation == Configuration.ORIENTATION_PORTRAIT){
			viewPager2.getAdapter().notifyDataSetChanged();
		}
		if (!TimeEdition.getPrefs().isTaskUsed()){
			// With tasks turned off in the preferences the lower pager is locked on its current
			// page.
			CustomSwipePager.setPagingEnabled(false);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the hardware menu key on both press and release, so no options menu opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Looks up views and adapters; most of them exist only in the portrait layout, so the other
	 * methods guard their use with the same orientation check.
	 */
	private void initComponents() {
		if (orientation != LANDSCAPE) {
			actionBar.hide();
		}

		viewPager = (ViewPager) findViewById(R.id.pager);
		FragmentManager fm = getSupportFragmentManager();
		viewPager.setAdapter(new TabsPagerAdapter(fm));
		indicator = (LinearLayout) findViewById(R.id.indicator);
		LinearLayout dot1 = (LinearLayout) findViewById(R.id.s1);
		LinearLayout dot2 = (LinearLayout) findViewById(R.id.s2);
		LinearLayout dot3 = (LinearLayout) findViewById(R.id.s3);
		LinearLayout dot4 = (LinearLayout) findViewById(R.id.s4);
		// The dot backgrounds are cast to GradientDrawable so that setColor can tint them later.
		s1 = (GradientDrawable) dot1.getBackground();
		s2 = (GradientDrawable) dot2.getBackground();
		s3 = (GradientDrawable) dot3.getBackground();
		s4 = (GradientDrawable) dot4.getBackground();

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			viewPager2 = (ViewPager) findViewById(R.id.swipePager);
			FragmentManager fm2 = getSupportFragmentManager();
			swipeAdapt = new SwipeAdapter(fm2);
			viewPager2.setAdapter(swipeAdapt);
			cActionBar = (LinearLayout) findViewById(R.id.cActionBar);
			btn_menue = (ImageView) findViewById(R.id.btn_menue);
			cKunde = (LinearLayout) findViewById(R.id.cCustomer);
			cTextCustomer = (TextView) findViewById(R.id.cTextCustomer);
			cProjekt = (LinearLayout) findViewById(R.id.cProject);
			cTextProject = (TextView) findViewById(R.id.cTextProject);
			cTasks = (LinearLayout) findViewById(R.id.cTask);
			icCustomer = (ImageView) findViewById(R.id.icCustomer);
			icProject = (ImageView) findViewById(R.id.icProject);
			cStartStop = (LinearLayout) findViewById(R.id.cStartStop);
			cTextStartStop = (TextView) findViewById(R.id.cTextStartStop);
			btn_play = (ImageView) findViewById(R.id.btn_play);
			fProjekt = (LinearLayout) findViewById(R.id.fProjekt);
			fTodo = (LinearLayout) findViewById(R.id.fTodo);

			// Init before initData()
			DisplayMetrics dm = new DisplayMetrics();
			// width is the screen width in pixels; the progress bars scale their fractions to it,
			// so it must be set before initData or setTodoFortschritt run.
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;

			cTextCustomer.setTypeface(app.uMedium);
			cTextProject.setTypeface(app.uMedium);
			cTextStartStop.setTypeface(app.uRegular);

			cActionBar.setBackgroundColor(getResources().getColor(app.color_actionbar));
			cKunde.setBackgroundColor(getResources().getColor(app.color_customer));
			cProjekt.setBackgroundColor(getResources().getColor(app.color_project));
			cTasks.setBackgroundColor(getResources().getColor(app.color_task));
		}
	}

	private void initActions() {

		// The upper counter pager reports page changes to the activity itself.
		viewPager.setOnPageChangeListener(this);
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			viewPager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Remembers the page in ViewpagerMemory so that initData can restore it after
					// the activity is rebuilt.
					ViewpagerMemory.setViewpagerID(position);
					if (position == 1) {
						setTodoFortschritt();
					} else {
						setWidthHeight(fTodo, 0);
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			btn_menue.setOnClickListener(this);
			cKunde.setOnClickListener(this);
			cProjekt.setOnClickListener(this);
			cStartStop.setOnClickListener(this);
		}
	}

	/**
	 * Reloads the selection from the preferences and pushes it into the views; onResume calls it
	 * each time, so it must cope with data changed elsewhere.
	 */
	private void initData() {
		Log.e("MainActivity", "initData");
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			long kID = TimeEdition.getPrefs().getAktuelleKundenID();
			long pID = TimeEdition.getPrefs().getAktuelleProjektID();
			Log.e("MainActivity", "initData " + kID + " " + pID);
			Kunde k = TableCustomers.getKunde(kID);
			Projekt p = TableProjects.getProjekt(pID);
			// A missing or inactive customer shows the generic button text instead of a name; the
			// project likewise falls back when it is missing or closed.
			String kC = (k != null && !k.isInactive()) ? k.toString() : (String) getText(R.string.btn_Kunden);
			String pC = (p != null && p.getStatus() == Projekt.Status.NICHT_ABGESCHLOSSEN) ? p.toString()
					: (String) getText(R.string.btn_Projekte);
			cTextCustomer.setText(kC);
			cTextProject.setText(pC);
			cActionBar.setBackgroundColor(getResources().getColor(app.color_actionbar));
			cKunde.setBackgroundColor(getResources().getColor(app.color_customer));
			cProjekt.setBackgroundColor(getResources().getColor(app.color_project));
			cTasks.setBackgroundColor(getResources().getColor(app.color_task));

			int viewpagerID = ViewpagerMemory.getviepagerID();
			long aktuelleViewpagerID = TimeEdition.getPrefs().getAktuelleViewpagerID();
			if (aktuelleViewpagerID == -1) {
				if (viewpagerID == -1) {
					long taskid = TimeEdition.getPrefs().getAktuelleToDoID();
					if (taskid == -1) {
						viewPager2.setCurrentItem(0);
					} else {
						viewPager2.setCurrentItem(1);
					}
				} else {
					viewPager2.setCurrentItem(viewpagerID);
				}
			}
			else{
				CustomSwipePager.setPagingEnabled(false);
				viewPager2.setCurrentItem(TimeEdition.getPrefs().getAktuelleViewpagerID());
			}

			// -1 means no counter page has been kept in memory yet, so the start counter from the
			// preferences is used.
			if (CounterMemory.getmPage() == -1) {
				viewPager.setCurrentItem(TimeEdition.getPrefs().getStartCounter());
			} else {
				viewPager.setCurrentItem(CounterMemory.getmPage());
			}
			// The start, customer and project controls are enabled only while no recording is
			// active.
			setButtonsEnabled(TableRecords.getActiveAufnahme() == null);
		}

		// Each counter fragment is refreshed only if its layout exists, that is, if it has been
		// created.
		if (AktuellFragment.layout_aktuell != null) {
			AktuellFragment.setAktuell();
		}

		if (HeuteFragment.layout_heute != null) {
			HeuteFragment.setAktuell();
		}

		if (GesamtFragment.layout_gesamt != null) {
			GesamtFragment.setAktuell();
		}
		if (CountDownFragment.layout_countdown != null) {
			CountDownFragment.setAktuell();
		}

		changeIndicatorColor(viewPager.getCurrentItem(), getApplicationContext());

	}

	public static void setProjectFortschritt() {
		if (app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Projekt p = TableProjects.getProjekt(TimeEdition.getPrefs().getAktuelleProjektID());
			if (p != null) {
				boolean rated = false;
				// anzahl closes each cursor it counts, so the two cursors that are read row by row
				// are opened separately below.
				if (anzahl(TableTodos.getTodosFromProjekt(p.getId(), Todo.Status.ALLE,"")) != 0) {
					int sum = 0;
					int alleTodos = anzahl(TableTodos.getTodosFromProjekt(p.getId(), Todo.Status.ALLE,"")); // Holt alle
					// Todos Die dem aktuellen Projekt gehören und
					// speichert deren anzahl in der integer variable
					int abgeschlosseneTodos = anzahl(TableTodos.getTodosFromProjekt(p.getId(), Todo.Status.ABGESCHLOSSEN,"")); // Holt
					// alle
					// abgeschlossenen Todos
					// Die dem aktuellen Projekt
					// gehören und speichert deren
					// anzahl in der integer
					// variable

					Cursor tFromPAlle = TableTodos.getTodosFromProjekt(p.getId(), Todo.Status.ALLE,""); // Holt alle Todos
					// Die dem
					// aktuellen
					// Projekt
					// gehören
					Cursor tFromPAbgeschlossen = TableTodos.getTodosFromProjekt(p.getId(), Todo.Status.ABGESCHLOSSEN,""); // Holt
					// alle
					// abgeschlossenen
					// Todos
					// Die
					// dem
					// aktuellen
					// Projekt
					// gehören

					while (tFromPAlle.moveToNext()) {
						int dauer = tFromPAlle.getInt(5);
						if (dauer == 0) {
							rated = false;
							break;
						} else {
							rated = true;
							sum = sum + dauer;
						}
					} // Die Summe aller Dauern für die Projekt Todos
					if (!rated) {
						int result = Math.abs(Math.abs(width / alleTodos) * abgeschlosseneTodos);
						setWidthHeight(fProjekt, result);
					} else {
						int sumAbgeschlossen = 0;
						while (tFromPAbgeschlossen.moveToNext()) {
							sumAbgeschlossen = sumAbgeschlossen + tFromPAbgeschlossen.getInt(5);
						} // Die Summe aller Dauern für die Projekt Todos die abgeschlossen wurden
						double p1 = sumAbgeschlossen;
						double p2 = sum;
						// Example: durations 30, 60 and 90 with the first two completed give 1080
						// * (90 / 180) = 540 pixels.
						double result = Math.abs((width) * (p1 / p2));
						setWidthHeight(fProjekt, (int) result);
					}
					tFromPAlle.close();
					tFromPAbgeschlossen.close();
				} else {
					// A project time of 0 leaves no reference to divide by, so the bar is
					// collapsed.
					if (p.getProjectTime() != 0) {
						Long sum = TableRecords.getProjektAufnahmenDauer(p.getId());
						// sum is in milliseconds; dividing the Long by the int 1000 truncates to
						// whole seconds before the double conversion, so 1800000 ms with a project
						// time of 3600 gives 0.5 * 1080 = 540.
						double p1 = sum / 1000;
						double p2 = p.getProjectTime();
						double result = Math.abs(p1 / p2) * width;
						setWidthHeight(fProjekt, (int) result);
					} else {
						setWidthHeight(fProjekt, 0);
					}
				}
			} else {
				setWidthHeight(fProjekt, 0);
			}
		}
	}

	public static void setTodoFortschritt() {
		if (app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Todo t = TableTodos.getTodo(TimeEdition.getPrefs().getAktuelleToDoID());

			if (t != null) {
				Long sum = TableRecords.getTODOAufnahmenDauer(TimeEdition.getPrefs().getAktuelleToDoID());
				double p1 = sum / 1000;
				double p2 = t.getCalcDauer();
				if (p2 != 0) {
					double result = Math.abs(p1 / p2) * width;
					setWidthHeight(fTodo, (int) result);
				} else {
					setWidthHeight(fTodo, 0);
				}
			} else {
				setWidthHeight(fTodo, 0);
			}
		}
	}

	/**
	 * The row count of a cursor that is read no further; the cursor is closed.
	 */
	private static int anzahl(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	/**
	 * Only the width is set, despite the name; a view without layout params is left unchanged.
	 */
	private static void setWidthHeight(View v, int value) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if (params != null) {
			params.width = value;
			v.setLayoutParams(params);
		}
	}

	private void startRecord() {
		Kunde aktuellerKunde = TableCustomers.getKunde(TimeEdition.getPrefs().getAktuelleKundenID());
		Projekt aktuellesProjekt = TableProjects.getProjekt(TimeEdition.getPrefs().getAktuelleProjektID());
		Task aktuelleTask = TableTasks.getTask(TimeEdition.getPrefs().getAktuelleTaskID());
		Todo aktuelleTodo = TableTodos.getTodo(TimeEdition.getPrefs().getAktuelleToDoID());

		Timestamp startTime = new Timestamp(System.currentTimeMillis());
		Aufnahme thisR;
		int index = viewPager2.getCurrentItem();
		boolean task, todo;
		if (aktuelleTask != null && viewPager2.getCurrentItem() == 0) {
			task = true;
		} else {
			task = false;
		}
		if (aktuelleTodo != null && viewPager2.getCurrentItem() == 1) {
			todo = true;
		} else {
			todo = false;
		}
		if (aktuellerKunde != null && aktuellesProjekt != null && (task || todo)) {
			double todoRate = 0;
			if (aktuelleTodo != null && aktuelleTodo.getRate() != -1) {
				todoRate = aktuelleTodo.getRate();
			}
			double taskRate = 0;
			if (aktuelleTask != null) {
				taskRate = aktuelleTask.getRate();
			}

			if (index == 0) {
				// The stop time stays null until stopRecord sets it; the record is only kept as
				// active here and is inserted into the table when it stops.
				thisR = new Aufnahme(aktuellerKunde, aktuellesProjekt, aktuelleTask, aktuelleTodo, startTime, null, taskRate, "", index);
			} else {
				thisR = new Aufnahme(aktuellerKunde, aktuellesProjekt, aktuelleTask, aktuelleTodo, startTime, null, todoRate, "", index);
			}

			TableRecords.setActiveRecord(thisR);
			buildNotification();
			try {
				AktuellFragment.setAktuell();
			} catch (NullPointerException ne) {
				ne.printStackTrace();
			}

			setButtonsEnabled(false);

			CustomSwipePager.setPagingEnabled(false);
			// Keeps the locked page in the preferences, so that initData restores the same page
			// and the lock after a restart during a recording.
			TimeEdition.getPrefs().setAktuelleViewpagerID(viewPager2.getCurrentItem());

			// Two periodic jobs start: one after the run delay from the preferences and one after
			// one second; stopRecord removes both.
			RecordTimer.handlerWatchAktuell.postDelayed(RecordTimer.runnable1, TimeEdition.getPrefs().getRunDelay());
			RecordTimer.handlerTick.postDelayed(RecordTimer.runnable2, DateUtils.SECOND_IN_MILLIS);

		} else {
			// The messages test the stored IDs, while the branch above tests the loaded objects.
			if (TimeEdition.getPrefs().getAktuelleKundenID() == -1) {
				Toast.makeText(this, getString(R.string.missing_Customer), Toast.LENGTH_SHORT).show();
			} else if (TimeEdition.getPrefs().getAktuelleProjektID() == -1) {
				Toast.makeText(this, getString(R.string.missing_projekt), Toast.LENGTH_SHORT).show();
			} else if (!task && !todo) {
				Toast.makeText(this, getString(R.string.missing_taskTodo), Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Ends the active recording: sets the stop time, inserts the record and undoes every step of
	 * startRecord in turn.
	 */
	private void stopRecord(Aufnahme activeAufnahme) {

		activeAufnahme.setStoptime(new Timestamp(System.currentTimeMillis()));
		// The ID returned by the insert is written back to the record.
		activeAufnahme.setID(TableRecords.insert(activeAufnahme));
		CustomSwipePager.setPagingEnabled(true);
		// -1 tells initData that no recording holds the pager any more.
		TimeEdition.getPrefs().setAktuelleViewpagerID(-1);
		setButtonsEnabled(true);

		disableNotification();
		TableRecords.setActiveRecord(null);
		RecordTimer.handlerWatchAktuell.removeCallbacks(RecordTimer.runnable1);
		RecordTimer.handlerTick.removeCallbacks(RecordTimer.runnable2);
		if (AktuellFragment.layout_aktuell != null) {
			// tick(true) gives each existing counter one final update; the countdown also receives
			// the project of the finished record.
			AktuellFragment.tick(true);
		}
		if (HeuteFragment.layout_heute != null) {
			HeuteFragment.tick(true);
		}
		if (GesamtFragment.layout_gesamt != null) {
			GesamtFragment.tick(true);
		}
		if (CountDownFragment.layout_countdown != null) {
			CountDownFragment.tick(true, activeAufnahme.getProjectID());
		}

		// Stop click counter: the splash screen is shown every third stop
		boolean dontShowSplashscreenAgain = TimeEdition.getPrefs().isDontShowSplashscreenAgain();
		int count = TimeEdition.getPrefs().getSplashScreenStopClickCounter();
		count++;

		// Example: a stored count of 2 becomes 3, the splash screen shows and 0 is saved. When the
		// splash screen is turned off the count keeps rising and is never reset.
		if (!dontShowSplashscreenAgain && count == 3) {
			showSplashScreen(true);
			count = 0;
		}

		TimeEdition.getPrefs().setSplashScreenStopClickCounter(count);

	}

	/**
	 * Gives all four dots the action bar colour, then the dot for the page the colour of the task.
	 * Pages 1 and 5 share the first dot and pages 0 and 4 share the fourth.
	 */
	public static void changeIndicatorColor(int position, Context mContext) {
		app.setColor();
		indicator.setBackgroundColor(mContext.getResources().getColor(app.color_timer));

		s1.setColor(mContext.getResources().getColor(app.color_actionbar));
		s2.setColor(mContext.getResources().getColor(app.color_actionbar));
		s3.setColor(mContext.getResources().getColor(app.color_actionbar));
		s4.setColor(mContext.getResources().getColor(app.color_actionbar));

		if (position == 1 || position == 5) {
			s1.setColor(mContext.getResources().getColor(app.color_task));
		}
		if (position == 2) {
			s2.setColor(mContext.getResources().getColor(app.color_task));
		}
		if (position == 3) {
			s3.setColor(mContext.getResources().getColor(app.color_task));
		}
		if (position == 4 || position == 0) {
			s4.setColor(mContext.getResources().getColor(app.color_task));
		}
	}

	void setButtonsEnabled(boolean enabled) {
		// White text at low alpha marks the disabled state.
		final int inactiveTextColor = Color.parseColor("#44FFFFFF");
		final int activeTextColor = getResources().getColor(R.color.white);
		cTextStartStop.setText(getString(enabled ? R.string.START : R.string.STOP));
		cStartStop.setBackgroundResource(enabled ? R.drawable.pressed_state_start : R.drawable.pressed_state_stopp);
		btn_play.setImageResource(enabled ? R.drawable.ic_start : R.drawable.ic_stopp);
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			cKunde.setEnabled(enabled);
			cTextCustomer.setTextColor(enabled ? activeTextColor : inactiveTextColor);
			cProjekt.setEnabled(enabled);
			cTextProject.setTextColor(enabled ? activeTextColor : inactiveTextColor);
			cTasks.setEnabled(enabled);
			icCustomer.setImageResource(enabled ? R.drawable.ic_kunde_front : R.drawable.ic_kunde_front_disabled);
			icProject.setImageResource(enabled ? R.drawable.ic_project_front : R.drawable.ic_project_front_disabled);
			ToDoSwipeFragment.setEnabled(enabled);
			TaskSwipeFragment.setEnabled(enabled);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cStartStop:
				// Clicks on the content are ignored while the sidebar is open.
				if (!isMenuShown) {
					Aufnahme activeAufnahme = TableRecords.getActiveAufnahme();
					if (activeAufnahme == null) {
						startRecord();
					} else {
						stopRecord(activeAufnahme);
					}
				}
				break;
			case R.id.cCustomer:
				if (!isMenuShown)
					startActivity(new Intent(getApplicationContext(), CustomerActivity.class).putExtra("select", true));

				break;

			case R.id.cProject:
				if (!isMenuShown) {
					Kunde kAktuell = TableCustomers.getKunde(TimeEdition.getPrefs().getAktuelleKundenID());
					// Projects can be chosen only after an active customer has been picked, and
					// that customer's ID is passed to the project list.
					if ((kAktuell != null && !kAktuell.isInactive())) {
						Intent intent = new Intent(getApplicationContext(), ProjectActivity.class).putExtra("select", true);
						intent.putExtra("select", true);
						intent.putExtra("customerID", kAktuell.getId());
						startActivity(intent);
					} else {
						Toast.makeText(this, getString(R.string.no_customer_selected), Toast.LENGTH_SHORT).show();
					}

				}
				break;

			// sidebar listener
			case R.id.btn_menue:
				showLeftMenu();
				// isAnimRunning stops a second tap from starting a new slide while one is still
				// running.
				if (!isAnimRunning) {
					isAnimRunning = true;
					if (isMenuShown)
						super.closeSidebarAnimated(scrollDistance, scrollDistance);
					else
						super.openSidebarAnimated(scrollDistance, scrollDistance);
				}
				break;
		}
	}

	// **********************************Additional Methods********************************************************

	private boolean appInstalledOrNot(String uri)
	{
		PackageManager pm = getPackageManager();
		boolean app_installed;
		try
		{
			// getPackageInfo throws NameNotFoundException when the package is not installed; the
			// result itself is not used.
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * The notification tells the user that a recording is running; tapping it reopens this
	 * activity through a built back stack.
	 */
	void buildNotification() {
		// Build the notification:
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name)).setContentText(
				getString(R.string.notificationMessage));

		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(this, MainActivity.class);

		// The stack builder object will contain an artificial back stack for the started Activity.
		// This ensures that navigating backward from the Activity leads out of your app to the Home screen.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request code
		// 0, so repeated starts reuse one pending intent.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// disableNotification cancels this same ID 0, so the two must stay equal.
		int notificationID = 0;
		// Build the notification and issues it with notification manager.
		Notification notification = mBuilder.build();
		// FLAG_NO_CLEAR keeps "clear all" from removing the notification while the recording runs.
		notification.flags = Notification.FLAG_NO_CLEAR;
		mNotificationManager.notify(notificationID, notification);
	}

	void disableNotification() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(0);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open sidebar first and leaves the activity only when it is closed.
		if (app.isSidebarOpen) {
			closeMenue();
		} else {
			super.onBackPressed();
		}
	}

}
