/*
 * Produces a 16-byte header, followed by the body either as-is, gzipped, DESede-encrypted or
 * gzipped then encrypted. The header carries version 3, the caller's encrypt mode and key index,
 * the app id, a device type and the network code. It also holds a random index and 4 checksum
 * characters cut from an MD5 hex digest. One instance is reused: setKeyIndex, setEncryptMode and
 * setBody change fields that encode reads, so they must be called before each encode.
 */
package com.nd.analytics.internal.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.NdPreferenceFile;
import com.nd.analytics.internal.PhoneProperty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 用于将所要发送的数据编码成规定好的协议数据包.<br/>
 * 编码过程:首先会生成请求包的头部信息:header,然后根据header中的encryptMode对请求包body进行相应的加密,最后将header信息与加密后的body进行拼接,返回一个完整的字节数组
 * header信息规定如下:
 * <pre>
 * 1      1       1         4       1      1       1         4   2
 * |---------------------------------------------------------------------
 * |version|encrypt|operation|app ver|device|network|md5 index|md5|reserved
 * ----------------------------------------------------------------------
 * </pre>
 * 其中:
 * = 协议版本(version) :1字节
 * = 加密方式(encrypt) :1字节
 * = 协议编号(operation) :1字节
 * = 应用版本(app ver) :4字节
 * = 设备类型(device) :1字节
 * = 网络类型(network) :1字节
 * = md5下标(md5 index) :1字节
 * = md5校验字符串(md5) : 4字节
 * = 保留(reserved) :2字节
 * @see #setEncryptMode(int)
 * @see #setKeyIndex(int)
 * @see #setBody(String)
 * @see #encode()
 */
public class NdRequestEncoder {
	
	/**
	 * 请求包头部信息定义
	 */
	public static class Header {
		/**
		 * 协议版本
		 */
		byte protocolVersion = 3;
		/**
		 * 加密算法
		 */
		byte encryptMode;
		/**
		 * 协议编号/密钥编号
		 */
		byte keyIndex;
		/**
		 * 应用版本
		 */
		int appVersion = 0;
		/**
		 * 网络类型
		 */
		byte platform;
		/**
		 * checksum下标
		 */
		byte randomIndex;
		/**
		 * Holds 4 ASCII hex characters of the digest, starting at randomIndex.
		 */
		byte[] checksum = new byte[4];
	}

	/**
	 * Lives across encode calls: encode rewrites appVersion, platform, randomIndex and checksum
	 * each time, while encryptMode and keyIndex keep their last set values.
	 */
	private Header header = new Header();
	
	private String body = "";
	
	private Context context;
	
	private String secret;
	
	private int appId;
	
	/**
	 * 创建NdRequestEncoder
	 * @param context  Android的上下文
	 * @param appId  应用程序编号,通常是sdk版本
	 * @param secret 密钥,通常是应用的包名
	 */
	public NdRequestEncoder(Context context, int appId, String secret) {
		this.context = context;
		this.appId = appId;
		this.secret = secret;
		// Avoids appending the text "null" to the digest input.
		if(this.secret == null) {
			this.secret = "";
		}
	}
	
	/**
	 * Chooses in this order: a customParam type other than -1, then a stored state of 4, 9 or 10,
	 * then a screen-size value that is saved for later calls. A stored state outside those three
	 * is recomputed and overwritten.
	 */
	private int resolveDeviceType() {
		if(Constant.customParam != null) {
			int deviceType = Constant.customParam.getType();
			if(deviceType != -1) {
				return deviceType;
			}
		}
		int state = NdPreferenceFile.getState();
		if(state != -1) {
			switch (state) {
			case 4:
			case 9:
			case 10:
				return state;
			}
		}
		state = computeDeviceType();
		NdPreferenceFile.setState(state);
		return state;
	}
	
	/**
	 * Divides the diagonal in pixels by density*160 and rounds to whole inches. For 1080x1920 at
	 * density 3.0: 2203/480 ≈ 4.59, which rounds to 5 and gives 4. A 6.5-inch result rounds to 7
	 * and gives 10; 16 or more gives 9.
	 */
	private int computeDeviceType() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(metrics);

