/*
 * Drives the letter-of-credit detail report forms, with lc_detail_lettercredit and
 * lc_detail_receipt handled differently by form id. When the form is opened with a serialized
 * "filter" custom parameter, its values are copied into the filter fields and a search runs at
 * once. Before each query it checks the required inputs and passes the statistics dimension and
 * visible column keys to the data side. It limits the letter-of-credit picker to the chosen orgs,
 * and choosing one letter of credit clears and locks the other filters. It also adjusts columns,
 * opens source bills from hyperlinks and blanks non-summed amounts on subtotal rows.
 */
package kd.tmc.lc.report.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.IReportListModel;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.report.ReportShowParameter;
import kd.bos.report.events.CreateColumnEvent;
import kd.bos.report.filter.ReportFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.helper.TmcViewInputHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.fbp.report.form.AbstractTmcOrgViewRptFormPlugin;
import kd.tmc.lc.common.enums.ArrivalStatusEnum;
import kd.tmc.lc.common.enums.PresentStatusEnum;
import kd.tmc.lc.report.helper.DetailReportHelper;
import kd.tmc.lc.report.helper.ReportHelper;

public class DetailBaseReportFormPlugin extends AbstractTmcOrgViewRptFormPlugin implements HyperLinkClickListener, BeforeF7SelectListener {


    /**
     * Only these converted amount columns keep their values on subtotal and total rows in
     * packageData.
     */
    private static List<String> sumAmountFields = Arrays.asList("rateamount","ratearramount","ratenotarramount","rateletnotpayamount",
            "ratearrpayamount","ratearrnotpayamount");

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        ReportList reportList = this.getControl("reportlistap");
        // Hyperlinks in the report list are routed to hyperLinkClick.
        reportList.addHyperClickListener(this);

        BasedataEdit letterCreditEdit = this.getControl("filter_lettercredit");
        // The letter-of-credit picker is routed to beforeF7Select so it can be limited by org.
        letterCreditEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void initDefaultQueryParam(ReportQueryParam queryParam) {
        super.initDefaultQueryParam(queryParam);
        // The prefilled values from the opening parameters are set after the defaults, so they
        // override them.
        initQueryFromSum();
    }

    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        String formId = this.getView().getFormShowParameter().getFormId();
        // The query end date is required only on the lc_detail_lettercredit form, and a missing
        // date stops the query with a tip before the other inputs are checked.
        if ("lc_detail_lettercredit".equals(formId)) {
            Date queryEndDate = (Date) this.getModel().getValue("filter_queryenddate");
            if (EmptyUtil.isEmpty(queryEndDate)) {
                this.getView().showTipNotification(ResManager.loadKDString("查询截止日期不能为空", "DetailBaseReportFormPlugin_4", "tmc-lc-report"));
                return false;
            }
        }

