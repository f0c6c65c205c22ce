/*
 * Static helpers for an OkHttp-based client: gzip compression of request bytes, decoding of
 * response bodies that may or may not be gzip-compressed, 3DES and RSA encryption with keys built
 * from raw bytes, and lenient integer parsing. readBodyString reads the first two body bytes and
 * wraps the stream in a GZIPInputStream only when they match the gzip magic number. It then hands
 * whichever stream it chose to readStreamAsString for character decoding. The methods share no
 * state and each call opens and closes its own streams. Some failures are printed and turned into
 * a null or -1 result; others are rethrown, as IOException for the stream readers.
 */
package com.dalneno.sdk.okhttp;

import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.http.ParseException;

public class HttpConnectionHelper {
    /**
     * 用GZIP方式压缩数据
     */
    public static byte[] compressGzip(byte[] data) {
        // Stays null for null or empty input and when compression throws, so callers must handle a
        // null result.
        byte[] compressData = null;
        if (data != null && data.length != 0)
        {
            try
            {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(bos);
                gzip.write(data);
                // Closing the gzip stream must come before toByteArray: close writes the remaining
                // deflate output and the gzip trailer into bos, so reading bos earlier would give
                // a truncated archive.
                gzip.close();
                compressData = bos.toByteArray();
                bos.flush();
                bos.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return compressData;
    }
    
    /**
     * Inflates the whole body into memory 1024 bytes at a time and assumes gzip data; a body
     * without a gzip header fails in the GZIPInputStream constructor and reaches the caller as an
     * IOException.
     */
    public static byte [] readGzipBody(ResponseBody body) throws IOException
    {
        byte[] buffer = null;
        ByteArrayOutputStream output = null;
        GZIPInputStream gzipInput = null;
        try {
            gzipInput = new GZIPInputStream(body.byteStream());
            output = new ByteArrayOutputStream();
            byte[] c = new byte[1024];
            int num = -1;
            while ((num = gzipInput.read(c)) != -1)
            {
                output.write(c, 0, num);
            }
            buffer = output.toByteArray();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // IOExceptions are rethrown as they are and any other exception is wrapped, so callers
            // only see IOException; the finally block still closes both streams.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        finally
        {
            if(gzipInput != null)
            {
                gzipInput.close();
            }
            if(output != null)
            {
                output.close();
            }
        }
        
        return buffer;
    }
    
    /**
     * Returns the whole body as a UTF-8 string, inflating it first when it starts with the gzip
     * magic number; an IOException from reading propagates after the stream is closed.
     */
    public static String readBodyString(ResponseBody body) throws IOException {
        String strReturn = "";
        BufferedInputStream bis = null;
        InputStream is = null;

        try {
            GZIPInputStream gis = null;

            try {
                is = body.byteStream();
                bis = new BufferedInputStream(is);
                // mark(2) lets the two bytes read as a header be pushed back by reset, so the
                // decoder or GZIPInputStream still sees the stream from its first byte.
                bis.mark(2);
                // 取前两个字节
                byte[] header = new byte[2];
                int result = bis.read(header);
                // reset输入流到开始位置
                bis.reset();
                // 判断是否是GZIP格式
                int headerData = readShortLE(header, 0);
                // GZIP_MAGIC is the little-endian value of the two gzip header bytes, which is why
                // readShortLE is used; on an empty body result is -1, header stays all zero and
                // the plain branch is taken.
                if (result != -1 && headerData == GZIPInputStream.GZIP_MAGIC)
                {
                    gis = new GZIPInputStream(bis);
                }
                else
                {
                    gis = null;
                }

                // 编码不支持时，用同一个流按ISO-8859-1重新读取
                if(gis != null)
                {
                    is = gis;
                    strReturn = readStreamAsString(body, gis, "UTF-8");
                }
                else
                {
                    is = bis;
                    strReturn = readStreamAsString(body, bis, "UTF-8");
                }
            }
            catch (UnsupportedEncodingException ex) {
                strReturn = readStreamAsString(body, is, "ISO-8859-1");
                ex.printStackTrace();
            } catch (Exception ex)
            {
                ex.printStackTrace();
                throw ex instanceof IOException ? (IOException) ex : new IOException(ex);
            }
        } finally {
            // readStreamAsString already closes the chosen stream through its reader; closing bis
            // here also covers the paths where an exception came before that point.
            if (bis != null)
            {
                bis.close();
            }
        }
        return strReturn;
    }

	/*
     * 从字节数组获取小端排序的16位无符号整型
	 * return 0~65535(0x0000~0xffff)
	 */
	private static int readShortLE(byte[] b, int off) {  
        // Low byte first: for header {0x1f, 0x8b} this yields 0x1f | (0x8b << 8) = 0x8b1f; the
        // 0xFF masks stop negative bytes such as (byte) 0x8b from sign-extending.
        return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8);  
    }

    /**
     * Reads the whole stream as a string with the given charset.
     *
     * @param body must not be {@code null}
     * @return the content, or an empty string if the stream is {@code null}
     * @throws IllegalArgumentException if body is {@code null} or too large
     */
    private static String readStreamAsString(ResponseBody body, InputStream instream, String charset) throws IOException, ParseException {
        if (body == null) {
            throw new IllegalArgumentException("HTTP body may not be null");
        }

        String content = null;
        if (instream != null) {
            // contentLength() is -1 when the length is unknown, which passes this check; only
            // declared lengths above Integer.MAX_VALUE are rejected.
            if (body.contentLength() > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("HTTP body too large to be buffered in memory");
            }
            Reader reader = new InputStreamReader(instream, charset);
            StringBuilder buffer = new StringBuilder();
            // Decodes 1024 chars per read; the finally block closes the reader, and with it the
            // wrapped stream, even when decoding throws.
            try {
                char[] tmp = new char[1024];
                int l;
                while ((l = reader.read(tmp)) != -1) {
                    buffer.append(tmp, 0, l);
                }
            } finally {
                reader.close();
            }
            content = buffer.toString();
        } else {
            content = "";
        }
        return content;
    }

    /**
     * 3DES算法，加密
     *
     * @param key 密钥
     * @param data 需加密的数据
     * @param algorithm 算法
     * @return 密文
     * @throws Exception e
     */
    public static byte[] encrypt(String key, byte[] data, String algorithm) throws Exception {
        // key.getBytes() uses the platform default charset, and DESedeKeySpec takes the first 24
        // of those bytes, throwing if fewer are given. With an 8-byte block such as DESede, 10
        // plaintext bytes pad up to 16 bytes of ciphertext.
        DESedeKeySpec keySpec = new DESedeKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
        SecretKey secretKey = keyFactory.generateSecret(keySpec);
        Cipher cipher = null;
        cipher = Cipher.getInstance(algorithm + "/ECB/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] bytes = cipher.doFinal(data);
        return bytes;
    }

    /**
     * 3DES算法，解密
     *
     * @param key 密钥
     * @param data 需解密的数据
     * @param algorithm 算法
     * @return 明文
     * @throws Exception e
     */
    public static byte[] decrypt(String key, byte[] data, String algorithm) throws Exception {
        // Mirror of encrypt: the same key string and algorithm must be used, and data must be a
        // whole number of cipher blocks with valid padding or doFinal throws.
        DESedeKeySpec keySpec = new DESedeKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
        SecretKey secretKey = keyFactory.generateSecret(keySpec);
        Cipher cipher = null;
        cipher = Cipher.getInstance(algorithm + "/ECB/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] bytes = cipher.doFinal(data);
        return bytes;
    }

    /**
     * RSA算法，加密
     *
     * @param message 需加密的消息
     * @param modulus 公钥模(无符号大端字节)
     * @param exponent 公钥指数
     * @return 加密完成的密文
     * @throws Exception e
     */
    public static byte[] encryptRsa(final String message, final byte[] modulus, final byte[] exponent) throws Exception {

        RSAPublicKey publicKey = createRsaPublicKey(modulus, exponent);

        // The cipher comes from the provider registered as "BC", so getInstance throws if it is
        // not installed. With PKCS#1 v1.5 padding the message bytes may be at most the modulus
        // length minus 11, e.g. 245 bytes for a 2048-bit key.
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        return cipher.doFinal(message.getBytes());
    }

    /**
     * 构造RSA算法公钥
     *
     * @param bModulus 公钥模(无符号大端字节)
     * @param bExponent 公钥指数
     * @return 构造完成的公钥，失败时为null
     */
    public static RSAPublicKey createRsaPublicKey(byte[] bModulus, byte[] bExponent) {
        RSAPublicKey key = null;
        try {
            // Signum 1 reads the bytes as an unsigned big-endian magnitude, so a leading byte of
            // 0x80 or higher does not turn the modulus negative.
            BigInteger modulus = new BigInteger(1, bModulus);
            BigInteger exponent = new BigInteger(1, bExponent);
            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(publicKeySpec);
            key = (RSAPublicKey) pubKey;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return key;
    }
    
    /**
     * 转换整型，失败时返回-1
     * 
     * */
    public static int parseIntSafe(String str)
    {
    	// -1 doubles as the failure value, so the input "-1" cannot be told apart from null or
    	// unparsable input.
    	int tmpInt = -1;
    	try{
    		tmpInt = Integer.parseInt(str);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return tmpInt;
    }
}
