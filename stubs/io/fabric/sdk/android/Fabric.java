// Stand-in for the crash-reporting service's SDK, which no reachable registry serves:
// with() starts no kit and sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric
{
	public static void with(Context context, Kit... kits)
	{
	}
}
