/*
 * Calls a public method by name, matching its parameter types exactly to the arguments' runtime
 * classes. If a declared type differs from the runtime class, for example a supertype or a
 * primitive, getMethod throws NoSuchMethodException. A null argument throws NullPointerException.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil {

	public static Object invokeMethod(Object object, String methodName, Object[] args)
			throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		
		Class objectClass = object.getClass();
		
		Class paramClasses[] = new Class[args.length];
		for (int i = 0, len = args.length; i < len; i++) {
			paramClasses[i] = args[i].getClass();
		} 
		//get method form object's class
		Method method = objectClass.getMethod(methodName, paramClasses);
		//invoke the method
		return method.invoke(object, args);
		
	}
}
