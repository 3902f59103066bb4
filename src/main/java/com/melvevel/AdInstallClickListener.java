package com.melvevel;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import com.talderex.qzsjdjyx3d.R;
import com.melvevel.appdiy.system.pojo.GGApp;
import com.melvevel.store.QyData;

/**
 * 广告安装点击事件监听器
 * 
 */
class AdInstallClickListener implements
		View.OnClickListener {
	final GGActivity activity;
	private final long adId;
	private final GGApp ad;

	AdInstallClickListener(GGActivity activity,long adId,GGApp ad){
		this.activity = activity;
		this.adId = adId;
		this.ad = ad;
	}
	public void onClick(View view) {
		String host = QyData.getInstance().getHost();
		String appKey = QyData.getInstance().getAppKey();
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		String appMarketId = "";
		String adUrl = "http://"+host+"/readAApp!FindAppClientAd.do?id="+adId+"&appKey="+appKey+"&appMarketId="+appMarketId+"&imei="+imei+"&old=true";
		activity.findViewById(R.id.installToolbar).setVisibility(View.VISIBLE);
		activity.download(adUrl);
		activity.adAppStack.add(ad);
		activity.checkAdAppInstallStatus();
	}
}
