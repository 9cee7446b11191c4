/*
 * Generic two-method callback: s takes one value at a time, and onComplete signals the end.
 */
package h.a;

public interface c_2<T>{
    void s(T t);
    void onComplete();
}
