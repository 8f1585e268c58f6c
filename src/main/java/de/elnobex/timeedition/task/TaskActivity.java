/*
 * Shows tasks in a two-page ViewPager, with page 0 for active tasks and page 1 for inactive ones,
 * under a custom header that has search, add and home buttons. The public SelectAdapter fields
 * adapt1 and adapt2 are never assigned in this class. Even so, the search watcher, the tab taps,
 * the multi-select bar and the delete dialogs all act on both of them together, so filter text,
 * selection and refresh stay the same across the two pages. Without the 'select' extra, the pager
 * opens on the page that matches the current task's inactive flag, and the header uses gray
 * colors. If the task table is empty at creation, a dialog offers to open TaskCreate.
 */
package de.elnobex.timeedition.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.interfaces.SelectAdapter;
import de.elnobex.timeedition.object.Task;
import de.elnobex.timeedition.task.adapter.TaskPagerAdapter;
import de.elnobex.timeedition.utilities.SearchEditText;

/**
 * uses ViewPager to display the ActiveTasks- and InactiveTasks-Fragment
 */
public class TaskActivity extends AppCompatActivity {

    /**
     * True when the starting intent carried the boolean extra 'select', and false when the extra
     * is absent. When true, the jump to the current task's page is skipped and setTabColor uses
     * the app's project, action bar and timer colors instead of the gray palette.
     */
    public boolean selectTask;

    private final TimeEdition app = TimeEdition.getInstance();
    /**
     * No code in this class assigns these two adapters. Every handler below that calls them
     * without a null check therefore needs both set before the user can trigger it; only the
     * search watcher checks for null.
     */
    public SelectAdapter adapt1;
    public SelectAdapter adapt2;

    private FrameLayout cActionBar, cTabView;
    private ViewPager viewPager;
    private TextView cHead, cActive, cInactive;
    private LinearLayout cActiveClick, cInactiveClick, cActiveIndicator, cInactiveIndicator;
    private SearchEditText taskSearch;
    private LinearLayout layout_delete;

    private ImageView btn_home, btn_plus, btn_Search, btn_selectCancel;
    private Button btn_delete;

