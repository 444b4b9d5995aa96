package androidx.databinding;

/** Normally generated: the app has no instance binding adapters. */
public interface DataBindingComponent {
}
