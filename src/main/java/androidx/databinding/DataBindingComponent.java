package androidx.databinding;

/**
 * The app's binding component, which the data-binding runtime names (the data-binding compiler would
 * generate it): side B's bindings use no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
