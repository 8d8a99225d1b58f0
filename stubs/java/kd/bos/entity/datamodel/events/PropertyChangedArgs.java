// Platform stand-in: event of a changed field.
package kd.bos.entity.datamodel.events;

public record PropertyChangedArgs(Property getProperty, ChangeData... getChangeSet) {

    public record Property(String getName) {
    }
}
