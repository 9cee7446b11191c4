/*
 * Broadcasts values and completion to every a_3 in the array held in uJb. Completion swaps in
 * TERMINATED.
 */
package h.a.d;

import rx.c_2;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class a_2<T> extends b_2<T>{

    /**
     * TERMINATED and EMPTY are both empty but distinct arrays, so only an identity comparison
     * tells a finished state from a fresh one.
     */
    public static final a_3[] TERMINATED = new a_3[0];
    public static final a_3[] EMPTY = new a_3[0];

    public final AtomicReference<a_3<T>[]> uJb =
            new AtomicReference<>(EMPTY);

    @Override
    public void onComplete(){
        Object current = uJb.get();
        if(current == TERMINATED){
            return;
        }

        // getAndSet hands the old array to just one caller. A racing second onComplete gets
        // TERMINATED back, so its loop runs zero times.
        @SuppressWarnings("unchecked")
        a_3<T>[] as = uJb.getAndSet(TERMINATED);

        for(a_3<T> inr : as){
            inr.onComplete();
        }

    }

    @Override
    public void s(T t){

        h.a.c.a.a_2.requireNonNull(t, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");

        // After completion this snapshot is empty, so values go nowhere.
        a_3<T>[] as = uJb.get();

        for(a_3<T> inr : as){
            inr.s(t);
        }


    }

    // Forwards events only while its flag is not set.
    static final class a_3<T> extends AtomicBoolean implements h.a.a.a_2{

        public static final long serialVersionUID = 3562861878281475070L;

        public c_2<? super T> rOb;

        public void onComplete(){
            if(!get()){
                rOb.onComplete();
            }
        }

        public void s(T t){
            if(!get()){
                rOb.s(t);
            }
        }

    }

}
