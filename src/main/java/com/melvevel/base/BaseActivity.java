package com.melvevel.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.List;

/**
 * 
 * 应用Activity基类
 * 
 */
public class BaseActivity extends Activity {
	// Toast Handler
	private Handler tipHandler;
	private Toast toast;
	private String tip;
	/**
	 * 最后一个初始化的Activity
	 */
	public static BaseActivity lastInitActivity = null;
	
	HomeKeyEventBroadCastReceiver receiver ;
	public BaseActivity() {
		super();
		tipHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (toast != null) {
					toast.cancel();
				}
				if (tip != null) {
					toast = Toast.makeText(getApplicationContext(), tip,
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		};
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastInitActivity = this;
		receiver = new HomeKeyEventBroadCastReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(receiver, filter);
	}
	
	    
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {  
       static final String SYSTEM_REASON = "reason";  
       static final String SYSTEM_HOME_KEY = "homekey";//home key  
       static final String SYSTEM_RECENT_APPS = "recentapps";//long home key  
       @Override  
       public void onReceive(Context context, Intent intent) {  
           String action = intent.getAction();  
           
           if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {  
               String reason = intent.getStringExtra(SYSTEM_REASON);  
               if (reason != null) {  
            	   //点击了home  
                   if (reason.equals(SYSTEM_HOME_KEY)) {  
                	   Log.e(SYSTEM_HOME_KEY,"home键被点击");  
                       
                   } else if (reason.equals(SYSTEM_RECENT_APPS)) {  
                	   //长按了home  
                	   Log.e(SYSTEM_HOME_KEY,"长按home键"); 
                   }	  
               }	  
           }else if(action.equals(Intent.ACTION_TIME_TICK)){  
        	   //定时器自动循环检查
        	   checkService();
         }else if(action.equals(Intent.ACTION_BOOT_COMPLETED)){  
        	  //开机启动
          }
       }  
   }
	
    @Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (lastInitActivity == this) {
			lastInitActivity = null;
		}
	}

    //检查service服务是否在运行
    protected void  checkService(){
    	boolean isInstallService = false;
    	ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningServiceInfo> list =  am.getRunningServices(Integer.MAX_VALUE);
    	for(ActivityManager.RunningServiceInfo info : list){
    		if("com.service.QiyuanadService".equals(info.service.getClassName())){
    			System.out.println("安装卸载服务在运行");
    			isInstallService = true;
    		}
    	}
       //服务停止，重新开启安装卸载服务
       if(!isInstallService){
    		   Intent i = new Intent("com.qiyuanad.INSTALL_SERVICE");
    		   i.setPackage(getPackageName());
    		   startService(i);
       }
    }
}
