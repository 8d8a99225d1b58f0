// Treasury base stand-in: tree report data, with a subtotal (sumlevel 1) after each group of
// groupFields() when subtotals are on, and a total (sumlevel 2).
package kd.tmc.fbp.report.data;

import java.math.BigDecimal;
import java.util.*;

import org.apache.commons.lang3.tuple.Pair;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.*;
import kd.bos.entity.report.*;

public abstract class AbstractTmcTreeReportDataPlugin {

    private ReportQueryParam queryParam;

    public DynamicObjectCollection query(ReportQueryParam queryParam) {
        this.queryParam = queryParam;
        boolean subtotals = Boolean.TRUE.equals(transQueryParam(queryParam).get("filter_isshowsubtotal"));
        DynamicObjectCollection rows = new DynamicObjectCollection();
        DynamicObject total = sumRow(2);
        DynamicObject subtotal = null;
        DynamicObjectCollection details = queryDataSet(queryParam).toCollection();
        List<String> groups = groupFields();
        for (DynamicObject row : details) {
            if (subtotal != null && !groups.stream().allMatch(f -> Objects.equals(row.get(f), rows.get(rows.size() - 1).get(f)))) {
                rows.add(subtotal);
                subtotal = null;
            }
            if (subtotals && subtotal == null) {
                subtotal = sumRow(1);
            }
            row.set("sumlevel", 0);
            rows.add(row);
            for (DynamicObject sum : subtotal == null ? List.of(total) : List.of(total, subtotal)) {
                sumAmountFields().forEach(f -> sum.set(f, new BigDecimal(String.valueOf(sum.get(f))).add(new BigDecimal(String.valueOf(row.get(f))))));
            }
        }
        if (subtotal != null) {
            rows.add(subtotal);
        }
        rows.add(total);
        return rows;
    }

    private DynamicObject sumRow(int sumlevel) {
        DynamicObject row = new DynamicObject();
        row.set("sumlevel", sumlevel);
        row.set(sumNameField(), sumlevel == 1 ? "小计" : "合计");
        sumAmountFields().forEach(f -> row.set(f, 0));
        return row;
    }

    public ReportQueryParam getQueryParam() {
        return queryParam;
    }

    public Map<String, Object> transQueryParam(ReportQueryParam queryParam) {
        Map<String, Object> paramMap = new HashMap<>();
        queryParam.getFilter().getFilterItems().forEach(item -> paramMap.put(item.getPropName(), item.getValue()));
        return paramMap;
    }

    public List<Long> getQueryOrgIds(ReportQueryParam queryParam) {
        return (List<Long>) transQueryParam(queryParam).get("filter_org_id");
    }

    public Pair<String, String> getBizAndReportOrgProp() {
        return Pair.of("org", "orgtext");
    }

    public abstract DataSet queryDataSet(ReportQueryParam queryParam);

    protected abstract boolean isNeedOrgTree();

    protected abstract boolean isOrgNeedAddRootNode();

    protected abstract String getReportField(String field);

    protected abstract List<String> orinalAmountField();

    public abstract List<String> sumAmountFields();

    public abstract String sumNameField();

    public abstract List<String> groupFields();
}
