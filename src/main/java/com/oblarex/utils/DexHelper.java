/*
 * Reaches a plugin service class by name through reflection. It resolves its instance once via a
 * static getInstance and then invokes methods on it by name and parameter types. The instance
 * stays null until the lookup succeeds, and only the Activity-taking doSdkMethod attempts that
 * lookup, so it has to be called first. It can also build a DexClassLoader over an external dex
 * and splice its dex elements in front of the app class loader's, then repeat the lookup, so
 * classes from the external dex take precedence.
 */
package com.oblarex.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DexHelper {

    /**
     * Lazily created without synchronization, like SdkService.
     */
    private static DexHelper mInstance = null;
    /**
     * Null until loadDex succeeds; every invocation checks it first.
     */
    private Object mSdkService;
    private String mClassName = "com.oblarex.plugin.helper.PluginService";
    private static final String SP_VERSION = "sp_version";

    public static DexHelper getInstance() {
        if (mInstance == null) {
            mInstance = new DexHelper();
        }
        return mInstance;
    }

    public void doSdkMethod(String methodName) {
        doSdkMethod(methodName, new Class[]{});
    }

    /**
     * Retries the lookup on each call while the instance is still null, then delegates to the
     * reflective invoke.
     */
    public void doSdkMethod(final Activity context, final String methodName, final Class[] cls, final Object... args) {
        if (mSdkService == null) {
            loadDex();
        }
        doSdkMethod(methodName, cls, args);
    }

    private void createDex(final Context context, final String version, String fileUrl, final String methodName, final Class[] cls, final Object[] args) {
    }

    /**
     * getMethod needs a public method whose declared parameter types match cls exactly; for
     * example, pay must be described by PayParam.class, not a subclass. Checked reflection
     * failures are only printed, so callers never learn that a call failed. A wrong argument count
     * surfaces as an IllegalArgumentException, which is not caught.
     */
    public void doSdkMethod(String methodName, Class[] cls, Object... args) {
        try {
            if (mSdkService != null) {
                Class clazz = Class.forName(mClassName);
                Method method = clazz.getMethod(methodName, cls);
                method.setAccessible(true);
                method.invoke(mSdkService, args);
            } else {
                Logger.d("mSdkService为空");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Logged after any init attempt, whether or not the invocation succeeded.
        if ("init".equals(methodName)) {
            Logger.d("init finish");
        }

    }

    /**
     * Calls the static getInstance with a null receiver. On any failure mSdkService stays null, so
     * the next Activity call tries again.
     */
    private void loadDex() {
        try {
            Class clazz = Class.forName(mClassName);
            Method method = clazz.getMethod("getInstance");
            method.setAccessible(true);
            mSdkService = method.invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * 替换加载dex
     *
     * @param rawDex  jar外部路径
     * @param dexPath dex优化输出目录
     */
    private void replaceDexElement(Context context, String rawDex, String dexPath, String version) {
        // Creates a DexClassLoader for the external dex, with dexPath as its optimized-output
        // directory and the app loader as its parent. It then merges that loader's dex elements in
        // front of the app loader's own elements. Class lookup walks the elements in order, so the
        // new dex wins on duplicate class names. The service is looked up again afterwards so it
        // comes from the merged path.
        try {
            Logger.d("replaceDexElement");

            Class dexClassLoaderClazz = Class.forName("dalvik.system.DexClassLoader");
            Constructor constructor = dexClassLoaderClazz
                    .getDeclaredConstructor(String.class,
                            String.class, String.class,
                            ClassLoader.class);
            Object newDexClassLoader = constructor.newInstance(rawDex, dexPath,
                    null, context.getClassLoader());
            Object newPathList = getPathList(newDexClassLoader);
            Object newDexElements = getDexElements(newPathList);// 加载到额外dex中了
            Object oldDexElements = getDexElements(getPathList(context.getClassLoader()));// 默认dex中
            Object combinedDexElements = getCombinedDexElements(newDexElements, oldDexElements);

            Object classloaderPathList = getPathList(context.getClassLoader());

            // 设置步骤：
            // 1.先加载dex，得到额外dex的dexElements
            // 2.应用默认的dexElements
            // 3.将上面2个合并成一个数组
            // 4.将合并后的数组赋值给宿主app的applicationClassLoader
            Logger.d("保存dexElements");
            setFieldValue(classloaderPathList, classloaderPathList.getClass(), "dexElements",
                    combinedDexElements);

            loadDex();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result keeps the element type of the new array. For example, 2 new and 3 old elements
     * give a length of 5: indices 0–1 hold new[0..1] and indices 2–4 hold old[0..2].
     */
    private Object getCombinedDexElements(Object dexElements, Object oldDexElements) {
        Logger.d("替换dex");
        Class<?> componentType = dexElements.getClass()
                .getComponentType();
        int firstLength = Array.getLength(dexElements);
        int newLength = firstLength + Array.getLength(oldDexElements);
        // 生成一个类型为componentType，长度为newLength的新数组
        Object newDexElements = Array.newInstance(componentType, newLength);
        for (int i = 0; i < newLength; i++) {
            if (i < firstLength) {
                Array.set(newDexElements, i, Array.get(dexElements, i));
            } else {
                Array.set(newDexElements, i, Array.get(oldDexElements, i - firstLength));
            }
        }
        return newDexElements;
    }

    // 通过反射设置字段值
    private void setFieldValue(Object obj, Class<?> cl, String elementsName,
                               Object value) {
        Field declaredField;
        try {
            declaredField = cl.getDeclaredField(elementsName);
            declaredField.setAccessible(true);
            declaredField.set(obj, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on any failure. getDeclaredField searches only the given class, not its
     * superclasses.
     */
    private Object getFieldValue(Object obj, Class<?> cl, String elementsName) {
        Field declaredField;
        try {
            declaredField = cl.getDeclaredField(elementsName);
            declaredField.setAccessible(true);
            return declaredField.get(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Object getDexElements(Object paramObj) {
        return getFieldValue(paramObj, paramObj.getClass(), "dexElements");
    }

    /**
     * pathList is declared on BaseDexClassLoader itself, so the field is looked up on that class
     * rather than on the loader's runtime subclass.
     */
    private Object getPathList(Object baseDexClassLoader) {
        Class<?> cl;
        Object obj = null;
        try {
            cl = Class.forName("dalvik.system.BaseDexClassLoader");
            obj = getFieldValue(baseDexClassLoader, cl, "pathList");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }

}
