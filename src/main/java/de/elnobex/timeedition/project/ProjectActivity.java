/*
 * Shows the project list as a two-page pager with a custom action bar, a slide-in search field and
 * a slide-up delete bar. It runs either as a plain list or, when the intent extra "select" is
 * true, as a picker limited to one customer. The two SelectAdapter fields are assigned from
 * outside this class, and most click handlers assume both are already set. Typing in the search
 * field passes the text to both adapters as a filter. Selecting rows elsewhere calls
 * initDeleteLayout, which shows or hides the delete bar. The delete dialogs remove projects and
 * then refresh both adapters.
 */
package de.elnobex.timeedition.project;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.TableProjects;
import de.elnobex.timeedition.interfaces.SelectAdapter;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Projekt.Status;
import de.elnobex.timeedition.project.ProjectCreate.projectactions;
import de.elnobex.timeedition.project.adapter.ProjectPagerAdapter;
import de.elnobex.timeedition.utilities.SearchEditText;

public class ProjectActivity extends AppCompatActivity {
    /**
     * Shared application object that supplies the typefaces and the theme colour resource ids used
     * in initComponents and setTabColor.
     */
    private final TimeEdition app = TimeEdition.getInstance();
    private AlertDialog emptyListDialog;

    /**
     * Adapters assigned from outside this class; nothing here sets them. Only the search text
     * watcher checks them for null, so every other handler needs both set before the user can tap
     * it.
     */
    public SelectAdapter adapt1;
    public SelectAdapter adapt2;
    /**
     * True when the activity was opened as a picker via the "select" extra; it chooses the
     * customer-filtered query in onCreate, the coloured theme in setTabColor and whether the
     * empty-list dialog is shown.
     */
    public boolean selectProject;


    /**
     * Stays -1 when the intent carries no "customerID"; this value is passed on unchanged to
     * ProjectCreate when a new project is started.
     */
    public long customerID = -1;
    private FrameLayout cActionBar;
    private ImageView btn_Search;
    private SearchEditText projectSearch;
    private TextView cHead;
    private ImageView btn_selectCancel;
    private Button btn_delete;

    // Tabview
    private FrameLayout cTabView;
    private TextView cActive;
    private LinearLayout cActiveClick;
    private LinearLayout cActiveIndicator;
    private LinearLayout cInactiveClick;
    private TextView cInactive;
    private LinearLayout cInactiveIndicator;
    private LinearLayout layout_delete;

    private ViewPager viewPager;

    private ImageView btn_home;
    private ImageView btn_plus;

    /**
     * Gibt die Dauer für die Animationen an
     */
    private final long duration = 200L;

