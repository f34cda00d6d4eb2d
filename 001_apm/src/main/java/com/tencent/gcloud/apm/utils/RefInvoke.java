/*
 * Reflection helpers that look up a class by its fully qualified name with Class.forName on every
 * call, then call a public method or read or write a declared field on it. Methods are found with
 * getMethod, so they must be public but may be inherited. Fields are found with getDeclaredField
 * plus setAccessible(true), so they may be private but must be declared on the named class itself.
 * Nothing is cached, and every lookup or invocation failure reaches the caller as one of the
 * declared checked exceptions.
 */
package com.tencent.gcloud.apm.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RefInvoke {
	/**
	 * Passes a null receiver, so the method found must be static; pareTyples must match the
	 * declared parameter types exactly, e.g. int.class rather than Integer.class for an int
	 * parameter.
	 */
	public static Object invokeStaticMethod(
		String class_name, //name of class
		String method_name, //a method of class
		Class<?>  pareTyples[], //all arguments type of method
		Object  paramValues[]) //all arguments value of method
		throws SecurityException, IllegalArgumentException, NoSuchMethodException, InvocationTargetException, ClassNotFoundException, IllegalAccessException
	{
		Class<?> obj_class = Class.forName(class_name);
		Method method = obj_class.getMethod(method_name, pareTyples);
		// An exception thrown inside the target method arrives wrapped in
		// InvocationTargetException, and a primitive result comes back boxed.
		return method.invoke(null, paramValues);
	}

	public static Object invokeMethod(
		String class_name, 
		String method_name, 
		Object  receiver,  //object that method invoked by.
		Class<?>  pareTyples[],
		Object  paramValues[])
		throws SecurityException, IllegalArgumentException, NoSuchMethodException, InvocationTargetException, ClassNotFoundException, IllegalAccessException
	{

		Class<?> obj_class = Class.forName(class_name);
		Method method = obj_class.getMethod(method_name, pareTyples);
		return method.invoke(receiver, paramValues);
	}

	public static Method getMethod(
		String class_name, 
		String method_name, 
		Class<?>  pareTyples[]) 
		throws SecurityException, IllegalArgumentException, NoSuchMethodException, InvocationTargetException, ClassNotFoundException, IllegalAccessException
	{
		Class<?> obj_class = Class.forName(class_name);
		Method method = obj_class.getMethod(method_name, pareTyples);
		return method;
	}

	/**
	 * Works like the name-based overload but takes a Class already at hand, so no Class.forName
	 * lookup happens.
	 */
	public static Object invokeMethod(
		Class<?> obj_class, 
		String method_name, 
		Object  receiver,  //object that method invoked by.
		Class<?>  pareTyples[],
		Object  paramValues[])
		throws SecurityException, IllegalArgumentException, NoSuchMethodException, InvocationTargetException, ClassNotFoundException, IllegalAccessException
	{
		Method method = obj_class.getMethod(method_name, pareTyples);
		return method.invoke(receiver, paramValues);
	}
  
	/**
	 * obj is the instance whose field is read; a null obj works only when the field is static.
	 */
	public static Object getFieldObject(String class_name, Object obj, String field_name)
		throws SecurityException, ClassNotFoundException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException
	{
		Class<?> obj_class = Class.forName(class_name);
		Field field =  obj_class.getDeclaredField(field_name);
		field.setAccessible(true);
		return field.get(obj);
	}

	public static Object getStaticFieldObject(String class_name, String field_name)
		throws SecurityException, ClassNotFoundException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException
	{
		Class<?> obj_class = Class.forName(class_name);
		Field field =  obj_class.getDeclaredField(field_name);
		field.setAccessible(true);
		return field.get(null);
	}

	/**
	 * Argument order differs from getFieldObject: the field name comes before the target instance,
	 * followed by the new value.
	 */
	public static void setFieldObject(String class_name, String field_name, Object obj, Object field_object) 
		throws SecurityException, ClassNotFoundException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException
	{
		Class<?> obj_class = Class.forName(class_name);
		Field field =  obj_class.getDeclaredField(field_name);
		field.setAccessible(true);
		field.set(obj, field_object);
	}

	public static void setStaticFieldObject(String class_name, String field_name, Object field_object) 
		throws SecurityException, ClassNotFoundException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException
	{
		Class<?> obj_class = Class.forName(class_name);
		Field field =  obj_class.getDeclaredField(field_name);
		field.setAccessible(true);
		// The null receiver means the field must be static; a static final field cannot be set
		// this way and fails with IllegalAccessException.
		field.set(null, field_object);
	}
}
