/*
 * Generic single-result callback that NativeActionService.openAction reports through.
 */
package com.bm001.arena.service.layer.rn;

public interface IActionCallback<T> {
    void callback(T result);
}
