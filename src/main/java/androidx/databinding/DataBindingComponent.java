package androidx.databinding;

/**
 * The binding adapters' component (what the binding compiler writes): the app's layouts use no instance adapters.
 */
public interface DataBindingComponent {
}
