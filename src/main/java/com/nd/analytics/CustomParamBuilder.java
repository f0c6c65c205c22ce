/*
 * Holds a key, value and type triple that starts unset as null, null and -1; the getters read it,
 * and clone copies all three fields into a new instance.
 */
package com.nd.analytics;

public class CustomParamBuilder implements Cloneable{

    private String key = null;

    private String value = null;

    private int type = -1;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    @Override
    protected Object clone()  {
        CustomParamBuilder param = new CustomParamBuilder();
        param.key = this.key;
        param.value = this.value;
        param.type = this.type;
        return  param;
    }
}
