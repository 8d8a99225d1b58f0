// Platform stand-in: form model.
package kd.bos.entity.datamodel;

import java.util.List;

public interface IDataModel {

    Object getValue(String key);

    void setValue(String key, Object value);

    List<String> getMustFields();
}
