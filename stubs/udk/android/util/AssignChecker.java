package udk.android.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the PDF viewer SDK's value checks (the SDK is not served): a value is assigned when
 * it is not null and, for text, collections and arrays, not empty (an array also needs each item
 * assigned).
 */
public class AssignChecker {
    public static boolean isAssigned(Object value) {
        if (value == null) return false;
        if (value instanceof CharSequence) return ((CharSequence) value).length() > 0;
        if (value instanceof Collection) return !((Collection<?>) value).isEmpty();
        if (value instanceof Map) return !((Map<?, ?>) value).isEmpty();
        if (value.getClass().isArray()) {
            int n = Array.getLength(value);
            if (n == 0) return false;
            if (value.getClass().getComponentType().isPrimitive()) return true;
            for (int i = 0; i < n; i++) if (!isAssigned(Array.get(value, i))) return false;
        }
        return true;
    }

    public static boolean isEmpty(Object value) {
        return !isAssigned(value);
    }

    public static boolean inSilently(String value, String[] candidates) {
        if (value == null || candidates == null) return false;
        for (String candidate : candidates) if (value.equalsIgnoreCase(candidate)) return true;
        return false;
    }
}
