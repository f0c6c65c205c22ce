/*
 * Holds a serializable Config whose only field is an enabled flag, false by default.
 */
package com.ralrazo.UI.Accessibility.helper;

import java.io.Serializable;

/**
 * 配置持有类.
 */
public class ConfigHolder {

    /**
     * 配置类.
     */
    public static class Config implements Serializable {
        public boolean enabled = false;

    }
}
