// Platform stand-in: event after the report columns are made.
package kd.bos.report.events;

import java.util.List;

import kd.bos.entity.report.AbstractReportColumn;

public record CreateColumnEvent(List<AbstractReportColumn> getColumns) {
}
