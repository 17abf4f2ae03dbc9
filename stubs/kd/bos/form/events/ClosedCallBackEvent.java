package kd.bos.form.events;

import java.util.EventObject;

/** Stand-in of the host's event of a closed form: the callback's action id and the return data. */
public class ClosedCallBackEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final String actionId;
    private final transient Object returnData;

    public ClosedCallBackEvent(Object source, String actionId, Object returnData) {
        super(source);
        this.actionId = actionId;
        this.returnData = returnData;
    }

    public String getActionId() {
        return actionId;
    }

    public Object getReturnData() {
        return returnData;
    }
}
