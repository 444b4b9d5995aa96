package androidx.databinding;

/**
 * The data binding compiler's component of binding adapters; the app's layouts use none.
 */
public interface DataBindingComponent {
}
