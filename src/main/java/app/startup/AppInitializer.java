/*
 * Lazily builds one process-wide instance that reads component class names from a metadata Bundle
 * and keeps those assignable to DecodeResult. It then creates each of them after recursively
 * creating every class named by its dependencies() list. Results are cached in
 * initializedComponents by class, so a class that is already present is never created again and
 * later lookups return the cached object. One in-progress set is threaded through the recursion to
 * detect dependency cycles. discoverComponents drives the whole process; getInstance is the shared
 * entry point.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.Initializer;
import androidx.startup.StartupException;


import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class AppInitializer {
    /**
     * Volatile so the unlocked first check in getInstance sees an instance that was written inside
     * the synchronized block.
     */
    public static volatile AppInitializer instance;
    public static final Object lock;

    public final Context appContext;
    public final HashSet discoveredClasses;
    public final HashMap initializedComponents;

    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            Object obj = lock;
            synchronized (obj) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public AppInitializer(Context context) {
        // The application context is kept rather than the one passed in, so the singleton outlives
        // any short-lived caller context.
        appContext = context.getApplicationContext();
        discoveredClasses = new HashSet();
        initializedComponents = new HashMap();
    }

    public final void discoverComponents(Bundle bundle) {
        try {
            // metadata value that marks a key as a component class name
            String string = appContext.getString(2131951647);
            // The marker string is resolved before this check, so a null bundle still reads the
            // resource but discovers nothing.
            if (bundle == null) {
                return;
            }
            HashSet<Class<?>> hashSet = new HashSet<>();
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                // Only keys whose string value equals the marker count; a non-string value reads
                // as null and never matches.
                if (string.equals(bundle.getString(key, null))) {
                    Class<Initializer> cls = Initializer.class;
                    Class<?> cls2 = Class.forName(key);
                    // Marked classes that are not DecodeResult subtypes are skipped silently, but
                    // a marked name that cannot be loaded aborts discovery through the wrapper at
                    // the catch below.
                    if (cls.isAssignableFrom(cls2)) {
                        discoveredClasses.add(cls2);
                    }
                }
            }

            // Walks every class discovered so far, including those from earlier calls;
            // already-created ones just return their cached object.
            for (Class clazz : (HashSet<Class>) discoveredClasses) {
                initializeComponent(clazz, hashSet);
            }
        } catch (ClassNotFoundException e) {
            throw new StartupException(e);
        }
    }

    /*
     * Creates the component and its dependencies first. The set holds the
     * classes whose initialization is in progress, to detect cycles.
     */
    public final synchronized Object initializeComponent(Class clazz, HashSet set) {
        try {
            if (androidx.tracing.Trace.isEnabled()) {
                Trace.beginSection(clazz.getSimpleName());
            }

            // Example: A lists B and B lists A, so A enters the set, then B, then B's dependency A
            // is found here. This exception is wrapped by B's catch and then again by A's.
            if (set.contains(clazz)) {
                throw new IllegalStateException("Cannot initialize " + clazz.getName() + ". Cycle detected.");
            }

            if (!initializedComponents.containsKey(clazz)) {
                set.add(clazz);
                try {
                    // Each component class needs an accessible no-argument constructor; reflection
                    // failures are wrapped below.
                    Initializer decodeResult = (Initializer) clazz.getDeclaredConstructor().newInstance();
                    List dependencies = decodeResult.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class dependency = (Class) it.next();
                            if (!initializedComponents.containsKey(dependency)) {
                                initializeComponent(dependency, set);
                            }
                        }
                    }
                    // create runs only after all dependencies are cached, so it can rely on their
                    // objects existing.
                    Object component = decodeResult.create(appContext);
                    set.remove(clazz);
                    initializedComponents.put(clazz, component);
                } catch (Throwable th) {
                    throw new StartupException(th);
                }
            }
            return initializedComponents.get(clazz);
        } finally {
            Trace.endSection();
        }
    }

    static {
        lock = new Object();
    }
}
