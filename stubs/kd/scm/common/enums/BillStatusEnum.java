package kd.scm.common.enums;

/** Replacement of the sibling module's bill status enum: the audited status. */
public enum BillStatusEnum {
    AUDIT("C");

    private final String val;

    BillStatusEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
