/*
 * Abstract base joining h.a.a_2 with the c_2 type imported from rx, adding no members.
 */
package h.a.d;

import rx.c_2;

public abstract class b_2<T> extends h.a.a_2<T> 
    implements c_2<T> {
    
}
