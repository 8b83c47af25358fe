// Stand-in for lifecycle.annotation.LifecycleCallback, an annotation from an unknown private package
// that no registry serves. It only marks a lifecycle callback method; nothing reads it.
package lifecycle.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface LifecycleCallback {
}
