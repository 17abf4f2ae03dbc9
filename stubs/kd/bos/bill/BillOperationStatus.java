package kd.bos.bill;

/** Stand-in of the host's bill opening status. */
public enum BillOperationStatus {
    VIEW
}
