// Treasury base stand-in: date helper.
package kd.tmc.fbp.common.util;

import java.util.*;

public class DateUtils {

    public static Date getDataFormat(Date date, boolean isStart) {
        Date start = org.apache.commons.lang3.time.DateUtils.truncate(date, Calendar.DATE);
        return isStart ? start : new Date(org.apache.commons.lang3.time.DateUtils.addDays(start, 1).getTime() - 1);
    }
}
