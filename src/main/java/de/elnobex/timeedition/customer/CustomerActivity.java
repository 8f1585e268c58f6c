/*
 * Shows the customer list as a two-page ViewPager with an active tab (page 0) and an inactive tab
 * (page 1), plus a custom header bar that swaps between a title and a slide-in search field. Each
 * resume rebuilds the pager adapter, rewires every listener and offers to create a customer when
 * the customer table is empty. Search text, multi-selection and deletion all go through the two
 * SelectAdapter fields adapt1 and adapt2. This class reads those fields but never assigns them, so
 * they must be set before any click, search or delete handler runs. Deletions load each customer
 * with TableCustomers.getKunde, call delete on it and then refresh both adapters.
 */
package de.elnobex.timeedition.customer;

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
import android.view.ViewConfiguration;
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
import de.elnobex.timeedition.customer.adapter.CustomerPagerAdapter;
import de.elnobex.timeedition.database.TableCustomers;
import de.elnobex.timeedition.interfaces.SelectAdapter;
import de.elnobex.timeedition.object.Kunde;
import de.elnobex.timeedition.utilities.SearchEditText;

import java.lang.reflect.Field;

/**
 * <b>CustomerActivity</b>
 * <p/>
 * View Klasse die alle Kundendtails anzeigt
 * d.h. sie handelt die Verwaltung aller Kunden
 */
public class CustomerActivity extends AppCompatActivity {

