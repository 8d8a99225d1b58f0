// Platform stand-in: ORM query on the entity's table; a path "a.b" joins the table column a
// references, else the entry table ENTITY_a by the bill's id.
package kd.bos.servicehelper;

import java.sql.*;
import java.util.*;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DataSet queryDataSet(String algoKey, String entity, String fields, QFilter[] filters, String orderBy) {
        Map<String, String> references = new HashMap<>();
        try (ResultSet keys = DataSet.connection().getMetaData().getImportedKeys(null, null, entity)) {
            while (keys.next()) {
                references.put(keys.getString("FKCOLUMN_NAME"), keys.getString("PKTABLE_NAME"));
            }
        } catch (SQLException e) {
            throw new KDBizException(e.getMessage());
        }
        StringJoiner select = new StringJoiner(", ");
        Set<String> joins = new LinkedHashSet<>();
        for (String field : fields.split(",")) {
            String[] alias = field.trim().split("(?i)\\s+as\\s+");
            String[] path = alias[0].split("\\.");
            if (path.length > 1) {
                joins.add(" left join " + references.getOrDefault(path[0], entity + "_" + path[0]) + " " + path[0] + " on "
                        + path[0] + ".id = t0." + (references.containsKey(path[0]) ? path[0] : "id"));
            }
            select.add((path.length > 1 ? "" : "t0.") + alias[0] + " as \"" + alias[alias.length - 1] + "\"");
        }
        StringJoiner where = new StringJoiner(" and ", " where ", "").setEmptyValue("");
        List<Object> params = new ArrayList<>();
        for (QFilter filter : filters) {
            filter.terms.forEach(where::add);
            params.addAll(filter.params);
        }
        return new DataSet("select " + select + " from " + entity + " t0" + String.join("", joins) + where
                + (orderBy == null ? "" : " order by t0." + orderBy), params);
    }

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        return queryDataSet("query", entity, fields, filters, null).toCollection();
    }
}
