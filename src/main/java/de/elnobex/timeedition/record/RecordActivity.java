/*
 * Hosts the two-page record screen: a ViewPager whose pages are switched by two tab labels, a
 * custom action bar in portrait, and a bottom bar for deleting or exporting selected records.
 * Views are looked up and listeners attached on every resume, so initComponents must run before
 * initActions. The selection lives in the static list adapters expListAdapter1 and
 * expListAdapter2, which this class reads but never assigns. initDeleteLayout turns their combined
 * selection count into the delete label and slides the bottom bar in or out. Export merges both
 * selections into one ID list, builds one export string from it and lets the user pick a format.
 */
package de.elnobex.timeedition.record;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.elnobex.timeedition.R;
import de.elnobex.timeedition.app.TimeEdition;
import de.elnobex.timeedition.database.Export;
import de.elnobex.timeedition.database.TableRecords;
import de.elnobex.timeedition.filter.FilterActivity;
import de.elnobex.timeedition.interfaces.ExpandSelectAdapter;
import de.elnobex.timeedition.record.adapter.RecordAdapter;
import de.elnobex.timeedition.record.adapter.RecordPagerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *  This class holds the main activity of the record section. It generates the viewpager and initialize the delete and select logic.
 *
 */
public class RecordActivity extends AppCompatActivity implements ActionBar.TabListener {

