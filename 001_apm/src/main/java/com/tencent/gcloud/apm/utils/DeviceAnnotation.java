/*
 * A field-only annotation kept at runtime, so reflection can read its optional string value; it is
 * listed in generated documentation.
 */
package com.tencent.gcloud.apm.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DeviceAnnotation {
    String value() default "";
}
