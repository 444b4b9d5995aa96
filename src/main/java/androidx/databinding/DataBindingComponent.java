package androidx.databinding;

/**
 * The binding component the data binding compiler generates; the app has no instance binding adapters.
 */
public interface DataBindingComponent {
}
