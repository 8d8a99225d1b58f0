// Treasury base stand-in: emptiness check: null, empty text, collection, map or array.
package kd.tmc.fbp.common.util;

import org.apache.commons.lang3.ObjectUtils;

public class EmptyUtil {

    public static boolean isEmpty(Object value) {
        return ObjectUtils.isEmpty(value);
    }

    public static boolean isNoEmpty(Object value) {
        return !isEmpty(value);
    }
}
