// Platform stand-in: serialization: Java serialization in base64.
package kd.bos.dataentity.serialization;

import java.util.Base64;

public class SerializationUtils {

    public static Object deSerializeFromBase64(String text) {
        return org.apache.commons.lang3.SerializationUtils.deserialize(Base64.getDecoder().decode(text));
    }
}
