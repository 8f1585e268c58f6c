// Small stand-in for the Android data-binding runtime, which no reachable registry serves:
// the component handed through inflate and bind. The app's layouts use no binding adapters
// that would need one, so it declares nothing.
package android.databinding;

public interface DataBindingComponent
{
}
