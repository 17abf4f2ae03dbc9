package kd.bos.algo;

import java.io.Serializable;

/** Stand-in of the host's field of a row layout: its name. */
public class Field implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;

    public Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
