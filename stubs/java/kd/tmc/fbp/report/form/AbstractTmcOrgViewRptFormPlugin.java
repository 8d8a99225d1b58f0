// Treasury base stand-in: report form plug-in, with the host's report form events.
package kd.tmc.fbp.report.form;

import java.util.*;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.*;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.IFormView;
import kd.bos.report.events.CreateColumnEvent;

public abstract class AbstractTmcOrgViewRptFormPlugin {

    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    /** The host's view is the model too. */
    public IDataModel getModel() {
        return (IDataModel) view;
    }

    public <T> T getControl(String key) {
        return view.getControl(key);
    }

    public void registerListener(EventObject e) {
    }

    public void initDefaultQueryParam(ReportQueryParam queryParam) {
    }

    public boolean verifyQuery(ReportQueryParam queryParam) {
        return true;
    }

    public void beforeQuery(ReportQueryParam queryParam) {
        DynamicObjectCollection orgs = (DynamicObjectCollection) getModel().getValue(getFilterOrgField());
        queryParam.getFilter().addFilterItem(getFilterOrgField() + "_id", orgs == null ? List.of()
                : orgs.stream().map(org -> (Long) org.getDynamicObject("fbasedataid").getPkValue()).toList());
    }

    public void afterCreateColumn(CreateColumnEvent event) {
    }

    public void packageData(PackageDataEvent e) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }

    protected abstract String getFilterOrgField();

    protected abstract String getFilterOrgViewField();
}
