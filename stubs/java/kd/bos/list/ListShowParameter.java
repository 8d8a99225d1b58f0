// Platform stand-in: parameter of a list to show.
package kd.bos.list;

import java.util.*;

import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;

public class ListShowParameter extends FormShowParameter {

    private String billFormId;
    private final ListFilterParameter listFilterParameter = new ListFilterParameter(new ArrayList<>());

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    /**
     * Ignores the flag, which in the platform shows or hides the list's filter panel.
     */
    public void setShowFilter(boolean showFilter) {
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public record ListFilterParameter(List<QFilter> getQFilters) {
    }
}
