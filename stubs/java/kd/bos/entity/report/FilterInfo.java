// Platform stand-in: report filter: its conditions.
package kd.bos.entity.report;

import java.io.Serializable;
import java.util.ArrayList;

public record FilterInfo(ArrayList<FilterItemInfo> getFilterItems) implements Serializable {

    public FilterInfo() {
        this(new ArrayList<>());
    }

    public void addFilterItem(String propName, Object value) {
        getFilterItems.add(new FilterItemInfo(propName, value));
    }
}
