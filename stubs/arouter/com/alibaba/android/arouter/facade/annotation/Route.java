// Stand-in for ARouter's @Route annotation (com.alibaba:arouter-annotation): the real one is read by an
// annotation processor that generates route tables; here it is kept at RUNTIME so the stand-in ARouter
// can find routes by reading class files on the JVM.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();

    String group() default "";

    String name() default "";

    int extras() default Integer.MIN_VALUE;

    int priority() default -1;
}
