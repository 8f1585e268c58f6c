// Small stand-in for the Android data-binding runtime, which no reachable registry serves:
// a mapper turns an inflated layout into its generated binding, and names the mappers of the
// libraries it depends on.
package android.databinding;

import android.view.View;

import java.util.List;

public abstract class DataBinderMapper
{
	/**
	 * Returns the binding for a layout with one root view, or null if this mapper does not know
	 * the layout.
	 */
	public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

	/**
	 * Returns the binding for a layout whose several root views were added to a parent, or null.
	 */
	public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

	/**
	 * Returns the layout id for a root tag such as "layout/name_0", or 0 if it is unknown.
	 */
	public abstract int getLayoutId(String tag);

	public abstract String convertBrIdToString(int id);

	public abstract List<DataBinderMapper> collectDependencies();
}
