/*
 * Runs a project list screen with two swipeable pages: active projects on page 0 and finished ones
 * on page 1, behind a custom header with search, add and home buttons. Two list adapters, one per
 * page, hold the search filter and the multi-selection. Search text goes to both adapters, and
 * both selections feed one delete bar that slides up from the bottom. onCreate finds all views
 * before wiring listeners, so initComponents must run before initActions. Each onResume checks the
 * database: with no customers it offers to create one, and with no projects it offers to create a
 * project.
 */
package de.elnobex.timeedition.project;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.customer.CustomerCreate;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.project.adapter.ProjectExpandableListAdapter;
import de.elnobex.timeedition.project.adapter.ProjectSidebarPagerAdapter;
import de.elnobex.timeedition.utilities.SearchEditText;

public class ProjectSidebarActivity extends AppCompatActivity {

	/**
	 * These containers get only background colours, which are reset on every setTabColor call.
	 */
	private FrameLayout cActionBar, cTabView;

	
	/**
	 * Kept in a field so the dialog's own button listeners can dismiss it after it has been
	 * created.
	 */
	private AlertDialog emptyListDialog;
	// TextView, Header Projektliste
	private TextView cHead, cActive, cInactive;

	/**
	 * Hidden while the header title is shown; the header's visibility is used as the open/closed
	 * flag for search.
	 */
	private SearchEditText projectSearch;

	private ImageView btn_Search;
    private ImageView btn_plus;
    private ImageView btn_home;
	
	/**
	 * The click areas switch pages, the indicators are coloured bars under each tab label, and
	 * layout_delete is the bar that holds the delete and cancel-selection buttons.
	 */
	private LinearLayout cActiveClick, cActiveIndicator, cInactiveClick, cInactiveIndicator, layout_delete;

	private ViewPager viewPager;

    private Button btn_delete;
    private ImageView btn_selectCancel;
	/**
	 * Length in milliseconds shared by every slide animation in this screen.
	 */
	private final long duration = 200;

    /**
     * Passed to ProjectCreate as the preselected customer; it stays -1 unless some other code
     * assigns this public field.
     */
    public long customerID = -1;
    /**
     * Adapter 1 and adapter 2 are never assigned in this class, yet the listeners and dialogs
     * below use them without null checks, so both must be set before any of those can fire.
     */
    public ProjectExpandableListAdapter expListAdapter1, expListAdapter2;
	
