// Platform stand-in: hyperlink click on a report cell.
package kd.bos.form.events;

public record HyperLinkClickEvent(Object getSource, String getFieldName, int getRowIndex) {
}
