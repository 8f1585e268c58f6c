/*
 * Wraps a SharedPreferences store with typed getters and setters for the current selection IDs,
 * list filter IDs and flags, time filter bounds and user settings. Each getter reads through
 * getValue, which gives a per-key default when the key is absent. Each setter writes through
 * setValue, which opens its own editor and calls apply(). clear() resets the selection and filter
 * keys in a single edit. setAktuelleKundenID links two keys: changing the customer resets the
 * stored project ID.
 */
package de.elnobex.timeedition.app;

import android.content.SharedPreferences;
import android.util.Log;

public class Preferences {
    /**
     * Supplied by the caller; every read and write below goes to it, so it must be non-null before
     * any method is used.
     */
    private SharedPreferences prefs;

    public Preferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Reads through getAll() so one generic method serves Integer, Long, String and Boolean. A
     * present key whose stored type differs from clazz makes cast throw ClassCastException; for
     * example, cID written as Long but read with Integer.class would fail.
     */
    private <T> T getValue(String name, T defaultValue, Class<T> clazz) {
        if (prefs.contains(name)) {
            Object value = prefs.getAll().get(name);
            return clazz.cast(value);
        } else {
            return defaultValue;
        }
    }

    /**
     * Picks the put method from the value's runtime type; a value of any other type, or null, is
     * not written. Writes are not batched, and each one is logged at error level with its key and
     * value.
     */
    private void setValue(String name, Object value) {
        Log.e("Prefs setValue", "key = " + name + " value = " + value);

        if (value instanceof Boolean) {
            prefs.edit().putBoolean(name, (Boolean) value).apply();
        } else if (value instanceof String) {
            prefs.edit().putString(name, (String) value).apply();
        } else if (value instanceof Integer) {
            prefs.edit().putInt(name, (Integer) value).apply();
        } else if (value instanceof Long) {
            prefs.edit().putLong(name, (Long) value).apply();
        }
    }

