// Stand-in for React Native (ViewManager): the real engine runs JS through native libraries that
// a JVM cannot load. What the UI manager does with a manager is here: it creates a view for a
// tag and sets its props through the @ReactProp setters; commands go to receiveCommand.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(int reactTag, ThemedReactContext reactContext, ReadableMap props) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        updateProperties(view, props);
        return view;
    }

    /** A prop JS sets to null gives a setter's number or boolean 0 or false. */
    public void updateProperties(T view, ReadableMap props) {
        Map<String, Object> values = props.toHashMap();
        for (Method setter : getClass().getMethods()) {
            ReactProp prop = setter.getAnnotation(ReactProp.class);
            if (prop == null || !values.containsKey(prop.name())) {
                continue;
            }
            Object value = values.get(prop.name());
            Class<?> type = setter.getParameterTypes()[1];
            if (type == int.class) {
                value = value == null ? 0 : ((Double) value).intValue();
            } else if (type == boolean.class && value == null) {
                value = false;
            } else if (type == double.class && value == null) {
                value = 0.0;
            }
            try {
                setter.invoke(this, view, value);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Error setting prop " + prop.name() + " of " + getName(), e);
            }
        }
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }

    public void onDropViewInstance(T view) {
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return new HashMap<>();
    }
}
