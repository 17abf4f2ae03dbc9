/*
 * Drives a report's filter form by seeding defaults, controlling the execution channel field and
 * running an organization picker for two text filters. On new data it sets a date range and the
 * default joint channel; after binding it shows and enables the channel field only when
 * multi-system joint applies to the listed purchasing bills. Clicking either organization field
 * opens the modal "scp_orgs" page, seeded with the field's current comma-separated names and an
 * org type. The picker's returned names are joined back into the same field in closedCallBack. The
 * "orgclose" and "purorgclose" action ids pair each picker with its field, so beforeClick and
 * closedCallBack must stay in step.
 */
package kd.scm.scp.report;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.systemjoint.SystemJointChannelHelper;
import kd.scm.common.util.OpenFormUtil;
import kd.scm.scp.business.ScpJointChannelHelper;

import org.apache.commons.lang.StringUtils;

/**
 * 供应商寄售库存消耗报表插件
 */
public class ScpConsumeReportPlugin extends AbstractReportFormPlugin implements BeforeF7SelectListener {

    /**
     * Routes button clicks on both organization text fields to beforeClick, and channel lookups to
     * beforeF7Select. Each control is null-checked because the form may not contain it.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        TextEdit invorg = getView().getControl("orgfilter");
        TextEdit purorg = getView().getControl("purorgfilter");
        if (Objects.nonNull(invorg)) {
            invorg.addButtonClickListener(this);
        }
        if (Objects.nonNull(purorg)) {
            purorg.addButtonClickListener(this);
        }
        BasedataEdit executechannel = this.getView().getControl("executechannel");
        if (executechannel != null) {
            executechannel.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        Date today = TimeServiceHelper.today();
        Calendar instance = Calendar.getInstance();
        instance.setTime(today);
        // The default range is the last three months up to today.
        // Calendar clamps the day, so a 31st falls back to the last day of a shorter month.
        instance.add(Calendar.MONTH, -3);
        Date datefrom = instance.getTime();
        getModel().setValue("datefrom", datefrom);
        getModel().setValue("dateto", today);
        getModel().setValue("executechannel", SystemJointChannelHelper.getDefaultJointChannelId());
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        setJointChannelDataVisibleAndEnable();// 设置执行渠道字段的显隐和可用性
    }

    /**
     * 根据单据是否启用多系统对接设置执行渠道字段可见与否<br>
     * for: executechannel
     */
    private void setJointChannelDataVisibleAndEnable() {
        Collection<String> verifyEntityNumbers = new ArrayList<String>(16);
        verifyEntityNumbers.add("pur_order");// 采购订单
        verifyEntityNumbers.add("pur_instock");// 采购入库单
        verifyEntityNumbers.add("pur_receipt");// 送货通知单
        // The field is enabled and visible together, only when checkMultiJointSystem returns true
        // for these three bill types.
        boolean isEnable = ScpJointChannelHelper.checkMultiJointSystem(verifyEntityNumbers);
        getView().setEnable(isEnable, "executechannel");
        getView().setVisible(isEnable, "executechannel");
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        if ("executechannel".equals(name)) {
            // Offers only channels whose joint system type is "self" or "xkcloud". These are the
            // two types the query plugin turns into a data set.
            beforeF7SelectEvent.getCustomQFilters().add(new QFilter("jointchanneltype.jointsystemtype", "in", new String[] {"self", "xkcloud"}));
        }
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        // Only the two organization text fields register this listener, so the click source is
        // expected to be a TextEdit.
        String fieldKey = ((TextEdit) evt.getSource()).getFieldKey();
        Map<String, Object> paramMap = new HashMap<>(1);
        String orgfilter = (String) getModel().getValue(fieldKey);
        ArrayList<String> selectedOrgs = new ArrayList<>();
        // A value such as "A,B" becomes ["A","B"] and is sent as "selectdOrgs" so the picker can
        // preselect those names. An empty field sends no such key.
        if (!orgfilter.isEmpty()) {
            String[] split = orgfilter.split(",");
            Collections.addAll(selectedOrgs, split);
        }
        if (!selectedOrgs.isEmpty()) {
            paramMap.put("selectdOrgs", selectedOrgs);
        }
        // Both fields open the same page, and "orgType" ("invorg" or "purorg") tells it which kind
        // of organization to list.
        fillParamMap(paramMap, fieldKey);
        switch (fieldKey) {
            case "orgfilter":
                // The action id passed here is what closedCallBack switches on to decide which
                // field receives the result.
                OpenFormUtil.openDynamicPage(getView(), "scp_orgs", ShowType.Modal, paramMap, new CloseCallBack(this, "orgclose"));
                break;
            case "purorgfilter":
                OpenFormUtil.openDynamicPage(getView(), "scp_orgs", ShowType.Modal, paramMap, new CloseCallBack(this, "purorgclose"));
                break;
            default:
                break;
        }
    }

    private void fillParamMap(Map<String, Object> paramMap, String fieldKey) {
        switch (fieldKey) {
            case "orgfilter":
                paramMap.put("orgType", "invorg");
                break;
            case "purorgfilter":
                paramMap.put("orgType", "purorg");
                break;
            default:
                break;
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        Map<String, Object> returnData = (HashMap<String, Object>) closedCallBackEvent.getReturnData();
        String actionId = closedCallBackEvent.getActionId();
        // Callbacks from any other page are ignored before the return data is read.
        if (!actionId.equals("orgclose") && !actionId.equals("purorgclose")) {
            return;
        }
        // With no return data, the field keeps its current text.
        if (returnData == null) {
            return;
        }
        StringBuilder orgnames = new StringBuilder();
        List<String> orgNameList = (List<String>) returnData.get("orgNameList");
        if (orgNameList != null) {
            // Joins names with commas, so ["A","B"] becomes "A,B". This is the same format that
            // beforeClick and the query plugin split on. If "orgNameList" is missing, the builder
            // stays empty and the field is set to empty.
            for (String orgname : orgNameList) {
                if (StringUtils.isEmpty(orgnames.toString())) {
                    orgnames.append(orgname);
                } else {
                    orgnames.append(",").append(orgname);
                }
            }
        }
        switch (actionId) {
            case "orgclose":
                getModel().setValue("orgfilter", orgnames);
                break;
            case "purorgclose":
                getModel().setValue("purorgfilter", orgnames);
                break;
            default:
                break;
        }
    }
}
