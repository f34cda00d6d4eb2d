/*
 * A field marker kept at run time. Its value names the key that DeviceInfoHelper looks up
 * reflectively to fill the annotated public field.
 */
package com.tencent.gcloud.gpm.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DeviceAnnotation {
	String value() default "";
}
