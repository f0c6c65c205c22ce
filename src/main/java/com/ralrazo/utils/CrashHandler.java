/*
 * Installs a process-wide handler for uncaught exceptions that writes and reports crash logs
 * before handing each crash to the previously installed handler. init must run first, because it
 * stores the context and ConfigHelper that the handling path reads. Crashes whose message or stack
 * trace contains a fixed package prefix also increment a persisted crash counter and set a flag.
 * Log saving runs on a separate thread, with a bounded wait, then the saved default handler is
 * called.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.AppConfig;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements UncaughtExceptionHandler 
{
	/**
	 * Created eagerly, and init on this single instance sets the context and handler it uses.
	 */
	private static CrashHandler INSTANCE = new CrashHandler();
	private Context context;
	private ConfigHelper configHelper;
	/**
	 * The handler that was installed before init; crashes are passed on to it, and nothing is
	 * passed on when it is null.
	 */
	private UncaughtExceptionHandler defaultHandler;
	private Map<String, String> customInfo = new HashMap<String, String>();
	
	private CrashHandler(){
	}
	
	public static CrashHandler getInstance( ) {
		return INSTANCE;
	}
	
	
	public void init( Context ctx )
	{
		this.context = ctx;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); //获得默认异常处理器
		Thread.setDefaultUncaughtExceptionHandler( this );   //将CrashHandler 为程序的默认处理器
		configHelper = ConfigHelper.getInstance(context);
	}
	
	@Override
	public void uncaughtException( Thread t, Throwable e ) {  
		//记录搜狐 报错 日志
		final Writer info = new StringWriter();
	    final PrintWriter printWriter = new PrintWriter(info);
	    e.printStackTrace(printWriter);
	    String result = info.toString();                  //将异常转化为字符串
	    
	    String msg = e.getMessage();
	    // Since && binds tighter than ||, a match in either the message or the full trace counts;
	    // either way the crash then goes to passToDefaultHandler.
	    if(!TextUtils.isEmpty(msg) && msg.contains("com.sohu") || !TextUtils.isEmpty(result) && result.contains("com.sohu")){
	    	 recordSohuCrash();
	    	 passToDefaultHandler( t , e);
	    }else {
	    	 passToDefaultHandler( t , e); 
	    }
	}
	
	/**
	 * 记录搜狐sdk 崩溃次数
	 */
	public void recordSohuCrash(){
		// The count and the flag are stored through ConfigHelper so that they persist for later
		// runs.
		int time = configHelper.getInt("sohu_current_crash_time", 0);
		time++;
		configHelper.putInt("sohu_current_crash_time", time);
        configHelper.putBoolean("sohu_sdk_is_crash", true);
	}
	
	public void passToDefaultHandler(Thread t, Throwable e){
		 // The local log is skipped when isPackageBranchVer returns true for the context.
		 if( !AppConfig.isPackageBranchVer( context )){	
			 saveCrashLog(e);	
		 }
		 	if ( defaultHandler != null )        {  
	            defaultHandler.uncaughtException( t , e );//调用默认处理器  
	        } 
	}
	
	public boolean saveCrashLog(final Throwable e)
	{
			// Saving runs on a new thread, and its errors are only printed. The caller waits for it
			// at most 3 seconds, so the log is written before the default handler ends the process
			// while a slow report cannot hold the crashing thread. The result is always false.
			if (e != null){
				Thread saver = new Thread(){
					@Override
					public void run() {
						try {
							Log.e("xxx", "handleException", e) ;
							CrashTool.saveCrashLog( e );
							CrashHandler.writeCrashReport( e ) ;
	                    }
	                    catch (Throwable e2) {
	                        e2.printStackTrace();
	                    }
					};
				};
				saver.start();
				try {
					saver.join(3000);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
				}
			}
			return false;
	}

	/**
	 * The report body is the stack trace followed by the system info. SystemVal.imei serves as the
	 * report id, and getErrorType picks the error type from the trace text.
	 */
	public static  void writeCrashReport(Throwable e)
	{
		String error = Log.getStackTraceString( e ) ;
		String bugNo = SystemVal.imei;
		String msg = error + "\n\n\n" + CrashTool.getSystemInfo() + "\n\n\n";
		int type = CrashTool.getErrorType( error );
		CrashTool.reportError( type , bugNo , msg );
	}
}
