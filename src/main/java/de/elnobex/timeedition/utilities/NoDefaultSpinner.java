/*
 * Spinner that starts with nothing selected and shows its prompt in hint colour instead of the
 * first item. setAdapter wraps the adapter in a dynamic proxy. It then uses reflection on
 * AdapterView's private setters to set both the next and the current selected position to -1. The
 * proxy passes every call to the wrapped adapter, except getView with a negative position, which
 * it answers with a prompt view.
 */
package de.elnobex.timeedition.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import de.elnobex.timeedition.R;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NoDefaultSpinner extends Spinner {
    public NoDefaultSpinner(Context context) {
        super(context);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void setAdapter(SpinnerAdapter orig) {
        // The proxy is passed to super, so the spinner only ever calls the adapter through it.
        SpinnerAdapter adapter = newProxy(orig);

        super.setAdapter(adapter);

        // Must run after super.setAdapter, which selects position 0 when items exist and would
        // otherwise overwrite the -1.
        try {
            final Method m = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, -1);

            final Method n = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
            n.setAccessible(true);
            n.invoke(this, -1);
        } catch (Exception e) {
            // A reflection failure makes setAdapter throw instead of leaving item 0 selected.
            throw new RuntimeException(e);
        }


    }

    protected SpinnerAdapter newProxy(SpinnerAdapter obj) {
        // The proxy implements only SpinnerAdapter; a null adapter throws on getClass().
        return (SpinnerAdapter) java.lang.reflect.Proxy.newProxyInstance(obj.getClass().getClassLoader(),
                new Class[]{SpinnerAdapter.class}, new SpinnerAdapterProxy(obj));
    }

    protected class SpinnerAdapterProxy implements InvocationHandler {
        protected SpinnerAdapter obj;
        protected Method getView;
        protected SpinnerAdapterProxy(SpinnerAdapter obj) {
            this.obj = obj;
            try {
                // Stored so invoke() can compare it with the Method the proxy receives for each
                // call.
                this.getView = SpinnerAdapter.class.getMethod("getView", int.class, View.class, ViewGroup.class);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            try {
                // Example: getView(-1, ...) returns the prompt view, while getView(2, ...) and
                // every other method go to the wrapped adapter.
                return m.equals(getView) &&
                        (Integer)(args[0]) < 0
                        ? getView((Integer)args[0], (View)args[1], (ViewGroup)args[2])
                        : m.invoke(obj, args);
            } catch (InvocationTargetException e) {
                // Unwraps the exception, so callers see the adapter's own exception rather than a
                // reflection wrapper.
                throw e.getTargetException();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        protected View getView(int position, View convertView, ViewGroup parent) throws IllegalAccessException {
            if (position < 0) {
                final TextView v = (TextView)((LayoutInflater)getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        android.R.layout.simple_spinner_item, parent, false);
                // The prompt text stands in for an item while the selection is -1, shown in the
                // hint colour.
                v.setText(getPrompt());
                v.setTextColor(getResources().getColor(R.color.hint));
                return v;
            }

            return obj.getView(position, convertView, parent);
        }

    }
}
