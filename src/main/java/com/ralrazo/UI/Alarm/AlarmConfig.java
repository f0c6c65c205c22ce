/*
 * Keeps the chosen alarm voice id as text in config.txt under the storage base directory.
 * readAlarmId parses it back, and writeAlarmId creates the file when it is missing before writing
 * the id.
 */
package com.ralrazo.UI.Alarm;

import com.e.a.a.a.base64.FileMd5Calculator;
import com.nd.calendar.util.StorageUtil;

import java.io.File;

public class AlarmConfig {

    //拿到文件中设置的语音id
    public static int readAlarmId(){
        // The result stays 0 when the file is absent, when readText gives null, or when the text
        // is not an integer. For example, "abc" or "12 " with a trailing space fails to parse, and
        // 0 is returned.
        int alarmId = 0;
        String baseDir = StorageUtil.getBaseDir();
        String filePath = baseDir + "/config.txt";
        String alarmIdString = "0";
        File file = new File(filePath);
        if(file.exists())
        {
            alarmIdString =  FileMd5Calculator.readText(filePath);
            if(alarmIdString!=null)
            {
                try
                {
                    alarmId = Integer.parseInt(alarmIdString);
                }
                catch(Exception ex)
                {
                    //内容不是数字时保持默认值0
                }
            }
        }
        return alarmId;
    }

    //将当前人声设置写入文件
    public static void writeAlarmId(String id){
        String baseDir = StorageUtil.getBaseDir();
        String filePath = baseDir + "/config.txt";
        File file = new File(filePath);
        if(file.exists()==false)
        {
            FileMd5Calculator.createFile(file);
        }
        // This is checked again after createFile: if creating did not produce the file, the write
        // is skipped.
        if(file.exists())
        {
            try {
                FileMd5Calculator.writeText(file,id);
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
