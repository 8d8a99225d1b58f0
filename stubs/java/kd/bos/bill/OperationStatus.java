// Platform stand-in: bill statuses.
package kd.bos.bill;

public enum OperationStatus {
    VIEW
}
