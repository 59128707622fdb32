// Stand-in for React Native's bridge (ReactMarkerConstants): the real engine runs JS through
// native libraries that a JVM cannot load.
package com.facebook.react.bridge;

public enum ReactMarkerConstants {
    BUILD_REACT_INSTANCE_MANAGER_START,
    BUILD_REACT_INSTANCE_MANAGER_END,
    CREATE_REACT_CONTEXT_START,
    RUN_JS_BUNDLE_START,
    RUN_JS_BUNDLE_END,
    CREATE_REACT_CONTEXT_END,
    CONTENT_APPEARED,
    DESTROY_CATALYST_INSTANCE_START
}
