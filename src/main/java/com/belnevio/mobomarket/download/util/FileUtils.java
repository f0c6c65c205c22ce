/*
 * Static file-system helpers for the download code. They check the storage root against the app's
 * package name, create files along with missing parent folders, and report how creation went. They
 * also preallocate a file's length and measure free space.
 */
package com.belnevio.mobomarket.download.util;

import android.content.Context;
import android.os.StatFs;

import com.ralrazo.UI.CalendarApp;
import com.belnevio.mobomarket.download.helper.SystemConst;
import com.nd.calendar.util.FileHelp;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {
    static String[] nativeLibraries = new String[] {"libCppSqlite30.so", "liblocSDK3.so"};
    
    /**
     * Values returned by createFileStatus; STATUS_DIR_FAILED means the parent folders could not be
     * made.
     */
    public static Integer  STATUS_CREATED = 0;
    public static Integer  STATUS_FAILED = 1;
    public static Integer  STATUS_UNKNOWN = 2;
    public static Integer  STATUS_DIR_FAILED = 3;
    
    public static boolean isPackageMissing() {
    	Context context = CalendarApp.appContext;
		// Directories are prepared first; the result is true when the root path does not contain
		// the app's package name.
		if(!FileHelp.isPrepared(context))
			SystemConst.initDirs(context);
		return !FileHelp.getRootPath().contains(context.getPackageName());
	}

	/**
	 * 创建文件，父目录不存在时先创建父目录
	 */
    public static boolean createFile(File file)  {
    	boolean result = false;
        // False comes from a failed mkdirs, an already existing file, or an IOException, which is
        // only printed.
        if(!file.getParentFile().exists()){
        	if(file.getParentFile().mkdirs()){
        		try {
        			result = file.createNewFile();
        		
        		} catch (IOException e) {
        			e.printStackTrace();
        		}        		
        	}
        }else {
        	try {
    			result = file.createNewFile();
    		
    		} catch (IOException e) {
    			e.printStackTrace();
    		}  
        }
        
        return result;
    }
    
    /**
     * Returns STATUS_CREATED, STATUS_FAILED when the file already exists, STATUS_DIR_FAILED when
     * the folders cannot be made, or the IOException itself, so callers must check the object's
     * type.
     */
    public static Object createFileStatus(File file)  {
    	Object object = null;
        if(!file.getParentFile().exists()){
        	if(file.getParentFile().mkdirs()){
        		try {
        			 if(file.createNewFile())
        				 object = STATUS_CREATED;
        			 else
        				 object = STATUS_FAILED;
        		} catch (IOException e) {
        			object = e;
        		}        		
        	}else {
        		//文件夹创建失败
        		object = FileUtils.STATUS_DIR_FAILED;
        	}
        }else {
	       	try {
        		 if(file.createNewFile())
    				 object = STATUS_CREATED;
    			 else
    				 object = STATUS_FAILED;
	       	} catch (IOException e) {
	       		object = e;
	       	}
        }
        
        return object;
    }

    public static boolean fileExists(File file) {
        // A null file counts as missing.
        return file != null && file.exists();
    }
    
    /**
     * 预先分配文件大小
     */
    public static void preallocate(File file, long length) throws IOException {   
        RandomAccessFile raf = null;
        try{
            // An existing file is kept; setLength then grows or truncates it to exactly length
            // bytes.
            file.createNewFile();
            raf = new RandomAccessFile(file, "rw");
            raf.setLength(length);
        }finally{
            // Closing in finally releases the handle even when setLength throws.
            if (raf != null) {   
                raf.close();   
            }   
        }   
    
    }

    /**
     * 获得可用空间
     */
    public static long getAvailableSize(String folder) {   
        StatFs stat = new StatFs(folder);   
        long blockSize = stat.getBlockSize();   
        long availableBlocks = stat.getAvailableBlocks();   
        // The product is computed in long: 1,000,000 blocks of 4096 bytes give 4,096,000,000,
        // beyond the int range.
        return availableBlocks * blockSize;
    }  
    
}
