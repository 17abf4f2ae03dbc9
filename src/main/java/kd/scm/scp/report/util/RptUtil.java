/*
 * Static helpers for report views: they check that a required filter field has a value, resolve a
 * field's display name, and collect primary keys from multi-select basedata values.
 * getBaseDataLongIds delegates to the private view overload, which delegates to the public
 * collection overload.
 */
package kd.scm.scp.report.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.report.IReportView;

public class RptUtil {
    /**
     * Key of the referenced basedata object inside each row of a multi-select basedata collection.
     */
    public static final String F_BASEDATAID = "fbasedataid";

    // 判断报表项是否为空，并且输出报错消息
    public static boolean isNull(IReportView view, String colName) {
        IDataModel model = view.getModel();
        // When the value is null, a localized "%1 cannot be empty" tip naming the field is shown;
        // the method only reports this, so the caller must stop on a true result.
        boolean isNull = model.getValue(colName) == null;
        if (isNull) {
            String displayName = RptUtil.getColDisplayName(model, colName);
            String msg = ResManager.loadResFormat("%1不能为空", "ReportUtil_0", "scm-scp-report", new Object[] {displayName});
            view.showTipNotification(msg);
        }
        return isNull;
    }

    public static List<Long> getBaseDataLongIds(IReportView view, String col) {
        return RptUtil.getBaseDataIds(view, col);
    }

    public static String getColDisplayName(IDataModel model, String colName) {
        MainEntityType type = model.getDataEntityType();
        DynamicProperty pro = type.getProperty(colName);
        // An unknown column yields the literal text "null" rather than a null reference.
        return pro == null ? "null" : pro.getDisplayName().getLocaleValue();
    }

    private static <T> List<T> getBaseDataIds(IReportView view, String col) {
        // The field must be a multi-select basedata field, whose value is a
        // DynamicObjectCollection; otherwise the cast fails.
        DynamicObjectCollection dys = (DynamicObjectCollection) view.getModel().getValue(col);
        return getBaseDataIds(dys);
    }

    public static <T> List<T> getBaseDataIds(DynamicObjectCollection dys) {
        // A null collection returns an empty list; otherwise the list holds one pk per row, in
        // order. The cast to T is unchecked, so the caller's T must match the pk type, as Long
        // does for getBaseDataLongIds.
        List<T> ids = new ArrayList<T>(20);
        if (dys != null) {
            for (DynamicObject dy : dys) {
                ids.add((T) dy.getDynamicObject(F_BASEDATAID).getPkValue());
            }
        }
        return ids;
    }

}
