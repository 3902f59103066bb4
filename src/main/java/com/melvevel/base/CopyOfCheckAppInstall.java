/*
 * Works out whether any promoted app (the GGApp list) has gained a launcher entry since a baseline
 * snapshot of launcher packages, and tracks whether this app is running for the first time. It is
 * a lazily created singleton whose Context must be given through setContext before any method that
 * reads it, and most of those methods catch the resulting exception and return null or false.
 * checkInstall loads the promoted list and the baseline from the QyData cache or from serialized
 * files under a per-package folder on external storage, building and saving the baseline if
 * neither exists. It then drops promoted apps already in the baseline and stores the result of
 * checkProgrameInstall in installedOne. Other methods save and restore snapshots of launcher
 * packages and a stored market id, and print usage statistics read through reflection.
 */
package com.melvevel.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.melvevel.appdiy.system.pojo.GGApp;
import com.melvevel.store.QyData;
import com.melvevel.utils.FileUtils;
import com.melvevel.utils.IOUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 主要是用于检查应用安装
 */
public class CopyOfCheckAppInstall {
	
	/**
	 * 单实例对象
	 */
	private static CopyOfCheckAppInstall instance;
	
	
	/**
	 * 上下文
	 */
	private Context context;
	
	
	/**
	 * 是否是刚安装推广的应用
	 */
	boolean installedOne = false;
	
	
	/**
	 * @Description: 获取初始应用列表
	 */
	public List<String> getOriginalAppList() {
		// Prefers the in-memory baseline over the file and never builds one; it returns null when
		// neither exists or when anything fails. The folder is created as a side effect even when
		// the cached list is returned.
		try {
			String pkName = context.getPackageName();
			String originalFilename = QyData.getInstance().getOriginalAppListFilename();
			String SDPATH = Environment.getExternalStorageDirectory() + "/";
			String savePath2 = SDPATH+"qiyuanad/"+pkName+"/";
			File folder = new File(savePath2);
			if(!folder.exists()) {
				folder.mkdirs();
			}
			File file = new File(savePath2 + originalFilename);
			List<String> originalAppList = QyData.getInstance().getOriginalAppList();
			if(originalAppList != null)
				return originalAppList;
			if(file.exists()) {
				// The unchecked cast fails with a ClassCastException if the file holds another
				// type, which the catch below turns into a null result.
				originalAppList = (List<String>) IOUtils.restoreSerialObjectFromFile(file);
				return originalAppList;
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * @Description: 检查推广程序是否存在和是否安装
	 */
	public void checkInstall() {
		try {
			//1.先判断推广程序是否存在
			List<GGApp> adAppList = QyData.getInstance().getAdAppList();
			if(adAppList == null) {
				//是否存在推广程序
				String adAppListFilename = QyData.getInstance().getAdAppListFilename();
				// This may still be null, and the null is handled further down.
				adAppList = (List<GGApp>) FileUtils.restoreSerialObjectFromFile(adAppListFilename);
			}
			
			// If the context was never set, the next line throws, the outer catch swallows it, and
			// installedOne keeps its previous value.
			System.out.println("注意checkInstall Context："+context);
			String pkName = context.getPackageName();
			String originalFilename = QyData.getInstance().getOriginalAppListFilename();
			String SDPATH = Environment.getExternalStorageDirectory() + "/";
			String savePath2 = SDPATH+"qiyuanad/"+pkName+"/";
			File folder = new File(savePath2);
			if(!folder.exists()) {
				folder.mkdirs();
			}
			File file = new File(savePath2 + originalFilename);
			//2.再判断推广程序是否安装
			//得到初始安装列表
			List<String> originalAppList = QyData.getInstance().getOriginalAppList();
			if(originalAppList == null) {
				if(file.exists()) {
					// A baseline restored from the file is not put back into the QyData cache,
					// unlike a freshly built one below, so later calls read the file again.
					originalAppList = (List<String>) IOUtils.restoreSerialObjectFromFile(file);
				}else {
					//原始应用列表不存在，就创建
					originalAppList = new ArrayList<String>();
					// The baseline is built from every activity that answers MAIN/LAUNCHER. A
					// package with several launcher activities is added several times, which is
					// harmless because the list is only queried with contains.
					PackageManager manager = context.getPackageManager();
					Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);  
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
					List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0); 
					for (ResolveInfo app : apps) {
						String pkg = app.activityInfo.packageName;
						if(pkg != null)
							originalAppList.add(pkg.trim());
					}
					// The baseline is saved to the file and to the cache, so it is built once and
					// later installs are measured against it.
					IOUtils.saveSerialObjectToFile(originalAppList, file);
					QyData.getInstance().setOriginalAppList(originalAppList);
				}
			}
			List<GGApp> tmpList = new ArrayList<GGApp>();
			// Filtering is skipped when there is no usable baseline or no promoted list. In that
			// case the unfiltered list, possibly null, is checked, and a null list makes
			// checkProgrameInstall return false.
			if(originalAppList == null || originalAppList.size() == 0 || adAppList == null)
				tmpList = adAppList;
			else {
				for(GGApp adApp : adAppList) {
					// Example: with baseline [a, b] and promoted [b, c], tmpList becomes [c], so
					// installedOne becomes true only if c now has a launcher activity. A promoted
					// app with a null package name throws here and leaves installedOne unchanged.
					if(!originalAppList.contains(adApp.getPackagename().trim())) {
						//只比对不在初始安装列表中的推广程序
						tmpList.add(adApp);
					}
				}
			}
			installedOne = checkProgrameInstall(tmpList);
		}catch(Exception ex) {
			System.out.println("检查app install 异常");
			ex.printStackTrace();
		}
	}
	
	/**
	 * @Description: 判断是否有相同界面的activity
	 */
	public boolean checkPrograme(String packName,String actvityName) {
		// Returns true for the first launcher entry whose package equals packName or whose
		// activity class equals actvityName. Either argument may be null; it then simply never
		// matches.
		boolean flag = false;
		try {
			PackageManager manager = context.getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);  
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
			List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0); 
			for (ResolveInfo app : apps) {
				String pkg = app.activityInfo.packageName;
				String cls = app.activityInfo.name;
				// The flag is set before the package lookup and is kept even if that lookup fails.
				if(pkg.equals(packName) || cls.equals(actvityName)) {
					flag = true;
					try {
						manager.getPackageInfo(pkg, 0);
					}catch(PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
					}
					break;
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * @Description: 检查推广程序列表中是否有该包名
	 */
	public boolean checkAdAppExist(List<GGApp> adAppList,String packname) {
		// Matching trims both sides, so a promoted name " com.x " matches "com.x". False is
		// returned for a null list or name, and also when an entry with a null package name throws
		// before any match.
		boolean flag = false;
		try {
			if(adAppList == null || packname == null)
				return flag;
			for(GGApp adApp:adAppList) {
				if(adApp.getPackagename().trim().equals(packname.trim())) {
					flag = true;
					break;
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return flag;
	}
	/**
	 * @Description: 判断程序是否安装
	 */
	public boolean checkProgrameInstall(List<GGApp> adAppList) {
		// Returns true as soon as any launcher package appears in adAppList. Each launcher entry
		// rescans the whole list through checkAdAppExist, and an empty or null list gives false.
		boolean flag = false;
		try {
			PackageManager manager = context.getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);  
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
			List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
			if(apps == null || adAppList == null)
				return flag;
			for (ResolveInfo app : apps) {
				String pkg = app.activityInfo.packageName;
				String cls = app.activityInfo.name;
				if(checkAdAppExist(adAppList,pkg)) {
					flag = true;
					try {
						manager.getPackageInfo(pkg, 0);
					}catch(PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
					}
					break;
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return flag;
	}
	
	
	/**
	 * 判断程序是否第一次打开
	 */
	public boolean isFirstRun() {
		// The preference starts true and is turned to false on the first call, so only the very
		// first call ever sees true here.
		SharedPreferences sharedPreferences = context.getSharedPreferences("share", Context.MODE_PRIVATE); 
		boolean flag = sharedPreferences.getBoolean("isFirstRun", true);
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (flag) {
			System.out.println("SharedPreferences第一次运行");
			editor.putBoolean("isFirstRun", false);
			editor.commit();
		}
		else
			System.out.println("SharedPreferences不是第一次运行");
		
		
		String pkName = context.getPackageName();
		String SDPATH = Environment.getExternalStorageDirectory() + "/";
		String savePath2 = SDPATH+"qiyuanad/"+pkName+"/";
		File folder = new File(savePath2);
		if(!folder.exists()) {
			folder.mkdirs();
		}
		String filename = pkName + ".aid";
		File file = new File(savePath2 + filename);
		String aid = QyData.getInstance().getAppKey();
		// A missing key file while the preference is already false still counts as a first run,
		// for example after external storage was cleared.
		if(!file.exists()) {
			//第一次运行
			if(!flag) {
				flag = true;
				System.out.println("aid第一次运行"+aid);
			}
		}else {
			//并不是第一次运行,但是aid不同
			String lastaid = (String) IOUtils.restoreSerialObjectFromFile(file);
			if(!flag) {
				// Once the preference is false, only a changed key counts as a first run. Both
				// keys must be non-null and differ after trimming, so " k1" against "k1" gives
				// false.
				if(aid != null && lastaid != null && !aid.trim().equals(lastaid.trim())) {
					flag = true;
					System.out.println("aid第一次运行"+aid);
				}
				else {
					flag = false;
					System.out.println("aid不是第一次运行"+aid);
				}
			}
		}
		// The current key is written every time, even when null, so a second call with the same
		// key returns false.
		IOUtils.saveSerialObjectToFile(aid, file);
		return flag;
	}
	
	/**
	 * A null argument means a fresh snapshot of launcher packages is taken. Either way the list
	 * overwrites currentAppList.cpl in this app's folder.
	 */
	public void saveCurrentAppList(List<String> currentAppList) {
		try {
			String pkName = context.getPackageName();
			String currentFilename = "currentAppList.cpl";
			String SDPATH = Environment.getExternalStorageDirectory() + "/";
			String savePath2 = SDPATH+"qiyuanad/"+pkName+"/";
			File folder = new File(savePath2);
			if(!folder.exists()) {
				folder.mkdirs();
			}
			File file = new File(savePath2 + currentFilename);
			if(currentAppList == null) {
				//未传入列表时，读取当前已安装的应用
				currentAppList = new ArrayList<String>();
				PackageManager manager = context.getPackageManager();
				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);  
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
				List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0); 
				for (ResolveInfo app : apps) {
					String pkg = app.activityInfo.packageName;
					if(pkg != null)
						currentAppList.add(pkg.trim());
				}
			}
			IOUtils.saveSerialObjectToFile(currentAppList, file);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Description: 从文件恢复保存的当前应用列表
	 * @param packagename  
	 */
	public List<String> restoreCurrentAppList(String packagename) {
		try {
			// A non-null name reads the snapshot saved under another package's folder, and null
			// falls back to this app's folder. The result is null if that file is absent.
			if(packagename == null) {
				packagename = context.getPackageName();
			}
			String currentFilename = "currentAppList.cpl";
			String SDPATH = Environment.getExternalStorageDirectory() + "/";
			String savePath2 = SDPATH+"qiyuanad/"+packagename+"/";
			File folder = new File(savePath2);
			if(!folder.exists()) {
				folder.mkdirs();
			}
			File file = new File(savePath2 + currentFilename);
			if(file.exists()) {
				return (List<String>) IOUtils.restoreSerialObjectFromFile(file);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * @return  
	 * @Description: 读当前应用列表
	 */
	public List<String> readCurrentAppList() {
		// Takes the same launcher snapshot as saveCurrentAppList without saving it, and returns
		// null on failure, for example when the context is unset.
		try {
			List<String> currentAppList = new ArrayList<String>();
			PackageManager manager = context.getPackageManager();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);  
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
			List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0); 
			for (ResolveInfo app : apps) {
				String pkg = app.activityInfo.packageName;
				if(pkg != null)
					currentAppList.add(pkg.trim());
			}
			return currentAppList;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Unlike its neighbours this has no catch, so a ClassCastException from a non-String file
	 * reaches the caller. Null means no file exists, and nothing in this class writes one.
	 */
	public String restoreAppMarketId(String pkName) {
		String SDPATH = Environment.getExternalStorageDirectory() + "/";
		String savePath2 = SDPATH+"qiyuanad/"+pkName+"/";
		File folder = new File(savePath2);
		if(!folder.exists()) {
			folder.mkdirs();
		}
		String filename = pkName + ".appMarketId";
		File file = new File(savePath2 + filename);
		String appMarketId = null;
		if(file.exists()) {
			appMarketId = (String)IOUtils.restoreSerialObjectFromFile(file);
		}
		return appMarketId;
	}
	
	/**
	 * @Description: 检测应用是否安装过
	 */
	public void getPkgUsageStats() { 
		// Reaches non-public platform usage-stats classes by reflection and only prints the
		// results, putting packages with a launch count of zero on one line. Exception types not
		// caught below, such as a ClassCastException from the array cast, reach the caller.
		System.out.println("[getPkgUsageStats]");
		try { 
		  Class<?> cServiceManager= Class 
		    .forName("android.os.ServiceManager"); 
		  Method mGetService = cServiceManager.getMethod("getService", 
		    java.lang.String.class); 
		  Object oRemoteService = mGetService.invoke(null, 
		    Context.USAGE_STATS_SERVICE); 
		  Class<?> cStub = Class 
		    .forName("com.android.internal.app.IUsageStats$Stub"); 
		  Method mUsageStatsService = cStub.getMethod("asInterface", 
		    android.os.IBinder.class); 
		  Object oIUsageStats = mUsageStatsService.invoke(null, 
		    oRemoteService); 
		  Class<?> cIUsageStatus = Class 
		    .forName("com.android.internal.app.IUsageStats"); 
		  Method mGetAllPkgUsageStats = cIUsageStatus.getMethod( 
		    "getAllPkgUsageStats", (Class<?>[]) null); 
		  Object[] oPkgUsageStatsArray = (Object[]) mGetAllPkgUsageStats 
		    .invoke(oIUsageStats, (Object[]) null); 
		  System.out.println("[getPkgUsageStats] oPkgUsageStatsArray = " 
		    + oPkgUsageStatsArray); 
		  Class<?> cPkgUsageStats = Class 
		    .forName("com.android.internal.os.PkgUsageStats"); 
		  StringBuffer sb = new StringBuffer();
		  sb.append("nerver used : ");
		  // A null array from the invoke makes this loop throw a NullPointerException, which the
		  // last catch handles.
		  for (Object pkgUsageStats : oPkgUsageStatsArray) { 
		    String packageName = (String) cPkgUsageStats.getDeclaredField( 
		      "packageName").get(pkgUsageStats); 
		    int launchCount = cPkgUsageStats.getDeclaredField("launchCount") 
		      .getInt(pkgUsageStats); 
		    long usageTime = cPkgUsageStats.getDeclaredField("usageTime") 
		      .getLong(pkgUsageStats); 
		    if(launchCount>0){
		    	 System.out.println("[getPkgUsageStats] " + packageName + "  count: "  
		  		      + launchCount + "  time:  " + usageTime); 
		    }else{
		    	sb.append(packageName+"; ");
		    }
		  }
		  System.out.println("[获取包信息getPkgUsageStats] "+sb.toString());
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
	
	/**
	 * 单例模式
	 */
	public static CopyOfCheckAppInstall getInstance() {
		// Creation is lazy and not synchronized, and the new instance has a null context until
		// setContext is called.
		if(instance == null)
			instance = new CopyOfCheckAppInstall();
		return instance;
	} 
	
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}


	/**
	 * Holds the result of the most recent checkInstall, or false before any call or when that call
	 * failed before the final check.
	 */
	public boolean isInstalledOne() {
		return installedOne;
	}


	public void setInstalledOne(boolean installedOne) {
		this.installedOne = installedOne;
	}
}
