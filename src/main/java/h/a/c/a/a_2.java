/*
 * Holds a shared a_3 instance and a null check.
 */
package h.a.c.a;

public final class a_2{

    public static final h.a.b.a_2<Object, Object> vJb = new a_3();

    /**
     * Throws NullPointerException with message when o is null, and otherwise returns o, so it can
     * wrap an expression inline.
     */
    public static <T> T requireNonNull(T o, String message){
        if(o == null){
            throw new NullPointerException(message);
        }
        return o;
    }

    static final class a_3 implements h.a.b.a_2<Object, Object>{

        public a_3(){
        }
    }
}
