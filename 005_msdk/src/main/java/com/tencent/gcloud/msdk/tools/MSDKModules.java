/*
 * Creates channel implementation objects by reflection from a fully qualified class name, caches
 * them, and returns them cast to a requested type. Each getChannelInstance overload calls the
 * matching getModule. Both getModule overloads share one static map keyed only by class name. The
 * one-argument path calls a no-argument constructor and always caches the result; the
 * three-argument path calls a constructor taking a String sequence id and caches only when asked.
 * Failures are logged and returned as null, not thrown.
 */
package com.tencent.gcloud.msdk.tools;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * MSDK 中所有渠道接口的管理类
 * <p>
 * 目前采用应用反射来创建已知的渠道接口实例
 */
public class MSDKModules {

    /**
     * 保存渠道接口实例
     */
    private static HashMap<String, Object> mModules = new HashMap<>();

    private MSDKModules() {
    }

    /**
     * Holder puts off creating the single instance until getInstance first runs, and JVM class
     * initialization creates it exactly once.
     */
    private static final class Holder {
        static final MSDKModules instance = new MSDKModules();
    }

    public static MSDKModules getInstance() {
        return Holder.instance;
    }

    /**
     * 获取渠道接口实例
     *
     * @param clzz    接口的 class 类型
     * @param name    实现接口的具体类的类名
     * @param seqId   接口流水号
     * @param isCache 是否缓存接口实例
     * @param <T>     泛型参数
     * @return 如果成功返回实例, 否则返回 null
     */
    public <T> T getChannelInstance(Class<?> clzz, String name, String seqId, boolean isCache) {
        T obj = null;
        try {
            // Class.cast passes null through, so a module that could not be created comes back as
            // null with no second log; only an existing object of the wrong type reaches the
            // catch.
            obj = (T) clzz.cast(getModule(name, seqId, isCache));
        } catch (ClassCastException ex) {
            MSDKLog.e("Get '" + clzz.getName() + "' instance failed : " + ex.getMessage());
        }
        return obj;
    }

    /**
     * 获取渠道接口实例
     *
     * @param clzz 接口的 class 类型
     * @param name 实现接口的具体类的类名
     * @param <T>  泛型参数
     * @return 如果成功返回实例, 否则返回 null
     */
    public <T> T getChannelInstance(Class<?> clzz, String name) {
        T obj = null;
        try {
            obj = (T) clzz.cast(getModule(name));
        } catch (ClassCastException ex) {
            MSDKLog.e("Get '" + clzz.getName() + "' instance failed : " + ex.getMessage());
        }
        return obj;
    }

    /**
     * 获取渠道接口实例
     * 默认缓存该实例（使用 mModules 对实例进行缓存）
     *
     * @param name 实现接口的具体类的类名
     * @return 如果成功返回实例, 否则返回 null
     */
    public Object getModule(String name) {
        MSDKLog.d("try to get module : " + name);

        // A cached entry is returned even if the other getModule overload created it with a
        // sequence id.
        Object obj = mModules.get(name);

        if (obj == null) {
            Constructor[] constructors = null;
            try {
                Class cls = Class.forName(name);
                constructors = cls.getDeclaredConstructors();
                // Takes whichever constructor getDeclaredConstructors lists first and invokes it
                // with no arguments, so the target class needs a single no-argument constructor,
                // which may be private.
                if (constructors[0] != null) {
                    constructors[0].setAccessible(true);
                    obj = constructors[0].newInstance();
                }
            } catch (Exception e) {
                MSDKLog.e("can't get instance of '" + name + "' : " + e.getMessage());
                if (e instanceof InvocationTargetException
                        && ((InvocationTargetException) e).getTargetException() != null) {
                    MSDKLog.e("target exception : " + ((InvocationTargetException) e).getTargetException().getMessage());
                }
            } finally {
                // Accessibility is switched back off in finally, whether creation succeeded or
                // threw.
                if (constructors != null && constructors[0] != null)
                    constructors[0].setAccessible(false);
                if (obj != null)
                    mModules.put(name, obj);
            }
        }

        return obj;
    }

    /**
     * 获取渠道接口实例
     *
     * @param name    实现接口的具体类的类名
     * @param seqId   接口流水号
     * @param isCache 是否缓存接口实例
     * @return 如果成功返回实例, 否则返回 null
     */
    public Object getModule(String name, String seqId, boolean isCache) {
        MSDKLog.d("try to get module : " + name);

        // The cache is read even when isCache is false, so an instance cached earlier under the
        // same name is returned and seqId is ignored.
        Object obj = mModules.get(name);

        if (obj == null) {
            Constructor constructor = null;
            try {
                Class cls = Class.forName(name);
                constructor = cls.getDeclaredConstructor(String.class);
                if (constructor != null) {
                    constructor.setAccessible(true);
                    obj = constructor.newInstance(seqId);
                }
            } catch (Exception e) {
                MSDKLog.e("can't get instance of '" + name + "' : " + e.getMessage());
                if (e instanceof InvocationTargetException
                        && ((InvocationTargetException) e).getTargetException() != null) {
                    MSDKLog.e("target exception : " + ((InvocationTargetException) e).getTargetException().getMessage());
                }
            } finally {
                if (constructor != null)
                    constructor.setAccessible(false);
                // With isCache false, each call builds a fresh object from the given seqId and
                // stores nothing.
                if (obj != null && isCache)
                    mModules.put(name, obj);
            }
        }

        return obj;
    }

}
