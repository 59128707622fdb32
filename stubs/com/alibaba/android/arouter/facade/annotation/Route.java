// Stand-in for ARouter's @Route (1.5.2 rests on the old support library and finds routes in dex files,
// neither of which works here). Kept at runtime: ARouter.init finds the annotated classes itself.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    /** 路由路径，如 "/h5/webView" */
    String path();
}