    /**
     * Views and listeners must exist before the empty-list check, because showEmptyListDialog
     * reads customerID, selectProject and, on confirm, viewPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.viewpager);

        Intent intent = getIntent();
        selectProject = intent.getBooleanExtra("select", false);
        customerID = intent.getLongExtra("customerID", -1);

        initComponents();

        initActions();

        // In picker mode only the chosen customer's projects are counted; otherwise all projects
        // of every status are counted. The empty string is passed as the filter text.
        if (selectProject) {
            Cursor cur = TableProjects.getProjekteCursor(Status.ALLE, customerID, "");

            // A count of zero opens the empty-list prompt, which offers to create a project.
            if (cur.getCount() == 0) {
                showEmptyListDialog();
            }
            cur.close();

        } else {
            Cursor cur = TableProjects.getProjekteCursor(Status.ALLE, "");

            if (cur.getCount() == 0) {
                showEmptyListDialog();
            }
            cur.close();
        }
    }

    /**
     * Returning true for the menu key consumes the press so the default handling never sees it;
     * every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Consumes the menu key on release as well, so both halves of the key event are swallowed.
     */
    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Initialisiert alle Komponenten
     */
    private void initComponents() {
        // The pager adapter supplies the two pages; page 0 is labelled by cActive and page 1 by
        // cInactive, which is given the "finished" text below.
        viewPager = (ViewPager) findViewById(R.id.pager2);
        viewPager.setAdapter(new ProjectPagerAdapter(getSupportFragmentManager()));
        // The platform action bar is hidden because the layout's own cActionBar takes its place.
        getSupportActionBar().hide();

        // custom-actionbar auf Actionbar transferieren
        cHead = (TextView) findViewById(R.id.cHead);
        projectSearch = (SearchEditText) findViewById(R.id.active_task_search);
        projectSearch.setHint(" " + this.getText(R.string.vSearchText));
        btn_Search = (ImageView) findViewById(R.id.btn_suchfilter);
        btn_Search.setImageDrawable(getResources().getDrawable(R.drawable.ab_lupe));

        cActionBar = (FrameLayout) findViewById(R.id.cActionBar);
        btn_plus = (ImageView) findViewById(R.id.btn_plus);
        btn_home = (ImageView) findViewById(R.id.btn_home);

        // TabView
        cTabView = (FrameLayout) findViewById(R.id.cTabView);
        cActive = (TextView) findViewById(R.id.cActive);
        cActiveClick = (LinearLayout) findViewById(R.id.cActiveClick);
        cActiveIndicator = (LinearLayout) findViewById(R.id.cActiveIndicator);
        cInactiveClick = (LinearLayout) findViewById(R.id.cInactiveClick);
        cInactive = (TextView) findViewById(R.id.cInactive);
        cInactiveIndicator = (LinearLayout) findViewById(R.id.cInactiveIndicator);

        //ProjektSelect
        layout_delete = (LinearLayout) findViewById(R.id.layout_delete);
        btn_selectCancel = (ImageView) findViewById(R.id.btn_selectCancel);
        btn_delete = (Button) findViewById(R.id.btn_delete);

        // Both tab indicators are forced to half the screen width, so the two of them together
        // span the full width.
        setWidthHeight(cActiveIndicator);
        setWidthHeight(cInactiveIndicator);

        cHead.setText(getString(R.string.projects));
        cInactive.setText(getString(R.string.btn_finished));

        cHead.setTypeface(app.uMedium);
        cActive.setTypeface(app.uRegular);
        cInactive.setTypeface(app.uRegular);

        // Called once here so the colours match the starting page before any page change fires.
        setTabColor();
    }

