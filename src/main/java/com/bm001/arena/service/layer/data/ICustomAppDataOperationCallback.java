/*
 * Generic result callback for operationData; T is the type of data the operation delivers.
 */
package com.bm001.arena.service.layer.data;

public interface ICustomAppDataOperationCallback<T> {
    void callback(T data);
}
