// Platform stand-in: parameter of a form to show.
package kd.bos.form;

import java.util.*;

public class FormShowParameter {

    private String formId;
    private String parentFormId;
    private final Map<String, Object> customParams = new HashMap<>();

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getParentFormId() {
        return parentFormId;
    }

    public void setParentFormId(String parentFormId) {
        this.parentFormId = parentFormId;
    }

    public FormShowParameter getOpenStyle() {
        return this;
    }

    /**
     * Ignores the show type, which in the platform sets how the form opens.
     */
    public void setShowType(ShowType showType) {
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParam(String name, Object value) {
        customParams.put(name, value);
    }
}
