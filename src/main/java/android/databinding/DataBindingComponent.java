package android.databinding;

/**
 * The app's own part of the data binding library: these layouts use no binding adapters, so the
 * component offers nothing.
 */
public interface DataBindingComponent {
}
