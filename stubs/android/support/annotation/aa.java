package android.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the support library's nullable marker under the name the app's code uses: the value
 * may be null.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface aa {
}
