/*
 * Invokes a method on an object by name and parameter types through reflection, including
 * non-public methods, and lets every reflection exception propagate.
 */
package com.ralrazo.UI.Accessibility.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils
{
  public static Object invokeMethod(Object paramObject, String paramString, Class<?>[] paramArrayOfClass, Object[] paramArrayOfObject)
    throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
  {
    // getDeclaredMethod only finds methods declared on the runtime class itself, not inherited
    // ones; setAccessible allows private methods to be called.
    Method localMethod = paramObject.getClass().getDeclaredMethod(paramString, paramArrayOfClass);
    localMethod.setAccessible(true);
    return localMethod.invoke(paramObject, paramArrayOfObject);
  }
}
