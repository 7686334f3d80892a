package android.databinding;

/**
 * What the data-binding compiler would generate: the component interface. These layouts use no
 * binding adapters, so it declares nothing.
 */
public interface DataBindingComponent {
}
