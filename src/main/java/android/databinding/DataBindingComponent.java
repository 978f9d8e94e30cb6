package android.databinding;

/**
 * The binding adapters' component, which the data binding compiler generates for each app. This
 * app's binding layouts use no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
