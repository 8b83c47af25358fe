// Stand-in for annotations.meta.Marker, an annotation from an unknown private package that no
// registry serves. It only marks a class; nothing reads it.
package annotations.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Marker {
}
