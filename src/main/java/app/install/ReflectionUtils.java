/*
 * Calls methods by name through reflection and returns null instead of throwing when a call fails.
 * invokeInstance calls instance methods, invokeStatic and invokeStaticByName call static ones, and
 * findDeclaredMethod walks up the superclass chain to find methods that may be non-public. Each
 * method catches every Throwable.
 */
package app.install;

import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;

public class ReflectionUtils {
    public static Object invokeMethod(Object classInstance, String methodName) {
        // A null parameterTypes array makes getMethod look for a method with no parameters.
        return invokeInstance(classInstance, methodName, null, new Object[0]);
    }

    public static Object invokeInstance(Object classInstance, String methodName, Class<?>[] parameterTypes, Object... arguments) {
        if (classInstance == null) {
            return null;
        }
        Object object = null;
        try {
            Class<?> c = classInstance.getClass();
            Method method = null;
            // Above API 10, getMethod is used, which finds only public methods but includes
            // inherited ones. On older levels getDeclaredMethod is used, which finds methods of
            // any access but only those declared on that exact class.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                method = c.getMethod(methodName, parameterTypes);
            } else {
                method = c.getDeclaredMethod(methodName, parameterTypes);
            }
            method.setAccessible(true);
            Object[] invokeArgs = arguments;
            // An empty argument array is replaced with null, which Method.invoke accepts for a
            // method with no parameters.
            if (arguments.length == 0) {
                invokeArgs = null;
            }
            object = method.invoke(classInstance, invokeArgs);
        } catch (Throwable e) {
            // A cause whose text contains AuthenticationFail returns that string instead of null,
            // so callers can tell it apart from other failures. Failures of the two named methods
            // return null without logging. Any other failure is logged with its stack trace, and
            // null is returned.
            if (e.getCause() != null && e.getCause().toString().contains("AuthenticationFail")) {
                return new String("AuthenticationFail");
            } else if (methodName != null && (methodName.equalsIgnoreCase("canLoadX5Core") || methodName.equalsIgnoreCase("initTesRuntimeEnvironment"))) {
                return null;
            } else {
                StringWriter s = new StringWriter();
                e.printStackTrace(new PrintWriter(s));
                Log.e("ReflectionUtils", "invokeInstance -- exceptions:" + s.toString());
            }
        }
        return object;
    }

    public static Object invokeStatic(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object... arguments) {
        Object obj = null;
        try {
            Method method = clazz.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            obj = method.invoke(null, arguments);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static Object invokeStaticByName(String className, String methodName) {
        Object obj = null;
        try {
            // Any failure, including a missing class or method, is swallowed silently and gives
            // null.
            obj = Class.forName(className).getMethod(methodName, new Class[0]).invoke(null, new Object[0]);
        } catch (Throwable th) {
        }
        return obj;
    }

    public static Method findDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {
        Class<?> clazz;
        // The search stops before reaching Object, so methods declared only on Object are never
        // returned. The first match from the most-derived class wins.
        for (clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            if (clazz == null) {
                return null;
            }
            try {
                return clazz.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception e) {
                // not declared here, try the superclass
            }
        }
        return null;
    }
}
