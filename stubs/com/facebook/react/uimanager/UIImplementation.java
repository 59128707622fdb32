// Stand-in for React Native (UIImplementation): the real engine runs JS through native libraries
// that a JVM cannot load. Callers reach the operation queue through the private field.
package com.facebook.react.uimanager;

public class UIImplementation {

    private final UIViewOperationQueue mOperationsQueue;

    UIImplementation(UIViewOperationQueue operationsQueue) {
        mOperationsQueue = operationsQueue;
    }
}
