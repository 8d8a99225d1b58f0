// Platform stand-in: report field column.
package kd.bos.entity.report;

import kd.bos.dataentity.entity.LocaleString;

public class ReportColumn extends AbstractReportColumn {

    private final String fieldKey;
    private final String fieldType;
    private LocaleString caption;

    public ReportColumn(String fieldKey, String fieldType, LocaleString caption) {
        this.fieldKey = fieldKey;
        this.fieldType = fieldType;
        this.caption = caption;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public String getFieldType() {
        return fieldType;
    }

    public LocaleString getCaption() {
        return caption;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }
}
