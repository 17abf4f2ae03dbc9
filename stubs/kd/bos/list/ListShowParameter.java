package kd.bos.list;

import kd.bos.form.FormShowParameter;

/** Stand-in of the host's show parameter of a list; its form id is the listed entity. */
public class ListShowParameter extends FormShowParameter {
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }
}
