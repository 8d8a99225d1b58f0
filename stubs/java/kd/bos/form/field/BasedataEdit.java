// Platform stand-in: basedata field, whose F7 button opens a list of its entity.
package kd.bos.form.field;

import java.util.*;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.*;
import kd.bos.list.ListShowParameter;

public class BasedataEdit extends Control {

    private final String entity;
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public BasedataEdit(String key, String entity) {
        super(key);
        this.entity = entity;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    public void click(IFormView view) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(entity);
        BeforeF7SelectEvent evt = new BeforeF7SelectEvent(this, parameter);
        listeners.forEach(listener -> listener.beforeF7Select(evt));
        if (!evt.isCancel()) {
            view.showForm(parameter);
        }
    }
}
