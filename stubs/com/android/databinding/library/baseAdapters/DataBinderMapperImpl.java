// Small stand-in for the Android data-binding runtime, which no reachable registry serves:
// the mapper of the data-binding library's own layouts. The library brings none, so it maps
// nothing and depends on no other mapper.
package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper
{
	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId)
	{
		return null;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId)
	{
		return null;
	}

	@Override
	public int getLayoutId(String tag)
	{
		return 0;
	}

	@Override
	public String convertBrIdToString(int id)
	{
		return null;
	}

	@Override
	public List<DataBinderMapper> collectDependencies()
	{
		return Collections.emptyList();
	}
}
