/*
 * Statuses of a presentation (lc_present).
 */
package kd.tmc.lc.common.enums;

public enum PresentStatusEnum {

    /**
     * Presentations in this status are left out of the presentation counts and sums that the
     * detail reports compute.
     */
    PRESENT_REGISTER("register");

    private final String value;

    PresentStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