    /**
     * Application singleton; supplies the typefaces and the theme color resource IDs used in
     * initComponents and setTabColor.
     */
    private final TimeEdition app = TimeEdition.getInstance();
    /**
     * Static, so it can be reached without a reference to this activity; it is reassigned in
     * initComponents on every resume.
     */
    public static ViewPager viewPager;
    private TextView cHead;
    private ImageView btn_plus;
    private ImageView btn_home;
    private SearchEditText customerSearch;
    private ImageView btn_search;
    private FrameLayout cActionBar;
    private FrameLayout cTabView;
    private LinearLayout cActiveClick, cInactiveClick;
    private TextView cActive, cInactive;
    private LinearLayout cActiveIndicator, cInactiveIndicator;
    /**
     * Length in milliseconds shared by all slide animations: search open and close, and delete bar
     * show and hide.
     */
    private final long duration = 200;
    private LinearLayout layout_delete;
    private ImageView btn_selectCancel;
    private Button btn_delete;
    private AlertDialog d2;
    /**
     * Read from the "select" intent extra and false when the extra is absent; within this class it
     * only decides between theme and gray colors in setTabColor.
     */
    public boolean selectKunde;
    private AlertDialog emptyListDialog;
    /**
     * Adapters for the two pages; every selection, filter and refresh call goes to both so that
     * the tabs stay in step.
     */
    public SelectAdapter adapt1, adapt2;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager);
        // Read before any view exists, because setTabColor depends on it once initComponents runs
        // in onResume.
        selectKunde = getIntent().getBooleanExtra("select", false);
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Uses reflection to force the private ViewConfiguration flag to false on the shared
            // config object; any exception, such as the field not existing, is printed and
            // ignored, and creation continues.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs initComponents before initActions because the listeners are attached to the views that
     * initComponents looks up; both run again on every resume, so the pager gets a fresh adapter
     * each time.
     */
    protected void onResume() {
        super.onResume();
        initComponents();
        initActions();

        // The cursor is only used for its row count and is closed right away; the empty-list
        // dialog therefore appears again on each return to this screen while no customers exist.
        Cursor kunden = TableCustomers.getKundenCursor();
        if (kunden.getCount() == 0) {
            showEmptyListDialog();
        }
        kunden.close();
    }

    /**
     * Consumes the menu key on both key down and key up, so the default handling never sees either
     * half of the press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Disable the menu key here
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return true;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A hidden title means the search field is open, so Back closes the search instead of leaving
     * the activity.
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
     * Initialisiert die Komponenten im Layout
     */
    private void initComponents() {
        // Reference the ViewPager itself
        viewPager = (ViewPager) this.findViewById(R.id.pager2);
        viewPager.setAdapter( new CustomerPagerAdapter(getSupportFragmentManager()));

        // The support action bar is hidden because the layout supplies its own header (cActionBar)
        // with title, home, plus and search buttons.
        getSupportActionBar().hide();

        cHead = (TextView) findViewById(R.id.cHead);

        customerSearch = (SearchEditText) findViewById(R.id.active_task_search);
        // The hint is prefixed with a space so its text does not sit flush against the field's
        // edge.
        customerSearch.setHint(" " + getText(R.string.vSearchText)); // set leading white space

        cHead = (TextView) findViewById(R.id.cHead);
        cActionBar = (FrameLayout) findViewById(R.id.cActionBar);
        btn_plus = (ImageView) findViewById(R.id.btn_plus);
        btn_home= (ImageView) findViewById(R.id.btn_home);

        btn_search = (ImageView) findViewById(R.id.btn_suchfilter);
        btn_search.setImageDrawable(getResources().getDrawable(R.drawable.ab_lupe));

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

        // set tab width
        setWidthHeight(cActiveIndicator);
        // Each indicator strip gets half the screen width so the two tabs split the width; for
        // example a 1080-pixel-wide screen gives each one 540 pixels.
        setWidthHeight(cInactiveIndicator);

        // set text and theme
        cHead.setText(getString(R.string.customers));
        cHead.setTypeface(app.uMedium);

        cActive.setTypeface(app.uRegular);
        cInactive.setTypeface(app.uRegular);

        // Colors are applied once here for the starting page; after that the page-change listener
        // keeps them up to date.
        setTabColor();
    }

    /**
     * Initialisiert die ActionListener
     */
    private void initActions() {

        // Cancelling clears the selection in both adapters and turns their scroll buttons back on,
        // ending selection mode for both tabs.
        btn_selectCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapt1.selectCancel();
                adapt2.selectCancel();
                adapt1.setScrollButtonEnable(true);
                adapt2.setScrollButtonEnable(true);
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the confirmation dialog; the actual deletion happens in its Yes
                // handler, while the scroll buttons are turned back on at once either way.
                openDeleteMultipleDelete();
                adapt1.setScrollButtonEnable(true);
                adapt2.setScrollButtonEnable(true);
            }
        });

        btn_home.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
                return;
            }

        });

        // Filters are applied after each edit to both adapters, so both tabs always show results
        // for the same search text.
        customerSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                adapt1.setFilterText(s.toString());
                adapt2.setFilterText(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Recolors the tabs whenever a page becomes current, whether by swiping or through the tab
        // clicks below.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float v, int i1) {
            }

            public void onPageSelected(int i) {
                setTabColor();
            }

            public void onPageScrollStateChanged(int i) {
            }
        });

        // Page 0 is the active tab; the current-item check skips a redundant animated jump when
        // that page is already showing.
        cActiveClick.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // when user select kunden aktivity
                // don't switch current tab while selecting kunde edititem
                if (adapt1.getSelectedList().size() == 0 && adapt2.getSelectedList().size() == 0)
                    if (viewPager.getCurrentItem() != 0)
                        viewPager.setCurrentItem(0, true);
            }
        });

        // Page 1 is the inactive tab, guarded the same way as the active tab.
        cInactiveClick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // when user select kunden aktivity
                // don't switch current tab while selecting kunde edititem
                if (adapt1.getSelectedList().size() == 0 && adapt2.getSelectedList().size() == 0)
                    if (viewPager.getCurrentItem() != 1)
                        viewPager.setCurrentItem(1, true);
            }
        });

        btn_plus.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CustomerCreate.class);
                // The "inactive" extra is true exactly when page 1 is showing, so the new customer
                // lands in the tab the user is looking at.
                intent.putExtra("inactive", (viewPager.getCurrentItem()) != 0);
                intent.putExtra("action", CustomerCreate.customeractions.neu);
                startActivity(intent);
            }
        });
        // The visibility of the title is the only open/closed state for search: visible means
        // search is closed, so the button opens it, and otherwise closes it.
        btn_search.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (cHead.getVisibility() == View.VISIBLE) {
                    openSearch();
                } else {
                    closeSearch();
                }
            }
        });
    }

    /**
     * Does nothing when the view has no layout params yet; the height is a fixed 15 raw pixels
     * regardless of screen density.
     */
    private void setWidthHeight(View view) {

        ViewGroup.LayoutParams l = view.getLayoutParams();

        if (l != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            l.width = metrics.widthPixels / 2;
            l.height = 15;
            view.setLayoutParams(l);
        }
    }

    private void showEmptyListDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Intent intent = new Intent(getApplicationContext(), CustomerCreate.class);
        // The extra is fixed when the dialog is built, using the page current at that moment.
        intent.putExtra("inactive", (viewPager.getCurrentItem()) != 0);
        builder.setTitle(getString(R.string.no_customer_available));
        builder.setMessage(getString(R.string.no_customer_available_msg));
        builder.setPositiveButton(getString(R.string.create), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                emptyListDialog.dismiss();
                intent.putExtra("action", CustomerCreate.customeractions.neu);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                emptyListDialog.dismiss();
            }
        });
        emptyListDialog = builder.create();
        emptyListDialog.setCanceledOnTouchOutside(true);
        // Forces single-line text on the button returned for BUTTON_NEUTRAL once the dialog is
        // shown.
        emptyListDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                ((AlertDialog) arg0).getButton(AlertDialog.BUTTON_NEUTRAL).setSingleLine(true);
            }
        });
        emptyListDialog.show();
    }

    /**
     * Foreground colors depend only on the current page, while backgrounds depend on selectKunde;
     * for example on page 1 the active label becomes inactive_felder and the inactive label
     * becomes white.
     */
    public void setTabColor() {

        int white = getResources().getColor(R.color.white);
        int inactive_felder = getResources().getColor(R.color.inactive_felder);

        int color_project = getResources().getColor(app.color_project);
        int button_not_pressed = getResources().getColor(R.color.button_not_pressed);
        int pallet_gray_project = getResources().getColor(R.color.pallet_gray_project);

        int color_actionbar = getResources().getColor(app.color_actionbar);
        int color_timer = getResources().getColor(app.color_timer);
        int pallet_gray_actionbar = getResources().getColor(R.color.pallet_gray_actionbar);
        int pallet_gray_timer = getResources().getColor(R.color.pallet_gray_timer);

        cActive.setTextColor((viewPager.getCurrentItem() == 0) ? white : inactive_felder);
        cInactive.setTextColor((viewPager.getCurrentItem() == 0) ? inactive_felder : white);


        // With selectKunde true the bar and tab strip use the app's theme colors; otherwise they
        // use the gray palette.
        cActionBar.setBackgroundColor((selectKunde) ? color_actionbar : pallet_gray_actionbar);
        cTabView.setBackgroundColor((selectKunde) ? color_timer : pallet_gray_timer);

        if (selectKunde) {
            cActiveIndicator.setBackgroundColor((viewPager.getCurrentItem() == 0) ? color_project : button_not_pressed);
            cInactiveIndicator.setBackgroundColor((viewPager.getCurrentItem() == 0) ? button_not_pressed : color_project);
        } else {
            // In gray mode the current tab's indicator is pallet_gray_project and the other is
            // button_not_pressed, mirroring the selectKunde branch above.
            cActiveIndicator.setBackgroundColor((viewPager.getCurrentItem() == 0) ? pallet_gray_project : button_not_pressed);
            cInactiveIndicator.setBackgroundColor((viewPager.getCurrentItem() != 0) ? pallet_gray_project : button_not_pressed);
        }
    }

    private void openSearch() {
        customerSearch.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams l = customerSearch.getLayoutParams();
        if (l != null) {
            // The search field takes three quarters of the screen width, for example 810 pixels on
            // a 1080-pixel-wide screen; it is skipped when the field has no layout params.
            l.width = (int) (getScreenDimensWidth() * 0.75);
            customerSearch.setLayoutParams(l);
        }
        cHead.setVisibility(View.GONE);
        // Offsets in Pixel
        TranslateAnimation anim = new TranslateAnimation(-915, 0, 0, 0); //don't know why find search_edit_width
        anim.setFillEnabled(true);
        anim.setDuration(duration);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                cHead.setVisibility(View.GONE);
                customerSearch.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Focus and the soft keyboard are requested only after the slide ends, so the keyboard
            // opens once the field is in place.
            public void onAnimationEnd(Animation animation) {
                customerSearch.requestFocus();
                InputMethodManager mgr = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(customerSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        customerSearch.startAnimation(anim);
    }

    private void closeSearch() {

        // Reverse of the open animation: the field slides 915 pixels to the left.
        TranslateAnimation anim = new TranslateAnimation(0, -915, 0, 0);
        anim.setFillEnabled(true);
        anim.setDuration(duration);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // Clearing the text and both filters at the start of the animation lets the lists
                // show every customer again while the field slides away.
                customerSearch.setText("");

                adapt1.setFilterText("");
                adapt2.setFilterText("");
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {

                // At the end the field is placed off screen to the left and hidden, the title
                // comes back, and the keyboard is closed through the field's window token.
                customerSearch.layout(-940, 0, 0, 40);
                customerSearch.setVisibility(View.GONE);
                cHead.setVisibility(View.VISIBLE);

                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(customerSearch.getWindowToken(), 0);
            }
        });

        customerSearch.startAnimation(anim);
    }

    /**
     * Returns the default display's width in pixels as a float for the 0.75 scaling in openSearch.
     */
    private float getScreenDimensWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        @SuppressWarnings("deprecation")
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Zeigt einen Warnhinweis beim Löschen eines Datensatzes an
     * <p/>
     * param kundenid ID des Kunden
     */
    public void openDeleteWarningDialog(final long kundenid) {
        // The customer is loaded before the dialog is built because its name goes into the message
        // through String.format.
        final Kunde k = TableCustomers.getKunde(kundenid);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.deleteCustomer));
        builder.setMessage(String.format(getString(R.string.delete_customer_msg), k.getName()));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int what) {
                // After deleting, both adapters are refreshed because this dialog does not track
                // which tab the customer came from.
                k.delete();

                adapt1.notifyDataSetChanged();
                adapt2.notifyDataSetChanged();

                dialog.cancel();
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int what) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void openDeleteMultipleDelete() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.deleteCustomer));
        builder.setMessage(getString(R.string.customerDeleteSelected));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int what) {

                // Both selected lists are read and deleted here, before selectCancel runs below.
                for (long kunden_id : adapt1.getSelectedList()) {
                    Kunde k1 = TableCustomers.getKunde(kunden_id);
                    k1.delete();
                }

                for (long kunden_id : adapt2.getSelectedList()) {
                    Kunde k2 = TableCustomers.getKunde(kunden_id);
                    k2.delete();
                }

                //uncheck all
                adapt1.selectCancel();
                adapt2.selectCancel();

                adapt1.notifyDataSetChanged();
                adapt2.notifyDataSetChanged();

                dialog.cancel();
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int what) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The button shows a count only for more than one selected item across both tabs; for example
     * 2 + 1 selected gives the label with " (3)", while exactly one gives the plain label.
     */
    public void initDeleteLayout(boolean visible) {
        if (adapt1.getSelectedList().size() + adapt2.getSelectedList().size() > 1)
            btn_delete.setText(getText(R.string.deleteCap) + " (" + (adapt1.getSelectedList().size() + adapt2.getSelectedList().size()) + ")");
        else
            btn_delete.setText(getText(R.string.deleteCap));

        if (visible)
            showDeleteButton();
        else
            hideDeleteButton();
    }
    private void showDeleteButton()
    {
        // Runs only when the bar is not already visible, so repeated calls during selection do not
        // restart the slide.
        if (layout_delete.getVisibility() != View.VISIBLE) {
            layout_delete.setVisibility(View.VISIBLE);
            layout_delete.bringToFront();

            // Layout to view if DP
            final int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    getResources().getDisplayMetrics());
            // Offsets in Pixel
            TranslateAnimation anim = new TranslateAnimation(0, 0, px, 0);
            // The bar starts 48 dp below its final place, for example 96 pixels at density 2.0,
            // and slides up into view.
            anim.setFillEnabled(true);
            anim.setDuration(duration);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    layout_delete.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                // Once the bar is in place, the pager gets a bottom margin of the same height so
                // the bar does not cover the end of the list.
                public void onAnimationEnd(Animation animation) {

                    // resize listview layout
                    FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
                    if (l != null) {
                        l.setMargins(0, 0, 0, px);
                    }
                    viewPager.setLayoutParams(l);
                }
            });
            layout_delete.startAnimation(anim);
        }
    }

    /**
     * Screen size is captured before the animation starts because the end callback uses it to park
     * the bar just below the screen.
     */
    private void hideDeleteButton()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int screenHeight = metrics.heightPixels;
        final int screenWidht = metrics.widthPixels;

        int layout_delete_visibility = layout_delete.getVisibility();
        // Runs only when the bar is currently visible, so hiding an already hidden bar does
        // nothing.
        if (layout_delete_visibility != View.GONE
                && layout_delete_visibility != View.INVISIBLE) {

            // Layout to view if DP
            final int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    getResources().getDisplayMetrics());
            // Slides the bar down by its own 48 dp height, the reverse of showDeleteButton.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, px);
            anim.setFillEnabled(true);
            anim.setDuration(duration);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    // At the end the bar is placed just below the screen and marked GONE, and the
                    // pager's bottom margin goes back to 0 so the list fills the space again.
                    layout_delete.layout(0, screenHeight, screenWidht, screenHeight + px);
                    layout_delete.setVisibility(View.GONE);

                    // resize listview layout
                    FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
                    if (l != null) {
                        l.setMargins(0, 0, 0, 0);
                    }
                    viewPager.setLayoutParams(l);
                }
                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {

                }
            });
            layout_delete.startAnimation(anim);
        }
    }
}
