// Platform stand-in: report filter panel.
package kd.bos.report.filter;

import kd.bos.form.control.Control;

public class ReportFilter extends Control {

    private final Runnable search;

    public ReportFilter(String key, Runnable search) {
        super(key);
        this.search = search;
    }

    public void search() {
        search.run();
    }
}
