package kd.bos.algox;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** Stand-in of the host's row of a data job: values by field index. */
public class RowX implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Object[] values;

    public RowX(Object[] values) {
        this.values = values;
    }

    public RowX copy() {
        return new RowX(values.clone());
    }

    public Object get(int index) {
        return values[index];
    }

    public void set(int index, Object value) {
        values[index] = value;
    }

    public BigDecimal getBigDecimal(int index) {
        Object value = values[index];
        return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public Date getDate(int index) {
        return (Date) values[index];
    }

    public String getString(int index) {
        return values[index] == null ? null : values[index].toString();
    }
}
