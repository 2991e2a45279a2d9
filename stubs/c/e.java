package c;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;

/**
 * Stand-in for RxJava 1's Observable under the name and the short method names the app's code
 * uses. Each call hands on to the wrapped rx.Observable.
 */
public class e<T> {

    private final Observable<T> observable;

    public e(Observable<T> observable) {
        this.observable = observable;
    }

    /** compose */
    public e<T> a(Observable.Transformer<T, T> transformer) {
        return new e<>(observable.compose(transformer));
    }

    /** observeOn */
    public e<T> a(Scheduler scheduler) {
        return new e<>(observable.observeOn(scheduler));
    }

    /** subscribeOn */
    public e<T> d(Scheduler scheduler) {
        return new e<>(observable.subscribeOn(scheduler));
    }

    /** map */
    public <R> e<R> r(c.d.p<? super T, ? extends R> func) {
        return new e<R>(observable.map(func));
    }

    /** subscribe */
    public Subscription b(n<? super T> subscriber) {
        return observable.subscribe(subscriber);
    }

    /** subscribe */
    public Subscription b(c.d.c_2<? super T> onNext, c.d.c_2<Throwable> onError) {
        return observable.subscribe(onNext, onError);
    }

    /** subscribe */
    public Subscription g(c.d.c_2<? super T> onNext) {
        return observable.subscribe(onNext);
    }
}
