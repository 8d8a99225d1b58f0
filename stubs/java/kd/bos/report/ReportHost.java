// Platform stand-in: opens a report form by its metadata (FORMID.properties), does a user's
// actions and prints what the user sees.
package kd.bos.report;

import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toCollection;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.*;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.*;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.*;
import kd.bos.entity.report.*;
import kd.bos.form.*;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.report.events.CreateColumnEvent;
import kd.bos.report.filter.ReportFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.report.data.AbstractTmcTreeReportDataPlugin;
import kd.tmc.fbp.report.form.AbstractTmcOrgViewRptFormPlugin;

public class ReportHost implements IFormView, IDataModel {

    /** Filter fields "key[:type[:entity]][:must][=default]", split at ":". */
    private final Map<String, String[]> fields = new LinkedHashMap<>();
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Set<String> disabled = new HashSet<>();
    private final ReportShowParameter showParameter = new ReportShowParameter();
    private final ReportList reportList = new ReportList("reportlistap");
    private final AbstractTmcOrgViewRptFormPlugin plugin;
    private final AbstractTmcTreeReportDataPlugin data;

    public ReportHost(String... args) throws Exception {
        Properties meta = new Properties();
        meta.load(new InputStreamReader(getClass().getResourceAsStream("/" + args[0] + ".properties"), "UTF-8"));
        showParameter.setFormId(args[0]);
        for (String arg : args) {
            if (arg.startsWith("@")) {
                showParameter.setCustomParam(arg.substring(1).split("=")[0], arg.split("=", 2)[1]);
            }
        }
        for (String field : meta.getProperty("fields").split(",")) {
            String[] spec = (field.split("=")[0] + ":").split(":", -1);
            fields.put(spec[0], spec);
            values.put(spec[0], field.contains("=") ? field.split("=")[1] : null);
            controls.put(spec[0], "basedata".equals(spec[1]) ? new BasedataEdit(spec[0], spec[2]) : new Control(spec[0]));
        }
        for (String column : meta.getProperty("columns").split(",")) {
            reportList.columns.add(column.split(":"));
        }
        controls.put("reportlistap", reportList);
        controls.put("reportfilterap", new ReportFilter("reportfilterap", this::search));
        data = (AbstractTmcTreeReportDataPlugin) Class.forName(meta.getProperty("dataplugin")).getConstructor().newInstance();
        plugin = (AbstractTmcOrgViewRptFormPlugin) Class.forName(meta.getProperty("formplugin")).getConstructor().newInstance();
        plugin.setView(this);
        plugin.registerListener(new EventObject(this));
        plugin.initDefaultQueryParam(new ReportQueryParam());
    }

    public static void main(String[] args) throws Exception {
        ReportHost host = new ReportHost(args);
        Arrays.stream(args).skip(1).filter(arg -> !arg.startsWith("@")).forEach(host::act);
    }

    private void act(String action) {
        String[] parts = action.split("[=:]");
        switch (parts[0]) {
            case "search" -> search();
            case "print" -> fields.keySet().forEach(key -> System.out.println(key + " = " + text(values.get(key)) + (disabled.contains(key) ? " (locked)" : "")));
            case "click" -> reportList.click(parts[1], Integer.parseInt(parts[2]));
            case "f7" -> ((BasedataEdit) controls.get(parts[1])).click(this);
            default -> setValue(parts[0], action.split("=", 2)[1]);
        }
    }

