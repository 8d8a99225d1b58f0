// Platform stand-in: report list: its columns, rows and hyperlinks.
package kd.bos.report;

import java.util.*;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.*;
import kd.bos.form.control.Control;
import kd.bos.form.events.*;

public class ReportList extends Control {

    private final List<HyperLinkClickListener> listeners = new ArrayList<>();
    List<String[]> columns = new ArrayList<>();
    List<DynamicObject> rows = new ArrayList<>();

    public ReportList(String key) {
        super(key);
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        listeners.add(listener);
    }

    public IReportListModel getReportModel() {
        return rows::get;
    }

    public List<AbstractReportColumn> getColumns() {
        return new ArrayList<>(columns.stream().map(c -> new ReportColumn(c[0], c[1], new kd.bos.dataentity.entity.LocaleString(c[2]))).toList());
    }

    void click(String fieldName, int rowIndex) {
        listeners.forEach(listener -> listener.hyperLinkClick(new HyperLinkClickEvent(this, fieldName, rowIndex)));
    }
}
