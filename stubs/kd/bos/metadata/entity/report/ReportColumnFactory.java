package kd.bos.metadata.entity.report;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.report.ReportColumn;

/** Stand-in of the host's report column factory. */
public class ReportColumnFactory {
    public static ReportColumn createDecimalColumn(LocaleString caption, String fieldKey, int scale) {
        return new ReportColumn(fieldKey, caption);
    }
}
