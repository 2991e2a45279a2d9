package c.d;

/**
 * Stand-in for RxJava 1's Action1 under the name the app's code uses; the real rx.functions.Action1.
 */
public interface c_2<T> extends rx.functions.Action1<T> {
}
