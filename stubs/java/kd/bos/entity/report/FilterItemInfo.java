// Platform stand-in: filter condition: a field name and its value.
package kd.bos.entity.report;

import java.io.Serializable;

public record FilterItemInfo(String getPropName, Object getValue) implements Serializable {
}
