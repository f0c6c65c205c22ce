package com.e.a.a.a.base64;

/**
 * Base64 decoder using the "+" and "/" alphabet. Whitespace is ignored, and "=" padding is
 * accepted only in the last block.
 */
public final class Base64Decoder {

    /**
     * The first 64 Unicode characters (ASCII subset) are the so called Base64
     * alphabet. They are used as digits of a 64 base (radix) system.
     * 
     * The characters are:
     * 
     * <pre>
     * ABCDEFGHIJKLMNOPQRSTUVWXYZ (A =   0, B =   1, ..., Z =  25)
     * abcdefghijklmnopqrstuvwxyz (a =  26, b =  27, ..., z =  51)
     * 0123456789                 (0 =  52, 1 =  53, ..., 9 =  61)
     * +                          (      62)
     * /                          (      63)
     * </pre>
     */

    /**
     * This array is a lookup table that translates Unicode characters drawn
     * from the "Base64 Alphabet" into
     * their 6-bit positive integer equivalents. Characters that are not in the
     * Base64 alphabet but fall within the bounds of the array are translated to
     * -1.
     */
    private static final byte DECODE_TABLE[] = new byte[128];

    /** Base64 alphabet used for encoding */
    private static final char ENCODE_TABLE[] = new char[64];

    /**
     * This static block constructs the translation table from the ascii values
     * to the corresponding Base64 characters
     */
    static {
        // Every entry starts at -1, so any char outside the alphabet is rejected by isBase64Char.
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * Returns whether or not the <code>charNotInAlpha</code> is a {@link #isWhitespace white space} character <code>' '</code> , <code>\r</code> , <code>\n</code>
     * or <code>\t</code>
     */
    protected static boolean isWhitespace(char charNotInAlpha) {
        return charNotInAlpha == ' ' || charNotInAlpha == '\r' || charNotInAlpha == '\n' || charNotInAlpha == '\t';
    }

    /**
     * Returns whether or not the <code>charNotInAlpha</code> matches the padding char <code>=</code>
     */
    protected static boolean isPadding(char charNotInAlpha) {
        return charNotInAlpha == '=';
    }

    /**
     * Returns whether or not the <code>charNotInAlpha</code> matches one of the base64 chars in {@link #DECODE_TABLE}
     */
    protected static boolean isBase64Char(char c) {
        // The range check comes first, so chars of 128 and above never index the 128-entry table.
        return (c < 128 && DECODE_TABLE[c] != -1);
    }

    /**
     * 将Base64编码的String解码为二进制
     * 
     * @param base64
     *            Base64编码的String
     * @return 解码后的二进制byte[]数组.如<code>base64</code> 为 <code>null<code>则返回<code>null<code>
     */
    public static byte[] decode(String base64) {
        byte[] bytes = null;
        if (base64 != null) {
            char[] toDecode = base64.toCharArray();
            // Whitespace is removed in place. Characters past the returned length are stale and
            // never read.
            int length = stripWhitespace(toDecode);
            // A stripped length that is not a multiple of 4 falls through and returns null. An
            // empty or all-whitespace input gives an empty array.
            if (length % 4 == 0) {
                int blocks = length / 4; // 1个块4个字符,将4个Base64Char转换为3个Binary
                if (blocks == 0) {
                    bytes = new byte[0]; // 代表空的byte数组
                } else {
                    int bindex = 0;
                    // Sized for full blocks, then trimmed below when the last block carries
                    // padding.
                    bytes = new byte[blocks * 3];
                    /**
                     * 前 n-1 块先转换,直到第n块才得到具体长度
                     */
                    for (int cindex = 0; cindex < blocks - 1; cindex++) {
                        /** 有4个Base64字符 */
                        char ch0 = toDecode[bindex++];
                        char ch1 = toDecode[bindex++];
                        char ch2 = toDecode[bindex++];
                        char ch3 = toDecode[bindex++];
                        // Padding or any other non-alphabet char in a block before the last makes
                        // the whole result null.
                        if (!isBase64Char(ch0) || !isBase64Char(ch1) || !isBase64Char(ch2) || !isBase64Char(ch3)) {
                            bytes = null;
                            return bytes;
                        } else {
                            // Each value is 0 to 63, so the right shifts below never bring in a
                            // sign bit.
                            byte aux0 = DECODE_TABLE[ch0]; // 第一个字节有六位是Base64对应编码的第一个6位
                            byte aux1 = DECODE_TABLE[ch1]; // 第一个字节有低2位+第二个字节的4位
                            byte aux2 = DECODE_TABLE[ch2]; // 第二个字节低4位+第三个字节的6位
                            byte aux3 = DECODE_TABLE[ch3];
                            /** 上面4个b可以解码为3个Byte */
                            bytes[cindex * 3] = (byte) ((aux0 << 2) | (aux1 >> 4));
                            bytes[cindex * 3 + 1] = (byte) (((aux1 & 15) << 4) | ((aux2 >> 2) & 15));
                            // The byte casts keep only the low 8 bits, so the top bits of aux2 <<
                            // 6 are dropped.
                            bytes[cindex * 3 + 2] = (byte) ((aux2 << 6) | aux3);
                        }
                    }
                    char ch0 = toDecode[bindex++];
                    char ch1 = toDecode[bindex++];
                    // If either of the first two chars of the last block is padding or invalid,
                    // the result is null.
                    if (isBase64Char(ch0) && isBase64Char(ch1)) {
                        /** 2 Base64 char */
                        byte aux0 = DECODE_TABLE[ch0];
                        byte aux1 = DECODE_TABLE[ch1];
                        char ch2 = toDecode[bindex++];
                        char ch3 = toDecode[bindex++];
                        /** 再次检验 */

                        if (isBase64Char(ch2) && isBase64Char(ch3)) {

                            /** 4 Base64 char */
                            aux0 = DECODE_TABLE[ch0];
                            aux1 = DECODE_TABLE[ch1];
                            byte aux2 = DECODE_TABLE[ch2];
                            byte aux3 = DECODE_TABLE[ch3];
                            bytes[(blocks - 1) * 3] = (byte) ((aux0 << 2) | (aux1 >> 4));
                            bytes[(blocks - 1) * 3 + 1] = (byte) (((aux1 & 15) << 4) | ((aux2 >> 2) & 15));
                            bytes[(blocks - 1) * 3 + 2] = (byte) ((aux2 << 6) | aux3);
                        } else if (isPadding(ch2) && isPadding(ch3)) {
                            // With "xx==" only 8 of the 12 bits are data. The low 4 bits of aux1
                            // must be zero, or the input is rejected.
                            if ((aux1 & 15) != 0) {
                                bytes = null;
                            } else {
                                /**
                                 * 有2个Base64字符代表1个byte,其余底位用0补充
                                 */
                                byte newbuf[] = new byte[(blocks - 1) * 3 + 1];
                                System.arraycopy(bytes, 0, newbuf, 0, (blocks - 1) * 3);
                                newbuf[(blocks - 1) * 3] = (byte) ((aux0 << 2) | (aux1 >> 4));
                                bytes = newbuf;
                            }
                        } else if (!isPadding(ch2) && isPadding(ch3)) {
                            byte aux2 = DECODE_TABLE[ch2];
                            // Example "TWE=": T=19, W=22, E=4. Since 4 & 3 is 0, the bytes are
                            // (19<<2)|(22>>4)=77 and (6<<4)|(4>>2)=97, giving "Ma".
                            if ((aux2 & 3) != 0) {
                                bytes = null;
                            } else {
                                /**
                                 * 最后3个Base64字符代表2个byte,其余底位用0补充
                                 */
                                byte newbuf[] = new byte[(blocks - 1) * 3 + 2];
                                System.arraycopy(bytes, 0, newbuf, 0, (blocks - 1) * 3);
                                newbuf[(blocks - 1) * 3] = (byte) ((aux0 << 2) | (aux1 >> 4));
                                newbuf[(blocks - 1) * 3 + 1] = (byte) (((aux1 & 15) << 4) | ((aux2 >> 2) & 15));
                                bytes = newbuf;
                            }
                        } else {
                            // Padding in the third position followed by a data char is rejected.
                            bytes = null;
                        }
                    } else {
                        bytes = null;
                    }
                }
            }
        }
        return bytes;
    }

    /**
     * Strips white space from <code>b64</code> and returns the new length of the char array.
     * 
     * @param b64
     *            The char array to strip whitespace from.
     * @return The new length of the char array.
     */
    protected static int stripWhitespace(char[] b64) {
        // A null array counts as length 0.
        if (b64 != null) {
            int pos = 0;
            for (char c : b64) {
                if (!isWhitespace(c)) {
                    b64[pos++] = c;
                }
            }
            return pos;
        } else {
            return 0;
        }
    }

}
