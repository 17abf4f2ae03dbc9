package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

/** Stand-in of the host's show parameter of a form: form id, custom params, show type, callback. */
public class FormShowParameter {
    private String formId;
    private final Map<String, Object> customParams = new HashMap<>();
    private ShowType showType;
    private CloseCallBack closeCallBack;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }
}