		double x = Math.pow(metrics.widthPixels, 2);
		double y = Math.pow(metrics.heightPixels, 2);
		// 屏幕尺寸
		double screenInches = Math.sqrt(x + y) / (metrics.density * 160.0);
		screenInches = (double) Math.round(screenInches);
		if (screenInches <= 6) {
			return 4;
		} else {
			return screenInches >= 16 ? 9 : 10;
		}
	}
	
	/**
	 * 将表象数据编码,并与协议头部信息拼接,生成可发送的请求字节数组
	 * @return 编码完毕的数据包;出现任何异常后返回null或者长度为0的数据包
	 */
	public byte[] encode() {
		ByteArrayBuffer dataBuffer = new ByteArrayBuffer(1024);
		byte[] headerBuffer = new byte[16];
		headerBuffer[0] = header.protocolVersion;
		headerBuffer[1] = header.encryptMode;
		headerBuffer[2] = header.keyIndex;
		
		// Refreshed from appId on each call; FormatTransfer fills header bytes 3 to 6.
		header.appVersion = appId;
		System.arraycopy(FormatTransfer.intToBytes(header.appVersion), 0, headerBuffer, 3, 4);
		
		int deviceType = resolveDeviceType();
		headerBuffer[7] = (byte) deviceType;
		
		header.platform = (byte) PhoneProperty.getNetworkCode();
		headerBuffer[8] = header.platform;
		StringBuilder params = new StringBuilder();
		// The digest input is secret, then appId in decimal, then a fixed suffix.
		params.append(secret).append(appId).append("SALT_PLACEHOLDER");
		try {
			String md5Digest = new NdMd5(params.toString().getBytes("UTF-8"))
					.hexDigest();
			Random random = new Random();
			// The bound length-3 keeps index+4 inside the digest; for a 32-character digest the
			// index is 0..28.
			header.randomIndex = (byte) random.nextInt(md5Digest.length() - 3);
			System.arraycopy(md5Digest.substring(header.randomIndex,
					header.randomIndex + 4).getBytes("US-ASCII"), 0,
					header.checksum, 0, header.checksum.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		headerBuffer[9] = header.randomIndex;
		System.arraycopy(header.checksum, 0, headerBuffer, 10, 4);
		// An empty body skips encoding and sends only the 16 header bytes, with bytes 14 and 15
		// left zero.
		if (!TextUtils.isEmpty(body)) {
			byte[] bodyBuffer = null;
			try {
				bodyBuffer = body.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
			// When gzip fails in mode 1 or 3, only packet byte 1 is set to 0 and the raw UTF-8
			// bytes are sent, so the header marks the body as plain. header.encryptMode itself is
			// left unchanged.
			if (header.encryptMode != 0) {
				if (header.encryptMode == 1) {
					byte[] encodeData = gzip(bodyBuffer);
					if (encodeData == null) {
						headerBuffer[1] = 0;
					} else {
						bodyBuffer = encodeData;
					}
				} else if (header.encryptMode == 2) {
					bodyBuffer = desEncrypt(bodyBuffer, header.keyIndex);
				} else if (header.encryptMode == 3) {
					byte[] encodeData = gzip(bodyBuffer);
					if (encodeData != null) {
						bodyBuffer = desEncrypt(encodeData, header.keyIndex);
					} else {
						headerBuffer[1] = 0;
					}
				} else {
					headerBuffer[1] = 0;
				}
			}
			dataBuffer.append(headerBuffer, 0, headerBuffer.length);
			dataBuffer.append(bodyBuffer, 0, bodyBuffer.length);
		} else {
			dataBuffer.append(headerBuffer, 0, headerBuffer.length);
		}
		return dataBuffer.toByteArray();
	}
	
	private static byte[] desEncrypt(byte[] src, byte keyIndex) {
		byte[] key = {};
		byte subIv[] = {};
		try {
		key[keyIndex % key.length] &= keyIndex;
		DESede des = new DESede(key);
			src = des.encrypt(subIv, src);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return src;
	}
	
	/**
	 * close() finishes the gzip trailer before the bytes are taken; any error returns null, which
	 * encode treats as no compression.
	 */
	private static byte[] gzip(byte[] data) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream os = new GZIPOutputStream(bos);
			os.write(data);
			os.flush();
			os.close();
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 设置请求数据的编码方式
	 * @param encryptMode  加密模式,0:不加密,1:gzip,2:DES,3:gzip后DES;其他值按3处理
	 */
	public void setEncryptMode(int encryptMode) {
		// Only the header field changes here; encode may still write 0 into the packet when
		// compression fails.
		if(encryptMode == 0
				|| encryptMode == 1
				|| encryptMode == 2
				|| encryptMode == 3) {
			header.encryptMode = (byte) encryptMode;
		} else {
			header.encryptMode = 3;
		}
	}
	
	/**
	 * 设置请求编号
	 * @param operation  一个请求的编号定义
	 */
	public void setKeyIndex(int operation) {
		// Keeps only the low 8 bits: 8 stays 8, and 300 becomes 44.
		header.keyIndex = (byte) operation;
	}
	
	/**
	 * 设置请求所需要发送的表象数据,通常此表象是一个JSON数据
	 * @param body  请求内容
	 */
	public void setBody(String body) {
		this.body = body == null ? "" : body;
	}
	
}
