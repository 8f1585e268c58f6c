// Stand-in for the crash-reporting service's SDK, which no reachable registry serves:
// the crash-reporting kit; it collects and sends nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit
{
}
