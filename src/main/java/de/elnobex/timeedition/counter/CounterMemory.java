/*
 * Holds one page index in a static field, -1 until set.
 */
package de.elnobex.timeedition.counter;

public class CounterMemory {
    private static int mPage = -1;

    public static void setmPage(int page) {
        mPage = page;
    }

    public static int getmPage() {
        return mPage;
    }
}
