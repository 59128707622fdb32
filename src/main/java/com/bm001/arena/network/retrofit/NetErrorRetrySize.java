/*
 * Method-level annotation retained at runtime, so count can be read by reflection from the
 * annotated interface method.
 */
package com.bm001.arena.network.retrofit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口方法遇到网络错误时的重试次数
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NetErrorRetrySize {
    int count();
}
