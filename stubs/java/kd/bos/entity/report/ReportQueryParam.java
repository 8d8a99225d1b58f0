// Platform stand-in: report query: the filter and custom parameters.
package kd.bos.entity.report;

import java.io.Serializable;
import java.util.HashMap;

public record ReportQueryParam(FilterInfo getFilter, HashMap<String, Object> getCustomParam) implements Serializable {

    public ReportQueryParam() {
        this(new FilterInfo(), new HashMap<>());
    }
}
