// Stand-in for ARouter's launcher (1.5.2 rests on the old support library and finds routes in dex files,
// which a JVM does not have). init() finds the @Route classes by scanning the app's own class files.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final String ROUTE_DESCRIPTOR = "L" + Route.class.getName().replace('.', '/') + ";";
    private static final ARouter sInstance = new ARouter();

    private final Map<String, Class<?>> mRoutes = new HashMap<>();
    private final Map<String, IProvider> mProviders = new HashMap<>();
    private Context mContext;

    private ARouter() {
    }

    /**
     * This returns the singleton even before init() has run, when there are no routes, so
     * navigation then only logs a warning and returns null. ARouter instead throws an
     * InitException from getInstance until init has run.
     */
    public static ARouter getInstance() {
        return sInstance;
    }

    /**
     * 扫描应用自己的类文件（类路径上组织包名下的目录和 jar），登记带 @Route 的类。
     * 再次调用时换用新的 Application，服务单例重新创建。
     */
    public static synchronized void init(Application application) {
        sInstance.mContext = application;
        synchronized (sInstance.mProviders) {
            sInstance.mProviders.clear();
        }
        if (!sInstance.mRoutes.isEmpty()) {
            return;
        }
        String pkg = application.getPackageName();
        int second = pkg.indexOf('.', pkg.indexOf('.') + 1);
        String prefix = (second > 0 ? pkg.substring(0, second) : pkg).replace('.', '/') + "/";
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            File file = new File(entry);
            try {
                if (file.isDirectory()) {
                    sInstance.scanDir(new File(file, prefix), prefix);
                } else if (entry.endsWith(".jar") && file.isFile()) {
                    sInstance.scanJar(file, prefix);
                }
            } catch (IOException e) {
                Log.w(TAG, "cannot scan " + entry, e);
            }
        }
        Log.i(TAG, "routes: " + sInstance.mRoutes.keySet());
    }

    private void scanDir(File dir, String relative) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanDir(file, relative + file.getName() + "/");
            } else if (file.getName().endsWith(".class")) {
                checkClass(relative + file.getName(), Files.readAllBytes(file.toPath()));
            }
        }
    }

    private void scanJar(File jar, String prefix) throws IOException {
        try (JarFile jarFile = new JarFile(jar)) {
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.getName().startsWith(prefix) && entry.getName().endsWith(".class")) {
                    try (InputStream in = jarFile.getInputStream(entry)) {
                        checkClass(entry.getName(), in.readAllBytes());
                    }
                }
            }
        }
    }

    /** 字节里有 @Route 的描述符才加载类（不初始化） */
    private void checkClass(String fileName, byte[] bytes) {
        if (!new String(bytes, StandardCharsets.ISO_8859_1).contains(ROUTE_DESCRIPTOR)) {
            return;
        }
        String className = fileName.substring(0, fileName.length() - ".class".length()).replace('/', '.');
        try {
            Class<?> clazz = Class.forName(className, false, ARouter.class.getClassLoader());
            Route route = clazz.getAnnotation(Route.class);
            if (route != null) {
                mRoutes.put(route.path(), clazz);
            }
        } catch (Throwable e) {
            Log.w(TAG, "cannot load " + className, e);
        }
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * 页面：带参数启动（有 requestCode 时 startActivityForResult），返回 null；
     * 服务（IProvider）：每个路径一个单例，首次创建时 init；未知路径返回 null。
     */
    public Object navigation(Context context, Postcard postcard, int requestCode) {
        Class<?> target = mRoutes.get(postcard.getPath());
        // Here an unknown path only logs a warning and gives null. ARouter also shows a toast in
        // debug mode and hands the postcard to a registered DegradeService.
        if (target == null) {
            Log.w(TAG, "no route for path " + postcard.getPath());
            return null;
        }
        if (IProvider.class.isAssignableFrom(target)) {
            return provider(postcard.getPath(), target);
        }
        Context from = context != null ? context : mContext;
        Intent intent = new Intent(from, target);
        intent.putExtras(postcard.getExtras());
        intent.addFlags(postcard.getFlags());
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // No interceptors run before the start, and no green-channel check is made. ARouter passes
        // every page navigation through its InterceptorService first.
        Runnable start = () -> {
            if (requestCode >= 0 && from instanceof Activity) {
                ((Activity) from).startActivityForResult(intent, requestCode);
            } else {
                from.startActivity(intent);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
        return null;
    }

    private IProvider provider(String path, Class<?> type) {
        synchronized (mProviders) {
            IProvider provider = mProviders.get(path);
            if (provider == null) {
                try {
                    provider = (IProvider) type.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create provider " + type.getName(), e);
                }
                mProviders.put(path, provider);
                provider.init(mContext);
            }
            return provider;
        }
    }

    /**
     * 给 @Autowired 字段赋值（含父类）：Activity 取 intent extras，Fragment 取 arguments，
     * 按字段类型转换（withObject 的 JSON 用 fastjson 解析）；IProvider 类型的字段取对应服务。
     */
    public void inject(Object thiz) {
        Bundle extras = null;
        if (thiz instanceof Activity && ((Activity) thiz).getIntent() != null) {
            extras = ((Activity) thiz).getIntent().getExtras();
        } else if (thiz instanceof Fragment) {
            extras = ((Fragment) thiz).getArguments();
        }
        // Fields are found by reflection on each class up the hierarchy at call time. ARouter
        // instead runs the per-class helper classes that its annotation processor generates.
        for (Class<?> clazz = thiz.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                Autowired autowired = field.getAnnotation(Autowired.class);
                if (autowired == null) {
                    continue;
                }
                String name = autowired.name().isEmpty() ? field.getName() : autowired.name();
                try {
                    Object value;
                    if (IProvider.class.isAssignableFrom(field.getType())) {
                        value = autowired.name().isEmpty() ? providerOf(field.getType()) : build(name).navigation();
                    } else if (extras != null && extras.get(name) != null) {
                        value = convert(extras.get(name), field);
                    } else {
                        continue;
                    }
                    if (value != null) {
                        field.setAccessible(true);
                        field.set(thiz, value);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "cannot inject " + clazz.getName() + "." + field.getName(), e);
                }
            }
        }
    }

    private Object providerOf(Class<?> type) {
        for (Map.Entry<String, Class<?>> route : mRoutes.entrySet()) {
            if (type.isAssignableFrom(route.getValue())) {
                return provider(route.getKey(), route.getValue());
            }
        }
        return null;
    }

    private static Object convert(Object value, Field field) {
        if (!field.getType().isPrimitive() && field.getType().isInstance(value)) {
            return value;
        }
        String json = value instanceof String ? (String) value : JSON.toJSONString(value);
        return JSON.parseObject(json, field.getGenericType());
    }
}
