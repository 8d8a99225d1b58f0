/*
 * Statuses of an arrival (lc_arrival).
 */
package kd.tmc.lc.common.enums;

public enum ArrivalStatusEnum {

    /**
     * Arrivals in this status are left out of the arrival counts and sums that the detail reports
     * compute.
     */
    ARRIVAL_REGISTER("register");

    private final String value;

    ArrivalStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
