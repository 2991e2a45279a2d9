package com.lormevio.accounting.utils;

import rx.Observable;
import rx.Scheduler;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app's event bus: what is posted from any thread reaches the observers on the main thread.
 */
public class EventBus {

    private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

    private final Scheduler mainScheduler;

    public EventBus(Scheduler mainScheduler) {
        this.mainScheduler = mainScheduler;
    }

    public <T> Observable<T> observeEvents(Class<T> eventType) {
        return subject.ofType(eventType).observeOn(mainScheduler);
    }

    public Observable<Object> observeAllEvents() {
        return subject.observeOn(mainScheduler);
    }

    public void post(Object event) {
        subject.onNext(event);
    }
}
