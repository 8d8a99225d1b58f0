/*
 * Builds the letter-of-credit detail report dataset. queryDataSet converts the query parameters,
 * keeps the statistics dimension in the custom parameters and resolves the org ids. It then
 * queries the bill rows, joins each bill's entry contract numbers concatenated per bill id, and
 * converts amounts through DetailReportHelper. Finally it sorts by the dimension fields.
 * Subclasses supply the entity names, field lists and filter, while the remaining overrides tell
 * the tree report base which fields are original amounts, which are summed and which group the
 * rows.
 */
package kd.tmc.lc.report.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.report.data.AbstractTmcTreeReportDataPlugin;
import kd.tmc.lc.report.helper.DetailReportHelper;
import kd.tmc.lc.report.helper.ReportHelper;

public abstract class AbstractDetailReportDataListPlugin extends AbstractTmcTreeReportDataPlugin {

    private static final String SPLIT_STR = ",";
    private static final String LETT_TEXT = ",currency.number as currencyNumber, currency.name as currencyName";
    private static final String LETT_FIELD = ",orgtext,currencyNumber,currencyName,entrys.contractnum as contractnums";

    @Override
    public DataSet queryDataSet(ReportQueryParam queryParam) {
        Map<String, Object> paramMap = transQueryParam(queryParam);
        // groupFields has no access to paramMap, so the dimension and the conversion currency are
        // stored in the custom parameters for it to read back later.
        getQueryParam().getCustomParam().put("filter_statdim", paramMap.get("filter_statdim"));
        getQueryParam().getCustomParam().put("filter_statcurrency", paramMap.get("filter_statcurrency"));
        paramMap.put("filter_org", getQueryOrgIds(queryParam));
        DataSet details = getLetterCreditData(paramMap);
        String statdim = (String) paramMap.get("filter_statdim");
        // filter_statdim is a comma-separated list, so "org,bank" sorts by org first and then by
        // bank.
        return details.orderBy(statdim.split(","));
    }

    private DataSet getLetterCreditData(Map<String, Object> paramMap) {
        QFilter filter = getFilter(paramMap);
        String firstColumnText = ReportHelper.getFirstColumnText(paramMap);
        // 查询数据
        String selectField = DetailReportHelper.getSelectFields(paramMap, this.getBillFields());
        // The currency number and name and the first-column text are appended to the subclass's
        // bill fields.
        DataSet letterCredits = QueryServiceHelper.queryDataSet("DetailReportDataListPluginCredit", this.getBillEntryName(),
                selectField + LETT_TEXT + firstColumnText, new QFilter[]{filter}, null);

        // 按单据拼接分录的合同号
        DataSet contractNumSet = QueryServiceHelper.queryDataSet("DetailReportDataListPluginCreditEntry", this.getBillEntryName(),
                "id,entrys.contractnum", new QFilter[]{filter},null)
                .groupBy(new String[]{"id"})
                .groupConcat("entrys.contractnum")
                .finish();
        // A left join keeps bills that have no concatenated contract numbers; only the subclass
        // fields plus the fixed report fields survive the select.
        DataSet details = letterCredits.leftJoin(contractNumSet).on("id", "id")
                .select((selectField + LETT_FIELD).split(SPLIT_STR))
                .finish();
        // Rows whose concatenated value is the text 'null' show an empty contract number instead.
        details = details.updateField("contractnums", "case when contractnums='null' then '' else contractnums end");

        // 处理分录
        selectField = DetailReportHelper.getSelectFields(paramMap, String.join(SPLIT_STR, this.getBillCoverFields()));
        // The result replaces details, and the helper receives a copy of the joined set together
        // with the cover fields and the entry entity name.
        details = DetailReportHelper.getLetterCreditByRateUnit(details.copy(), this.getArrBillEntryName(), paramMap, selectField.split(SPLIT_STR));

        return details;
    }

    /**
     * With filter_statdim "org" and a conversion currency chosen the result is ["org","currency"];
     * without one it is ["org"].
     */
    private static String[] getStatDimByTotal(Map<String, Object> paramMap) {
        // 指定了折算币别时，增加统计维度‘币别’，否则按界面配置的维度分组。
        String statDim = (String) paramMap.get("filter_statdim");
        DynamicObject toCurrency = (DynamicObject) paramMap.get("filter_statcurrency");
        if (EmptyUtil.isNoEmpty(toCurrency)) {
            statDim += SPLIT_STR + "currency";
        }
        return statDim.split(SPLIT_STR);
    }

    protected abstract String getBillFields();

    protected abstract String[] getBillCoverFields();

    protected abstract String getBillEntryName();

    protected abstract String getArrBillEntryName();

    protected abstract QFilter getFilter(Map<String, Object> paramMap);

    @Override
    protected boolean isNeedOrgTree() {
        return true;
    }

    @Override
    protected boolean isOrgNeedAddRootNode() {
        return true;
    }

    @Override
    protected String getReportField(String field) {
        // "amount" becomes "rateamount", which is the name used in sumAmountFields.
        return "rate" + field;
    }

    @Override
    protected List<String> orinalAmountField() {
        List<String> amountFields = new ArrayList<>(10);
        amountFields.add("amount");
        amountFields.add("arramount");
        amountFields.add("notarramount");
        amountFields.add("letnotpayamount");
        amountFields.add("arrpayamount");
        amountFields.add("arrnotpayamount");
        return amountFields;
    }

    @Override
    public List<String> sumAmountFields() {
        List<String> sumFields = new ArrayList<>(2);
        sumFields.add("rateamount");
        // arrnum is summed as stored, without a rate prefix.
        sumFields.add("arrnum");
        sumFields.add("ratearramount");
        sumFields.add("ratenotarramount");
        sumFields.add("rateletnotpayamount");
        sumFields.add("ratearrpayamount");
        sumFields.add("ratearrnotpayamount");
        return sumFields;
    }

    @Override
    public String sumNameField() {
        return getBizAndReportOrgProp().getRight();
    }

    @Override
    public List<String> groupFields() {
        // distinct drops a dimension that is listed twice.
        return Arrays.stream(getStatDimByTotal(getQueryParam().getCustomParam())).distinct().collect(Collectors.toList());
    }

}
