package android.databinding;

/**
 * Data-binding component of this app; its bindings use only static adapters, so it has no members.
 */
public interface DataBindingComponent {
}
