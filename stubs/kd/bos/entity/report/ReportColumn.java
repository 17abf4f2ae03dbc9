package kd.bos.entity.report;

import kd.bos.dataentity.entity.LocaleString;

/** Stand-in of the host's report column: key, caption, hyperlink and hidden flags. */
public class ReportColumn extends AbstractReportColumn {
    private final String fieldKey;
    private final LocaleString caption;
    private boolean hyperlink;
    private boolean hide;

    public ReportColumn(String fieldKey, LocaleString caption) {
        this.fieldKey = fieldKey;
        this.caption = caption;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public LocaleString getCaption() {
        return caption;
    }

    public boolean isHyperlink() {
        return hyperlink;
    }

    public void setHyperlink(boolean hyperlink) {
        this.hyperlink = hyperlink;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}
