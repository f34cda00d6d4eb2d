package nativecore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the native-core stand-ins: the calls one native library received, recorded as
 * "name|arg|arg..." and printed, and the cloud config's fill of a strategy's feature flags.
 */
final class NativeCallLog {
    private final String mLibrary;
    private final List<String> mCalls = new ArrayList<String>();

    NativeCallLog(String library) {
        mLibrary = library;
    }

    synchronized void record(String name, Object args) {
        String line = name + "|" + args;
        mCalls.add(line);
        System.out.println(mLibrary + " " + line);
    }

    /** The recorded calls of one native, as their argument strings. */
    synchronized List<String> calls(String name) {
        List<String> found = new ArrayList<String>();
        for (String call : mCalls) {
            if (call.startsWith(name + "|")) {
                found.add(call.substring(name.length() + 1));
            }
        }
        return found;
    }

    synchronized void clear() {
        mCalls.clear();
    }

    /**
     * Fills a strategy as a cloud config that turns every feature on (its boolean fields), keeping
     * its own intervals, except for the fields the overrides name.
     */
    static void turnFeaturesOn(Object strategy, Map<String, Object> overrides) {
        for (Field field : strategy.getClass().getDeclaredFields()) {
            try {
                field.setAccessible(true);
                if (overrides.containsKey(field.getName())) {
                    field.set(strategy, overrides.get(field.getName()));
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(strategy, true);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
