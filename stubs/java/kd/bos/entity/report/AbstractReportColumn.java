// Platform stand-in: report column.
package kd.bos.entity.report;

public abstract class AbstractReportColumn {
}
