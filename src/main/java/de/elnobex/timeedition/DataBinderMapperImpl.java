/*
 * Connects layout resources and root-view tags to generated binding classes for the data-binding
 * runtime, for one layout, dialog_new_version. getDataBinder turns an Android layout ID into a
 * local index through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag and builds the
 * matching binding. getLayoutId goes the other way, from tag to layout ID, and convertBrIdToString
 * turns a BR variable ID into its name. collectDependencies hands back the library's own mapper.
 */
package de.elnobex.timeedition;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import de.elnobex.timeedition.databinding.DialogNewVersionBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
     * the layout does not belong to this mapper.
     */
    private static final int LAYOUT_DIALOGNEWVERSION = 1;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_new_version, LAYOUT_DIALOGNEWVERSION);
    }

    @Override
    public ViewDataBinding getDataBinder(android.databinding.DataBindingComponent component, View view, int layoutId) {
        // An unknown layoutId gives 0, skips the block and ends in null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only for a known layout; a view with no tag throws instead of
            // returning null.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case LAYOUT_DIALOGNEWVERSION: {
                    // The tag must match the text exactly; any other tag on this layout throws
                    // IllegalArgumentException rather than building a binding.
                    if("layout/dialog_new_version_0".equals(tag)) {
                        return new DialogNewVersionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_new_version is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(android.databinding.DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // The switch has no cases, so even a known layout with a tagged first view returns
            // null here.
            switch(localizedLayoutId) {
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 before the map lookup.
        if (tag == null) {
            return 0;
        }
        // Example: "layout/dialog_new_version_0" gives R.layout.dialog_new_version, the same ID
        // getDataBinder accepts; any other tag gives 0.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only ID 0 is stored, so every other ID returns null.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // A new library mapper is created on each call.
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(0, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

        static {
            sKeys.put("layout/dialog_new_version_0", R.layout.dialog_new_version);
        }
    }
}
