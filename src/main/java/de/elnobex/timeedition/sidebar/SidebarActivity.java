/*
 * Slides a left menu list out from under the screen content: the content container and a schatten
 * strip are moved right by finger drags or short TranslateAnimations. Each animation's end commits
 * the final position through openMenue or closeMenue with layout() calls. The open state is shared
 * with RootView through isMenuShown, isLeftMenuShown and firstDownPos, and kept in the app
 * singleton's isSidebarOpen so that onResume and a layout listener can restore it. onCreate must
 * run setupScreen, which it does only in portrait, before onResume uses the adapter. Menu clicks
 * open other activities or dialogs, or copy a saved filter row into the preferences.
 */
package de.elnobex.timeedition.sidebar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import de.elnobex.timeedition.MainActivity;
import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.counter.CounterMemory;
import de.elnobex.timeedition.counter.CustomViewPager;
import de.elnobex.timeedition.customer.CustomerActivity;
import de.elnobex.timeedition.database.TableFilter;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.help.KJHelpWebView;
import de.elnobex.timeedition.project.ProjectSidebarActivity;
import de.elnobex.timeedition.record.CreateRecord;
import de.elnobex.timeedition.record.RecordActivity;
import de.elnobex.timeedition.settings.SettingsActivity;
import de.elnobex.timeedition.swipe.CustomSwipePager;
import de.elnobex.timeedition.task.TaskActivity;
import de.elnobex.timeedition.todo.ToDoActivity;

