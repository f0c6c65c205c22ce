/*
 * Parses a reply whose first 16 bytes are a header: byte 0 picks how the rest is stored, byte 1 is
 * the key index for decryption, and bytes 2 to 5 hold the result code. decode stores the code and
 * the text body, and the getters read them afterwards.
 */
package com.nd.analytics.internal.protocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 自定义数据包头的解析器.
 */
public class NdResponseDecoder {

	private byte[] data;
	private int resultCode = Integer.MIN_VALUE;
	private String body = "";
	
	/**
	 * 创建解析器
	 * @param src  服务器返回的原始数据包
	 */
	public NdResponseDecoder(byte[] src) {
		data = src;
	}
	
	/**
	 * 解析返回的数据
	 * @return true:解析成功; false:解析失败或者是出现了错误
	 */
	public boolean decode() {
		boolean result = true;
		// Fewer than 16 bytes fails and leaves resultCode unset; exactly 16 bytes succeeds with an
		// empty body.
		if(data != null && data.length >= 16) {
			byte[] temp = new byte[4];
			System.arraycopy(data, 2, temp, 0, 4);
			// Set before the body is checked, so it reflects the header even when decode returns
			// false.
			resultCode = FormatTransfer.bytesToInt(temp);
			int size = data.length - 16;
			if(size > 0) {
				byte[] plain = null;
				byte keyIndex = data[1];
				// Mode 0 copies, 1 gunzips, 2 decrypts, and 3 decrypts then gunzips; any other
				// mode leaves plain null, which counts as failure.
				switch(data[0]) {
				case 0: {
					plain = new byte[size];
					System.arraycopy(data, 16, plain, 0, size);
					break;
				}
				case 1: {
					plain = gunzip(data, 16, size);
					break;
				}
				case 2: {
					plain = desDecrypt(data, 16, size, keyIndex);
					break;
				}
				case 3: {
					plain = desDecrypt(data, 16, size, keyIndex);
					if (plain != null) {
						plain = gunzip(plain, 0, plain.length);
					}
					break;
				}
				default:
				}
				// Only a null plain fails decoding; if the conversion throws, body keeps its
				// previous value and decode still succeeds.
				if(plain != null) {
					try {
						body = new String(plain, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				if (plain == null) {
					result = false;
				}
			}
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Reads in 1024-byte chunks until end of stream; corrupt or truncated data prints the error
	 * and returns null.
	 */
	private static byte[] gunzip(byte[] src, int offset, int length) {
		if(src != null) {
			try {
				GZIPInputStream gin = new GZIPInputStream(
						new ByteArrayInputStream(src, offset, length));
				byte[] temp = new byte[1024];
                ByteArrayBuffer baf = new ByteArrayBuffer(1024);
                int size = 0;
                while ((size = gin.read(temp)) != -1) {
                    baf.append(temp, 0, size);
                }
                gin.close();
                return baf.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	private static byte[] desDecrypt(byte[] src, int offset, int length, byte keyIndex) {
		byte[] result = null;
		if (src != null) {
			byte[] key = {};
			byte subIv[] = {};
			try {
			key[keyIndex % key.length] &= keyIndex;
			DESede des = new DESede(key);
				result = des.decrypt(subIv, src, offset, length);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取解析后的返回码,如果没有{@link #decode}将会返回Integer.MIN_VALUE
	 * @return 服务器返回状态
	 */
	public int getResultCode() {
		return resultCode;
	}
	
	public String getBody() {
		return body;
	}
}