	private final TimeEdition app = TimeEdition.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);


        initComponents();
        initActions();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Customers are checked first because creating a project needs one; only when at least one
		// customer exists does an empty project table (all statuses, no filter) lead to the
		// create-project prompt. This runs on every resume, so the prompts come back each time the
		// screen is reopened while the data is still empty.
		Cursor customers = TableCustomers.getKundenCursor();
		if (customers.getCount() == 0) {
			showEmptyCustomer();
		}
		else {
			Cursor projects = TableProjects.getProjekteCursor(Projekt.Status.ALLE, "");
			if (projects.getCount() == 0) {
				showEmptyListDialog();
			}
			projects.close();
		}
		customers.close();
	}

	@Override
	public void onBackPressed() {
		// A hidden header means the search field is open, so Back first closes search and only a
		// second press leaves the screen.
		if (cHead.getVisibility() == View.GONE) {
			closeSearch();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the menu key consumes it, so no options menu opens; all other keys
		// keep their default handling.
		return keyCode == KeyEvent.KEYCODE_MENU || super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_MENU || super.onKeyUp(keyCode, event);
	}

    private void initComponents()
    {
        viewPager = (ViewPager) findViewById(R.id.pager2);
        // The adapter is set before setTabColor runs at the end of this method, because
        // setTabColor reads the current page.
        viewPager.setAdapter(new ProjectSidebarPagerAdapter(getSupportFragmentManager()));

        getSupportActionBar().hide();
        cHead = (TextView) findViewById(R.id.cHead);

        projectSearch = (SearchEditText) findViewById(R.id.active_task_search);
        projectSearch.setHint(" " + getText(R.string.vSearchText));

        btn_Search = (ImageView) findViewById(R.id.btn_suchfilter);
        btn_Search.setImageDrawable(getResources().getDrawable(R.drawable.ab_lupe));
        cActionBar = (FrameLayout) findViewById(R.id.cActionBar);
        btn_plus = (ImageView) findViewById(R.id.btn_plus);
        btn_home = (ImageView) findViewById(R.id.btn_home);
        cTabView = (FrameLayout) findViewById(R.id.cTabView);
        cActive = (TextView) findViewById(R.id.cActive);
        cActiveClick = (LinearLayout) findViewById(R.id.cActiveClick);
        cActiveIndicator = (LinearLayout) findViewById(R.id.cActiveIndicator);
        cInactiveClick = (LinearLayout) findViewById(R.id.cInactiveClick);
        cInactive = (TextView) findViewById(R.id.cInactive);
        cInactiveIndicator = (LinearLayout) findViewById(R.id.cInactiveIndicator);

        layout_delete = (LinearLayout) findViewById(R.id.layout_delete);
        btn_selectCancel = (ImageView) findViewById(R.id.btn_selectCancel);
        btn_delete = (Button) findViewById(R.id.btn_delete);

        // Each indicator bar gets half the screen width, so the two bars sit side by side under
        // the two tab labels.
        setWidthHeight(cActiveIndicator);
        setWidthHeight(cInactiveIndicator);

        cHead.setText(getString(R.string.projects));
        cInactive.setText(getString(R.string.btn_finished));

        cHead.setTypeface(app.uMedium);
        cActive.setTypeface(app.uRegular);
        cInactive.setTypeface(app.uRegular);

        // Colours the tabs for page 0 right away, since the page-change listener fires only on
        // later page switches.
        setTabColor();
    }

    private void initActions()
    {
        btn_selectCancel
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Both adapters are cleared because a selection can span both pages.
                        expListAdapter1.selectCancel();
                        expListAdapter2.selectCancel();
                    }
                });

        btn_delete.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                openDeleteMultipleDelete();
            }
        });

        btn_home.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Recolours the tab labels and indicators whenever a swipe or tab tap changes the
                // page.
                setTabColor();
            }
        });

        // Set action for plus button
        btn_plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Creating a project is offered only when at least one customer exists; otherwise
                // only a toast is shown.
                if (TableCustomers.getKundenCursor().getCount() != 0) {
                    Intent i = new Intent(ProjectSidebarActivity.this,ProjectCreate.class);
                    i.putExtra("action", ProjectCreate.projectactions.neu);
                    i.putExtra("customerID", customerID);
                    // When the finished page is showing, the new project is created as inactive.
                    i.putExtra("inactive", viewPager.getCurrentItem() == 1);
                    startActivity(i);

                }
                else
                {
                    Toast.makeText(getApplicationContext(), getText(R.string.no_customer_available_warning), Toast.LENGTH_LONG).show();
                }
            }
        });

        btn_Search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The visible header means search is closed, so the same button toggles search
                // open and closed.
                if (cHead.getVisibility() == View.VISIBLE) {
                    openSearch();
                } else {
                    closeSearch();
                }
            }
        });

        projectSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Each change goes to both adapters, so both pages stay filtered by the same text
                // even when hidden.
                expListAdapter1.setFilterText(s.toString());
                expListAdapter2.setFilterText(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        cActiveClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tab taps are ignored while either page has a selection, so the page can't be
                // changed in the middle of a multi-select.
                if (expListAdapter1.getSelectedList().size() == 0 && expListAdapter2.getSelectedList().size() == 0) {
                    if (viewPager.getCurrentItem() != 0) {
                        viewPager.setCurrentItem(0, true);
                    }
                }
            }
        });

        cInactiveClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (expListAdapter1.getSelectedList().size() == 0 && expListAdapter2.getSelectedList().size() == 0) {
                    if (viewPager.getCurrentItem() != 1) {
                        viewPager.setCurrentItem(1, true);
                    }
                }
            }
        });
    }

	/**
	 * Asks once for confirmation before deleting every project selected on either page.
	 */
	public void openDeleteMultipleDelete()
	{
		// Erzeuge AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.deleteProject));
        builder.setMessage(getString(R.string.projectSidebarSelecd)); 
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.yes), new android.content.DialogInterface.OnClickListener()
        {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Each selected ID is loaded and deleted one at a time; the selections are cleared
				// only after both loops, because clearing first would leave nothing to delete.
				for (Long selectedID : expListAdapter1.getSelectedList())
				{
					Projekt projekt = TableProjects.getProjekt(selectedID);
					projekt.delete();
				}
				for (Long selectedID : expListAdapter2.getSelectedList())
				{
					Projekt projekt = TableProjects.getProjekt(selectedID);
					projekt.delete();
				}



				// The selection is cleared before the adapters are told to redraw, so the lists
				// redraw without any checked rows.
				expListAdapter1.selectCancel();
                expListAdapter2.selectCancel();
		        expListAdapter1.notifyDataSetChanged();
                expListAdapter2.notifyDataSetChanged();
		        dialog.cancel();
			}
		});
        builder.setNegativeButton(getString(R.string.no), new android.content.DialogInterface.OnClickListener()
        {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

        // Erstelle AlertDialog
        AlertDialog alert1 = builder.create();

        alert1.setCanceledOnTouchOutside(true);
        alert1.show();
	}

	/**
	 * Counts the selections of both adapters: for example 2 on page 0 plus 1 on page 1 gives "(3)"
	 * after the label, while a total of 1 or 0 shows the plain label. The flag then decides
	 * whether the bar slides in or out.
	 */
	public void initDeleteLayout(boolean add)
	{
		// Setze Text mit Auswahlcounter
	    if (expListAdapter1.getSelectedList().size() + expListAdapter2.getSelectedList().size() > 1) 
		{
			btn_delete.setText(getText(R.string.deleteCap)+" ("+(expListAdapter1.getSelectedList().size() + expListAdapter2.getSelectedList().size())+")");			
		}	
	    else {
	    	btn_delete.setText(getText(R.string.deleteCap));
		} 
	    
	    if (add) {
			showDeleteButton();
		} else {
			hideDeleteButton();
		}
	}
	
	
	private void showDeleteButton() {
		
		// The slide runs only when the bar is not yet visible, so repeated calls during one
		// selection don't restart it.
		if (layout_delete.getVisibility() != View.VISIBLE) 
		{
			// Setze sichtbar und bringe nach vorne
			layout_delete.setVisibility(View.VISIBLE);
			// Brought to the front so the bar draws over the pager it overlaps.
			layout_delete.bringToFront();
			
			// Hole Displayinformationen
			final DisplayMetrics metrics = getResources().getDisplayMetrics();
			
			
			// Berechne Maße	
			final int DELETE_HEIGHT = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, metrics);
			
			
			// Lege Animation fest
			TranslateAnimation ta = new TranslateAnimation(0, 0, DELETE_HEIGHT, 0);
	        // The bar starts DELETE_HEIGHT pixels below its place and moves up to it; 48 dp is 96
	        // pixels on a display with density 2.0.
	        ta.setFillEnabled(true);	 
	        ta.setDuration(duration);
	        ta.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					layout_delete.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// After the slide, the pager gets a bottom margin equal to the bar height so
					// its last rows aren't covered. The cast needs the pager's parent to be a
					// FrameLayout.
					FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams)viewPager.getLayoutParams();
					if (layout != null) {
						layout.setMargins(0, 0, 0, DELETE_HEIGHT);			
					}
					viewPager.setLayoutParams(layout);
				}
			});
			
	        // Starte Animation
	        layout_delete.startAnimation(ta);
		}
	}
	
	
	private void hideDeleteButton() {
		
		// Hole Display-Informationen
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	
		// Hole Masse
		final int height = displayMetrics.heightPixels;
		final int width = displayMetrics.widthPixels;
	
		final int visibility = layout_delete.getVisibility();		
		
		// Only a visible bar is animated away, so hiding an already hidden bar does nothing.
		if (visibility != View.GONE && visibility != View.INVISIBLE) 
		{
			// Berechne deleteBar Hoehe
			final int DELETE_HEIGHT = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
			
			// Moves the bar from its place down by its own height, the reverse of
			// showDeleteButton.
			TranslateAnimation ta = new TranslateAnimation(0, 0, 0 , DELETE_HEIGHT);
	        ta.setFillEnabled(true);	 
	        ta.setDuration(duration);
	        ta.setAnimationListener(new Animation.AnimationListener() {
					
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Moves the bar below the screen bottom before hiding it, and the pager's
					// bottom margin is then reset to 0 so the list fills the freed space.
					layout_delete.layout(0, height, width, height +DELETE_HEIGHT);
					layout_delete.setVisibility(View.GONE);
					FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams)viewPager.getLayoutParams();
					if (layout != null) {
						layout.setMargins(0, 0, 0, 0);			
					}
					viewPager.setLayoutParams(layout);
				}
			});
			
			layout_delete.startAnimation(ta);	
		}
	}
	
	public void openDeleteWarningDialog(long projektID) {
		// The project is loaded first because its name is put into the confirmation message.
		final Projekt p = TableProjects.getProjekt(projektID);
		
        // Erstelle AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
		builder.setTitle(getString(R.string.deleteProject));
        String mess = String.format(getString(R.string.delete_project_msg), p.getProjektname());
        builder.setMessage(mess);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.yes), new android.content.DialogInterface.OnClickListener()
        {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Deletes only this single project; unlike the multi-delete, it leaves any current
				// selection as it is.
				p.delete();
		          
		        // Lade Listen neu
		        expListAdapter1.notifyDataSetChanged();
		        expListAdapter2.notifyDataSetChanged();
		        dialog.cancel();
			}
		});
		builder.setNegativeButton(getString(R.string.no), new android.content.DialogInterface.OnClickListener()
        {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
        // Erstelle AlertDialog
        AlertDialog alert1 = builder.create();
        
        // Aktiviere
        alert1.setCanceledOnTouchOutside(true);
        
        // Zeige Dialog
        alert1.show();
	}
	

	/**
	 * Every call reads the current page, so it is valid any time after the pager's adapter is set.
	 */
	void setTabColor() {

        int white = getResources().getColor(R.color.white);
        int inactiveFelder = getResources().getColor(R.color.inactive_felder);
        int buttonNotPressed = getResources().getColor(R.color.button_not_pressed);
        int palletGrayProject = getResources().getColor(R.color.pallet_gray_project);
        int palletGrayActionbar = getResources().getColor(R.color.pallet_gray_actionbar);
        int palletGrayTimer = getResources().getColor(R.color.pallet_gray_timer);

        // Page 0 gives the active label white text and the finished label the dimmed colour; page
        // 1 swaps them, and the indicator bars swap the same way.
        cActive.setTextColor(viewPager.getCurrentItem() == 0 ? white	: inactiveFelder);
		cInactive.setTextColor(viewPager.getCurrentItem() == 0 ? inactiveFelder	: white);

        cActionBar.setBackgroundColor(palletGrayActionbar);
        cTabView.setBackgroundColor(palletGrayTimer);
		cActiveIndicator.setBackgroundColor(viewPager.getCurrentItem() == 0	? palletGrayProject : buttonNotPressed);
        cInactiveIndicator.setBackgroundColor(viewPager.getCurrentItem() == 0 ? buttonNotPressed : palletGrayProject);
	}

	private void setWidthHeight(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

		if (layoutParams != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// For example, a 1080-pixel-wide screen gives each bar 540 pixels.
			layoutParams.width = Math.abs(dm.widthPixels / 2);
			// Height is set in raw pixels, not dp, so the bar is thinner on denser displays.
			layoutParams.height = 15;
			view.setLayoutParams(layoutParams);
		}
	}

	private void openSearch() {

		projectSearch.setVisibility(View.VISIBLE);

		ViewGroup.LayoutParams layoutParams = projectSearch.getLayoutParams();
		if (layoutParams != null) {
			// The field takes three quarters of the screen width, for example 810 pixels on a
			// 1080-pixel screen.
			layoutParams.width = (int) (getScreenDimensWidth() * 0.75);
			projectSearch.setLayoutParams(layoutParams);
		}

		// The header is hidden before the animation starts, so the search toggle and Back see
		// search as open at once.
		cHead.setVisibility(View.GONE);

		// The field slides in from 915 pixels left of its place.
		TranslateAnimation ta = new TranslateAnimation(-915, 0, 0, 0);
		ta.setFillEnabled(true);
		ta.setDuration(duration);
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				// The keyboard is requested only after the slide ends, once the field is in place
				// and has focus.
				projectSearch.requestFocus();

				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(projectSearch, InputMethodManager.SHOW_IMPLICIT);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				cHead.setVisibility(View.GONE);
				projectSearch.setVisibility(View.VISIBLE);
			}
		});

		projectSearch.startAnimation(ta);
	}

	private void closeSearch() {
		// The field slides 915 pixels to the left before it is hidden.
		TranslateAnimation ta = new TranslateAnimation(0, -915, 0, 0);
		ta.setFillEnabled(true);
		ta.setDuration(duration);
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				// Places the field off-screen to the left before hiding it, and the header returns
				// only when the slide ends.
				projectSearch.layout(-940, 0, 0, 40);

				projectSearch.setVisibility(View.GONE);
				cHead.setVisibility(View.VISIBLE);

				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(projectSearch.getWindowToken(), 0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				// The text and both filters are cleared as the slide starts, so the full lists are
				// back while the field is still moving out.
				projectSearch.setText("");
				expListAdapter1.setFilterText("");
                expListAdapter2.setFilterText("");
			}
		});

		projectSearch.startAnimation(ta);
	}

	/**
	 * Returns the default display's width in pixels as a float, used to size the search field.
	 */
	private float getScreenDimensWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		return outMetrics.widthPixels;
	}
	
	private void showEmptyListDialog() {
		 // Erzeuge AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The intent is made when the dialog opens, but its extras are added on click, so the
        // "inactive" flag reflects the page shown at that moment.
        final Intent intent = new Intent(getApplicationContext(), ProjectCreate.class);
        builder.setTitle(getString(R.string.no_project_available_msg));
		builder.setMessage(getString(R.string.projectShowEmptyList_Question)); 
		builder.setPositiveButton(getString(R.string.create), new android.content.DialogInterface.OnClickListener()
        {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The stored dialog field is dismissed here; it is assigned before the dialog is
				// shown, so it is set whenever a button can be pressed.
				emptyListDialog.dismiss();
		        intent.putExtra("action", ProjectCreate.projectactions.neu);
		        intent.putExtra("customerID", customerID);
		        intent.putExtra("inactive", viewPager.getCurrentItem() == 1);
				startActivity(intent);
			}
		});
        builder.setNegativeButton(getString(R.string.btn_cancel), new android.content.DialogInterface.OnClickListener()
        {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				emptyListDialog.dismiss();
			}
		});
        
        // Erstelle AlertDialog
        emptyListDialog = builder.create();
        
        // Aktiviere
        emptyListDialog.setCanceledOnTouchOutside(true);
        
        // Zeige Dialog
        emptyListDialog.show();
	}

	private void showEmptyCustomer() {
		// Erzeuge AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
		builder.setTitle(getString(R.string.emptyProjectList));
		builder.setMessage(getString(R.string.emptyProjectList_msg)); 
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.yes), new android.content.DialogInterface.OnClickListener()
        {

			@Override
			public void onClick(DialogInterface dialog, int which) {
		        // Opens customer creation in its "new" mode, since projects can only be created
		        // once a customer exists.
		        Intent intent = new Intent(getApplicationContext(), CustomerCreate.class);
		        intent.putExtra("action", CustomerCreate.customeractions.neu);
		        startActivity(intent);
			}
		});
        builder.setNegativeButton(getString(R.string.no), new android.content.DialogInterface.OnClickListener()
        {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
        
        // Erstelle AlertDialog
        AlertDialog alert1 = builder.create();
        
        // Aktiviere
        alert1.setCanceledOnTouchOutside(true);
        
        // Zeige Dialog
        alert1.show();
	}
}
