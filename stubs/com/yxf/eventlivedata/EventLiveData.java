// Stand-in for eventlivedata's EventLiveData (com.yxf.eventlivedata): the library is not served here.
// An event holder: each setValue reaches the observers registered at that moment; earlier events are not replayed
// beyond stickyCount.
package com.yxf.eventlivedata;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class EventLiveData<T> {
    private final int mStickyCount;
    private final boolean mActiveForever;
    private final LinkedList<T> mStickyEvents = new LinkedList<>();
    private final Map<Observer<? super T>, LifecycleOwner> mObservers = new LinkedHashMap<>();

    /**
     * @param stickyCount   how many of the latest earlier events a new observer receives at once (0: none)
     * @param activeForever true: observers receive events while their owner is stopped too; false: only while it is started
     */
    public EventLiveData(int stickyCount, boolean activeForever) {
        mStickyCount = stickyCount;
        mActiveForever = activeForever;
    }

    /** The observer stays until its owner is destroyed. */
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        mObservers.put(observer, owner);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                mObservers.remove(observer);
            }
        });
        for (T value : mStickyEvents) {
            observer.onChanged(value);
        }
    }

    public void setValue(T value) {
        if (mStickyCount > 0) {
            mStickyEvents.add(value);
            if (mStickyEvents.size() > mStickyCount) {
                mStickyEvents.removeFirst();
            }
        }
        for (Map.Entry<Observer<? super T>, LifecycleOwner> entry : new ArrayList<>(mObservers.entrySet())) {
            if (mActiveForever || entry.getValue().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                entry.getKey().onChanged(value);
            }
        }
    }
}
