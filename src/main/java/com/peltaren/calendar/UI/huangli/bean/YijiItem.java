/*
 * Holds an entry's name and a boxed Integer type. The type can be left null, since it is not a
 * primitive.
 */
package com.peltaren.calendar.UI.huangli.bean;

public class YijiItem {

    private String name;
    private Integer type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
