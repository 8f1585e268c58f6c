// Small stand-in for the Android data-binding runtime, which no reachable registry serves:
// the base of the generated bindings. It sorts the views of an inflated layout into the
// binding's slots and runs the binding's executeBindings once a rebind has been asked for.
// Included layouts, observed fields and binding_N tags are not handled: the app's one
// binding uses none of them.
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.android.databinding.library.R;

public abstract class ViewDataBinding
{
	/**
	 * Prefix of the tag that the layout's root view carries, for example "layout/name_0"; the
	 * number after the last '_' is the root's slot.
	 */
	private static final String LAYOUT_TAG_PREFIX = "layout/";

	private final View mRoot;

	/**
	 * True while a rebind is posted and has not run yet, so repeated requests post it once.
	 */
	private boolean mPendingRebind = false;

	private final Runnable mRebindRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			synchronized (ViewDataBinding.this)
			{
				mPendingRebind = false;
			}
			if (hasPendingBindings())
			{
				executeBindings();
			}
		}
	};

	/**
	 * @param localFieldCount the number of observed fields of the binding; only 0 is supported
	 */
	protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount)
	{
		if (localFieldCount != 0)
		{
			throw new UnsupportedOperationException("observed fields are not supported");
		}
		mRoot = root;
	}

	/**
	 * The outermost view of the layout this binding was made for.
	 */
	public View getRoot()
	{
		return mRoot;
	}

	public abstract void invalidateAll();

	public abstract boolean hasPendingBindings();

	public abstract boolean setVariable(int variableId, Object value);

	protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

	/**
	 * Writes the binding's values into its views; called from the posted rebind.
	 */
	protected abstract void executeBindings();

	/**
	 * Runs executeBindings on the root view's thread the next time it handles messages; a view
	 * not yet attached runs it once it is attached.
	 */
	protected void requestRebind()
	{
		synchronized (this)
		{
			if (mPendingRebind)
			{
				return;
			}
			mPendingRebind = true;
		}
		mRoot.post(mRebindRunnable);
	}

	/**
	 * Marks the root view with this binding under the dataBinding id.
	 */
	protected void setRootTag(View view)
	{
		view.setTag(R.id.dataBinding, this);
	}

	protected static ViewDataBinding bind(DataBindingComponent bindingComponent, View view, int layoutId)
	{
		return DataBindingUtil.bind(bindingComponent, view, layoutId);
	}

	/**
	 * Walks the view tree under root and returns an array of numBindings slots: the root goes to
	 * the slot its "layout/..._N" tag names, and every view whose id is a key of viewsWithIds to
	 * the slot mapped to that id. Slots that no view fills stay null.
	 */
	protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
			IncludedLayouts includes, SparseIntArray viewsWithIds)
	{
		if (includes != null)
		{
			throw new UnsupportedOperationException("included layouts are not supported");
		}
		Object[] bindings = new Object[numBindings];
		mapBindings(root, bindings, viewsWithIds, true);
		return bindings;
	}

	private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot)
	{
		boolean isBound = false;
		Object tag = view.getTag();
		if (isRoot && tag instanceof String && ((String) tag).startsWith(LAYOUT_TAG_PREFIX))
		{
			String layoutTag = (String) tag;
			int index = parseIndex(layoutTag.substring(layoutTag.lastIndexOf('_') + 1));
			if (index >= 0 && index < bindings.length && bindings[index] == null)
			{
				bindings[index] = view;
				isBound = true;
			}
		}
		if (!isBound && viewsWithIds != null)
		{
			int id = view.getId();
			if (id > 0)
			{
				int index = viewsWithIds.get(id, -1);
				if (index >= 0 && index < bindings.length && bindings[index] == null)
				{
					bindings[index] = view;
				}
			}
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
			}
		}
	}

	/**
	 * The slot number of a tag suffix, or -1 if the suffix is not a number.
	 */
	private static int parseIndex(String number)
	{
		try
		{
			return Integer.parseInt(number);
		} catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/**
	 * Names the layouts included into a binding's layout. None of the app's layouts includes
	 * another, so mapBindings only accepts null here.
	 */
	protected static class IncludedLayouts
	{
	}
}
