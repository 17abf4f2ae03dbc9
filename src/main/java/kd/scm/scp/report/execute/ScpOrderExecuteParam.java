/*
 * Carries the collaborative execution report filters, all inherited from RptParam, as its own
 * type.
 */
package kd.scm.scp.report.execute;

import kd.scm.scp.report.util.RptParam;

/**
 * 协同执行报表参数
 */
public class ScpOrderExecuteParam extends RptParam
{

	private static final long serialVersionUID = 4357641290647336181L;

}
