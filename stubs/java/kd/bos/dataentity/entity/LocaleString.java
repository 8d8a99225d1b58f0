// Platform stand-in: localized text: one text.
package kd.bos.dataentity.entity;

public record LocaleString(String text) {

    @Override
    public String toString() {
        return text;
    }
}
