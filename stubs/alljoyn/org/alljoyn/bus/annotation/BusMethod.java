/* Stand-in for AllJoyn's Java binding (org.alljoyn.bus), which no registry serves: an in-process bus. */
package org.alljoyn.bus.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BusMethod {
    String signature() default "";
}
