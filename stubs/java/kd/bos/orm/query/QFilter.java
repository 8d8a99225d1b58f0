// Platform stand-in: query condition on the entity's fields, values bound as parameters.
package kd.bos.orm.query;

import java.sql.Timestamp;
import java.util.*;

public class QFilter {

    public final List<String> terms = new ArrayList<>();
    public final List<Object> params = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        List<?> values = value instanceof Collection<?> c ? List.copyOf(c) : value instanceof Object[] a ? List.of(a)
                : Collections.singletonList(value instanceof Date date ? new Timestamp(date.getTime()) : value);
        params.addAll(values);
        terms.add(values.isEmpty() ? "1 = 0" : "t0." + property + " " + cp + ("in".equals(cp) ? " (" + "?,".repeat(values.size() - 1) + "?)" : " ?"));
    }

    public QFilter and(QFilter filter) {
        terms.addAll(filter.terms);
        params.addAll(filter.params);
        return this;
    }
}
