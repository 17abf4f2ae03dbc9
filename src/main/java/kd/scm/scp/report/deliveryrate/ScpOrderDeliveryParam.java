/*
 * Gives the delivery-rate report its own RptParam type, adding no fields.
 */
package kd.scm.scp.report.deliveryrate;

import kd.scm.scp.report.util.RptParam;

/**
 * 供应商及时交货率报表参数
 */
public class ScpOrderDeliveryParam extends RptParam
{
	private static final long serialVersionUID = -1994963293229715544L;
}
