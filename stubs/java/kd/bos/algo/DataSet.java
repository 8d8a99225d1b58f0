// Platform stand-in: data set, a temporary H2 table made by one SQL query.
package kd.bos.algo;

import java.io.*;
import java.sql.*;
import java.util.*;
import java.util.stream.Collectors;

import org.h2.tools.RunScript;

import kd.bos.dataentity.entity.*;
import kd.bos.exception.KDBizException;

public class DataSet {

    private static Connection connection;
    private static int tables;
    private final String table = "algo_" + ++tables;

    public DataSet(String sql, List<Object> params) {
        execute("create local temporary table " + table + " as " + sql, params);
    }

    /** On first use runs platform.sql, lc.sql and the data: the file db.data, else sample.sql. */
    public static Connection connection() throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection(System.getProperty("db.url", "jdbc:h2:mem:lc;DATABASE_TO_LOWER=TRUE"));
            String data = System.getProperty("db.data");
            try {
                for (String script : List.of("/platform.sql", "/lc.sql", "/sample.sql")) {
                    RunScript.execute(connection, new InputStreamReader(data != null && script.equals("/sample.sql")
                            ? new FileInputStream(data) : DataSet.class.getResourceAsStream(script), "UTF-8"));
                }
            } catch (IOException e) {
                throw new SQLException(e);
            }
        }
        return connection;
    }

    private static DynamicObjectCollection execute(String sql, List<Object> params) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        try (PreparedStatement statement = connection().prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                statement.setObject(i + 1, params.get(i));
            }
            if (statement.execute()) {
                ResultSet result = statement.getResultSet();
                while (result.next()) {
                    DynamicObject row = new DynamicObject();
                    for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                        row.set(result.getMetaData().getColumnLabel(i), result.getObject(i));
                    }
                    rows.add(row);
                }
            }
        } catch (SQLException e) {
            throw new KDBizException(e.getMessage());
        }
        return rows;
    }

    private DataSet select(String sql) {
        return new DataSet(sql.replace(" $", " " + table), List.of());
    }

    public DynamicObjectCollection toCollection() {
        return execute("select * from " + table, List.of());
    }

    public DataSet copy() {
        // Returns this same data set, whereas the platform's copy gives a separate one that can be
        // iterated on its own.
        return this;
    }

    public DataSet orderBy(String[] fields) {
        return select("select * from $ order by " + quote(fields));
    }

    public DataSet updateField(String field, String expression) {
        return select("select * except (" + quote(field) + "), (" + expression + ") as " + quote(field) + " from $");
    }

    public DataSet addField(String expression, String alias) {
        return select("select *, (" + expression + ") as " + quote(alias) + " from $");
    }

    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(quote(fields));
    }

    public JoinDataSet leftJoin(DataSet right) {
        return new JoinDataSet(right);
    }

    private static String quote(String... fields) {
        return Arrays.stream(fields).map(f -> "\"" + f.trim() + "\"").collect(Collectors.joining(", "));
    }

    public class GroupbyDataSet {

        private final String keys;
        private String aggregates = "";

        private GroupbyDataSet(String keys) {
            this.keys = keys;
        }

        public GroupbyDataSet groupConcat(String field) {
            aggregates += ", listagg(coalesce(cast(" + quote(field) + " as varchar), 'null'), ',') as " + quote(field);
            return this;
        }

        public GroupbyDataSet count(String alias) {
            aggregates += ", count(*) as " + quote(alias);
            return this;
        }

        public GroupbyDataSet sum(String field) {
            aggregates += ", sum(" + quote(field) + ") as " + quote(field);
            return this;
        }

        public DataSet finish() {
            return select("select " + keys + aggregates + " from $ group by " + keys);
        }
    }

    public class JoinDataSet {

        private final DataSet right;
        private String leftKey;
        private String rightKey;
        private String[] names;

        private JoinDataSet(DataSet right) {
            this.right = right;
        }

        public JoinDataSet on(String leftKey, String rightKey) {
            this.leftKey = leftKey;
            this.rightKey = rightKey;
            return this;
        }

        public JoinDataSet select(String[] names) {
            this.names = names;
            return this;
        }

        /** Names, or "name as alias"; the left key is the left side's, other names stand on one side only. */
        public DataSet finish() {
            return DataSet.this.select("select " + Arrays.stream(names).map(name -> name.trim().split("(?i)\\s+as\\s+"))
                    .map(a -> (a[0].equals(leftKey) ? "l." : "") + quote(a[0]) + " as " + quote(a[a.length - 1])).collect(Collectors.joining(", "))
                    + " from $ l left join " + right.table + " r on l." + quote(leftKey) + " = r." + quote(rightKey));
        }
    }
}
