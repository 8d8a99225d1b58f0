/*
 * Helpers the letter-of-credit report plug-ins share: the first and the grouping column by the
 * statistics dimension, and the columns' captions.
 */
package kd.tmc.lc.report.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.report.events.CreateColumnEvent;

public class ReportHelper {

    public static String getFirstColumnText(Map<String, Object> paramMap) {
        return "," + getGroupColumn((String) paramMap.get("filter_statdim")) + ".name as orgtext";
    }

    public static String getGroupColumn(String statdim) {
        return statdim.split(",")[0];
    }

    public static Map<String, LocaleString> getColumnField(CreateColumnEvent event) {
        Map<String, LocaleString> captions = new HashMap<>();
        for (AbstractReportColumn column : event.getColumns()) {
            captions.put(((ReportColumn) column).getFieldKey(), ((ReportColumn) column).getCaption());
        }
        return captions;
    }
}
