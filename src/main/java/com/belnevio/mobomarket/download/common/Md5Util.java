/*
 * Computes MD5 digests as lowercase hex strings for paths, files, streams and strings. The path
 * and file variants open a FileInputStream and hand it to md5OfStream. md5OfStream reads the
 * stream to the end, closes it and pads the result to 32 characters. md5OfString hashes the
 * string's bytes in a single update. Failures are printed or dropped silently and reported as
 * null, not thrown.
 */
package com.belnevio.mobomarket.download.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {
	public static String md5OfPath(String path)  
	{  
	    // Gives null for a missing path or a directory.
	    File file = new File(path);  
	    if (!file.isFile())  
	    {  
	        return null;  
	    }  
	    return md5OfFile(file);  
	}
	public static String md5OfFile(File file) {
		String value = null;
    
    	if (file.isFile())
    	{
    		try {
				InputStream in = new FileInputStream(file);
				// md5OfStream closes the stream on both success and failure, so it is not closed
				// here. If opening the file fails, value stays null.
				value = md5OfStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return value;
    }
	public static String md5OfStream(InputStream in){
		MessageDigest digester;
		String valueDigester;
		 byte[] buffer=new byte[1024];    
		    int len;
		try {
			digester = MessageDigest.getInstance("MD5");
		
		    // Reads 1024-byte chunks until read returns -1, so an empty stream yields the digest
		    // of zero bytes.
		    while((len=in.read(buffer,0,1024))!=-1){    
		            digester.update(buffer,0,len);    
		        }   
		     byte[] digest = digester.digest();
		     valueDigester = toHexString(digest);
		     
		     in.close(); 
		     
        } catch (Exception e) {
        	e.printStackTrace();
        	try { in.close(); } catch (Exception ignored) { }
        	return null;
        }
        
        // toHexString emits two characters per byte, so a 16-byte MD5 digest already gives 32. Any
        // shorter result gets zeros prepended up to 32.
        if (valueDigester.length() < 32)
        {
        	StringBuffer temp = new StringBuffer();
        	for (int i = 0; i < 32 - valueDigester.length(); ++i)
        	{
        		temp.append("0");
        	}
        	temp.append(valueDigester);
        	valueDigester = temp.toString();
        }
    
        return valueDigester;
	}
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xff turns the signed byte into 0..255, and a lone digit gets a leading
			// zero. Byte -1 becomes 255, written "ff"; byte 10 becomes "a", written "0a".
			String plainText = Integer.toHexString(0xff & b[i]);
			if (plainText.length() == 1)
				sb.append('0');
			sb.append(plainText);
		}
		return sb.toString();
	}
	
	private static final String[] HEX_DIGITS ={"0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f"};
    
	public static String md5OfString(String source) {
        String s = null;
        try
        {
    		java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
    		// getBytes uses the platform default charset, so non-ASCII text can hash differently
    		// under different defaults. Any exception, including one from a null source, is
    		// swallowed and null is returned.
    		md.update(source.getBytes());
    		
    		byte tmp[] = md.digest();
    		s = toHexString(tmp);
        }
        catch ( Exception e )
        {
        }
        return s;
    }
}
