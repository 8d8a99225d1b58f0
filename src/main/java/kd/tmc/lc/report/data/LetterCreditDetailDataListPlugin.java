/*
 * Data of the letters of credit we opened (lc_lettercredit) and their arrivals (lc_arrival).
 */
package kd.tmc.lc.report.data;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * Supplies the fields, the entities and the query filter for the letters-of-credit report.
 * ReceiptDetailDataListPlugin reuses this filter and swaps in its own entities.
 */
public class LetterCreditDetailDataListPlugin extends AbstractDetailReportDataListPlugin {

    @Override
    protected String getBillFields() {
        return "id,creditno,org,bank,currency,amount";
    }

    @Override
    protected String[] getBillCoverFields() {
        return (getBillFields() + ",orgtext,currencyName,contractnums").split(",");
    }

    @Override
    protected String getBillEntryName() {
        return "lc_lettercredit";
    }

    @Override
    protected String getArrBillEntryName() {
        return "lc_arrival";
    }

    @Override
    protected QFilter getFilter(Map<String, Object> paramMap) {
        // The org condition is always present, whatever the other parameters hold.
        QFilter filter = new QFilter("org", "in", paramMap.get("filter_org"));
        addDateRangeFilter(filter, paramMap, "filter_bizdate", "bizdate");
        addDateRangeFilter(filter, paramMap, "filter_vadate", "vadate");
        // Each row holds a parameter suffix, a bill field and an operator. The parameter filter_
        // plus the suffix is read and, when not empty, is ANDed on as field, operator, value.
        String[][] fields = {{"lettercredit", "id", "="}, {"bank", "bank", "="}, {"bizcurrency", "currency", "="},
                {"isnationalcard", "isnationalcard", "="}, {"isforward", "isforward", "="}, {"credittype", "credittype", "="},
                {"credittypes", "credittype", "in"}, {"queryenddate", "bizdate", "<="}};
        for (String[] field : fields) {
            Object value = paramMap.get("filter_" + field[0]);
            if (EmptyUtil.isNoEmpty(value)) {
                // A basedata value is compared by its primary key. A date moves to the last
                // millisecond of its day, so a chosen day D matches records up to D 23:59:59.999.
                // An in value is a comma list, so "a,b" gives two values.
                filter.and(new QFilter(field[1], field[2], value instanceof DynamicObject ? ((DynamicObject) value).getPkValue()
                        : value instanceof Date ? DateUtils.addMilliseconds(DateUtils.addDays((Date) value, 1), -1)
                        : "in".equals(field[2]) ? value.toString().split(",") : value));
            }
        }
        return filter;
    }

    /** "month" is this month; an empty range sets no condition. */
    protected static void addDateRangeFilter(QFilter filter, Map<String, Object> paramMap, String key, String field) {
        // Any value other than month, null included, leaves the filter unchanged.
        if ("month".equals(paramMap.get(key))) {
            // Truncating to the month gives its first day at midnight, and the upper bound is
            // exclusive. On any day of a month M, the range runs from the first of M at 00:00 up
            // to, but not including, the first of the next month.
            Date start = DateUtils.truncate(new Date(), Calendar.MONTH);
            filter.and(new QFilter(field, ">=", start)).and(new QFilter(field, "<", DateUtils.addMonths(start, 1)));
        }
    }
}
