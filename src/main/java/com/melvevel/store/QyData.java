/*
 * Holds app-wide state in one lazily created shared instance: the server host, app key, language,
 * ad app lists, paging counters, an "open" ad switch read from the server, and the set of running
 * activities. init must run first with an activity, because it stores the application context that
 * checkShowAd, saveAppInstallNum and saveUninstallNum need. init then starts two background
 * threads: one reports a first-run install, and the other reports packages that have disappeared
 * since the last saved list. Account info lives in a map that saveInfoMap and restoreInfoMap
 * serialize to a named file through FileUtils. Activities register with addToRunningList, and exit
 * finishes each one still registered.
 */
package com.melvevel.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.melvevel.appdiy.system.pojo.GGApp;
import com.melvevel.base.CheckAppInstall;
import com.melvevel.craw.Finder;
import com.melvevel.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QyData {
	/**
	 * Created by the first getInstance call and reused afterwards; saveAppInstallNum and
	 * saveUninstallNum read host and app key through it rather than through this.
	 */
	private static QyData dataStore;
	/**
	 * Null until init sets it, so the telephony and network calls below depend on init having run.
	 */
	private Context context;
	//语言
	private String language = "cn";
	//服务器地址
		private String host = "ad-server.example:443";
	//用户信息文件名
	private String accountInfoFilename = "accountInfo.dat";

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static final long showNotReadTipInterval = 10000;
	private boolean userPresent = false;

	private String appKey;
	@SuppressWarnings("rawtypes")
	private Class activityClass;

	/**
	 * Raw map of account info; getInfoMap creates an empty HashMap on first read, and
	 * restoreInfoMap replaces it with whatever the file yields.
	 */
	private Map infoMap;

	// 当前页数
	private long currentPage = 1;
	// 总页数
	private long totalPages= 10;

	private List<GGApp> adAppList;
	private List<String> originalAppList;
	private String adAppListFilename = "adAppList.dat";
	private String originalAppListFilename = "originalAppList.dat";

	/**
	 * Set from the "open" entry of the server reply in checkShowAd; stays 0 until a reply carries
	 * that entry.
	 */
	private int open = 0;

	/**
	 * Starts true; checkShowAd sets it false on a null reply but never back to true, so only
	 * setNetworkOk restores it.
	 */
	private boolean networkOk = true;

	/**
	 * Activities that registered themselves; every method touching it is synchronized on this
	 * instance, so adds and removes wait while exit walks the set.
	 */
	private HashSet<Activity> runningSet;

	public QyData() {
		if (runningSet == null) {
			runningSet = new HashSet<Activity>();
		}
	}

	public static QyData getInstance() {
		if (dataStore == null) {
			dataStore = new QyData();
		}
		return dataStore;
	}
	public boolean isNetworkOk(){
		return networkOk;
	}
	public void setNetworkOk(boolean networkOk){
		this.networkOk = networkOk;
	}
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	@SuppressWarnings("rawtypes")
	public Class getActivityClass() {
		return activityClass;
	}
	@SuppressWarnings("rawtypes")
	public void setActivityClass(Class activityClass) {
		this.activityClass = activityClass;
	}
	public int getOpen() {
		return open;
	}
	public void setOpen(int open) {
		this.open = open;
	}
	public List<String> getOriginalAppList() {
		return originalAppList;
	}
	public void setOriginalAppList(List<String> originalAppList) {
		this.originalAppList = originalAppList;
	}
	public String getOriginalAppListFilename() {
		return originalAppListFilename;
	}
	public void setOriginalAppListFilename(String originalAppListFilename) {
		this.originalAppListFilename = originalAppListFilename;
	}
	public long getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(long totalPages) {
		this.totalPages = totalPages;
	}
	public String getAdAppListFilename() {
		return adAppListFilename;
	}
	public void setAdAppListFilename(String adAppListFilename) {
		this.adAppListFilename = adAppListFilename;
	}
	public List<GGApp> getAdAppList() {
		return adAppList;
	}
	public void setAdAppList(List<GGApp> adAppList) {
		this.adAppList = adAppList;
	}
	public long getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(long currentPage) {
		this.currentPage = currentPage;
	}
	public boolean isUserPresent() {
		return userPresent;
	}
	public void setUserPresent(boolean userPresent) {
		this.userPresent = userPresent;
	}
	public Map getInfoMap() {
		// Created on demand so callers can put entries without a null check; saveInfoMap writes
		// nothing until this or setInfoMap supplies a map.
		if(infoMap==null){
			infoMap=new HashMap();
		}
		return infoMap;
	}
	public void setInfoMap(Map infoMap) {
		this.infoMap = infoMap;
	}
	public void saveInfoMap(){
		if(infoMap!=null){
			FileUtils.saveSerialObjectToFile(infoMap, accountInfoFilename);
		}
	}
	@SuppressWarnings("unchecked")
	public Map restoreInfoMap(){
		// Overwrites the in-memory map with what FileUtils reads back from accountInfoFilename;
		// the cast expects the stored object to be a HashMap.
		infoMap = (HashMap<String, String>)FileUtils.restoreSerialObjectFromFile(accountInfoFilename);
		return infoMap;
	}
	public synchronized void addToRunningList(Activity activity) {
		if (runningSet != null) {
			runningSet.add(activity);
		}
	}

	public synchronized void delFromRunningList(Activity activity) {
		if (runningSet != null) {
			runningSet.remove(activity);
		}
	}

	/**
	 * Calls finish on each non-null registered activity; the set is not cleared here, so entries
	 * remain until delFromRunningList removes them.
	 */
	public synchronized void exit() {

		if (runningSet != null) {
			Iterator<Activity> set = runningSet.iterator();
			if (set != null) {
				for (; set.hasNext();) {
					Activity tmp = set.next();
					if (tmp != null) {
						tmp.finish();
					}
				}
			}
		}
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	
	public void init(Activity activity){
		try {
			// The application context is kept instead of the activity, so it stays usable after
			// that activity ends.
			context = activity.getApplicationContext();
			//初始化context
			CheckAppInstall.getInstance().setContext(context);
			//首次运行保存安装数
			new Thread(new Runnable() {
				@Override
				public void run() {
					//上报保存数据
					try {
						// The install report runs only when CheckAppInstall says this is the first
						// run.
						boolean isFirstRun = CheckAppInstall.getInstance().isFirstRun();
						//如果是第一次运行
						if (isFirstRun) {
							int flag = 0;
							// Repeats the report until the reply's "flag" entry parses to a
							// nonzero number; a null reply or an exception leaves flag at 0 and
							// sends it again. Example: {"flag":"1"} ends the loop, {"flag":"0"}
							// repeats it.
							do {
								try {
									Map map = saveAppInstallNum();
									if (map != null)
										flag = Integer.valueOf((String) map
												.get("flag"));
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							} while (flag==0);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
			//卸载数
			new Thread(new Runnable() {	
				@Override
				public void run() {				
						// Runs on its own thread, alongside the install report, so the package
						// comparison and its upload stay off the caller's thread.
						try {
							//保存并上报卸载数
							saveUninstallNum();						
						} catch (Exception ex) {
							ex.printStackTrace();
						}
				}
			}).start();	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * 检查是否显示广告
	 * 
	 */
	public boolean checkShowAd() {
		// Returns true whenever Finder gives a map and false on null or an exception. On success,
		// a present "open" entry is parsed into open; otherwise open keeps its old value. Example:
		// {"open":"1"} sets open to 1 and returns true.
		boolean isSuccess = false;
		try {
				Map map = Finder.findShowad(context);
				System.out.println("地图map: "+map);
				if(map == null){
					networkOk = false;
					isSuccess = false;
				}else{
					if (map != null && map.get("open") != null) {
						open = Integer.valueOf((String) map.get("open"));
					}
					isSuccess = true;
				}
		} catch (Exception ex) {
			ex.printStackTrace();
			isSuccess = false;
		}
			
		return isSuccess;
	}
		
	
	/**
	 * 保存安装数
	 */
	public  Map saveAppInstallNum() {
		String host=QyData.getInstance().getHost();
		String saveAppInstallUrl = "http://" + host
				+ "/appClientAjax!SaveAppInstallNum.do";
		String referer = saveAppInstallUrl;
		String encoding = "utf-8";
		String appkey = QyData.getInstance().getAppKey();
		String appMarketId = null;
		long installNum=1L;
		// The device id comes from TelephonyManager through the context set in init; the install
		// count sent is fixed at 1 and the market id is null.
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
		Map map = Finder.saveAppInstallNum(saveAppInstallUrl, referer,
				encoding, appkey, appMarketId, String.valueOf(installNum), imei);

		return map;
	}
	
	/**
	 * 保存卸载数
	 */
	public boolean saveUninstallNum() {
		String host=QyData.getInstance().getHost();
		String saveUninstallUrl = "http://" + host
				+ "/appClientTongjiResultAjax!SaveUninstall.do";
		String referer = saveUninstallUrl;
		String encoding = "utf-8";
		String appkey = QyData.getInstance().getAppKey();
		String appMarketId = null;
		boolean isSuccess = false;
		String uninstallStr = "";
		final List<String> currentAppList = CheckAppInstall.getInstance().readCurrentAppList();
		//恢复上次保存的安装包列表
		List<String> lastAppList = CheckAppInstall.getInstance().restoreCurrentAppList(null);
		try {
			// Each package in the last saved list that is missing from the current list is
			// appended as "pkg=null,". Example: last [a,b,c] and current [a,c] give "b=null,".
			for (String tmppkg : lastAppList) {
					if (currentAppList.contains(tmppkg)) {	
					} else {
						String appMarketIdStr = appMarketId;
						if (appMarketId == null) {
							appMarketIdStr = "null";
						}
						uninstallStr = uninstallStr + tmppkg + "=" + appMarketIdStr + ",";	
						}			
					}
					//去除最后那个多余的逗号
					if(uninstallStr!=null&&uninstallStr.length()!=0){
						// Drops the trailing comma, so "b=null,d=null," becomes "b=null,d=null".
						if(uninstallStr.charAt(uninstallStr.length()-1)==','){
							uninstallStr=uninstallStr.substring(0,uninstallStr.length()-1);
						}
					}
		 }
		catch(Exception e){
			e.printStackTrace();
		}
		//保存当前应用列表
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Saves the current list so the next run compares against it; this thread
					// starts before the upload, so the save does not wait on the server reply.
					CheckAppInstall.getInstance().saveCurrentAppList(currentAppList);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).start();
		
		// Uploads only when some package disappeared, resending until "replyCode" parses nonzero;
		// returns true after an upload and false when there was nothing to report.
		if (!"".equals(uninstallStr)) {
			int flag = 0;
			do {
				try {
					Map map = Finder.saveUninstallNum(saveUninstallUrl,
							referer, encoding, appkey, appMarketId,
							uninstallStr);
					if (map != null)
						flag = Integer.valueOf((String) map
								.get("replyCode"));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} while (flag == 0);
			isSuccess = true;
		}
		return isSuccess;
	}
}