    private void search() {
        ReportQueryParam queryParam = new ReportQueryParam();
        if (!plugin.verifyQuery(queryParam)) {
            return;
        }
        plugin.beforeQuery(queryParam);
        values.forEach((key, value) -> queryParam.getFilter().getFilterItems().add(0, new FilterItemInfo(key,
                value instanceof DynamicObjectCollection rows ? rows.stream().map(row -> row.getDynamicObject("fbasedataid"))
                        .collect(toCollection(DynamicObjectCollection::new)) : value)));
        reportList.rows = data.query(queryParam);
        reportList.columns.stream().filter(spec -> spec.length > 3)
                .forEach(spec -> reportList.rows.forEach(row -> row.set(spec[0], load(spec[3], row.get(spec[0])))));
        List<AbstractReportColumn> columns = reportList.getColumns();
        plugin.afterCreateColumn(new CreateColumnEvent(columns));
        System.out.println(columns.stream().map(c -> ((ReportColumn) c).getCaption().toString()).collect(joining(" | ")));
        for (DynamicObject row : reportList.rows) {
            System.out.println(columns.stream().map(column -> {
                PackageDataEvent event = new PackageDataEvent(column, row, row.get(((ReportColumn) column).getFieldKey()));
                plugin.packageData(event);
                return text(event.getFormatValue());
            }).collect(joining(" | ")));
        }
    }

    private static DynamicObject load(String entity, Object value) {
        Object id = value instanceof DynamicObject object ? object.getPkValue() : value;
        return id == null ? null : QueryServiceHelper.query(entity, "id", new QFilter[]{new QFilter("id", "=", Long.valueOf(id.toString()))})
                .stream().findFirst().orElse(null);
    }

    private static String text(Object value) {
        return value instanceof DynamicObjectCollection rows ? rows.stream().map(row -> text(row.get("fbasedataid"))).collect(joining(","))
                : value instanceof DynamicObject object ? text(object.getPkValue())
                : value instanceof BigDecimal number ? number.stripTrailingZeros().toPlainString() : Objects.toString(value, "");
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, Object value) {
        String[] spec = fields.getOrDefault(key, new String[]{key, ""});
        Object newValue = EmptyUtil.isEmpty(value) ? null : switch (spec[1]) {
            case "date" -> value instanceof Date date ? new java.sql.Date(date.getTime()) : java.sql.Date.valueOf(value.toString());
            case "basedata" -> load(spec[2], value);
            case "mulbasedata" -> Arrays.stream(value instanceof String text ? text.split(",")
                    : value instanceof Collection<?> ids ? ids.toArray() : (Object[]) value).map(id -> {
                        DynamicObject row = new DynamicObject();
                        row.set("fbasedataid", load(spec[2], id));
                        return row;
                    }).collect(toCollection(DynamicObjectCollection::new));
            default -> value;
        };
        if (!Objects.equals(values.put(key, newValue), newValue)) {
            plugin.propertyChanged(new PropertyChangedArgs(new PropertyChangedArgs.Property(key), new ChangeData(newValue)));
        }
    }

    public List<String> getMustFields() {
        return fields.values().stream().filter(s -> List.of(s).contains("must")).map(s -> s[0]).toList();
    }

    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    /**
     * Prints the message after "tip:" instead of showing it on the page.
     */
    public void showTipNotification(String message) {
        System.out.println("tip: " + message);
    }

    /**
     * Prints the message after "error:" instead of showing it on the page.
     */
    public void showErrorNotification(String message) {
        System.out.println("error: " + message);
    }

    /**
     * Only records which keys are locked, for the print action to mark; no control changes.
     */
    public void setEnable(Boolean enable, String... keys) {
        if (enable) {
            disabled.removeAll(List.of(keys));
        } else {
            disabled.addAll(List.of(keys));
        }
    }

    /**
     * Prints what would open instead of opening it. A bill gives its form id, key and status; a
     * list gives its entity and the ids its filters match, ordered by id. Any other parameter
     * prints nothing.
     */
    public void showForm(FormShowParameter parameter) {
        if (parameter instanceof BillShowParameter bill) {
            System.out.println("open bill " + bill.getFormId() + " " + bill.getPkId() + " " + bill.getStatus());
        } else if (parameter instanceof ListShowParameter list) {
            System.out.println("open list " + list.getBillFormId() + " " + QueryServiceHelper.queryDataSet("list", list.getBillFormId(), "id",
                    list.getListFilterParameter().getQFilters().toArray(new QFilter[0]), "id").toCollection().stream()
                    .map(row -> text(row.getPkValue())).collect(joining(",")));
        }
    }
}
