package com.ralrazo.scenelib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class TagJsonCodec {

    /**
     * Null input gives "", and a serialization failure gives null. Otherwise the Java-serialized
     * bytes come back as letters, two per byte.
     */
    public static String serialize(Serializable map) throws IOException {
        if (map == null) {
            return "";
        } else {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(map);
                oos.close();
                return bytesToLetters(bos.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Encodes each nibble as a letter 'a'..'p'
    public static String bytesToLetters(byte[] paramArray) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < paramArray.length; i++) {
            // Masking after the shift keeps negative bytes in range, e.g. 0x3C gives 'd','m'.
            buffer.append((char)(((paramArray[i] >> 4) & 0xf) + 97));
            buffer.append((char)((paramArray[i] & 0xf) + 97));
        }
        return buffer.toString();
    }
}
