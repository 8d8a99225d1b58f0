// Platform stand-in: form view.
package kd.bos.form;

public interface IFormView {

    FormShowParameter getFormShowParameter();

    <T> T getControl(String key);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void setEnable(Boolean enable, String... keys);

    void showForm(FormShowParameter parameter);
}
