/*
 * Data of the letters of credit we received (lc_receipt) and their presentations (lc_present).
 */
package kd.tmc.lc.report.data;

import java.util.Map;

import kd.bos.orm.query.QFilter;

public class ReceiptDetailDataListPlugin extends LetterCreditDetailDataListPlugin {

    @Override
    protected String getBillEntryName() {
        return "lc_receipt";
    }

    @Override
    protected String getArrBillEntryName() {
        return "lc_present";
    }

    @Override
    protected QFilter getFilter(Map<String, Object> paramMap) {
        QFilter filter = super.getFilter(paramMap);
        addDateRangeFilter(filter, paramMap, "filter_redate", "redate");
        return filter;
    }
}
