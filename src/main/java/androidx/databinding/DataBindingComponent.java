package androidx.databinding;

/**
 * The component that holds the app's instance binding adapters (the binding compiler would generate it); the app's
 * binding adapters are all static, so it has no member.
 */
public interface DataBindingComponent {
}
