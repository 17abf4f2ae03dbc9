/*
 * Validates the collaborative execution report query and packs the form's filter values into a
 * ScpOrderExecuteParam. The param is stored under that class's name, where
 * ScpOrderExecuteHandle.setupCtx reads it back. The form also clears the chosen purchase bill
 * number when the org, supplier or date range changes.
 */
package kd.scm.scp.report.execute;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.control.events.ItemClickListener;
import kd.scm.scp.report.common.ScpOrderBaseForm;

/**
 * 协同执行表单插件
 */
public class ScpOrderExecuteForm extends ScpOrderBaseForm implements ItemClickListener
{
	@Override
	public void registerListener(EventObject e)
	{
		super.registerListener(e);
		getRptForm().register(this, "bdsupplier", "purbillno", "bdmaterial");
	}

	@Override
	public boolean verifyQuery(ReportQueryParam queryParam)
	{
		boolean flag = super.verifyQuery(queryParam);
		// Returns early, so no param is built or stored when the base checks fail.
		if (!flag)
		{
			return false;
		}
		ReportQueryParam param = this.getQueryParam();
		ScpOrderExecuteParam orderParam = buildReportParms();
		if (!verifyMaterial(orderParam))
		{ // 检查物料
			return false;
		}
		// The param goes into the form's current query param, fetched through getQueryParam, not
		// into the queryParam argument.
		param.getCustomParam().put(ScpOrderExecuteParam.class.getName(), orderParam);
		return true;
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e)
	{
		super.propertyChanged(e);
		IDataModel model = getModel();
		String key = e.getProperty().getName();
		ChangeData[] changeData = e.getChangeSet();
		Object newValue = changeData[0].getNewValue();
		Object oldValue = changeData[0].getOldValue();
		switch (key)
		{
			case "purorg":
			case "bdsupplier":
			case "startdate":
			case "enddate":
				// A null new value or a different value clears purbillno. Changing startdate from
				// one date to another clears it, while setting the same non-null value keeps it.
				if (newValue != null && newValue.equals(oldValue))
				{
					break;
				}
				model.setValue("purbillno", null);
				break;
			default:
				
				break;
		}
	}

	/**
	 * 构造报表参数模型
	 * 
	 * @return ScpOrderExecuteParam
	 */
	private ScpOrderExecuteParam buildReportParms()
	{
		ScpOrderExecuteParam reportParam = new ScpOrderExecuteParam();
		getRptForm().buildRptParam(reportParam);
		// Bill IDs are set separately from buildRptParam; they feed the "id in" filter in
		// ScpOrderExecuteHandle.
		reportParam.setBillIds(getRptForm().getBillIds());
		return reportParam;
	}
}