    /**
     * Hier werden alle Click Listeners gesetzt
     */
    private void initActions() {
        // Cancel leaves selection mode in both adapters and turns their scroll buttons back on.
        btn_selectCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adapt1.selectCancel();
                adapt2.selectCancel();
                adapt1.setScrollButtonEnable(true);
                adapt2.setScrollButtonEnable(true);
            }
        });

        // The scroll buttons are turned back on right away, even though the delete dialog only
        // opens at this point and the user may still choose No.
        btn_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeleteMultipleDelete();
                adapt1.setScrollButtonEnable(true);
                adapt2.setScrollButtonEnable(true);
            }
        });

        // Routed through onBackPressed, so with the search open the home button closes the search
        // instead of leaving.
        btn_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zurückwechsel zum letzten Fragment
                onBackPressed();
            }
        });

        // Only page selection matters here; it recolours the tab labels and indicators to match
        // the new page.
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int index) {
                setTabColor();
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });

        // "inactive" is true when page 1 is showing, so the new project starts in the state of the
        // visible tab; customerID is forwarded even when it is -1.
        btn_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectActivity.this, ProjectCreate.class);
                intent.putExtra("action", projectactions.neu);
                intent.putExtra("customerID", customerID);
                intent.putExtra("inactive", viewPager.getCurrentItem() == 1);
                startActivity(intent);
            }
        });

        // The visibility of cHead is the only record of the search state: visible means closed, so
        // a tap opens the search, and gone means open, so a tap closes it.
        btn_Search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cHead.getVisibility() == View.VISIBLE) {
                    openSearch();
                } else {
                    closeSearch();
                }
            }
        });

        projectSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Each edit passes the full current text to both adapters, so both pages filter
            // together; null adapters are skipped.
            @Override
            public void afterTextChanged(Editable s) {
                if (adapt1 != null) {
                    adapt1.setFilterText(s.toString());
                }
                if (adapt2 != null) {
                    adapt2.setFilterText(s.toString());
                }
            }
        });

        // Switching tabs is blocked while either adapter has a selection, so a selection cannot be
        // carried across pages; tapping the tab that is already shown does nothing.
        cActiveClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapt1.getSelectedList().size() == 0 && adapt2.getSelectedList().size() == 0 && viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0, true);
                }
            }
        });

        cInactiveClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapt1.getSelectedList().size() == 0 && adapt2.getSelectedList().size() == 0 && viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1, true);
                }
            }
        });
    }

    /**
     * Asks for confirmation before deleting every project selected in either adapter. The dialog
     * ignores the back key, but a touch outside it still dismisses it.
     */
    public void openDeleteMultipleDelete() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.deleteProject));
        alertDialogBuilder.setMessage(getString(R.string.projectSidebarSelecd));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(
                getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Each id is looked up again in TableProjects and deleted one at a time;
                        // an id with no stored project would make getProjekt's result null here.
                        for (Long selectedProject : adapt1.getSelectedList()) {
                            Projekt projekt = TableProjects.getProjekt(selectedProject);
                            projekt.delete();
                        }
                        for (Long selectedProject : adapt2.getSelectedList()) {
                            Projekt projekt = TableProjects.getProjekt(selectedProject);
                            projekt.delete();
                        }
                        // Selection mode ends and both adapters are told to refresh only after
                        // every selected project in both lists has been deleted.
                        adapt1.selectCancel();
                        adapt2.selectCancel();
                        adapt1.notifyDataSetChanged();
                        adapt2.notifyDataSetChanged();
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.setNegativeButton(
                getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog deleteProjectsDialog = alertDialogBuilder.create();
        deleteProjectsDialog.setCanceledOnTouchOutside(true);
        deleteProjectsDialog.show();
    }

    /**
     * Builds the prompt shown when the project query returns nothing. It is built in both modes
     * but shown only in picker mode.
     */
    private void showEmptyListDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The intent is created up front and filled in only when the user chooses Create, so the
        // extras reflect the page shown at that moment.
        final Intent intent = new Intent(getApplicationContext(),
                ProjectCreate.class);

        alertDialogBuilder.setTitle(this.getString(R.string.no_project_available_msg));
        String msg = getString(R.string.projectShowEmptyList_Question);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(this.getString(R.string.create),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Dismissed through the field rather than the callback's dialog argument;
                        // both refer to the same dialog because the field is set below before
                        // show.
                        emptyListDialog.dismiss();
                        // Erstellen wurde ausgewählt

                        intent.putExtra("action", projectactions.neu);
                        intent.putExtra("customerID", customerID);
                        // Same extras as the plus button: the new project is marked inactive when
                        // page 1 is current.
                        intent.putExtra("inactive", viewPager.getCurrentItem() == 1);
                        startActivity(intent);

                    }
                });
        alertDialogBuilder.setNegativeButton(getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        emptyListDialog.dismiss();
                    }
                });

        emptyListDialog = alertDialogBuilder.create();
        emptyListDialog.setCanceledOnTouchOutside(true);
        if (selectProject) {
            emptyListDialog.show();
        }
    }

    /**
     * Recolours the tabs for the current page. The selected page gets white text and the other
     * gets the inactive colour. Picker mode uses the app's theme colours for the bar, tab strip
     * and selected indicator, while the plain list uses the fixed pallet grays. The indicator of
     * the page that is not selected is always button_not_pressed gray.
     */
    void setTabColor() {
        int white = getResources().getColor(R.color.white);
        int inactive = getResources().getColor(R.color.inactive_felder);
        int color_project = getResources().getColor(app.color_project);
        int gray = getResources().getColor(R.color.button_not_pressed);
        int pallet_gray = getResources().getColor(R.color.pallet_gray_project);
        int colored_actionbar = getResources().getColor(app.color_actionbar);
        int color_timer = getResources().getColor(app.color_timer);
        int pallet_gray_actionbar = getResources().getColor(
                R.color.pallet_gray_actionbar);
        int pallet_gray_timer = getResources().getColor(
                R.color.pallet_gray_timer);

        // Page 0 lights cActive and dims cInactive; any other page, meaning page 1, does the
        // opposite.
        cActive.setTextColor(viewPager.getCurrentItem() == 0 ? white : inactive);
        cInactive.setTextColor(viewPager.getCurrentItem() == 0 ? inactive : white);

        cActionBar.setBackgroundColor(selectProject ? colored_actionbar : pallet_gray_actionbar);
        cTabView.setBackgroundColor(selectProject ? color_timer : pallet_gray_timer);

        if (selectProject) {
            cActiveIndicator.setBackgroundColor(viewPager.getCurrentItem() == 0 ? color_project : gray);
            cInactiveIndicator.setBackgroundColor(viewPager.getCurrentItem() == 0 ? gray : color_project);
        } else {
            cActiveIndicator.setBackgroundColor(viewPager.getCurrentItem() == 0 ? pallet_gray : gray);
            cInactiveIndicator.setBackgroundColor(viewPager.getCurrentItem() == 0 ? gray : pallet_gray);
        }
    }

    /**
     * Ändert Breite und Höhe der übergebenen View auf 50% der Bildschirmbreite und 15px
     */
    private void setWidthHeight(View view) {
        // Views without layout params are left unchanged.
        LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Example: on a screen 1080 pixels wide the indicator becomes 540 pixels wide;
            // Math.abs has no effect because the width is never negative.
            lp.width = Math.abs(metrics.widthPixels / 2);
            // The height is 15 raw pixels and is not converted from dp, so it looks thinner on
            // dense screens.
            lp.height = 15;
            view.setLayoutParams(lp);
        }
    }

    /**
     * With the search open (cHead gone), back closes the search instead of finishing the activity.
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
     * Initiiert die Anzeige der Suchleiste
     */
    private void openSearch() {
        // The field is shown before the animation starts so it can be measured and slid in from
        // the left.
        projectSearch.setVisibility(View.VISIBLE);
        LayoutParams layoutParams = projectSearch.getLayoutParams();
        if (layoutParams != null) {
            // Example: on a screen 1080 pixels wide the search field is given 810 pixels, leaving
            // room beside it for the buttons.
            layoutParams.width = (int) (getScreenDimensWidth() * 0.75);
            projectSearch.setLayoutParams(layoutParams);
        }
        // Hiding cHead here is also what marks the search as open for the search button and
        // onBackPressed.
        cHead.setVisibility(View.GONE);

        //Animationen
        // Einfliegen
        final TranslateAnimation animation = new TranslateAnimation(-915.0f, 0.0f, 0.0f, 0.0f);    // params: (fromX, toX, fromY, toY)
        // Starts 915 pixels to the left and slides to its laid-out position over the shared 200 ms
        // duration.
        animation.setFillEnabled(true);
        animation.setDuration(ProjectActivity.this.duration);
        animation.setAnimationListener(new AnimationListener() {
            // Prüft, ob eine Animation gestartet, beendet oder wiederholt wird
            @Override
            public void onAnimationStart(Animation animation) {
                cHead.setVisibility(View.GONE);
                projectSearch.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Focus and the soft keyboard come only after the slide ends, so the keyboard
                // opens on a field that is already in place.
                projectSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(projectSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // end AnimationListener

        this.projectSearch.startAnimation(animation);
    }

    /**
     * Initiiert das Sperren der Suche und das Verstecken der Seerchbar
     */
    private void closeSearch() {

        // Ausfliegen
        TranslateAnimation animation = new TranslateAnimation(0.0f, -915.0f, 0.0f, 0.0f);
        animation.setFillEnabled(true);
        animation.setDuration(ProjectActivity.this.duration);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The filter is cleared as the slide begins, so both lists show all projects again
                // while the field leaves the screen. This also clears the text in the field
                // itself.
                projectSearch.setText("");
                adapt1.setFilterText("");
                adapt2.setFilterText("");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Places the field off screen to the left, then hides it and brings the title
                // back, which marks the search as closed again.
                projectSearch.layout(-940, 0, 0, 40);
                projectSearch.setVisibility(View.GONE);
                cHead.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden using the search field's window token only after the
                // field is gone.
                imm.hideSoftInputFromWindow(projectSearch.getWindowToken(), 0);
            }
        });
        // end AnimationListener

        projectSearch.startAnimation(animation);
    }

    /**
     * Gibt die Bildschirmbreite zurück.
     */
    private float getScreenDimensWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Confirms and deletes a single project by id. The project is loaded first so its name can be
     * put into the message template via String.format.
     */
    public void openDeleteWarningDialog(long proId) {

        final Projekt p = TableProjects.getProjekt(proId);


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setTitle(getString(R.string.deleteProject));

        String message = String.format(
                getString(R.string.delete_project_msg), p.getProjektname());

        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(
                getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletes only this project; unlike the multi-delete, it does not end
                        // selection mode, but it still refreshes both adapters.
                        p.delete();
                        adapt1.notifyDataSetChanged();
                        adapt2.notifyDataSetChanged();
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.setNegativeButton(
                getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog deleteProjectDialog = alertDialogBuilder.create();
        deleteProjectDialog.setCanceledOnTouchOutside(true);
        deleteProjectDialog.show();

    }

    /**
     * Called from outside with the desired visibility of the delete bar. The button label shows a
     * count only when more than one project is selected across both adapters: for example 2 + 1
     * gives the label followed by " (3)", while a total of 1 or 0 shows the plain label.
     */
    public void initDeleteLayout(boolean visibility) {
        if (adapt1.getSelectedList().size() + adapt2.getSelectedList().size() > 1) {
            btn_delete.setText(getText(R.string.deleteCap) + " (" + (adapt1.getSelectedList().size() + adapt2.getSelectedList().size()) + ")");
        } else {
            btn_delete.setText(getText(R.string.deleteCap));
        }

        if (visibility) {
            showDeleteButton();
        } else {
            hideDeleteButton();
        }
    }

    /**
     * Does nothing if the bar is already visible, so repeated calls during a selection do not
     * restart the slide-in.
     */
    private void showDeleteButton() {
        if (layout_delete.getVisibility() != View.VISIBLE) {  //nur ausführen wenn nicht sichtbar

            layout_delete.setVisibility(View.VISIBLE);
            layout_delete.bringToFront();
            // 48 dp converted to pixels for this screen; for example, at a density of 3.0 this
            // gives 144 pixels. The same value is both the slide distance and the pager's bottom
            // margin.
            final int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

            //Einfahren
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, px, 0.0f);        // params: (fromX, toX, fromY, toY)
            animation.setFillEnabled(true);
            animation.setDuration(duration);
            animation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    layout_delete.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only after the slide ends does the pager get a bottom margin of the bar's
                    // height, so the last list rows are not covered by the bar.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.setMargins(0, 0, 0, px);
                    }
                    viewPager.setLayoutParams(layoutParams);
                }
            });

            this.layout_delete.startAnimation(animation);
        }
    }

    /**
     * Slides the bar down out of view and gives the space back to the pager. It only acts when the
     * bar is currently visible.
     */
    private void hideDeleteButton() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen size is captured before the animation so the end callback can park the bar just
        // below the bottom edge.
        final int heightPixels = metrics.heightPixels;
        final int widthPixels = metrics.widthPixels;

        int state = layout_delete.getVisibility();

        if (state != View.GONE && state != View.INVISIBLE) { // nur ausführen wenn sichtbar
            // The same 48 dp height as showDeleteButton, used here as the slide distance downward.
            final int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

            //Ausfahren
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, px);        // params: (fromX, toX, fromY, toY)
            animation.setFillEnabled(true);
            animation.setDuration(duration);
            animation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Lays the bar out in a strip one bar high, starting at the screen's bottom
                    // edge and spanning the full width, before hiding it.
                    layout_delete.layout(0, heightPixels, widthPixels, heightPixels + px); // Pixel ist berechnet zu 48dp
                    layout_delete.setVisibility(View.GONE);

                    FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams) viewPager.getLayoutParams();
                    if (layoutParams != null) {
                        // Removing the bottom margin lets the pager fill the space the bar used.
                        layoutParams.setMargins(0, 0, 0, 0);
                    }
                    viewPager.setLayoutParams(layoutParams);
                }
            });

            this.layout_delete.startAnimation(animation);
        }
    }
}
