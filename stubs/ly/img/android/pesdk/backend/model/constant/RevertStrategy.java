// Stand-in for the photo editor SDK (img.ly): RevertStrategy.
package ly.img.android.pesdk.backend.model.constant;

/** How a field of a settings model is restored on revert. */
public enum RevertStrategy {
    SETTINGS_LIST_REVERT
}
