/*
 * Shared constants: three integer flags and the enums naming message categories and setting
 * switches.
 */
package com.ralrazo.scenelib.util;

public class SceneMessageType {
    public static class Flags{
        public static int ZERO=0;
        public static int ONE=1;
        public static int TWO=2;
    }

    public static enum MessageType {all,comment,favor,sys};

    public static enum SwitchType {comment,favor,allow_comment};

}
