// Stand-in for React Native (RCTEventEmitter): the real engine runs JS through native libraries that a
// JVM cannot load. A view's events to JS, by the view's tag.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
