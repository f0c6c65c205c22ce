/*
 * Groups the message-type and switch-type enums with the integer states a switch takes: unset 0,
 * open 1, closed 2.
 */
package com.ralrazo.scenelib.common;

public class SceneConst {

    public enum MESSAGE_TYPE {
        all, comment, favor, sys
    }

    public enum SWITCH_TYPE {
        comment, favor, allow_comment
    }

    public static class SWITCH_VALUE {
        public static int UNSET = 0;
        public static int OPEN = 1;
        public static int CLOSED = 2;
    }

}
