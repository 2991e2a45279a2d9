package c.d;

/**
 * Stand-in for RxJava 1's Func1 under the name the app's code uses; the real rx.functions.Func1.
 */
public interface p<T, R> extends rx.functions.Func1<T, R> {
}
