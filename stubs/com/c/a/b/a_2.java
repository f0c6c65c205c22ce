// Stand-in for the obfuscated image loader library's default factory (com.c.a.b.a_2; names as the app calls it).
package com.c.a.b;

import java.security.MessageDigest;

public class a_2 {
    /** Names a cached file after its address. */
    public interface FileNameGenerator {
        String generate(String uri);
    }

    /** The default file name generator: the MD5 of the address. */
    public static FileNameGenerator b() {
        return new FileNameGenerator() {
            @Override
            public String generate(String uri) {
                try {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))) {
                        sb.append(String.format("%02x", b & 0xff));
                    }
                    return sb.toString();
                } catch (Exception e) {
                    return Integer.toHexString(uri.hashCode());
                }
            }
        };
    }
}
