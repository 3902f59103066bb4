package com.melvevel.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.IBinder;

import com.melvevel.appdiy.system.pojo.GGApp;
import com.melvevel.store.QyData;
import com.melvevel.utils.FileUtils;
import com.melvevel.utils.IOUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CheckAppInstall {
	private static CheckAppInstall instance = null;
	private Context context;
	
	
	public static CheckAppInstall  getInstance(){
		if(instance == null){
			instance = new CheckAppInstall();
		}
		return instance;
	}
	

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 获取初始app列表（第一次安装后，进行检测的基本app列表）
	 */
	public List<String>  getOriginalAppList(){
		try{
			String pkName = context.getPackageName();
			String originalFilename = QyData.getInstance().getOriginalAppListFilename();
			String SDPATH = Environment.getExternalStorageDirectory() + "/";
		    String savePath2 = SDPATH+"qyad/"+pkName+"/";
		    File folder = new File(savePath2);
			if(!folder.exists()){
					folder.mkdirs();
			}
			File file = new File(savePath2+originalFilename);
			List<String> originalAppList = QyData.getInstance().getOriginalAppList();
			if(originalAppList == null)
			{
				// 第一次加载 
				if(file.exists())
				{
					return (List<String>)IOUtils.restoreSerialObjectFromFile(file);
				}else return null;	
		    }else
		    {
		    	return originalAppList;
		    }
			   
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;	
	}
	
	/**
	 * 当前app列表和广告app列表，某个广告app是否安装了，涉及到加载状态按钮的属性值
	 */
	boolean installedOne = false;//记录是否存在安装的广告应用
	public void checkInstall() {
	 	 try{
	 		List<GGApp> adAppList = QyData.getInstance().getAdAppList();
	    	 if(adAppList == null)
	    	 {
	    		 String filename = QyData.getInstance().getAdAppListFilename();
	    		 adAppList = (List<GGApp>)FileUtils.restoreSerialObjectFromFile(filename);
	    	 }
	    	 System.out.println("注意checkInstall Context："+ context);
			String pkName = context.getPackageName();
			String originalFilename = QyData.getInstance().getOriginalAppListFilename();
			String SDPATH = Environment.getExternalStorageDirectory() + "/";
		    String savePath2 = SDPATH+"qyad/"+pkName+"/";
		    File folder = new File(savePath2);
			if(!folder.exists()){
					folder.mkdirs();
			}
			File file = new File(savePath2+originalFilename);
			List<String> originalAppList = QyData.getInstance().getOriginalAppList();
			if(originalAppList == null)
			{
				// 第一次加载 
				if(!file.exists())
				{
					originalAppList = new ArrayList<String>();
					PackageManager manager = context.getPackageManager();  //找出当前手机所有的应用
		    	    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);  //过滤出入口的app集合
				    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent,0);  //入口的app集合
					for (ResolveInfo app : apps) {
						String pkg = app.activityInfo.packageName;  
						if(pkg != null){
							originalAppList.add(pkg.trim());
						}
					}
					IOUtils.saveSerialObjectToFile(originalAppList, file);
					QyData.getInstance().setOriginalAppList(originalAppList);
				}else
				{
					originalAppList = (List<String>)IOUtils.restoreSerialObjectFromFile(file);
				}	
		    }
			    
		    // 当前app列表
		    List<GGApp> tmpList = null;
		    if(originalAppList == null || originalAppList.size() == 0 || adAppList == null)
		    {
		    	tmpList = adAppList;
		    }else
		    {
		    	 tmpList = new ArrayList<GGApp>();
		    	 for(GGApp adApp : adAppList){
		    		   if(!originalAppList.contains(adApp.getPackagename().trim())){
		    			   tmpList.add(adApp);
		    		   }
		    	   }
		    }
		    this.installedOne = checkProgrameInstall(tmpList);
		}catch(Exception ex){
			System.out.println("检查app install 异常");
			ex.printStackTrace();
		}
	}
	
	/**
	 *  判断指定组件是否已经安装
	 */
	public boolean  checkPrograme(String packName,String actvityName) {
		boolean flag = false;
	   try{
		    PackageManager manager = context.getPackageManager();
    	    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		    List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);  // 过滤出入口的app集合
		    for (ResolveInfo app : apps) {
		    	 String pkg = app.activityInfo.packageName;  
				 String cls = app.activityInfo.name ;
				 if(pkg.equals(packName) || cls.equals(actvityName)){
					   flag = true;
					  
					   try {
						  manager.getPackageInfo(pkg,0);// 根据包名检测是否安装了该应用
						  return flag;
					   } catch (PackageManager.NameNotFoundException e) {
						 e.printStackTrace();
					   }
					 break ;  
				 } 
		    }
		}catch(Exception ex){
		    ex.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 判断指定app列表是否存在给定包名
	 * @param adAppList
	 * @param packname
	 */
	public boolean checkAdAppExist(List<GGApp> adAppList,String packname)
	{
		boolean exist = false;
		if(adAppList == null || packname == null)
		{
			return false;
		}
		try{
			for(GGApp offer : adAppList)
			{
				if(offer.getPackagename().trim().equals(packname.trim()))
				{
					 exist = true;
					 break;
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return exist;
	}
	
	
	
	/**
	 *  判断广告app列表中是否存在安装过的广告程序
	 */
	public boolean  checkProgrameInstall(List<GGApp> adAppList) {
		boolean flag = false;
	   try{
		    PackageManager manager = context.getPackageManager();
    	    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		    List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);  // 过滤出入口的app集合
			if(apps == null || adAppList == null){
				return flag;
			}
		    for (ResolveInfo app : apps) {
		    	 String pkg = app.activityInfo.packageName;  
				 String cls = app.activityInfo.name ;
				 if(checkAdAppExist(adAppList,pkg))
				 {
					 flag = true;
				 // 进一步检测
					 try{
						 manager.getPackageInfo(pkg, 0);
					 // 根据包名检测是否安装了该应用
					 }catch(PackageManager.NameNotFoundException e){
						 e.printStackTrace();
					 }
					 break ;  
				 } 
		    }
		}catch(Exception ex){
		    ex.printStackTrace();
		}
		return flag;
	}

	//判断是否第一次运行
	public boolean isFirstRun(){
		SharedPreferences sharedPreferences = context.getSharedPreferences("share", Context.MODE_PRIVATE);	
		boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true); 	
				SharedPreferences.Editor editor = sharedPreferences.edit();	
				//判断是不是首次登录	
				if (isFirstRun) {	
					System.out.println("SharedPreferences第一次运行");
				
					editor.putBoolean("isFirstRun", false);
					editor.commit();	
					
				}else {	
					System.out.println("SharedPreferences不是第一次运行");
				}
				//如果这里检测到以后不是第一次运行，下面需要单独判断如果更换了渠道是否需要给一次性回调
		String pkName = context.getPackageName();
		String SDPATH = Environment.getExternalStorageDirectory() + "/";
		String savePath2 = SDPATH+"qyad/"+pkName+"/";
		File folder = new File(savePath2);
		if(!folder.exists()){
			folder.mkdirs();
		}
		String filename = pkName+".aid";
		File file = new File(savePath2+filename);
		String aid = QyData.getInstance().getAppKey();
		String lastaid = null;
            if(!file.exists()){
			    if(!isFirstRun){
				     isFirstRun = true;
				     System.out.println("aid第一次运行"+aid);
               }
		    }else{
			    lastaid = (String)IOUtils.restoreSerialObjectFromFile(file);
			    if(!isFirstRun)
			    {
				   if(aid != null && lastaid != null && !aid.trim().equals(lastaid.trim())){
					 isFirstRun = true;
					 System.out.println("aid第一次运行"+aid);
				  }else{
					 isFirstRun = false;
					 System.out.println("aid不是第一次运行"+aid);
				  }
			   }
		    }
		 IOUtils.saveSerialObjectToFile(aid, file);
		 return isFirstRun;
	}
	
	/**
	 * 保存当前app列表
	 * @param currentAppList
	 */
	public void saveCurrentAppList(List<String> currentAppList){
		 try{
			String pkName = context.getPackageName();
			String currentFilename = "currentAppList.cpl";
			String SDPATH = Environment.getExternalStorageDirectory() + "/";
		    String savePath2 = SDPATH+"qyad/"+pkName+"/";
		    File folder = new File(savePath2);
			if(!folder.exists()){
					folder.mkdirs();
			}
			File file = new File(savePath2+currentFilename);
			if(!file.exists()){
				//第一次
			}
			if(currentAppList == null){
				currentAppList = new ArrayList<String>();
				PackageManager manager = context.getPackageManager();  //找出当前手机所有的应用
	    	    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);  //过滤出入口的app集合
			    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent,0);  //入口的app集合
				for (ResolveInfo app : apps) {
					String pkg = app.activityInfo.packageName;  
					if(pkg != null){
						currentAppList.add(pkg.trim());
					}
				}
			}
			
			IOUtils.saveSerialObjectToFile(currentAppList, file);
		   
		}catch(Exception e){
			 e.printStackTrace();
		 }
		
	}
		
	/**
	 * 通过Intent获取内安装列表
	 * @return
	 */
	 public  List<String> readCurrentAppList(){
		 try{
			List<String> currentAppList = new ArrayList<String>();
			PackageManager manager = context.getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent,0); 
			for (ResolveInfo app : apps) {
				String pkg = app.activityInfo.packageName;  
				if(pkg != null){
					currentAppList.add(pkg.trim());
				}
			}
		    return currentAppList;
		}catch(Exception e){
				e.printStackTrace();
		}
	    return null;
	}
			 
	/**
	 * 读取当前app列表
	 * @param packagename
	 */
	public List<String> restoreCurrentAppList(String packagename){
				 try{
					if(packagename==null){
						packagename = context.getPackageName();
					}
					String currentFilename = "currentAppList.cpl";
					String SDPATH = Environment.getExternalStorageDirectory() + "/";
				    String savePath2 = SDPATH+"qyad/"+packagename+"/";
				    File folder = new File(savePath2);
					if(!folder.exists()){
							folder.mkdirs();
					}
					File file = new File(savePath2+currentFilename);
					if(file.exists()){
							return (List<String>)IOUtils.restoreSerialObjectFromFile(file);
					}
				}catch(Exception e){
						e.printStackTrace();
				}
			    return null;	
			}
		 
	//获取app的使用情况
	public void getPkgUsageStats(){
		  System.out.println("[getPkgUsageStats]");
		  try {
			  Class<?> cServiceManager = Class.forName("android.os.ServiceManager");
			  Method mGetService = cServiceManager.getMethod("getService", String.class);
			  Object oRemoteService = mGetService.invoke(null, Context.USAGE_STATS_SERVICE);
			  Class<?> cStub = Class.forName("com.android.internal.app.IUsageStats$Stub");
			  Method mUsageStatsService = cStub.getMethod("asInterface", IBinder.class);
			  Object oIUsageStats = mUsageStatsService.invoke(null, oRemoteService);
			  Class<?> cIUsageStatus = Class.forName("com.android.internal.app.IUsageStats");
			  Method mGetAllPkgUsageStats = cIUsageStatus.getMethod("getAllPkgUsageStats", null);
			  Object[] oPkgUsageStatsArray = (Object[]) mGetAllPkgUsageStats.invoke(oIUsageStats, null);
			  System.out.println("[getPkgUsageStats] oPkgUsageStatsArray = " + oPkgUsageStatsArray);

			  Class<?> cPkgUsageStats = Class.forName("com.android.internal.os.PkgUsageStats");
			  StringBuffer sb = new StringBuffer();
			  sb.append("nerver used : ");
			  for (Object pkgUsageStats : oPkgUsageStatsArray) {
				  String packageName = (String) cPkgUsageStats.getDeclaredField("packageName").get(pkgUsageStats);
				  int launchCount = cPkgUsageStats.getDeclaredField("launchCount").getInt(pkgUsageStats);
				  long usageTime = cPkgUsageStats.getDeclaredField("usageTime").getLong(pkgUsageStats);
				  if (launchCount > 0) {
					  System.out.println("[getPkgUsageStats] " + packageName + "  count: " + launchCount + "  time:  " + usageTime);
				  } else {
					  sb.append(packageName + "; ");
				  }
			  }
			  System.out.println("[获取包信息getPkgUsageStats] " + sb.toString());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
	  }
	  
	  public boolean isInstalledOne() {
		return installedOne;
	}

	public void setInstalledOne(boolean installedOne) {
		this.installedOne = installedOne;
	}
	
}
