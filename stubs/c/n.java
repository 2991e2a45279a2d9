package c;

/**
 * Stand-in for RxJava 1's Subscriber under the name the app's code uses: onNext, onCompleted and
 * onError are left to the subclass. Hands on to the real rx.Subscriber.
 */
public abstract class n<T> extends rx.Subscriber<T> {
}
