// Treasury base stand-in: check of required fields.
package kd.tmc.fbp.common.helper;

import java.util.Arrays;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.tmc.fbp.common.util.EmptyUtil;

public class TmcViewInputHelper {

    public static boolean checkMustInput(IFormView view, IDataModel model, boolean checkAll, String... ignored) {
        for (String key : model.getMustFields()) {
            if (!Arrays.asList(ignored).contains(key) && EmptyUtil.isEmpty(model.getValue(key))) {
                view.showTipNotification("请填写" + key);
                return false;
            }
        }
        return true;
    }
}
