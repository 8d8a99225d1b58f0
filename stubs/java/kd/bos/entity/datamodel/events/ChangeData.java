// Platform stand-in: changed value of a field.
package kd.bos.entity.datamodel.events;

public record ChangeData(Object getNewValue) {
}
