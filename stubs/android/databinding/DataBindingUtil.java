// Small stand-in for the Android data-binding runtime, which no reachable registry serves:
// inflates a layout and has the app's mapper, or a mapper the app depends on, make its binding.
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil
{
	/**
	 * The app's mapper first, then the mappers it names as dependencies.
	 */
	private static final List<DataBinderMapper> MAPPERS = collectMappers(new de.elnobex.timeedition.DataBinderMapperImpl());

	private DataBindingUtil()
	{
	}

	private static List<DataBinderMapper> collectMappers(DataBinderMapper appMapper)
	{
		List<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>();
		mappers.add(appMapper);
		mappers.addAll(appMapper.collectDependencies());
		return mappers;
	}

	/**
	 * No default component can be set here, so this is always null.
	 */
	public static DataBindingComponent getDefaultComponent()
	{
		return null;
	}

	/**
	 * Inflates layoutId and returns its binding, or null if no mapper knows the layout. With a
	 * parent and attachToParent the binding is made for the views the layout added to parent.
	 */
	public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
			boolean attachToParent, DataBindingComponent bindingComponent)
	{
		boolean useChildren = parent != null && attachToParent;
		int startChildren = useChildren ? parent.getChildCount() : 0;
		View view = inflater.inflate(layoutId, parent, attachToParent);
		if (useChildren)
		{
			return bindToAddedViews(bindingComponent, parent, startChildren, layoutId);
		}
		return bind(bindingComponent, view, layoutId);
	}

	@SuppressWarnings("unchecked")
	static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId)
	{
		for (DataBinderMapper mapper : MAPPERS)
		{
			ViewDataBinding binding = mapper.getDataBinder(bindingComponent, root, layoutId);
			if (binding != null)
			{
				return (T) binding;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T extends ViewDataBinding> T bindToAddedViews(DataBindingComponent bindingComponent, ViewGroup parent,
			int startChildren, int layoutId)
	{
		int endChildren = parent.getChildCount();
		int childrenAdded = endChildren - startChildren;
		if (childrenAdded == 1)
		{
			return bind(bindingComponent, parent.getChildAt(endChildren - 1), layoutId);
		}
		View[] children = new View[childrenAdded];
		for (int i = 0; i < childrenAdded; i++)
		{
			children[i] = parent.getChildAt(i + startChildren);
		}
		for (DataBinderMapper mapper : MAPPERS)
		{
			ViewDataBinding binding = mapper.getDataBinder(bindingComponent, children, layoutId);
			if (binding != null)
			{
				return (T) binding;
			}
		}
		return null;
	}
}
