// Stand-in for the crash-reporting service's SDK, which no reachable registry serves:
// a kit that Fabric.with() is handed. It reports nothing.
package io.fabric.sdk.android;

public abstract class Kit
{
}