    /**
     * Length in milliseconds of the search slide and the delete-bar slide animations.
     */
    private final long duration = 200;
    /**
     * Kept in a field so the dialog's own button listeners, which are created before the dialog
     * exists, can dismiss it.
     */
    private AlertDialog emptyListDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager);
        // Read before initComponents, because that method and setTabColor both branch on this
        // flag.
        selectTask = getIntent().getBooleanExtra("select", false);

        initComponents();
        initActions();

        // Checked after initComponents so that viewPager already exists when showEmptyListDialog
        // reads its current page.
        if (TableTasks.getAllTasks().getCount() == 0) {
            showEmptyListDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the menu key consumes it on both press and release, so the menu key
        // does nothing here; every other key gets the default handling.
        return (keyCode == KeyEvent.KEYCODE_MENU) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_MENU) || super.onKeyUp(keyCode, event);
    }

    /**
     * Asks the user to create a first task. The 'inactive' extra is fixed when the dialog is
     * built, from the page showing at that moment; for example, page 1 gives true and page 0 gives
     * false.
     */
    private void showEmptyListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Intent intent = new Intent(getApplicationContext(), TaskCreate.class);
        intent.putExtra("inactive", viewPager.getCurrentItem() != 0);
        // Setze Dialog Title
        builder.setTitle(getString(R.string.no_task_available));
        // Setzte Dialog Message
        builder.setMessage(getString(R.string.no_task_available_msg));
        // setze positiv Button
        builder.setPositiveButton(getString(R.string.create), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Action falls positiv
                emptyListDialog.dismiss();
                // The action extra is added only when the user confirms. The intent comes from the
                // enclosing method, which is why it is final.
                intent.putExtra("action", TaskCreate.taskactions.neu);
                startActivity(intent);
            }
        });
        //Setzt negativ Button
        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Action for 'No' Button
                emptyListDialog.dismiss();
            }
        });
        emptyListDialog = builder.create();
        // Touching outside closes the dialog without starting TaskCreate, the same as the cancel
        // button.
        emptyListDialog.setCanceledOnTouchOutside(true);
        // Zeige Dialog
        emptyListDialog.show();
    }


    private void initComponents() {
        // Views verknuepfen
        viewPager = (ViewPager) findViewById(R.id.pager2);
        // The adapter is set before setCurrentItem below, because the pager needs its pages in
        // order to move to one.
        viewPager.setAdapter(new TaskPagerAdapter(getSupportFragmentManager()));

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // The system action bar is hidden; the header views looked up below are used in its place.
        actionBar.hide();

        // Auf entsprechende View setzen
        if (!selectTask) {
            // View auswÃ¤hlen je nach Typ
            Task task = TableTasks.getTask(TimeEdition.getPrefs().getAktuelleTaskID());
            // Reihenfolge der Views: TaskActiveView, TaskInactiveView
            if (task != null) {
                // Page 0 holds active tasks and page 1 inactive ones. If no current task is found,
                // the pager stays on its default first page.
                viewPager.setCurrentItem(task.isInactive() ? 1 : 0);
            }
        }

        cHead = (TextView) findViewById(R.id.cHead);
        taskSearch = (SearchEditText) findViewById(R.id.active_task_search);
        taskSearch.setHint(" " + getText(R.string.vSearchText));
        btn_Search = (ImageView) findViewById(R.id.btn_suchfilter);
        btn_Search.setImageDrawable(getResources().getDrawable(R.drawable.ab_lupe));

        cActionBar = (FrameLayout) findViewById(R.id.cActionBar);
        btn_plus = (ImageView) findViewById(R.id.btn_plus);
        btn_home = (ImageView) findViewById(R.id.btn_home);

        cTabView = (FrameLayout) findViewById(R.id.cTabView);
        cActive = (TextView) findViewById(R.id.cActive);
        cActiveClick = (LinearLayout) findViewById(R.id.cActiveClick);
        cActiveIndicator = (LinearLayout) findViewById(R.id.cActiveIndicator);
        cInactive = (TextView) findViewById(R.id.cInactive);
        cInactiveClick = (LinearLayout) findViewById(R.id.cInactiveClick);
        cInactiveIndicator = (LinearLayout) findViewById(R.id.cInactiveIndicator);
        layout_delete = (LinearLayout) findViewById(R.id.layout_delete);
        btn_selectCancel = (ImageView) findViewById(R.id.btn_selectCancel);
        btn_delete = (Button) findViewById(R.id.btn_delete);

        // Indikatoren setzen
        setWidthHeight(cActiveIndicator);
        // Each indicator is set to half the screen width, so the two bars together span the width.
        setWidthHeight(cInactiveIndicator);

        // Texte setzen
        cHead.setText(getString(R.string.Tasks));

        cHead.setTypeface(app.uMedium);
        cActive.setTypeface(app.uRegular);
        cInactive.setTypeface(app.uRegular);

        // Farbeinstellungen anpassen
        setTabColor();

    }

    private void initActions() {

        // Leaving multi-select clears the selection on both pages and turns their scroll buttons
        // back on.
        btn_selectCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapt1.selectCancel();
                adapt2.selectCancel();
                adapt1.setScrollButtonEnable(true);
                adapt2.setScrollButtonEnable(true);
            }
        });

        // The confirm dialog opens, and the scroll buttons are turned back on at once, before the
        // user answers it.
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeleteMultipleDelete();
                adapt1.setScrollButtonEnable(true);
                adapt2.setScrollButtonEnable(true);
            }
        });

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The title's visibility doubles as the search state. VISIBLE means search is closed, so
        // this button toggles between openSearch and closeSearch.
        btn_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cHead.getVisibility() == View.VISIBLE) {
                    openSearch();
                } else {
                    closeSearch();
                }
            }
        });

        // Suche
        taskSearch.addTextChangedListener(new TextWatcher() {

            // Each text change sends the whole current text to both adapters. The null checks let
            // typing happen before the adapters are set.
            public void afterTextChanged(Editable s) {
                if (adapt1 != null) {
                    adapt1.setFilterText(s.toString());
                }
                if (adapt2 != null) {
                    adapt2.setFilterText(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        /* Klickaktionen */
        cActiveClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab tap switches pages only when nothing is selected on either page; with any
                // selection, the tap is ignored.
                if (adapt1.getSelectedList().size() == 0 && adapt2.getSelectedList().size() == 0) {
                    // The call is skipped when the pager is already on the target page.
                    if (viewPager.getCurrentItem() != 0) {
                        viewPager.setCurrentItem(0, true);
                    }
                }
            }
        });
        cInactiveClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapt1.getSelectedList().size() == 0 && adapt2.getSelectedList().size() == 0) {
                    if (viewPager.getCurrentItem() != 1) {
                        viewPager.setCurrentItem(1, true);
                    }
                }
            }
        });

        /* Pager-Aktionen */
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Recolors the tabs after every page change, whether it came from a swipe or from
                // a tab tap.
                setTabColor();
            }
        });

        /* Startet den TaskCreate-Screen */
        btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskActivity.this, TaskCreate.class);
                intent.putExtra("action", TaskCreate.taskactions.neu);
                // Tells TaskCreate which page was showing: true for page 1 and false for page 0.
                intent.putExtra("inactive", viewPager.getCurrentItem() != 0);
                startActivity(intent);
            }
        });
    }

    /**
     * After confirmation, deletes every task selected on either page. Cancelling with the no
     * button deletes nothing and leaves the selection in place.
     */
    public void openDeleteMultipleDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete_task_title));
        builder.setMessage(getString(R.string.taskDeleteSelect));
        builder.setCancelable(false);
        // positiv Button
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each id is looked up again and deleted. Both lists are read completely before
                // selectCancel clears them below.
                for (Long id : adapt1.getSelectedList()) {
                    TableTasks.getTask(id).delete();
                }
                for (Long id : adapt2.getSelectedList()) {
                    TableTasks.getTask(id).delete();
                }
                // The selection is cleared first, then both adapters are told their data changed
                // so the deleted rows disappear.
                adapt1.selectCancel();
                adapt2.selectCancel();
                adapt1.notifyDataSetChanged();
                adapt2.notifyDataSetChanged();
                dialog.cancel();
            }
        });
        // negativ Button
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        // Touching outside the dialog closes it without deleting anything.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Sets every tab, indicator and header color from the current page and selectTask. The app's
     * color_project, color_actionbar and color_timer resources are used only in select mode;
     * otherwise the pallet gray colors are used.
     */
    void setTabColor() {
        int color_selected = getResources().getColor(R.color.white);
        int color_unselected = getResources().getColor(R.color.inactive_felder);
        int color_indicator = getResources().getColor(app.color_project);
        int color_inactive_indicator = getResources().getColor(R.color.button_not_pressed);
        int pallet_gray_indicator = getResources().getColor(R.color.pallet_gray_project);
        int actionbar = getResources().getColor(app.color_actionbar);
        int timerfragmentcolor = getResources().getColor(app.color_timer);
        int pallet_gray_actionbar = getResources().getColor(R.color.pallet_gray_actionbar);
        int timefragmentpalletgray = getResources()
                .getColor(R.color.pallet_gray_timer);

        // The tab for the current page gets color_selected, which is white.
        cActive.setTextColor((viewPager.getCurrentItem() == 0) ? color_selected
                : color_unselected);
        cInactive.setTextColor((viewPager.getCurrentItem() == 0) ? color_unselected
                : color_selected);

        // Outside select mode, the header and the tab strip get the gray palette.
        cActionBar.setBackgroundColor((!selectTask) ? pallet_gray_actionbar : actionbar);
        cTabView.setBackgroundColor((!selectTask) ? timefragmentpalletgray
                : timerfragmentcolor);

        // In select mode, the current page's indicator gets the project color and the other gets
        // button_not_pressed.
        if (selectTask) {
            cActiveIndicator
                    .setBackgroundColor((viewPager.getCurrentItem() == 0) ? color_indicator
                            : color_inactive_indicator);
            cInactiveIndicator
                    .setBackgroundColor((viewPager.getCurrentItem() == 0) ? color_inactive_indicator
                            : color_indicator);
        } else {
            // In normal mode, the current page's indicator is pallet gray and the other is
            // button_not_pressed; for example, on page 1 cActiveIndicator gets button_not_pressed.
            cActiveIndicator
                    .setBackgroundColor((viewPager.getCurrentItem() == 0) ? pallet_gray_indicator
                            : color_inactive_indicator);
            cInactiveIndicator
                    .setBackgroundColor((viewPager.getCurrentItem() != 0) ? pallet_gray_indicator
                            : color_inactive_indicator);
        }
    }

    /**
     * Sets the view to half the display width and a fixed height of 15 pixels; for example, a
     * display 1080 px wide gives 540. A view without layout params is left unchanged.
     */
    private void setWidthHeight(View view) {
        ViewGroup.LayoutParams mParams;
        mParams = view.getLayoutParams();
        if (mParams != null) {
            DisplayMetrics mMetrics = new DisplayMetrics();
            Display mDisplay = getWindowManager().getDefaultDisplay();
            mDisplay.getMetrics(mMetrics);
            mParams.width = Math.abs((mMetrics.widthPixels / 2));
            mParams.height = 15;
            view.setLayoutParams(mParams);
        }
    }

    /**
     * While search is open, shown by the title being GONE, the back key closes the search instead
     * of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (cHead.getVisibility() == View.GONE) {
            closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Makes the search field three quarters of the screen width, for example 810 of 1080 px, then
     * slides it in horizontally. Focus and the soft keyboard come only when the slide ends.
     */
    private void openSearch() {
        taskSearch.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams mParams = taskSearch.getLayoutParams();
        if (mParams != null) {
            mParams.width = (int) (getScreenDimensWidth() * 0.75);
            taskSearch.setLayoutParams(mParams);
        }
        // The title is hidden at once, and its GONE state marks search as open for the search
        // button and the back key.
        cHead.setVisibility(View.GONE);

        TranslateAnimation open = new TranslateAnimation(-915, 0, 0, 0);
        open.setFillEnabled(true);
        open.setDuration(duration);
        open.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                cHead.setVisibility(View.GONE);
                taskSearch.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The field takes focus first, because showSoftInput works on the focused view.
                taskSearch.requestFocus();
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(taskSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        taskSearch.startAnimation(open);
    }

    /**
     * Works in the reverse order of openSearch. The text and both filters are cleared when the
     * slide starts, so the lists show all tasks again during the animation; the field is hidden
     * and the title shown again only at the end.
     */
    private void closeSearch() {
        TranslateAnimation close = new TranslateAnimation(0, -915, 0, 0);
        close.setFillEnabled(true);
        close.setDuration(duration);
        close.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // setText also fires the text watcher, which passes the empty text to both
                // adapters as well.
                taskSearch.setText("");
                adapt1.setFilterText("");
                adapt2.setFilterText("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Moves the field's bounds off to the left before it is hidden.
                taskSearch.layout(-940, 0, 0, 40);
                // Hiding the field and showing the title returns the search button and the back
                // key to their closed-search behavior.
                taskSearch.setVisibility(View.GONE);
                cHead.setVisibility(View.VISIBLE);

                // hide keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the search field's window token to close the keyboard it opened.
                imm.hideSoftInputFromWindow(taskSearch.getWindowToken(), 0);
            }
        });
        taskSearch.startAnimation(close);
    }

    /**
     * Width of the default display in pixels, as used for the search field's size.
     */
    private float getScreenDimensWidth() {
        Display mDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics mMetrics = new DisplayMetrics();
        mDisplay.getMetrics(mMetrics);
        return mMetrics.widthPixels;
    }


    /**
     * Asks for confirmation before deleting one task by id. The id must match a stored task,
     * because getName is called on the result to fill the message, and the same loaded task object
     * is the one deleted on confirm.
     */
    public void openDeleteWarningDialog(long taskId) {
        final Task task = TableTasks.getTask(taskId);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Titel setzen
        builder.setTitle(getString(R.string.delete_task_title));
        // Dialog Message fuer task etc
        builder.setMessage(String.format(getString(R.string.delete_task_msg), task.getName()));
        // setzte nicht gleich abbrechen
        builder.setCancelable(false);

        // positiv Button
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Action falls positiv
                task.delete();
                // Both adapters are refreshed, since the deleted task may be listed on either
                // page.
                adapt1.notifyDataSetChanged();
                adapt2.notifyDataSetChanged();
                dialog.cancel();
            }
        });
        // negativ Button
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Action for 'No' Button
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        // Zeige Dialog
        alertDialog.show();
    }


    /**
     * Updates the delete button label, then shows or hides the bar. The total count across both
     * pages is appended only when it is above one; for example, 2 + 1 selected gives the label
     * followed by " (3)", while one or zero shows the plain label.
     */
    public void initDeleteLayout(boolean show) {
        if (adapt1.getSelectedList().size() + adapt2.getSelectedList().size() > 1) {
            btn_delete.setText(getText(R.string.deleteCap) + " (" + (adapt1.getSelectedList().size() + adapt2.getSelectedList().size()) + ")");
        } else {
            btn_delete.setText(getText(R.string.deleteCap));
        }

        if (show) {
            showDeleteButton();
        } else {
            hideDeleteButton();
        }
    }

    private void showDeleteButton() {
        // Runs only when the bar is not already visible, so repeated calls while selecting do not
        // restart the animation.
        if (layout_delete.getVisibility() != View.VISIBLE) {
            //show the layout
            layout_delete.setVisibility(View.VISIBLE);
            layout_delete.bringToFront();
            // 48 dp in pixels, for example 144 at density 3.0. It is used both as the slide
            // distance and as the pager's bottom margin.
            final int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

            // The bar starts px below its place and slides up into it.
            TranslateAnimation movedown = new TranslateAnimation(0, 0, px, 0);
            movedown.setFillEnabled(true);
            movedown.setDuration(duration);
            movedown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    layout_delete.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //adjust viewpager
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
                    if (params != null) {
                        params.setMargins(0, 0, 0, px);
                    }
                    viewPager.setLayoutParams(params);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            layout_delete.startAnimation(movedown);
        }
    }

    /**
     * When the bar is showing, slides it down by 48 dp; at the end it places the bar below the
     * screen, marks it GONE and removes the pager's bottom margin. A bar that is already GONE or
     * INVISIBLE is left as it is.
     */
    private void hideDeleteButton() {
        //get screen size
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The screen size is taken once here, and the final layout call reuses it.
        final int height = metrics.heightPixels;
        final int width = metrics.widthPixels;

        int status = layout_delete.getVisibility();
        if (status != View.GONE && status != View.INVISIBLE) {
            final int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

            // This mirrors the show animation: it moves from the bar's place down by px.
            TranslateAnimation moveup = new TranslateAnimation(0, 0, 0, px);
            moveup.setFillEnabled(true);
            moveup.setDuration(duration);
            moveup.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The bar's bounds are moved to start at the screen height and reach px below
                    // it before it is hidden.
                    layout_delete.layout(0, height, width, height + px);
                    layout_delete.setVisibility(View.GONE);
                    //adjust viewpager
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
                    if (params != null) {
                        // The margin goes back to zero, so the pager again fills the space the bar
                        // used.
                        params.setMargins(0, 0, 0, 0);
                    }
                    viewPager.setLayoutParams(params);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            layout_delete.startAnimation(moveup);
        }
    }
}
