// Stand-in for ARouter's @Autowired (the real library needs its annotation processor and dex route
// tables). Kept at runtime: ARouter.inject reads it by reflection.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Autowired {
    /** 参数名（或服务路径），为空时用字段名 */
    String name() default "";
}
