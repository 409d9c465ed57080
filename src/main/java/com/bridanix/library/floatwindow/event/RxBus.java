/*
 * Holds one process-wide bus. post hands an event to the subject, and toObservable narrows the
 * stream to one class. Subscribers see only the events posted after they subscribe.
 */
package com.bridanix.library.floatwindow.event;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * App-wide event bus: what is posted reaches every subscriber of its type.
 */
public class RxBus {

    private static final RxBus instance = new RxBus();

    /**
     * Serialized, so posts from several threads reach subscribers one at a time.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }
}
