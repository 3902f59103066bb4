/*
 * Posts JSON parameter maps to caller-given URLs and parses the replies, covering the paid app
 * list, app open times, install, download and uninstall counts, plus a raw file download and an
 * update check. Each call opens its own session on the shared client from Browser, turns off
 * redirects, sends a map holding only the non-null arguments, reads the whole reply and closes the
 * session. Replies are decoded as UTF-8 and parsed through FrameUtils, and the app list is also
 * cached in QyData and written to a file. Failures are printed and reported as false, null or -1
 * instead of being thrown.
 */
package com.melvevel.craw;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.melvevel.appdiy.system.pojo.GGApp;
import com.melvevel.frame.share.FrameUtils;
import com.melvevel.frame.share.json.Json;
import com.melvevel.moli.http.client.HttpClient;
import com.melvevel.moli.http.client.HttpSession;
import com.melvevel.store.QyData;
import com.melvevel.utils.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Finder {
	//读取付费推广应用
	public static boolean findAdAppList(String url, String referer,
			String encoding,String ids,String start,String end,String reqFlag) {
		// Null arguments are left out of the request, except reqFlag, which falls back to
		// readAdApp.
		HashMap<String,String> paramMap = new HashMap<String, String>();
		if(ids!=null){
			paramMap.put("ids", ids);
		}
		if(start!=null){
			paramMap.put("start", start);
		}
		if(end!=null){
			paramMap.put("end", end);
		}
		if(reqFlag!=null){
			paramMap.put("reqFlag", reqFlag);
		}else{
			paramMap.put("reqFlag", "readAdApp");
		}
		HttpClient client = Browser.get();
		HttpSession session = client.openSession();
		try {
			// Redirects are off and gzip is on, the same settings each JSON request in this class
			// uses; download and checkUpdate switch gzip off.
			session.setRedirect(false);
			session.setGzip(true);
			Json json = Json.getInstance();
			String jsonStr = json.jsonToStr(paramMap);
			// The encoding argument only goes to the request; the reply is always decoded as UTF-8
			// below.
			session.sendJSON(url,jsonStr, referer, encoding);
			byte[] result = session.parseStream();
			// The session is closed as soon as the body is read; on a null body or an exception,
			// control falls through to the close after the catch.
			session.close();
			if (result != null) {
				String json1=new String(result,"utf-8");
				System.out.println("列表："+json1);
				// The reply is expected to be a JSON array of GGApp objects; the list reaches
				// QyData before the file save, so QyData holds it even if saving throws and the
				// method returns false.
				List<GGApp> listTemp =(List<GGApp> )FrameUtils.readJSONObject(json1, GGApp.class);
				QyData.getInstance().setAdAppList(listTemp);
				FileUtils.saveSerialObjectToFile(listTemp, QyData.getInstance().getAdAppListFilename());
				return  true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		session.close();
		// Reached on a null body or any exception, including a parse failure or a failed save.
		return  false;
	}
	//获取app的打开时间
	public static Map findShowad(String url, String referer,
			String encoding,String appkey,String installNum,String imei) {
		// Sends appkey, installNum and imei, each only when non-null, and returns the reply as a
		// map, or null when the body is null, the JSON check in FrameUtils rejects it, or anything
		// throws.
		HashMap<String,String> paramMap = new HashMap<String, String>();
		if(appkey!=null){
			paramMap.put("appkey", appkey);
		}
		if(installNum!=null){
			paramMap.put("installNum", installNum);
		}
		if(imei!=null){
			paramMap.put("imei", imei);
		}
		
		HttpClient client = Browser.get();
		HttpSession session = client.openSession();
		try {
			session.setRedirect(false);
			session.setGzip(true);
			Json json = Json.getInstance();
			String jsonStr = json.jsonToStr(paramMap);
			session.sendJSON(url,jsonStr, referer, encoding);
			byte[] result = session.parseStream();
			session.close();
			if (result != null) {
				String json1=new String(result,"utf-8");
				// A reply that parses to a JSON array makes the cast inside readJSONMap throw,
				// which the catch below turns into null.
				return  FrameUtils.readJSONMap(json1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		session.close();
		return  null;
	}
	
	//保存安装次数
	public static Map saveAppInstallNum(String url, String referer,
			String encoding,String appkey,String appMarketId,String installNum,String imei) {
		// Same flow as findShowad with an extra appMarketId field; the reply map is returned as
		// parsed, or null on any failure.
		HashMap<String,String> paramMap = new HashMap<String, String>();
		if(appkey!=null){
			paramMap.put("appkey", appkey);
		}
		if(appMarketId!=null){
			paramMap.put("appMarketId", appMarketId);
		}
		if(installNum!=null){
			paramMap.put("installNum", installNum);
		}
		if(imei!=null){
			paramMap.put("imei", imei);
		}
		HttpClient client = Browser.get();
		HttpSession session = client.openSession();
		try {
			session.setRedirect(false);
			session.setGzip(true);
			Json json = Json.getInstance();
			String jsonStr = json.jsonToStr(paramMap);
			session.sendJSON(url,jsonStr, referer, encoding);
			byte[] result = session.parseStream();
			session.close();
			if (result != null) {
				String json1=new String(result,"utf-8");
				return  FrameUtils.readJSONMap(json1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		session.close();
		return  null;
	}
	
	/**
	 * 保存广告的下载次数
	 */
	public static Map saveAdDownNum(String url, String referer,
			String encoding,String appKey,String installNum,String imei,String adAppId) {
		// Unlike the other requests, the app key is sent under the key appKey with a capital K,
		// alongside adAppId, installNum and imei.
		HashMap<String,String> paramMap = new HashMap<String, String>();
		if(appKey!=null){
			paramMap.put("appKey", appKey);
		}
		if(adAppId!=null){
			paramMap.put("adAppId", adAppId);
		}
		if(installNum!=null){
			paramMap.put("installNum", installNum);
		}
		if(imei!=null){
			paramMap.put("imei", imei);
		}
		HttpClient client = Browser.get();
		HttpSession session = client.openSession();
		try {
			session.setRedirect(false);
			session.setGzip(true);
			Json json = Json.getInstance();
			String jsonStr = json.jsonToStr(paramMap);
			session.sendJSON(url,jsonStr, referer, encoding);
			byte[] result = session.parseStream();
			session.close();
			if (result != null) {
				String json1=new String(result,"utf-8");
				return  FrameUtils.readJSONMap(json1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		session.close();
		return  null;
	}
	
	//保存卸载数量
	public static Map saveUninstallNum(String url, String referer,
			String encoding,String appkey,String appMarketId,String uninstallStr) {
		// uninstallStr is passed through as one string; nothing here splits or checks it.
		HashMap<String,String> paramMap = new HashMap<String, String>();
		if(appkey!=null){
			paramMap.put("appkey", appkey);
		}
		if(appMarketId!=null){
			paramMap.put("appMarketId", appMarketId);
		}
		if(uninstallStr!=null){
			paramMap.put("uninstallStr", uninstallStr);
		}
		HttpClient client = Browser.get();
		HttpSession session = client.openSession();
		try {
			session.setRedirect(false);
			session.setGzip(true);
			Json json = Json.getInstance();
			String jsonStr = json.jsonToStr(paramMap);
			session.sendJSON(url,jsonStr, referer, encoding);
			byte[] result = session.parseStream();
			session.close();
			if (result != null) {
				String json1=new String(result,"utf-8");
				return  FrameUtils.readJSONMap(json1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		session.close();
		return  null;
	}
	
	public static byte[] download(String url, String referer,
			String encoding) {
		// Fetches the URL as raw bytes, saves them under a file name FileUtils derives from the
		// URL, and returns the same bytes, or null on a null body or error.
		HttpClient client = Browser.get();
		HttpSession session = client.openSession();
		try {
			session.setRedirect(false);
			session.setGzip(false);
			session.download(url, referer, encoding);
			byte[] result = session.parseStream();
			session.close();
			if (result != null) {
				String filename = FileUtils.getFileNameFromAbs(url);
				 // If saving throws, the catch makes the method return null even though the bytes
				 // were downloaded.
				 FileUtils.save2(result, filename);
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		session.close();
		return null;
	}
	
	public static float  checkUpdate(String url, String referer,
			String encoding) {
		// Expects a plain-text body of the form name=value and returns the value as a float.
		HttpClient client = Browser.get();
		HttpSession session = client.openSession();
		try {
			session.setRedirect(false);
			session.setGzip(false);
			session.download(url, referer, encoding);
			byte[] content = session.parseStream();
			session.close();
			if (content != null) {
				String json1=new String(content,"utf-8");
				System.out.println("升级信息："+json1);
				// For example version=1.5 splits into two parts and yields 1.5f; a body with no
				// '=', more than one '=', or nothing after it gives another part count and falls
				// through to -1.0f.
				String[]  strArray=json1.split("=");
				if(strArray!=null && strArray.length==2){
					// A non-numeric value makes Float.valueOf throw, which is also reported as
					// -1.0f.
					return Float.valueOf(strArray[1]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		session.close();
		// -1.0f marks every failure, so callers comparing versions must treat it as no answer.
		return -1.0f;
	}
	
	/**
	 * 获取应用的打开时间
	 */
	public static Map findShowad(Context context){
		// Builds the FindShowOpen.do URL on the host stored in QyData, reuses it as the referer,
		// and delegates to the string overload.
		String  urlHost=QyData.getInstance().getHost();
		String url ="http://"+urlHost+"/appClientAjax!FindShowOpen.do";
		String referer =url;
		String encoding ="utf-8";
		String appkey=QyData.getInstance().getAppKey();
		// From this entry point installNum is always sent as the string -1.
		long installNum=-1;
		// Reading the device ID needs the Android phone-state permission; without it getDeviceId
		// throws, and this method does not catch that.
		TelephonyManager phone =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei=phone.getDeviceId();
		return Finder.findShowad(url, referer, encoding, appkey, installNum+"", imei);
		
	}
}
