package de.elnobex.timeedition.todo;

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
import de.elnobex.timeedition.database.TableTasks;
import de.elnobex.timeedition.database.TableTodos;
import de.elnobex.timeedition.interfaces.SelectAdapter;
import de.elnobex.timeedition.object.Projekt;
import de.elnobex.timeedition.object.Todo;
import de.elnobex.timeedition.project.ProjectActivity;
import de.elnobex.timeedition.todo.adapter.TodoPagerAdapter;
import de.elnobex.timeedition.utilities.SearchEditText;

public class ToDoActivity extends AppCompatActivity {

    /**
     * Application singleton that supplies the typefaces set in onCreate and the colour resource
     * ids that setTabColor resolves.
     */
    private final TimeEdition app = TimeEdition.getInstance();
    private FrameLayout cActionBar;
    private LinearLayout cActiveClick, cInactiveClick;
    private LinearLayout cActiveIndicator, cInactiveIndicator;
    private TextView cActive, cInactive;
    private ImageView btn_plus, btn_home;
    private TextView cHead;
    private ViewPager viewPager;
    private ImageView btn_Search;
    private SearchEditText todoSearch;
    TranslateAnimation animCloseSearch;
    TranslateAnimation animOpenSearch;
    public boolean selectTodo;
    public boolean create;
    /**
     * Starts at -1, but onCreate replaces it with the current project id from preferences, not
     * from the intent. The empty-list check reads it.
     */
    public long projectID = -1;
    /**
     * Selection adapters for the two pages. The handlers in initActions and the delete dialogs
     * call them directly, so both must be assigned before any of those handlers runs.
     */
    public SelectAdapter adapt1;
    public SelectAdapter adapt2;
    /**
     * Holds the dialog last built by showEmptyListDialog or by the first branch of
     * showNoProjectDialog, so its button handlers can dismiss it through this field.
     */
    private AlertDialog emptyListDialog;
    private FrameLayout cTabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo);
        Intent i = getIntent();
        selectTodo = i.getBooleanExtra("select", false);
        // Unlike the two flags around it, the project id is read from stored preferences and not
        // from the intent.
        projectID = TimeEdition.getPrefs().getAktuelleProjektID();
        create = i.getBooleanExtra("create", false);


        // The header built from cActionBar, cHead and the buttons found below stands in for the
        // hidden support action bar.
        getSupportActionBar().hide();

        viewPager = (ViewPager)findViewById(R.id.swipeTabPager);
        // The adapter's fragments become the two pages. Code in this class treats index 0 as the
        // active tab and index 1 as the finished tab.
        viewPager.setAdapter(new TodoPagerAdapter(getSupportFragmentManager()));


        btn_plus = (ImageView)findViewById(R.id.btn_plus);
        btn_home = (ImageView)findViewById(R.id.btn_home);
        cHead = (TextView)findViewById(R.id.cHead);
        todoSearch = (SearchEditText)findViewById(R.id.active_todo_search);
        // The leading space is prepended to the localized hint text.
        todoSearch.setHint(" "+getText(R.string.vSearchText));
        btn_Search = (ImageView)findViewById(R.id.btn_suchfilter);
        btn_Search.setImageDrawable(getResources().getDrawable(R.drawable.ab_lupe));

        cActionBar = (FrameLayout)findViewById(R.id.cActionBar);
        cTabView = (FrameLayout)findViewById(R.id.cTabView);
        cActive = (TextView)findViewById(R.id.cActive);
        cActiveClick = (LinearLayout)findViewById(R.id.cActiveClick);
        cActiveIndicator = (LinearLayout)findViewById(R.id.cActiveIndicator);
        cInactive = (TextView)findViewById(R.id.cInactive);
        cInactiveClick = (LinearLayout)findViewById(R.id.cInactiveClick);
        cInactiveIndicator = (LinearLayout)findViewById(R.id.cInactiveIndicator);
        // These three fields are declared further down, next to initActions, which uses them.
        layout_delete = (LinearLayout)findViewById(R.id.layout_delete);
        btn_selectCancel = (ImageView)findViewById(R.id.btn_selectCancel);
        btn_delete = (Button)findViewById(R.id.btn_delete);

        // Each indicator strip is set to half the screen width and a fixed height of 15 pixels. On
        // a 1080 px wide screen, each strip is 540 px wide.
        setWidthHeight(cActiveIndicator);
        setWidthHeight(cInactiveIndicator);

        cHead.setText(getString(R.string.todos));
        cInactive.setText(getString(R.string.btn_finished));

        cHead.setTypeface(app.uMedium);
        cActive.setTypeface(app.uRegular);
        cInactive.setTypeface(app.uRegular);

        // Paints the initial state, with page 0 current. The page-change listener in initActions
        // calls it again on each page switch.
        setTabColor();

        // Prüfung, ob eine Liste leer ist
        boolean tselect = i.getBooleanExtra("select", false);

        if (count(TableProjects.getProjekteCursor(Projekt.Status.ALLE, ""))!=0){
            // Each table call returns a cursor; only its count is read here, then it is closed.
            if (count(TableTodos.getAllTodos(Todo.Status.ALLE, "")) == 0) {
                showEmptyListDialog();
            }else if (count(TableTodos.getTodosFromProjekt(projectID, Todo.Status.ALLE, ""))==0 && tselect){
                showEmptyListDialog();
            }
        }else {
            showNoProjectDialog();
        }
        // Listeners are attached even when a dialog was just shown, because show() does not block.
        initActions();
    }

    /**
     * Reads the row count and closes the cursor, so callers must not pass a cursor they still
     * need.
     */
    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Skips the view if it has no layout params yet. Otherwise it overwrites both dimensions and
     * reapplies the params so the change takes effect.
     */
    private void setWidthHeight(View v){
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if(params != null){
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels / 2;
            params.width = Math.abs(width);
            params.height = 15;
            v.setLayoutParams(params);
        }
    }

    private ImageView btn_selectCancel;
    private Button btn_delete;
    private LinearLayout layout_delete;
    /**
     * Wires every control found in onCreate, so it must run after those findViewById calls.
     */
    private void initActions(){

        btn_selectCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selection on both pages, not only the visible one, and re-enables the
                // scroll buttons that selection mode turned off.
                adapt1.selectCancel();
                adapt2.selectCancel();
                adapt1.setScrollButtonEnable(true);
                adapt2.setScrollButtonEnable(true);
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog is asynchronous, so the scroll buttons are re-enabled
                // right away, before the user answers.
                openDeleteMultipleDelete();
                adapt1.setScrollButtonEnable(true);
                adapt2.setScrollButtonEnable(true);
            }
        });

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The home icon behaves exactly like the system back key.
                onBackPressed();
            }
        });

        todoSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both pages get the same filter on every edit, so switching tabs keeps the search
                // applied. closeSearch resets the filter to an empty string.
                adapt1.setFilterText(s.toString());
                adapt2.setFilterText(s.toString());
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {}

            @Override
            public void onPageSelected(int i) {
                // Recolours the tab labels and indicators for the newly selected page.
                setTabColor();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        cActiveClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab switching is ignored while any item is selected on either page, so a
                // selection cannot span a page change started from the tabs. A tap on the already
                // current tab does nothing.
                if (adapt1.getSelectedList().size()==0 && adapt2.getSelectedList().size()==0) {
                    if (viewPager.getCurrentItem() != 0)
                        viewPager.setCurrentItem(0, true);
                }
            }
        });

        cInactiveClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapt1.getSelectedList().size()==0 && adapt2.getSelectedList().size()==0) {
                    if (viewPager.getCurrentItem() != 1)
                        viewPager.setCurrentItem(1, true);
                }
            }
        });

        btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TableProjects.getProjekteCursor(Projekt.Status.ALLE, "").getCount()==0) {
                    Toast.makeText(ToDoActivity.this, getString(R.string.no_project_warning), Toast.LENGTH_LONG).show();
                }else if(TableTasks.getAllTasks().getCount()==0) {
                    Toast.makeText(ToDoActivity.this, getString(R.string.noActivityForTodo), Toast.LENGTH_LONG).show();
                }else {
                    Intent i = new Intent(getApplicationContext(), ToDoCreateActivity.class);
                    i.putExtra("action", ToDoCreateActivity.todoactions.neu);
                    i.putExtra("projectID", TimeEdition.getPrefs().getAktuelleProjektID());
                    i.putExtra("taskID", TimeEdition.getPrefs().getAktuelleTaskID());
                    i.putExtra("select", selectTodo);
                    startActivity(i);
                }
            }
        });

        btn_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's visibility serves as the search state: visible means search is
                // closed, and openSearch hides it.
                if(cHead.getVisibility()==View.VISIBLE){
                    openSearch();
                }else{
                    closeSearch();
                }
            }
        });
    }

    /**
     * Resolves all palette colours on each call, then colours by the current page. Example: page 1
     * with selectTodo false gives cActive the inactive font colour and cInactive white. It also
     * gives the active indicator the light colour and the inactive indicator the gray project
     * colour.
     */
    public void setTabColor () {

        int cFont = getResources().getColor(R.color.white);
        int cFontNot = getResources().getColor(R.color.inactive_felder);
        int cOrangeProject = getResources().getColor(app.color_project);
        int cOrangeProjectLight = getResources().getColor(R.color.button_not_pressed);
        int cGrayProject = getResources().getColor(R.color.pallet_gray_project);
        int cOrangeActionbar = getResources().getColor(app.color_actionbar);
        int cOrangeTimer = getResources().getColor(app.color_timer);
        int cGrayActionbar = getResources().getColor(R.color.pallet_gray_actionbar);
        int cGrayTimer = getResources().getColor(R.color.pallet_gray_timer);

        cActive.setTextColor((viewPager.getCurrentItem()==0) ? cFont : cFontNot);
        cInactive.setTextColor((viewPager.getCurrentItem()==0) ? cFontNot :cFont);

        // The action bar and tab background switch between gray and the app's configured colours
        // based only on select mode, not on the page.
        cActionBar.setBackgroundColor(!selectTodo ? cGrayActionbar : cOrangeActionbar);
        cTabView.setBackgroundColor(!selectTodo ? cGrayTimer : cOrangeTimer);

        if (selectTodo) {
            cActiveIndicator.setBackgroundColor((viewPager.getCurrentItem()==0) ? cOrangeProject : cOrangeProjectLight);
            cInactiveIndicator.setBackgroundColor((viewPager.getCurrentItem()==0) ? cOrangeProjectLight : cOrangeProject);

        }else {
            cActiveIndicator.setBackgroundColor((viewPager.getCurrentItem()==0) ? cGrayProject : cOrangeProjectLight);
            cInactiveIndicator.setBackgroundColor((viewPager.getCurrentItem()==0) ? cOrangeProjectLight : cGrayProject);
        }
    }

    /**
     * Width of the default display in pixels, returned as a float for the scaling in openSearch.
     */
    private float getScreenDimensWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics disM = new DisplayMetrics();
        display.getMetrics(disM);
        return disM.widthPixels;
    }

    /**
     * The search field is made visible and sized to three quarters of the screen width before it
     * animates. On a 1080 px screen, 1080 × 0.75 = 810 px.
     */
    private void openSearch() {
        todoSearch.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = todoSearch.getLayoutParams();
        if (params != null) {
            double width = getScreenDimensWidth() * 0.75;
            params.width = (int) width;
            todoSearch.setLayoutParams(params);
        }

        cHead.setVisibility(View.GONE);
        // Slides horizontally from a fixed negative x offset to its laid-out position over 200 ms.
        // The y offset stays at zero throughout.
        animOpenSearch = new TranslateAnimation(-915.0f, 0.0f, 0.0f, 0.0f);
        animOpenSearch.setFillEnabled(true);
        animOpenSearch.setDuration(200);
        animOpenSearch.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                cHead.setVisibility(View.GONE);
                todoSearch.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Focus and the soft keyboard are requested only once the slide has finished.
                todoSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(todoSearch, InputMethodManager.SHOW_IMPLICIT);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }});

        todoSearch.startAnimation(animOpenSearch);
    }

    private void closeSearch() {
        // Plays the open animation in reverse, moving the field from its position to the same
        // fixed offset on the left.
        animCloseSearch = new TranslateAnimation(0.0f, -915.0f, 0.0f, 0.0f);
        animCloseSearch.setFillEnabled(true);
        animCloseSearch.setDuration(200);
        animCloseSearch.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The text and both adapter filters are cleared as the slide starts, so the lists
                // are unfiltered before the field disappears.
                todoSearch.setText("");
                adapt1.setFilterText("");
                adapt2.setFilterText("");
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end, the field is placed with its right edge at x = 0 and then hidden.
                // The title returns and the keyboard is closed.
                todoSearch.layout(-940, 0, 0, 40);
                todoSearch.setVisibility(View.GONE);
                cHead.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(todoSearch.getWindowToken(), 0);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }});

        todoSearch.startAnimation(animCloseSearch);
    }
    public void openDeleteMultipleDelete() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.delete_todo));
        alert.setMessage(getString(R.string.todoDeleteSelected));
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (Long id : adapt1.getSelectedList()){
                    Todo todo = TableTodos.getTodo(id);
                    todo.delete();
                }
                for (Long id : adapt2.getSelectedList()){
                    Todo todo = TableTodos.getTodo(id);
                    todo.delete();
                }
                // Selection is cleared on both adapters first, and then both adapters are told to
                // refresh their data.
                adapt1.selectCancel();
                adapt2.selectCancel();
                adapt1.notifyDataSetChanged();
                adapt2.notifyDataSetChanged();
                dialog.cancel();
            }});
        alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }});
        final AlertDialog alertDialog = alert.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    public void openDeleteWarningDialog(long id) {
        final Todo todo = TableTodos.getTodo(id);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.delete_todo));
        alert.setMessage(String.format(getString(R.string.todoDeleteItem), todo.getName()));
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                todo.delete();
                adapt1.notifyDataSetChanged();
                adapt2.notifyDataSetChanged();
                dialog.cancel();
            }});
        alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }});
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * The delete label shows a count only when more than one item is selected in total. Example: 2
     * on page 0 plus 1 on page 1 gives the label with " (3)" appended, while a single selection
     * gives the plain label.
     */
    public void initDeleteLayout(boolean show) {
        if(adapt1.getSelectedList().size()+adapt2.getSelectedList().size()>1){
            btn_delete.setText(getText(R.string.deleteCap)+" ("+(adapt1.getSelectedList().size()+adapt2.getSelectedList().size()) +")");
        }else{
            btn_delete.setText(getText(R.string.deleteCap));
        }
        if(show){
            showDeleteButton();
        }else{
            hideDeleteButton();
        }
    }

    /**
     * Acts only if the bar is not already visible, so repeated calls do not restart the animation.
     * The bar slides up from 48 dp below its position, converted to pixels (96 px at density 2.0).
     * When the slide ends, the pager gets a bottom margin of that height so the bar sits below the
     * list.
     */
    private void showDeleteButton() {
        if(layout_delete.getVisibility()!=View.VISIBLE){
            layout_delete.setVisibility(View.VISIBLE);
            layout_delete.bringToFront();
            final int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    48, getResources().getDisplayMetrics());
            TranslateAnimation slideUp = new TranslateAnimation(0.0f, 0.0f, px, 0.0f);
            slideUp.setFillEnabled(true);
            slideUp.setDuration(200);
            slideUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    layout_delete.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    FrameLayout.LayoutParams params;
                    // The cast assumes the pager's parent is a FrameLayout, since its params are
                    // handled as FrameLayout.LayoutParams.
                    params = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
                    if (params != null) {
                        params.setMargins(0, 0, 0, px);
                    }
                    viewPager.setLayoutParams(params);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }});
            layout_delete.startAnimation(slideUp);
        }
    }

    /**
     * Screen size is read up front so the end callback can move the bar just below the bottom edge
     * of the display.
     */
    private void hideDeleteButton() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int height = dm.heightPixels;
        final int width = dm.widthPixels;

        int vis = layout_delete.getVisibility();
        // Animates only when the bar is visible. A bar that is already gone or invisible is left
        // untouched.
        if(vis != View.GONE && vis != View.INVISIBLE){
            final int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    48, getResources().getDisplayMetrics());
            // Slides down by the same 48 dp that showDeleteButton slid it up.
            TranslateAnimation slideDown = new TranslateAnimation(0.0f, 0.0f, 0.0f, px);
            slideDown.setFillEnabled(true);
            slideDown.setDuration(200);
            slideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the slide, the bar is laid out one bar-height below the screen and set
                    // to GONE. The pager's bottom margin is reset to 0 so the list fills the space
                    // again.
                    layout_delete.layout(0, height, width, height + px);
                    layout_delete.setVisibility(View.GONE);
                    FrameLayout.LayoutParams params;
                    params = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
                    if (params != null) {
                        params.setMargins(0, 0, 0, 0);
                    }
                    viewPager.setLayoutParams(params);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }});
            layout_delete.startAnimation(slideDown);
        }
    }

    /**
     * The intent is created when the dialog is built. Its "inactive" flag is true only if the
     * pager is off page 0 at that moment, which from onCreate means false.
     */
    private void showEmptyListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ToDoActivity.this);

        final Intent i = new Intent (ToDoActivity.this, ToDoCreateActivity.class);
        i.putExtra("inactive", viewPager.getCurrentItem()!=0);
        i.putExtra("select", selectTodo);


        builder.setTitle(getString(R.string.no_todo));
        builder.setMessage(getString(R.string.no_todo_available_msg));

        builder.setPositiveButton(getString(R.string.create), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                emptyListDialog.dismiss();
                // The action and the project and task ids are added only on click, so they reflect
                // preferences at that time rather than when the dialog was built.
                i.putExtra("action", ToDoCreateActivity.todoactions.neu);
                i.putExtra("projectID", TimeEdition.getPrefs().getAktuelleProjektID());
                i.putExtra("taskID", TimeEdition.getPrefs().getAktuelleTaskID());
                startActivity(i);
            }
        });

        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                emptyListDialog.dismiss();
            }
        });

        emptyListDialog = builder.create();
        // A touch outside the dialog closes it without starting anything.
        emptyListDialog.setCanceledOnTouchOutside(true);
        emptyListDialog.show();
    }

    /**
     * If customers exist, the user is offered the project screen; otherwise the user is offered
     * customer creation. Only the first branch stores its dialog in emptyListDialog.
     */
    private void showNoProjectDialog() {
        if(TableCustomers.getKundenCursor().getCount()!=0){
            AlertDialog.Builder builder = new AlertDialog.Builder(ToDoActivity.this);

            builder.setTitle(getString(R.string.no_project_available_msg));
            builder.setMessage(getString(R.string.no_project_warning));

            builder.setPositiveButton(getString(R.string.create), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    emptyListDialog.dismiss();
                    Intent intent = new Intent (ToDoActivity.this, ProjectActivity.class);
                    startActivity(intent);
                }
            });

            builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    emptyListDialog.dismiss();
                }
            });

            emptyListDialog = builder.create();
            emptyListDialog.setCanceledOnTouchOutside(true);
            emptyListDialog.show();
        }else{
            // Without customers, the dialog cannot be closed with the back key, but it can with an
            // outside touch or the "no" button.
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.emptyProjectList));
            alert.setMessage(getString(R.string.emptyCustomerTodo));
            alert.setCancelable(false);
            alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens customer creation with the "neu" action so that screen starts with a
                    // new customer.
                    startActivity(new Intent(ToDoActivity.this, CustomerCreate.class).putExtra("action", CustomerCreate.customeractions.neu));
                }});
            alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }});
            AlertDialog alertDialog = alert.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        }
    }
}