        return TmcViewInputHelper.checkMustInput(this.getView(), this.getModel(), false, "filter_statcurrency");
    }

    private void initQueryFromSum() {
        ReportShowParameter formShowParameter = (ReportShowParameter) this.getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        Object filterStr = customParams.get("filter");

        // Without a "filter" custom parameter nothing is prefilled and no search is triggered.
        if (EmptyUtil.isEmpty(filterStr)) {
            return;
        }

        // Two payload formats exist: with "queryDetail" present, "filter" holds a whole serialized
        // ReportQueryParam; otherwise it holds a serialized FilterInfo.
        if (customParams.get("queryDetail") != null) {
            queryDetailByConditionFilter(customParams);
        } else {
            queryDetailByClickLetterNum(customParams);
        }
        ReportFilter rptFilter = this.getControl("reportfilterap");
        // The search runs only after all model values are set, so it uses the prefilled
        // conditions.
        rptFilter.search();
    }

    /**
     * 通过自定义筛选查询
     */
    private void queryDetailByConditionFilter(Map<String, Object> customParams) {
        ReportQueryParam queryParam = (ReportQueryParam)
                SerializationUtils.deSerializeFromBase64(customParams.get("filter").toString());
        List<FilterItemInfo> filterItems = queryParam.getFilter().getFilterItems();

        for (FilterItemInfo filterItem : filterItems) {
            String propName = filterItem.getPropName();
            Object value = filterItem.getValue();
            // Only properties with a control on this form are copied; filter_org_id has none and
            // is mapped onto filter_org.
            if (this.getView().getControl(propName) != null) {
                // Collection values are reduced to their primary keys, and that array of ids is
                // what gets set.
                if (value instanceof DynamicObjectCollection) {
                    DynamicObjectCollection objs = (DynamicObjectCollection) value;
                    List<Object> ids = new ArrayList<>();
                    objs.forEach(v->{
                        ids.add(v.getPkValue());
                    });
                    this.getModel().setValue(propName,ids.toArray(new Object[0]));
                } else {
                    this.getModel().setValue(propName, value);
                }
            } else if ("filter_org_id".equals(propName)) {
                List<Long> orgList = (List<Long>) value;
                this.getModel().setValue("filter_org", orgList.toArray());
            }
        }

    }

    /**
     * 从汇总报表点击信用证号后，设置查询条件
     */
    private void queryDetailByClickLetterNum(Map<String, Object> customParams) {
        // The caller already checked this value, so the check here only matters if the method is
        // called from elsewhere.
        Object filterStr = customParams.get("filter");
        if (EmptyUtil.isEmpty(filterStr)) {
            return;
        }
        FilterInfo filter = (FilterInfo) SerializationUtils.deSerializeFromBase64((String) filterStr);
        List<FilterItemInfo> filterItems = filter.getFilterItems();

        for (FilterItemInfo filterItem : filterItems) {
            String propName = filterItem.getPropName();
            Object value = filterItem.getValue();
            if (this.getView().getControl(propName) != null) {
                // Values are set as they arrive, with no conversion of collections on this path.
                this.getModel().setValue(propName, value);
            } else if ("filter_org_id".equals(propName) && !EmptyUtil.isEmpty(value)) {
                List<Long> orgList = (List<Long>) value;
                this.getModel().setValue("filter_org", orgList.toArray());
            }
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String key = ((Control) evt.getSource()).getKey();
        if ("filter_lettercredit".equals(key)) {
            // Each row of the multi-select org field holds the org itself under fbasedataid.
            DynamicObjectCollection orgs = (DynamicObjectCollection) this.getModel().getValue("filter_org");
            // With no org chosen the picker is cancelled. The tip asks for the beneficiary on the
            // receipt form and for the applicant otherwise.
            if (EmptyUtil.isEmpty(orgs)) {
                String formId = this.getView().getFormShowParameter().getFormId();
                String tips = "lc_detail_receipt".equals(formId)
                        ? ResManager.loadKDString("请先选择受益人", "DetailBaseReportFormPlugin_2", "tmc-lc-report")
                        : ResManager.loadKDString("请先选择开证人", "DetailBaseReportFormPlugin_1", "tmc-lc-report");
                this.getView().showTipNotification(tips);
                evt.setCancel(true);

            } else {
                Set<Object> orgIds = new HashSet<>(orgs.size());
                for (DynamicObject org : orgs) {
                    DynamicObject data = org.getDynamicObject("fbasedataid");
                    orgIds.add(data.getPkValue());
                }
                // Only letters of credit whose org is among the chosen orgs can be picked.
                QFilter filter = new QFilter("org", "in", orgIds);
                ListShowParameter parameter = (ListShowParameter) evt.getFormShowParameter();
                parameter.getListFilterParameter().getQFilters().add(filter);
            }

        }
    }

    @Override
    public void afterCreateColumn(CreateColumnEvent event) {
        super.afterCreateColumn(event);
        DynamicObject currency = (DynamicObject) this.getModel().getValue("filter_statcurrency");
        List<AbstractReportColumn> columns = event.getColumns();
        Map<String, LocaleString> columnFieldMap = ReportHelper.getColumnField(event);

        String groupColumn = ReportHelper.getGroupColumn((String) this.getModel().getValue("filter_statdim"));
        // The loop walks backwards so that remove(i) never shifts a column that has not yet been
        // visited.
        for (int i = columns.size() - 1; i >= 0; i--) {
            ReportColumn column = (ReportColumn) columns.get(i);
            // 若不折算币别，则隐藏折算金额列
            if (EmptyUtil.isEmpty(currency) && "rateamount".equals(column.getFieldKey())) {
                columns.remove(i);
                continue;
            }
            // When grouping is not by org, the orgtext column takes the caption of the grouping
            // column. For example, grouping by "bank" captions orgtext with the bank column's
            // caption and then removes the bank column below.
            if ("orgtext".equals(column.getFieldKey())&& !"org".equals(groupColumn)) {
                column.setCaption(columnFieldMap.get(groupColumn));
            }

            // 去掉重复列
            if (column.getFieldKey().equals(groupColumn)) {
                columns.remove(i);
            }

        }
    }

    @Override
    public void beforeQuery(ReportQueryParam queryParam) {
        String statdim = (String) this.getModel().getValue("filter_statdim");
        // The dimension and the current column keys travel as filter items so the data side can
        // read them.
        queryParam.getFilter().addFilterItem("filter_statdim", statdim);
        // Subtotals are switched on before every query.
        this.getModel().setValue("filter_isshowsubtotal", true);
        queryParam.getFilter().addFilterItem("fields", this.getAllFields());

        // The parent is called last, after the extra filter items are added.
        super.beforeQuery(queryParam);
    }

    @Override
    protected String getFilterOrgField() {
        return "filter_org";
    }

    @Override
    protected String getFilterOrgViewField() {
        return "filter_orgview";
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        int rowIndex = evt.getRowIndex();
        ReportList reportList = (ReportList) evt.getSource();
        IReportListModel reportModel = reportList.getReportModel();

        String fieldName = evt.getFieldName();
        // creditno opens the letter of credit itself, and arrnum opens its arrival or presentation
        // records.
        switch (fieldName) {
            case "creditno":
                this.showLetterCredit(rowIndex, reportModel);
                break;
            case "arrnum":
                this.showLetterCreditList(rowIndex, reportModel);
                break;
            default:
                break;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String key = e.getProperty().getName();

        switch (key) {
            case "filter_lettercredit":
                String formId = this.getView().getFormShowParameter().getFormId();
                ChangeData[] changeData = e.getChangeSet();
                // Only the first change entry is read.
                Object newValue = changeData[0].getNewValue();
                // 勾选了信用证号后，不选择其他筛选条件
                if (EmptyUtil.isNoEmpty(newValue)) {
                    // 清空日期、到期日、银行、币别、是否国结、是否正向及信用证类型
                    this.getModel().setValue("filter_bizdate", "");
                    // filter_redate exists only on the receipt form, and filter_credittypes only
                    // on the letter-of-credit form.
                    if ("lc_detail_receipt".equals(formId)) {
                        this.getModel().setValue("filter_redate", "");
                    }
                    this.getModel().setValue("filter_vadate", "");
                    this.getModel().setValue("filter_bank", null);
                    this.getModel().setValue("filter_bizcurrency", null);
                    this.getModel().setValue("filter_isnationalcard", "");
                    this.getModel().setValue("filter_isforward", "");
                    this.getModel().setValue("filter_credittype", null);
                    if ("lc_detail_lettercredit".equals(formId)) {
                        this.getModel().setValue("filter_credittypes", null);
                    }
                } else {
                    // 日期范围恢复为本月
                    String date = "lc_detail_receipt".equals(formId) ? "filter_redate" : "filter_bizdate";
                    this.getModel().setValue(date, "month");
                }
                // These filters are enabled exactly when no letter of credit is chosen.
                this.getView().setEnable(EmptyUtil.isEmpty(newValue), "filter_bizdate", "filter_redate", "filter_bank", "filter_bizcurrency", "filter_isnationalcard", "filter_isforward",
                        "filter_credittypes", "filter_credittype", "filter_vadate");
                break;
            case "filter_org":
                // The picker is limited by org, so a chosen letter of credit is cleared whenever
                // the orgs change.
                this.getModel().setValue("filter_lettercredit", null);
                break;
            case "filter_statdim":
                ReportFilter rptFilter = this.getControl("reportfilterap");
                try {
                    // A change of dimension reruns the search at once, and a business exception is
                    // shown as an error notification instead of propagating.
                    rptFilter.search();
                } catch (KDBizException bizEx) {
                    this.getView().showErrorNotification(bizEx.getMessage());
                }
                break;
            default:
                break;
        }

    }

    private void showLetterCreditList(int index, IReportListModel reportModel) {
        DynamicObject rowData = reportModel.getRowData(index);
        DynamicObject lett = rowData.getDynamicObject("id");

        IFormView view = this.getView();
        String formId = view.getFormShowParameter().getFormId();
        // The receipt form looks up presentation records; every other form looks up arrival
        // records.
        String entryName = "lc_detail_receipt".equals(formId) ? "lc_present" : "lc_arrival";

        List<QFilter> filters = new ArrayList<>(16);
        boolean isArrival = entryName.equals("lc_arrival");
        // On the letter-of-credit form only records that arrived on or before the query end date
        // count.
        if ("lc_detail_lettercredit".equals(formId)){
            Date queryEndDate = (Date) this.getModel().getValue("filter_queryenddate");
            queryEndDate = DateUtils.getDataFormat(queryEndDate, false);
            filters.add(new QFilter("arrivaldate", "<=", queryEndDate));
        }
        // Records still in register status are excluded, with the register value taken from the
        // enum that matches the entity.
        filters.add(new QFilter("arrivalstatus", "!=", isArrival ? ArrivalStatusEnum.ARRIVAL_REGISTER.getValue() : PresentStatusEnum.PRESENT_REGISTER.getValue()));
        // When the row carries no letter of credit, the ids come from
        // DetailReportHelper.getLettIds for that row and are matched with "in".
        if (EmptyUtil.isEmpty(lett)){
            Set<Long> lettIds = DetailReportHelper.getLettIds(reportModel, index);
            filters.add(new QFilter("lettercredit", "in", lettIds));
        }else{
            filters.add(new QFilter("lettercredit", "=", lett.getPkValue()));
        }

        DynamicObjectCollection arrs = QueryServiceHelper.query(entryName,"id",filters.toArray(new QFilter[0]));
        // If nothing matches, no form opens.
        if(EmptyUtil.isEmpty(arrs)){
            return;
        }

        // A single match opens the bill in view mode in a new tab. Several matches open a list
        // limited to their ids, with the filter panel hidden and the custom parameter report set
        // to "1".
        if(arrs.size() == 1) {
            BillShowParameter parameter = new BillShowParameter();
            Long arrId = arrs.get(0).getLong("id");
            parameter.setPkId(arrId);
            parameter.setStatus(OperationStatus.VIEW);
            parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            parameter.setFormId(entryName);
            view.showForm(parameter);
        }else{
            ListShowParameter showParameter = new ListShowParameter();
            showParameter.setBillFormId(entryName);
            showParameter.getListFilterParameter().getQFilters().add(new QFilter("id", "in", arrs.stream().map(d->d.get("id")).collect(Collectors.toSet())));
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            showParameter.setShowFilter(false);
            showParameter.setCustomParam("report","1");
            view.showForm(showParameter);
        }


    }

    private void showLetterCredit(int index, IReportListModel reportModel) {
        DynamicObject rowData = reportModel.getRowData(index);
        DynamicObject lett = rowData.getDynamicObject("id");

        IFormView view = this.getView();
        String formId = view.getFormShowParameter().getFormId();
        BillShowParameter parameter = new BillShowParameter();
        // The row's "id" value is the letter of credit whose primary key is opened.
        parameter.setPkId(lett.getPkValue());
        parameter.setParentFormId(view.getFormShowParameter().getParentFormId());
        parameter.setStatus(OperationStatus.VIEW);
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // The receipt form opens lc_receipt, and every other form opens lc_lettercredit.
        parameter.setFormId("lc_detail_receipt".equals(formId) ? "lc_receipt" : "lc_lettercredit");
        view.showForm(parameter);
    }

    private Set<String> getAllFields() {
        // Keys of all report list columns are collected into a set, so duplicate keys appear once.
        Set<String> fields = new HashSet<>(16);
        ReportList reportList = this.getControl("reportlistap");
        List<AbstractReportColumn> columns = reportList.getColumns();
        for (AbstractReportColumn abColumn : columns) {
            ReportColumn column = (ReportColumn) abColumn;
            fields.add(column.getFieldKey());
        }

        return fields;
    }

    /**
     * 小计、合计行（sumlevel为1或2）中，非汇总金额字段的金额列不显示值。
     */
    @Override
    public void packageData(PackageDataEvent e) {
        super.packageData(e);
        DynamicObject row = e.getRowData();
        Object source = e.getSource();

        if (source instanceof ReportColumn) {
            String sumlevel = row.getString("sumlevel");
            ReportColumn column = (ReportColumn) source;
            String fieldType = column.getFieldType();
            // On a row with sumlevel "1" or "2", a column of field type "amount" such as "amount"
            // is blanked, while "rateamount" keeps its total. Columns of other field types are
            // left untouched.
            if (("1".equals(sumlevel) || "2".equals(sumlevel)) && !sumAmountFields.contains(column.getFieldKey()) && "amount".equals(fieldType)) {
                e.setFormatValue("");
            }
        }
    }
}
