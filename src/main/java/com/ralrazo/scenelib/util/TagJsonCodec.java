/*
 * Turns a Serializable value into text and back using Java object serialization. Each byte is
 * written as two letters from a to p, so the result holds only lowercase letters; deserialize
 * reverses that step and reads the object back.
 */
package com.ralrazo.scenelib.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class TagJsonCodec {

    /**
     * Null gives an empty string, which deserialize maps back to null; a serialization failure is
     * printed and null is returned.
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
            // High nibble, then low nibble, each added to 97 ('a'): byte 0xAC (-84) gives 10 and
            // 12, so 'k' then 'm'. The & 0xf drops the sign bits carried by the shift.
            buffer.append((char)(((paramArray[i] >> 4) & 0xf) + 97));
            buffer.append((char)((paramArray[i] & 0xf) + 97));
        }
        return buffer.toString();
    }

    /**
     * Reads back what serialize wrote; null for an empty or unreadable text.
     */
    public static Object deserialize(String letters) {
        if (letters == null || letters.length() == 0) {
            return null;
        }
        // Two letters per byte, and an odd trailing letter is ignored. Letters k then m give (10
        // << 4) | 12 = 172, stored as byte -84.
        byte[] bytes = new byte[letters.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (((letters.charAt(2 * i) - 97) << 4) | (letters.charAt(2 * i + 1) - 97));
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object value = ois.readObject();
            ois.close();
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
