// Platform stand-in: ways to show a form.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage
}
