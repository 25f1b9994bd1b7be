// Stand-in for the photo editor SDK (img.ly): StateEvents.
package ly.img.android.pesdk.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks the event enums and holders the SDK's annotation processor reads; the stand-in reads none. */
@Retention(RetentionPolicy.CLASS)
public @interface StateEvents {
}
