/*
 * Turns a Serializable into a text string. The object is serialized into memory, and each byte is
 * written as two letters from 'a' to 'p', high nibble first. A null object gives "".
 */
package com.ralrazo.scenelib.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer {
    public static String serializeToString(Serializable obj) throws IOException{
        if(obj==null){
            return "";
        }
        try{
            ByteArrayOutputStream  outByte=new ByteArrayOutputStream();
            ObjectOutputStream objOut=new ObjectOutputStream(outByte);
            objOut.writeObject(obj);
            objOut.close();
            return encodeBytes(outByte.toByteArray());
        }
        catch(Exception e){
            // IOException is rethrown to the caller; any other failure is logged and returns null.
            if(e instanceof IOException){
                throw (IOException)e;
            }
            e.printStackTrace();
        }


        return null;
    }
    public static String  encodeBytes(byte[]bytes){
        StringBuffer strBuf=new StringBuffer();
        for(int i=0;i<bytes.length;i++){
            // 0x3C gives "dm". The 0xf mask removes sign extension, so byte 0xFF gives "pp".
            strBuf.append((char)((bytes[i]>>4 & 0xf)+'a'));
            strBuf.append((char)((bytes[i] & 0xf)+'a'));
        }
        return strBuf.toString();
    }

}
