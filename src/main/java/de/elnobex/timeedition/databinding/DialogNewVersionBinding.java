/*
 * Abstract view binding for the dialog_new_version layout, exposing its checkbox as a field. The
 * inflate overloads without a DataBindingComponent take DataBindingUtil's default component and
 * pass it to the overloads that accept one, which call DataBindingUtil.inflate with this layout.
 * The bind overloads follow the same pattern for a view that is already inflated.
 */
package de.elnobex.timeedition.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import de.elnobex.timeedition.R;

public abstract class DialogNewVersionBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox cbDontShowAgain;

    protected DialogNewVersionBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , CheckBox cbDontShowAgain
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // The subclass passes in the checkbox after locating it in the inflated view.
        this.cbDontShowAgain = cbDontShowAgain;
    }
    @NonNull
    public static DialogNewVersionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogNewVersionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<DialogNewVersionBinding>inflate(inflater, R.layout.dialog_new_version, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DialogNewVersionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogNewVersionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With a null parent and attachToRoot false, the inflated view is returned without being
        // attached anywhere.
        return DataBindingUtil.<DialogNewVersionBinding>inflate(inflater, R.layout.dialog_new_version, null, false, bindingComponent);
    }
    public static DialogNewVersionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static DialogNewVersionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast expects the view to come from the dialog_new_version layout.
        return (DialogNewVersionBinding)bind(bindingComponent, view, R.layout.dialog_new_version);
    }

}