    /**
     * Removes 13 keys in one edit: the five current IDs, the four filter IDs and the four
     * filter-active flags. The time filter bounds, their flags, the relative filter position and
     * all settings keys stay as they are.
     */
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("ViewpagerID");
        editor.remove("cID");
        editor.remove("pID");
        editor.remove("tID");
        editor.remove("tdID");
        editor.remove("customerfilter_id");
        editor.remove("projectfilter_id");
        editor.remove("taskfilter_id");
        editor.remove("todofilter_id");
        editor.remove("kunden_filter_active");
        editor.remove("project_filter_active");
        editor.remove("task_filter_active");
        editor.remove("todo_filter_active");
        editor.apply();
    }

    public int getAktuelleViewpagerID() {
        return getValue("ViewpagerID", -1, Integer.class);
    }

    public void setAktuelleViewpagerID(int aktuelleViewpagerID) {
        setValue("ViewpagerID", aktuelleViewpagerID);
    }

    public long getAktuelleKundenID() {
        return getValue("cID", -1L, Long.class);
    }

    /**
     * A different ID, for example stored 5 and new 7, first writes -1 to pID; passing the same ID
     * leaves pID unchanged.
     */
    public void setAktuelleKundenID(long aktuelleKundenID) {
        if(getAktuelleKundenID() != aktuelleKundenID) {
            setAktuelleProjektID(-1L);
        }
        setValue("cID", aktuelleKundenID);
        // Runs after cID is written; apply() updates the in-memory store at once, so reading cID
        // from this store here already returns the new ID.
        TimeEdition.getInstance().setColor();
    }

    public long getAktuelleProjektID() {
        return getValue("pID", -1L, Long.class);
    }

    public void setAktuelleProjektID(long aktuelleProjektID) {
        setValue("pID", aktuelleProjektID);
    }

    public long getAktuelleTaskID() {
        return getValue("tID", -1L, Long.class);
    }

    public void setAktuelleTaskID(long aktuelleTaskID) {
        setValue("tID", aktuelleTaskID);
    }

    public long getAktuelleToDoID() {
        return getValue("tdID", -1L, Long.class);
    }

    public void setAktuelleToDoID(long aktuelleToDoID) {
        setValue("tdID", aktuelleToDoID);
    }

    public long getCustomerFilterID() {
        return getValue("customerfilter_id", -1L, Long.class);
    }

    public void setCustomerFilterID(long customerfilter_id) {
        setValue("customerfilter_id", customerfilter_id);
    }

    public long getProjectFilterID() {
        return getValue("projectfilter_id", -1L, Long.class);
    }

    public void setProjectFilterID(long projectfilter_id) {
        setValue("projectfilter_id", projectfilter_id);
    }

    public long getTaskFilterID() {
        return getValue("taskfilter_id", -1L, Long.class);
    }

    public void setTaskFilterID(long taskfilter_id) {
        setValue("taskfilter_id", taskfilter_id);
    }

    public long getTodoFilterID() {
        return getValue("todofilter_id", -1L, Long.class);
    }

    public void setTodoFilterID(long todofilter_id) {
        setValue("todofilter_id", todofilter_id);
    }

    /**
     * -1 when no position is stored.
     */
    public int getZeitRelativFilterPos() {
        return getValue("zeit_relativ_filter_pos", -1, Integer.class);
    }

    public void setZeitRelativFilterPos(int zeit_relativ_filter_pos) {
        this.setValue("zeit_relativ_filter_pos", zeit_relativ_filter_pos);
    }

    /**
     * When no bound is stored, "'%'" is returned, the same value the setter stores for empty
     * input.
     */
    public String getZeitFilterVon() {
        return getValue("time_filter_from", "'%'", String.class);
    }

    public void setZeitFilterVon(String time_filter_from) {
        // The argument must be non-null, because equals is called on it; "" and the literal text
        // "null" are both stored as "'%'".
        this.setValue("time_filter_from", (time_filter_from.equals("") || time_filter_from.equals("null")) ? "'%'" : time_filter_from);
    }

    public String getZeitFilterBis() {
        return getValue("time_filter_to", "'%'", String.class);
    }

    public void setZeitFilterBis(String time_filter_to) {
        // Same mapping as setZeitFilterVon: "" or "null" becomes "'%'", and a null argument
        // throws.
        this.setValue("time_filter_to", (time_filter_to.equals("") || time_filter_to.equals("null")) ? "'%'" : time_filter_to);
    }

    /**
     * Each filter-active flag reads false when it was never stored.
     */
    public boolean isCustomerFilterActive() {
        return getValue("kunden_filter_active", false, Boolean.class);
    }

    public void setCustomerFilterActive(boolean kunden_filter_active) {
        setValue("kunden_filter_active", kunden_filter_active);
    }

    public boolean isProjectFilterActive() {
        return getValue("project_filter_active", false, Boolean.class);
    }

    public void setProjectFilterActive(boolean project_filter_active) {
        setValue("project_filter_active", project_filter_active);
    }

    public boolean isTaskFilterActive() {
        return getValue("task_filter_active", false, Boolean.class);
    }

    public void setTaskFilterActive(boolean task_filter_active) {
        setValue("task_filter_active", task_filter_active);
    }

    public boolean isTodoFilterActive() {
        return getValue("todo_filter_active", false, Boolean.class);
    }

    public void setTodoFilterActive(boolean todo_filter_active) {
        setValue("todo_filter_active", todo_filter_active);
    }

    public boolean isZeitFilterVonActive() {
        return getValue("zeitfilterVon_filter_active", false, Boolean.class);
    }

    public void setZeitFilterVonActive(boolean zeitfilterVon_filter_active) {
        setValue("zeitfilterVon_filter_active", zeitfilterVon_filter_active);
    }

    public boolean isZeitFilterBisActive() {
        return getValue("zeitfilterBis_filter_active", false, Boolean.class);
    }

    public void setZeitFilterBisActive(boolean zeitfilterBis_filter_active) {
        setValue("zeitfilterBis_filter_active", zeitfilterBis_filter_active);
    }

    public boolean isZeitFilterRelativActive() {
        return getValue("relativfilt_filter_active", false, Boolean.class);
    }

    public void setZeitFilterRelativActive(boolean relativfilt_filter_active) {
        setValue("relativfilt_filter_active", relativfilt_filter_active);
    }

    //Standardwert 8 Stunden am Tag, wie bei getSpArbeitseinheiten
    public int getWorkingDay() {
        // Reads the same key and default as getSpArbeitseinheiten, so both always agree.
        return getValue("sp_arbeitseinheiten", 8, Integer.class);
    }

    /**
     * Maps the stored sp_zeitabschnitt choice to minutes: 2 gives 15, 3 gives 30, 4 gives 60, and
     * anything else, including 1 and the unset default -1, gives 1. The product is computed as an
     * int and then widened to long; the largest case, 60 * 60 * 1000 = 3,600,000 ms, fits. For
     * example, stored 3 gives 30 * 60 * 1000 = 1,800,000 ms.
     */
    public long getRunDelay() {
        int customRunDelay_tmp =  getValue("sp_zeitabschnitt", -1, Integer.class);
        int customRunDelay;

        if(customRunDelay_tmp == 2) {
            customRunDelay = 15;
        } else if(customRunDelay_tmp == 3) {
            customRunDelay = 30;
        } else if(customRunDelay_tmp == 4) {
            customRunDelay =  60;
        } else {
            customRunDelay =  1;
        }

        //Umrechnung von sp_zeitabschnitt intefall in ms
        return customRunDelay * 60 * 1000;
    }

    public boolean getShowDays() {
        return getValue("checkShowDays", false, Boolean.class);
    }

    public void setShowDays(boolean show) {
        setValue("checkShowDays", show);
    }

    public boolean isTaskUsed() {
        return getValue("useTask", false, Boolean.class);
    }

    public void setTaskUsed(boolean value) {
        setValue("useTask", value);
    }

    public boolean isDontShowSplashscreenAgain() {
        return getValue("dontShowSplashscreenAgain", false, Boolean.class);
    }

    public void setDontShowSplashscreenAgain(boolean value) {
        setValue("dontShowSplashscreenAgain", value);
    }

    /**
     * 0 when no count is stored.
     */
    public int getSplashScreenStopClickCounter() {
        return getValue("splashScreenStopClickCounter", 0, Integer.class);
    }

    public void setSplashScreenStopClickCounter(int value) {
        setValue("splashScreenStopClickCounter", value);
    }

    /**
     * Defaults to 1, not 0, when no count is stored.
     */
    public int getStartCounter() {
        return getValue("startCounter", 1, Integer.class);
    }

    public void setStartCounter(int value) {
        setValue("startCounter", value);
    }

    public boolean isExportProjektDeadline() {
        return getValue("exportProjektDeadline", false, Boolean.class);
    }

    public void setExportProjektDeadline(boolean value) {
        setValue("exportProjektDeadline", value);
    }

    public int getSpNotify() {
        return getValue("sp_notify", 0, Integer.class);
    }

    public void setSpNotify(int value) {
        setValue("sp_notify", value);
    }

    public int getTodoNotify() {
        return getValue("todo_notify", 0, Integer.class);
    }

    public void setTodoNotify(int value) {
        setValue("todo_notify", value);
    }

    /**
     * Shares its key with getWorkingDay, so setSpArbeitseinheiten also changes what getWorkingDay
     * returns.
     */
    public int getSpArbeitseinheiten() {
        return getValue("sp_arbeitseinheiten", 8, Integer.class);
    }

    public void setSpArbeitseinheiten(int value) {
        setValue("sp_arbeitseinheiten", value);
    }

    public boolean getDontShowNewVersionDialog() {
        return getValue("DontShowNewVersionDialog", false, Boolean.class);
    }

    public void setDontShowNewVersionDialog(boolean value) {
        setValue("DontShowNewVersionDialog", value);
    }
}