    /**
     * The database adapter for the active tab
     */
    public static RecordAdapter adapt1;
    /**
     * The database adapter for the inactive tab
     */
    public static RecordAdapter adapt2;
    /**
     * The list adapter for the active tab
     */
    public static ExpandSelectAdapter expListAdapter1;
    /**
     * The list adapter for the inactive tab
     */
    public static ExpandSelectAdapter expListAdapter2;
    /**
     * The general application context
     */
    private final TimeEdition app = TimeEdition.getInstance();
    /**
     * The duration of the animation for the delete Layout
     */
    private final long duration = 200;
    /**
     * Has two pages, and its current index decides which tab label and indicator strip setTabColor
     * highlights.
     */
    private ViewPager viewPager;
    private TextView cActive;
    private TextView cInactive;
    /**
     * btn_home is only looked up in portrait, so it stays null in landscape; initActions only
     * attaches its listener in portrait for that reason.
     */
    private ImageView btn_home, btn_plus, btn_filter, btn_selectCancel;
    private Button btn_delete, btn_export;
    public FrameLayout cTabView, cActionbar, editLayout;
    /**
     * layout_delete is the bottom bar that showDeleteButton and hideDeleteButton animate; both
     * read its visibility to decide whether to run at all.
     */
    private LinearLayout layout_delete, cActiveIndicator, cInactiveIndicator;

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In landscape the window drops its title and goes fullscreen. requestFeature only works
        // before content is set, so this must stay above setContentView. A RuntimeException from
        // the window is caught and only logged, so the screen still opens.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            try {
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.record_viewpager);
        app.setColor();
    }

    /**
     * Activates initComponents and initActions
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so views are looked up again and listeners replaced
        // each time. initComponents must come first because initActions uses the fields it
        // assigns.
        initComponents();
        initActions();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed here and never reaches default handling; every other key goes
        // to the superclass.
        return keyCode == KeyEvent.KEYCODE_MENU || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The same rule applies on key release, so neither half of a menu key press is passed on.
        return keyCode == KeyEvent.KEYCODE_MENU || super.onKeyUp(keyCode, event);
    }

    /**
     * Initialize the relevant objects
     */
    private void initComponents() {
        viewPager = (ViewPager) findViewById(R.id.record_pager);

        // Portrait uses the custom action bar from the layout, so the support action bar is
        // hidden.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            getSupportActionBar().hide();

        FragmentManager fm = getSupportFragmentManager();
        // The adapter is created only once, and later resumes reuse it, so the pager keeps its
        // pages and current position.
        if (viewPager.getAdapter() == null)
            viewPager.setAdapter(new RecordPagerAdapter(fm));

        // These views are only looked up in portrait, so cActionbar and btn_home stay unset in
        // landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            TextView cHead = (TextView) findViewById(R.id.cHead);
            cHead.setText(getResources().getText(R.string.records));
            cHead.setTypeface(app.uMedium);

            cActionbar = (FrameLayout) findViewById(R.id.cActionBar);
            cActionbar.setBackgroundColor(getResources().getColor(R.color.pallet_gray_actionbar));

            btn_home = (ImageView) findViewById(R.id.btn_home);
        }

        btn_plus = (ImageView) findViewById(R.id.btn_plus);
        btn_filter = (ImageView) findViewById(R.id.btn_suchfilter);

        cTabView = (FrameLayout) findViewById(R.id.cTabView);
        cActive = (TextView) findViewById(R.id.cActive);
        cActiveIndicator = (LinearLayout) findViewById(R.id.cActiveIndicator);
        cInactive = (TextView) findViewById(R.id.cInactive);
        cInactiveIndicator = (LinearLayout) findViewById(R.id.cInactiveIndicator);

        editLayout = (FrameLayout) findViewById(R.id.cAuswahl);
        TextView auswahl_anzahl = (TextView) findViewById(R.id.auswahl_anzahl);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_export = (Button) findViewById(R.id.btn_export);
        btn_selectCancel = (ImageView) findViewById(R.id.btn_selectCancel);
        layout_delete = (LinearLayout) findViewById(R.id.layout_delete);

        // Each indicator strip is made half the display wide, so the two strips sit side by side
        // under their labels.
        setWidthHeight(cActiveIndicator);
        setWidthHeight(cInactiveIndicator);
        cActive.setText(getString(R.string.records));
        cInactive.setText(getString(R.string.recording_overview));

        cActive.setTypeface(app.uRegular);
        cInactive.setTypeface(app.uRegular);

        // Colours follow the pager's current page, so returning to the screen on page 1 keeps page
        // 1 highlighted.
        setTabColor();

        //Neue ActionBar initialisieren
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The filter icon is chosen again on every resume, so a filter switched on or off in
            // FilterActivity shows once the user comes back.
            if (app.isFilterAktiv())
                btn_filter.setImageDrawable(getResources().getDrawable(R.drawable.ab_filter_aktiv));
            else
                btn_filter.setImageDrawable(getResources().getDrawable(R.drawable.ab_filter));
        }

    }

    /**
     * Set the listeners for the elements
     */
    private void initActions() {
        btn_selectCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the selection in both lists. The second adapter is only cleared when it
                // is set.
                expListAdapter1.selectCancel();
                if (expListAdapter2 != null)
                    expListAdapter2.selectCancel();
            }
        });
        btn_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openDeleteMultipleDelete();
            }
        });
        btn_export.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both selections are merged in order, first list then second, skipping IDs
                // already added. For example, [5, 7] and [7, 9] give [5, 7, 9]. An unset second
                // adapter adds nothing.
                List<Long> selectedList1 = expListAdapter1.getSelectedList();
                List<Long> selectedList2 = expListAdapter2 != null ? expListAdapter2.getSelectedList() : new ArrayList<Long>();
                List<Long> idList = new ArrayList<Long>();
                for (long id : selectedList1) {
                    if (!idList.contains(id)) {
                        idList.add(id);
                    }
                }
                for (long id : selectedList2) {
                    if (!idList.contains(id)) {
                        idList.add(id);
                    }
                }

                // The export text is built once from the merged IDs before the dialog opens, so
                // every format button writes the same data.
                final String exportString = TableRecords.getAufnahmenExport(idList);
                final Dialog exportDialog = new Dialog(RecordActivity.this);
                exportDialog.setContentView(R.layout.custom_filterdialog);
                exportDialog.setTitle(RecordActivity.this.getText(R.string.export_as));
                final Button btn_csv = (Button) exportDialog.findViewById(R.id.btn_csv);
                final Button btn_xml = (Button) exportDialog.findViewById(R.id.btn_xml);
                final Button btn_excel = (Button) exportDialog.findViewById(R.id.btn_excel);
                final Button btn_pdf = (Button) exportDialog.findViewById(R.id.btn_pdf);

                // Every format catches IOException and shows the error toast instead of success.
                btn_csv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Export.dbToCSV(exportString);
                            Toast toast = Toast.makeText(RecordActivity.this, RecordActivity.this.getText(R.string.exportComplete), Toast.LENGTH_SHORT);
                            toast.show();
                        } catch (IOException e) {
                            Toast toast = Toast.makeText(RecordActivity.this, RecordActivity.this.getText(R.string.exportError), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        exportDialog.dismiss();
                    }
                });
                btn_xml.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Export.dbToXml(exportString);
                            Toast toast = Toast.makeText(RecordActivity.this, RecordActivity.this.getText(R.string.exportComplete), Toast.LENGTH_SHORT);
                            toast.show();
                        } catch (IOException e) {
                            Toast toast = Toast.makeText(RecordActivity.this, RecordActivity.this.getText(R.string.exportError), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        // The dialog closes whether the export succeeded or failed.
                        exportDialog.dismiss();
                    }
                });

                btn_excel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Export.dbToExcel(exportString);
                            Toast toast = Toast.makeText(RecordActivity.this, RecordActivity.this.getText(R.string.exportComplete), Toast.LENGTH_SHORT);
                            toast.show();
                        } catch (IOException e) {
                            Toast toast = Toast.makeText(RecordActivity.this, RecordActivity.this.getText(R.string.exportError), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        exportDialog.dismiss();
                    }
                });

                btn_pdf.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Export.exportPDF(exportString);
                            Toast toast = Toast.makeText(RecordActivity.this, RecordActivity.this.getText(R.string.exportComplete), Toast.LENGTH_SHORT);
                            toast.show();
                        } catch (IOException e) {
                            Toast toast = Toast.makeText(RecordActivity.this, RecordActivity.this.getText(R.string.exportError), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        exportDialog.dismiss();
                    }
                });

                exportDialog.show();
            }
        });
        viewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int pPosition) {
                        // Only the final page selection recolours the tabs; the scroll callbacks
                        // are left empty.
                        setTabColor();
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }

                });
        cActive.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // wechselt bei Klick auf Tab 1 in die erste Ansicht
                if (viewPager.getCurrentItem() != 0)
                    viewPager.setCurrentItem(0, true);
            }
        });
        cInactive.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // wechselt bei Klick auf Tab 2 in die zweite Ansicht
                if (viewPager.getCurrentItem() != 1)
                    viewPager.setCurrentItem(1, true);
            }
        });

        btn_plus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // New record to start
                Intent intent = new Intent(RecordActivity.this, CreateRecord.class)
                        .putExtra("action", CreateRecord.recordactions.neu);
                startActivity(intent);
            }
        });

        // Listeners for btn_home and btn_filter are only set in portrait, matching initComponents,
        // where btn_home is only looked up in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            btn_home.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The home icon behaves exactly like the back key.
                    onBackPressed();
                }
            });

            btn_filter.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getApplicationContext(), FilterActivity.class));
                }
            });
        }

    }

    /**
     * Changes the color of the tabs
     */
    void setTabColor() {
        // Colours are read fresh on each call; C_ORANGE and C_DARK colour the indicator strips,
        // and C_WHITE and C_INACTIVE colour the labels.
        int C_WHITE = getResources().getColor(R.color.white);
        int C_INACTIVE = getResources().getColor(R.color.inactive_felder);
        int C_DARK = getResources().getColor(R.color.button_not_pressed);
        int C_ORANGE = getResources().getColor(R.color.pallet_gray_project);

        // On page 0, cActive gets white text and the C_ORANGE strip, while cInactive gets
        // C_INACTIVE text and the C_DARK strip. Any other page swaps them.
        cActive.setTextColor(viewPager.getCurrentItem() == 0 ? C_WHITE : C_INACTIVE);
        cInactive.setTextColor(viewPager.getCurrentItem() == 0 ? C_INACTIVE : C_WHITE);
        cTabView.setBackgroundColor(getResources().getColor(R.color.pallet_gray_timer));
        cActiveIndicator.setBackgroundColor(viewPager.getCurrentItem() == 0 ? C_ORANGE : C_DARK);
        cInactiveIndicator.setBackgroundColor(viewPager.getCurrentItem() == 0 ? C_DARK : C_ORANGE);
    }

    /**
     * Sizes a view to half the display width and a fixed height of 15 pixels; a display 1080
     * pixels wide gives 540. A view without layout params is left unchanged.
     */
    private void setWidthHeight(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int displayWidth = metrics.widthPixels;
            lp.width = Math.abs(displayWidth / 2);
            lp.height = 15;
            v.setLayoutParams(lp);
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Maps an action bar tab position straight to the pager page; unselecting and reselecting
        // need no action.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Sums the selected records across both lists. More than one shows the delete text with the
     * count, so 3 gives the delete string followed by " (3)", while 0 or 1 show the plain
     * deleteCap text. When init is true the bar slides in, and when it is false the bar slides
     * out.
     */
    public void initDeleteLayout(boolean init) {
        int aufnahmen = 0;

        if (expListAdapter1 != null)
            aufnahmen += expListAdapter1.getSelectedList().size();
        if (expListAdapter2 != null)
            aufnahmen += expListAdapter2.getSelectedList().size();

        if (aufnahmen > 1)
            btn_delete.setText(getText(R.string.delete) + " (" + aufnahmen + ")");
        else
            btn_delete.setText(getText(R.string.deleteCap));

        if (init)
            showDeleteButton();
        else
            hideDeleteButton();
    }

    /**
     * Opens the dialog to be able to delete the selected records
     */
    public void openDeleteMultipleDelete() {
        // Asks for confirmation before deleting every record selected in either list.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(RecordActivity.this);
        // set dialog message
        alertDialog.setTitle(getString(R.string.aufnahmeDelete));
        alertDialog.setMessage(getString(R.string.recordDeleteSelected));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Each selected ID from both lists is deleted. Both selections are then cleared
                // before the lists are told to refresh, so no removed ID stays selected. The
                // second list takes part only when its adapter is set.
                for (long recordId : expListAdapter1.getSelectedList()) {
                    TableRecords.delete(recordId);
                }
                if (expListAdapter2 != null) {
                    for (long recordId : expListAdapter2.getSelectedList()) {
                        TableRecords.delete(recordId);
                    }
                }
                expListAdapter1.selectCancel();
                if (expListAdapter2 != null)
                    expListAdapter2.selectCancel();
                expListAdapter1.notifyDataSetChanged();
                if (expListAdapter2 != null)
                    expListAdapter2.notifyDataSetChanged();
                dialog.cancel();
            }
        });
        alertDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // show it
        AlertDialog alert = alertDialog.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    private void showDeleteButton() {
        // Acts only when the bar is not already visible, so repeated calls do not restart the
        // slide.
        if (layout_delete.getVisibility() != View.VISIBLE) {
            layout_delete.setVisibility(View.VISIBLE);
            // Brought to the front so that it is drawn above the pager while it slides in.
            layout_delete.bringToFront();

            // Converts 48 dp to pixels; at a density of 2.0 this is 96. The same value is used as
            // the slide distance and as the pager's bottom margin.
            final int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

            // slide to top animation
            TranslateAnimation slide = new TranslateAnimation(0, 0, px, 0);
            slide.setFillEnabled(true);
            slide.setDuration(duration);
            slide.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    layout_delete.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once the slide ends, the pager gets a bottom margin equal to the bar height,
                    // so its last rows are not hidden behind the bar.
                    FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
                    if (rlp != null) {
                        rlp.setMargins(0, 0, 0, px);
                    }
                    viewPager.setLayoutParams(rlp);
                }
            });
            layout_delete.startAnimation(slide);
        }
    }

    private void hideDeleteButton() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int displayHeight = metrics.heightPixels;
        final int displayWidth = metrics.widthPixels;

        // Only a VISIBLE bar is animated; GONE or INVISIBLE returns at once, so hiding twice does
        // nothing.
        switch (layout_delete.getVisibility()) {
            case View.GONE:
                return;
            case View.INVISIBLE:
                return;
        }

        // Uses the same 48 dp distance as showDeleteButton, so the bar slides out exactly as far
        // as it slid in.
        final int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());

        // slide to bottom animation
        TranslateAnimation slide = new TranslateAnimation(0, 0, 0, px);
        slide.setFillEnabled(true);
        slide.setDuration(duration);
        slide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the slide, the bar is laid out below the bottom edge of the screen and set
                // to GONE. The pager's margin goes back to 0, so the pager fills the freed space.
                layout_delete.layout(0, displayHeight, displayWidth, displayHeight + px);
                layout_delete.setVisibility(View.GONE);

                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
                if (rlp != null) {
                    rlp.setMargins(0, 0, 0, 0);
                }
                viewPager.setLayoutParams(rlp);
            }
        });
        layout_delete.startAnimation(slide);

    }
}