public class SidebarActivity extends AppCompatActivity implements
		ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener,
		Animation.AnimationListener, ActionBar.TabListener,ViewPager.OnPageChangeListener {

	/**
	 * Compared with the configuration's orientation, where 2 is the platform's value for
	 * landscape; no sidebar is built in that case.
	 */
	static final public int LANDSCAPE = Configuration.ORIENTATION_LANDSCAPE;

	private final TimeEdition app = TimeEdition.getInstance();
	/**
	 * Static, so every instance shares it and RootView reads it without a reference to the
	 * activity.
	 */
	public static boolean isMenuShown = false;
	/**
	 * Set only by the animated open and close methods; RootView reads it to allow a drag on the
	 * content strip while the menu is open.
	 */
	boolean isLeftMenuShown = false;
	
	/**
	 * Length of each open and close animation in milliseconds.
	 */
	private final int DURATION = 100;
	private FrameLayout relativeLayoutContainer;
	
	private LinearLayout schatten;
	private TranslateAnimation animOpenLeft, animCloseLeft;
	private TranslateAnimation schattenanimOpenLeft, schattenanimCloseLeft;
	/**
	 * Static so that the static deleteFilter can refresh the list; every setupScreen call replaces
	 * it.
	 */
	private static SidebarListAdapter adapt;
	private ListView listLeft;
	/**
	 * Left edge of the container when the current drag began; the finger offset is added to it.
	 */
	private int startPos;
	private int height;
	protected static int width;

	protected int orientation;
	/**
	 * Content offset with the menu open, and also the menu list width: the screen width minus 50
	 * dp, so 1080 px at density 3 gives 930 px.
	 */
	protected int scrollDistance;
	Dialog pd;

	protected boolean isAnimRunning = false;
	/**
	 * Width in pixels of the schatten strip, which sits directly left of the container's left
	 * edge.
	 */
	protected final int schattenbreite = 30;

	/**
	 * Holds the most recently created instance; deleteFilter builds its dialog on it.
	 */
	private static Context context;
	/**
	 * Last layout id passed to setContentView; onTouchEvent drags only while this is still the
	 * sidebar layout.
	 */
	private int contentView;
	
	protected ActionBar actionBar;

	// Tabs
	protected ViewPager viewPager, viewPager2;

	private AlertDialog disableHelpDialog;
	
	
	/**
	 * x that drag offsets are measured from; it is written by onTouchEvent on ACTION_DOWN, or by
	 * RootView when RootView takes over a move.
	 */
	int firstDownPos;

	/**
	 * Delays loading the help page and is also handed to the help WebView client.
	 */
	private Handler handler = new Handler();

	@Override
	public void setContentView(int layoutResID) {
		// Ignores a repeated call with the same layout, so views that fields already point to are
		// not replaced.
		if (contentView != layoutResID) {
			super.setContentView(layoutResID);
			contentView = layoutResID;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// orientation ermitteln
		orientation = getResources().getConfiguration().orientation;

		context = this;
		
		// Landscape hides the action bar and goes fullscreen, which leaves actionBar null.
		if (orientation == LANDSCAPE) {
			getSupportActionBar().hide();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			actionBar = getSupportActionBar();
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.removeAllTabs();
		}
		setContentView(R.layout.sidebar);
		
		

		// The sidebar is wired up only in portrait, and the touch, menu and resume code assumes
		// this has run.
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			setupScreen();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (orientation != LANDSCAPE) {
			// Relies on setupScreen having created adapt. It refreshes the list, for example after
			// filters changed, and reopens the menu if it was open when the activity was left.
			adapt.notifyDataSetChanged();

			if (TimeEdition.getInstance().isSidebarOpen == true) {
				openMenue();
			}
		}

		// Closes the loading dialog shown when the records item started another activity.
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
	}

	/**
	 * ignore hardware menu button
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key so it is not handled any further.
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * ignore hardware menu button
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		else
			return super.onKeyUp(keyCode, event);
	}

	private void setupScreen() {
		relativeLayoutContainer = (FrameLayout) findViewById(R.id.framelayoutContainer);
			// When a layout pass puts the container back at left 0 while the app state says the
			// sidebar is open, this listener moves it back to the open position.
			relativeLayoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							if (TimeEdition.getInstance().isSidebarOpen == true) {
									if(relativeLayoutContainer.getLeft()==0){
										openMenue();
									}
							}
						}
					});

		
		// Pixel size of the default display, used for the bounds of the container and the schatten
		// strip.
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
				
		schatten = (LinearLayout) findViewById(R.id.schatten);

		float scale = getResources().getDisplayMetrics().density;
		scrollDistance = (int) (width - (50 * scale));

		listLeft = (ListView) findViewById(R.id.listViewMenuLeft);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listLeft
				.getLayoutParams();
		// Makes the menu list exactly as wide as the strip the moved content exposes.
		if (params != null) {
			params.width = scrollDistance;
			listLeft.setLayoutParams(params);
		}

		adapt = new SidebarListAdapter(this, this);
		listLeft.setAdapter(adapt);
		listLeft.setOnItemClickListener(this);
		// Stays disabled until openMenue, so the hidden list takes no taps while the menu is
		// closed.
		listLeft.setEnabled(false);
	}

	@Override
	public void onGlobalLayout() {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Blocks drags in onTouchEvent until openMenue or closeMenue clears the flag.
		isAnimRunning = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// A TranslateAnimation only moves the drawing, so the final positions are committed here
		// with layout(). Each animation object is created anew per run, so equals matches only the
		// current one.
		if (animation.equals(animCloseLeft))
			closeMenue();

		if (animation.equals(animOpenLeft))
			openMenue();

		// When closed, the strip is placed just off the left edge, from -30 to 0.
		if (animation.equals(schattenanimCloseLeft))
			schatten.layout(0 - schattenbreite, 0, 0, height);

		if (animation.equals(schattenanimOpenLeft))
			schatten.layout(scrollDistance - schattenbreite, 0, scrollDistance,
					height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (contentView != R.layout.sidebar || orientation == LANDSCAPE) {
			return false;
		} else {
			int action = event.getActionMasked();
			int x = (int) event.getX();

			// No dragging while an animation runs or when a second finger goes down.
			if (isAnimRunning || action == MotionEvent.ACTION_POINTER_DOWN) {
				return false;
			}

			else if (action == MotionEvent.ACTION_DOWN) {
				firstDownPos = x;
				startPos = relativeLayoutContainer.getLeft();
			} else if (action == MotionEvent.ACTION_MOVE) {
				// Adds the finger offset to the start edge: startPos 0, firstDownPos 100 and x 400
				// give 300, and the result is then clamped to 0..scrollDistance.
				int newLeft = x - firstDownPos + startPos;

				if (newLeft < 0)
					newLeft = 0;
				if (newLeft > scrollDistance)
					newLeft = scrollDistance;

				relativeLayoutContainer.layout(newLeft, 0, width + newLeft,
						height);

				schatten.layout(newLeft - schattenbreite, 0, newLeft, height);

			}
			else if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_POINTER_UP) {
				startPos = relativeLayoutContainer.getLeft();

				// A release past half of scrollDistance opens the menu, otherwise it closes,
				// animating the remaining distance: with scrollDistance 930, a left edge of 500
				// opens by 430 and a left edge of 200 closes by 200.
				if (startPos >= scrollDistance / 2) {
						openSidebarAnimated(scrollDistance - startPos, scrollDistance - startPos);
				} else if (startPos < scrollDistance / 2
						&& startPos > -scrollDistance / 2) {
					closeSidebarAnimated(startPos, startPos);
				}
			}
		}
		// Every other event is consumed.
		return true;
	}
	/**
	 * Both animations start from the current drawn position and move right by the given pixels.
	 * The flags are set before the animation ends, so RootView already sees the menu as open, and
	 * isSidebarOpen is stored at once.
	 */
	protected void openSidebarAnimated(int openSidbar, int openShadow){
		animOpenLeft = new TranslateAnimation(0, openSidbar, 0, 0);
		animOpenLeft.setFillEnabled(true);
		animOpenLeft.setDuration(DURATION);
		animOpenLeft.setAnimationListener(this);

		isAnimRunning = true;
		isMenuShown = true;
		isLeftMenuShown = true;
		relativeLayoutContainer.startAnimation(animOpenLeft);

		schattenanimOpenLeft = new TranslateAnimation(0, openShadow, 0, 0);
		schattenanimOpenLeft.setFillEnabled(true);
		schattenanimOpenLeft.setDuration(DURATION);
		schattenanimOpenLeft.setAnimationListener(this);
		schatten.startAnimation(schattenanimOpenLeft);
		
		TimeEdition.getInstance().isSidebarOpen = true;
	}
	
	/**
	 * Mirrors openSidebarAnimated with the distances negated; isSidebarOpen is cleared only later,
	 * in closeMenue.
	 */
	protected void closeSidebarAnimated(int closeSidbar, int closeShadow) {
			animCloseLeft = new TranslateAnimation(0, -closeSidbar, 0, 0);
			animCloseLeft.setFillEnabled(true);
			animCloseLeft.setDuration(DURATION);
			animCloseLeft.setAnimationListener(this);

			isAnimRunning = true;
			isMenuShown = false;
			isLeftMenuShown = false;
			relativeLayoutContainer.startAnimation(animCloseLeft);
			
			schattenanimCloseLeft = new TranslateAnimation(0, -closeShadow, 0, 0);
			schattenanimCloseLeft.setFillEnabled(true);
			schattenanimCloseLeft.setDuration(DURATION);
			schattenanimCloseLeft.setAnimationListener(this);
			schatten.startAnimation(schattenanimCloseLeft);
	}

	/**
	 * Commits the open layout, enables the menu list and disables the content controls; onResume
	 * and the layout listener also call it to restore the open state.
	 */
	protected void openMenue() {
		relativeLayoutContainer.layout(scrollDistance, 0, scrollDistance
				+ width, height);
		schatten.layout(scrollDistance - schattenbreite, 0, scrollDistance,
				height);

		startPos = scrollDistance;

		listLeft.setEnabled(true);
		isMenuShown = true;
		isAnimRunning = false;

		SetControlsEnabled(false);
	}

	protected void closeMenue() {
		// Returns early when setupScreen never ran, as in landscape.
		if (relativeLayoutContainer == null) {
			return;
		}
		// The schatten strip is not moved here; onAnimationEnd places it.
		relativeLayoutContainer.layout(0, 0, width, height);

		startPos = 0;

		listLeft.setEnabled(false);
		isMenuShown = false;
		isAnimRunning = false;
		SetControlsEnabled(true);
		
		TimeEdition.getInstance().isSidebarOpen = false;
	}

	protected void showLeftMenu() {
		listLeft.setVisibility(View.VISIBLE);
	}

	void SetControlsEnabled(boolean enable) {
		// nur wenn keine Aufnahme aktiv ist
		if (TableRecords.getActiveAufnahme() == null) {
			CustomViewPager.setPagingEnabled(enable);
			CustomSwipePager.setPagingEnabled(enable);
			findViewById(R.id.pager).setEnabled(enable);
			findViewById(R.id.cCustomer).setEnabled(enable);
			findViewById(R.id.cProject).setEnabled(enable);
			findViewById(R.id.cStartStop).setEnabled(enable);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Recomputes the sizes and rebuilds the adapter for the new window; orientation keeps the
	    // value read in onCreate.
	    setupScreen();
	}

	
	// TAB Stuff
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
		// Both pagers follow the tab, so both fields must be assigned before a tab is selected.
		viewPager.setCurrentItem(tab.getPosition());
		viewPager2.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {

	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(final int position) {
		// Updates the page indicator and stores the selected position in CounterMemory before any
		// wrap happens.
		MainActivity.changeIndicatorColor(position, getApplicationContext());
		Log.e("SideBarActivity", "onPageSelected "+position);
		CounterMemory.setmPage(position);
		// Wraps the pager: landing on page 0 jumps to page 4 and landing on page 5 jumps to page
		// 1, without smooth scrolling, 400 ms after the selection.
		if(position==0){
			new Handler().postDelayed(new Runnable() 
            {
                @Override
                public void run() 
                {
                	viewPager.setCurrentItem(4, false);
                }
            }, 400);
		}
		if(position==5){
			new Handler().postDelayed(new Runnable() 
            {
                @Override
                public void run() 
                {
                	viewPager.setCurrentItem(1, false);
                }
            }, 400);
		}
	}
	
	
	

	// Klick auf SidebarListeneintrag
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (parent.getId() == R.id.listViewMenuLeft) {
			if (listLeft != null) {
				// Items are matched by their displayed text, so labels must be unique.
				String menuitem = String.valueOf(listLeft.getItemAtPosition(position));

				// Wenn Filter ausgewählt wurde, wird dieser gesetzt
				String name = "";
				// Saved filters are checked first and win over a built-in item with the same name;
				// column 1 is compared with the label and column 0 is passed to setFilter.
				Cursor cFilter = TableFilter.getAllFilter();
				if (cFilter.getCount() != 0) {
					while (cFilter.moveToNext()) {
						name = cFilter.getString(1);
						if (name != null && name.equals(menuitem)) {
							setFilter(cFilter.getInt(0)); // FilterID
							startActivity(new Intent(getApplicationContext(),
									RecordActivity.class));
							return;
						}
					}
				}

				// There are three separate if chains: customers and projects, then tasks through
				// settings, then the last item; because the labels differ, only one branch fires.
				if (menuitem.equals(getString(R.string.customers))) {
					startActivity(new Intent(getApplicationContext(),
							CustomerActivity.class).putExtra("select", false));
				} else if (menuitem.equals(getString(R.string.projects))) {
					startActivity(new Intent(getApplicationContext(),
								ProjectSidebarActivity.class).putExtra(
								"select", false));
				}
				if (menuitem.equals(getString(R.string.Tasks))) {
					startActivity(new Intent(getApplicationContext(),
								TaskActivity.class).putExtra("select", false));
				} else if (menuitem.equals(getString(R.string.todos))) {
					// When tasks are switched off in the preferences, a dialog says so instead of
					// opening the to-do list.
					if (!TimeEdition.getPrefs().isTaskUsed()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setTitle(getString(R.string.disable_taks_dialog));
						builder.setMessage(getString(R.string.disable_taks_dialog_text));
						builder.setPositiveButton(getString(R.string.btn_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										disableHelpDialog.dismiss();
									}
								});
						disableHelpDialog = builder.create();
						disableHelpDialog.setCanceledOnTouchOutside(true);
						DialogInterface.OnShowListener listener = new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								AlertDialog adialog = (AlertDialog) dialog;
								Button btn = adialog
										.getButton(AlertDialog.BUTTON_NEUTRAL);
								btn.setSingleLine(true);
							}
						};
						disableHelpDialog.setOnShowListener(listener);
						disableHelpDialog.show();
					} else {
						startActivity(new Intent(getApplicationContext(),
								ToDoActivity.class).putExtra("select", false));
					}
				} else if (menuitem.equals(getString(R.string.records))) {
						startActivity(new Intent(getApplicationContext(),
								RecordActivity.class));
					// This non-cancelable loading dialog stays up until onResume cancels it after
					// the user returns.
					pd = new Dialog(this);
					pd.setTitle(getString(R.string.loading));
					pd.setCancelable(false);
					pd.show();
				} else if (menuitem.equals(getString(R.string.manual_record))) {
					startActivity(new Intent(getApplicationContext(),
							CreateRecord.class).putExtra("action",
							CreateRecord.recordactions.neu));
				} else if (menuitem.equals(getString(R.string.help))) {

					// The help page path depends on the language_code string resource.
					showWebDialog("file:///android_asset/help/" + context.getString(R.string.language_code)+"/TimeEdition.html", false);

				} else if (menuitem.equals(getString(R.string.settings))) {
					startActivity(new Intent(getApplicationContext(),
							SettingsActivity.class));
				}
				if (menuitem.equals(getString(R.string.timeEdition_for_mac))) {
					 showSplashScreen(false);
				}
			}
		}

	}

	/**
	 * Shows the dialog from the splashscreen layout. The flag only controls whether the
	 * don't-show-again checkbox is visible, and checking the box writes the preference
	 * immediately.
	 */
	public void showSplashScreen(final boolean dontShowAgainCheckBEnabled){
		final Dialog alertDialog = new Dialog(SidebarActivity.this);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.splashscreen_mac_version);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialog.show();  //show dialog
		alertDialog.findViewById(R.id.btn_splash_screen_learn_more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity( new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.product-site.example")));
            }
        });
		alertDialog.findViewById(R.id.iv_splashscreen_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
		CheckBox dontShowAgainCB = (CheckBox) alertDialog.findViewById(R.id.cb_splash_screen_dont_show_again);
		dontShowAgainCB.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton btn, boolean bln) {
				TimeEdition.getPrefs().setDontShowSplashscreenAgain(bln);
			}
		});
		dontShowAgainCB.setVisibility(dontShowAgainCheckBEnabled? View.VISIBLE:View.GONE);

	}


	// Hilfeseite in einem WebView-Dialog anzeigen
	@SuppressLint("SetJavaScriptEnabled")
	private void showWebDialog(final String url, final boolean feedback) {
		// A custom-styled dialog hosts the help WebView; file access is enabled so that asset
		// pages can load.
		final Dialog dialog = new Dialog(this, R.style.webview_style);
		dialog.setContentView(R.layout.wiki_page);
		
		final WebView webView = (WebView) dialog
				.findViewById(R.id.webViewWiki);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebViewClient(new KJHelpWebView(this, dialog, webView, handler, feedback));

		dialog.show();

		// The page loads 200 ms after the dialog is shown, through the shared handler.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		}, 200);
	}

	// Löschen vom Filter
	public static void deleteFilter(final int filterID) {

		// Static, so it uses the static context and adapt: the dialog appears on the latest
		// instance, and that list is refreshed after the row is deleted. Answering no closes the
		// dialog without changes.
		AlertDialog.Builder filterDelete = new AlertDialog.Builder(context);
		filterDelete.setTitle(context.getString(R.string.filterDelete));
		filterDelete.setMessage(context.getString(R.string.filterDelete_msg));
		filterDelete.setCancelable(false);
		filterDelete.setPositiveButton(context.getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TableFilter.delete(filterID);
						adapt.notifyDataSetChanged();
						dialog.cancel();
					}
				});

		filterDelete.setNegativeButton(context.getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AlertDialog alert = filterDelete.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	// Filter setzen
	private void setFilter(int filterID) {
		// Copies a saved filter row into the preferences. Columns 2 to 15 hold, in pairs, a
		// customer, project, task and to-do id, a from-date and a to-date string and a relative
		// date position, each followed by an active flag where 1 means true. If several rows come
		// back, the last one wins.
		Cursor cFilter = TableFilter.getFilter(filterID);

		while (cFilter.moveToNext()) {
			// Customer Filter
			TimeEdition.getPrefs().setCustomerFilterID(cFilter.getInt(2));
			TimeEdition.getPrefs()
					.setCustomerFilterActive(cFilter.getInt(3) == 1);

			// Project Filter
			TimeEdition.getPrefs().setProjectFilterID(cFilter.getInt(4));
			TimeEdition.getPrefs()
					.setProjectFilterActive(cFilter.getInt(5) == 1);

			// Task Filter
			TimeEdition.getPrefs().setTaskFilterID(cFilter.getInt(6));
			TimeEdition.getPrefs().setTaskFilterActive(cFilter.getInt(7) == 1);

			// ToDo Filter
			TimeEdition.getPrefs().setTodoFilterID(cFilter.getInt(8));
			TimeEdition.getPrefs().setTodoFilterActive(cFilter.getInt(9) == 1);

			// Datum Filter
			TimeEdition.getPrefs().setZeitFilterVon(cFilter.getString(10));
			TimeEdition.getPrefs()
					.setZeitFilterVonActive(cFilter.getInt(11) == 1);
			TimeEdition.getPrefs().setZeitFilterBis(cFilter.getString(12));
			TimeEdition.getPrefs()
					.setZeitFilterBisActive(cFilter.getInt(13) == 1);

			// Datum relativ
			TimeEdition.getPrefs().setZeitRelativFilterPos(cFilter.getInt(14));
			TimeEdition.getPrefs().setZeitFilterRelativActive(
					cFilter.getInt(15) == 1);
		}
	}

}
