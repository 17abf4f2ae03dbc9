/*
 * Each opener fills a form, list or bill show parameter, and the shared show step sets form id,
 * show type, custom params when given and close callback before the view shows it.
 */
package kd.scm.common.util;

import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

/** Replacement of the sibling module's form opener: builds the show parameter and hands it to the view. */
public class OpenFormUtil {
    public static void openDynamicPage(IFormView view, String formId, ShowType showType, Map<String, Object> params,
            CloseCallBack closeCallBack) {
        show(view, new FormShowParameter(), formId, showType, params, closeCallBack);
    }

    /** A list of the entity's bills, limited by the filter. */
    public static void openListPage(IFormView view, String billFormId, ShowType showType, Map<String, Object> params,
            QFilter filter, CloseCallBack closeCallBack) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.getListFilterParameter().setFilter(filter);
        show(view, parameter, billFormId, showType, params, closeCallBack);
    }

    public static void openBillPage(IFormView view, String formId, Object pkId, BillOperationStatus status, ShowType showType,
            Map<String, Object> params, CloseCallBack closeCallBack) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setPkId(pkId);
        parameter.setStatus(status);
        show(view, parameter, formId, showType, params, closeCallBack);
    }

    private static void show(IFormView view, FormShowParameter parameter, String formId, ShowType showType,
            Map<String, Object> params, CloseCallBack closeCallBack) {
        parameter.setFormId(formId);
        parameter.setShowType(showType);
        if (params != null) {
            parameter.getCustomParams().putAll(params);
        }
        parameter.setCloseCallBack(closeCallBack);
        view.showForm(parameter);
    }
}
