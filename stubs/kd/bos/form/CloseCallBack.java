package kd.bos.form;

import kd.bos.form.plugin.AbstractFormPlugin;

/** Stand-in of the host's close callback: the plug-in to call back and the action id. */
public class CloseCallBack {
    private final AbstractFormPlugin plugin;
    private final String actionId;

    public CloseCallBack(AbstractFormPlugin plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public AbstractFormPlugin getPlugin() {
        return plugin;
    }

    public String getActionId() {
        return actionId;
    }
}
