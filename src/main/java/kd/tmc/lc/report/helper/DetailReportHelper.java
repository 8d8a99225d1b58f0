/*
 * Helpers of the letter-of-credit detail reports: the fields shown; the arrivals past register status
 * (up to the query end date), amounts not arrived or paid and converted amounts of each letter of
 * credit; and the letters of credit a subtotal (back to the previous one) or the total row sums.
 */
package kd.tmc.lc.report.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.IReportListModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.lc.common.enums.ArrivalStatusEnum;
import kd.tmc.lc.common.enums.PresentStatusEnum;

/**
 * Holds only static helpers, and none of them keeps state between calls.
 */
public class DetailReportHelper {

    /**
     * These are the arrival aggregates of each letter of credit. They are appended to the join's
     * select list and then set to 0 where a letter has no arrivals.
     */
    private static final List<String> ARR_FIELDS = List.of("arrnum", "arramount", "arrpayamount");

    /** Keeps the fields named id, a dimension, or a report column (the "fields" item). */
    public static String getSelectFields(Map<String, Object> paramMap, String fields) {
        // Both map entries must be present. The fields entry is the set of shown column keys, and
        // filter_statdim is a comma list of dimension fields.
        Set<String> columns = (Set<String>) paramMap.get("fields");
        List<String> dims = Arrays.asList(((String) paramMap.get("filter_statdim")).split(","));
        // The input order is kept. For example, fields id,creditno,bank,amount with dimension org
        // and columns {amount} give id,amount.
        return Arrays.stream(fields.split(",")).filter(f -> "id".equals(f) || dims.contains(f) || columns.contains(f))
                .collect(Collectors.joining(","));
    }

    public static DataSet getLetterCreditByRateUnit(DataSet details, String arrEntity, Map<String, Object> paramMap, String[] coverFields) {
        // Arrivals or presentations still in register status are left out. The status compared
        // depends on which entity is queried.
        QFilter filter = new QFilter("arrivalstatus", "!=", "lc_arrival".equals(arrEntity)
                ? ArrivalStatusEnum.ARRIVAL_REGISTER.getValue() : PresentStatusEnum.PRESENT_REGISTER.getValue());
        Date queryEndDate = (Date) paramMap.get("filter_queryenddate");
        // Without an end date, every arrival past register counts, whatever its date.
        if (queryEndDate != null) {
            filter.and(new QFilter("arrivaldate", "<=", DateUtils.getDataFormat(queryEndDate, false)));
        }
        // Gives one row per letter of credit: arrnum counts its arrivals, and arramount and
        // arrpayamount sum theirs.
        DataSet arrivals = query(arrEntity, "lettercredit,arramount,arrpayamount", filter)
                .groupBy(new String[]{"lettercredit"}).count("arrnum").sum("arramount").sum("arrpayamount").finish();
        List<String> fields = new ArrayList<>(Arrays.asList(coverFields));
        fields.addAll(ARR_FIELDS);
        // The left join keeps letters that have no arrivals, and their three aggregates come back
        // null.
        details = join(details, arrivals, "id", "lettercredit", fields);
        for (String field : ARR_FIELDS) {
            // Coalescing to 0 keeps the differences derived below from turning null. For example,
            // a letter of 1000 with no arrivals gets 1000 not arrived.
            details = details.updateField(field, "coalesce(" + field + ", 0)");
        }
        DynamicObject toCurrency = (DynamicObject) paramMap.get("filter_statcurrency");
        // With no statistics currency, amounts stay in each letter's own currency at rate 1.
        if (toCurrency == null) {
            details = details.addField("1", "rate");
        } else {
            Object to = toCurrency.getPkValue();
            // The fields list grows with each join, so every later select keeps the columns added
            // before it.
            fields.add("rate");
            // Rates are looked up by the letter's currency among the rates into the chosen
            // currency. A currency without such a rate gets a null rate, and so null converted
            // amounts.
            details = join(details, query("bd_exrate", "currency as ratecurrency,rate", new QFilter("tocurrency", "=", to)), "currency", "ratecurrency", fields);
            fields.add("tocurrency");
            // This join matches only letters already in the chosen currency. Their rate is forced
            // to 1, whatever bd_exrate holds.
            details = join(details, query("bd_currency", "id as tocurrency", new QFilter("id", "=", to)), "currency", "tocurrency", fields)
                    .updateField("rate", "case when tocurrency is null then rate else 1 end");
        }
        // For example, amount 1000, arramount 400 and arrpayamount 300 give notarramount 600,
        // letnotpayamount 700 and arrnotpayamount 100.
        details = details.addField("amount - arramount", "notarramount").addField("amount - arrpayamount", "letnotpayamount")
                .addField("arramount - arrpayamount", "arrnotpayamount");
        for (String field : List.of("amount", "arramount", "notarramount", "letnotpayamount", "arrpayamount", "arrnotpayamount")) {
            // Each amount gets a converted copy named rate plus its name, so rateamount is amount
            // * rate.
            details = details.addField(field + " * rate", "rate" + field);
        }
        return details;
    }

    private static DataSet query(String entity, String fields, QFilter filter) {
        return QueryServiceHelper.queryDataSet("DetailReportHelper", entity, fields, new QFilter[]{filter}, null);
    }

    private static DataSet join(DataSet left, DataSet right, String leftKey, String rightKey, List<String> fields) {
        // Only the listed names survive. Each name must exist on one side, and the left key is
        // taken from the left side.
        return left.leftJoin(right).on(leftKey, rightKey).select(fields.toArray(new String[0])).finish();
    }

    public static Set<Long> getLettIds(IReportListModel reportModel, int index) {
        // A row's sumlevel is read as text. The value 2 marks the total row, whose ids come from
        // every row above it.
        boolean total = "2".equals(reportModel.getRowData(index).getString("sumlevel"));
        Set<Long> ids = new HashSet<>();
        // Walks upward from the row before index. For any row other than the total, the walk stops
        // at the first sumlevel 1 row, which is the previous subtotal.
        for (int i = index - 1; i >= 0 && (total || !"1".equals(reportModel.getRowData(i).getString("sumlevel"))); i--) {
            // Only sumlevel 0 rows carry a letter of credit. For example, rows A, B, subtotal, C,
            // subtotal, total give C for the second subtotal and A, B and C for the total.
            if ("0".equals(reportModel.getRowData(i).getString("sumlevel"))) {
                // The id column holds the letter's data object, and its key must be a Long.
                ids.add((Long) reportModel.getRowData(i).getDynamicObject("id").getPkValue());
            }
        }
        return ids;
    }
}
