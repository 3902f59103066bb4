/*
 * Shows a list of promoted apps. onCreate fetches the list on a background thread and, only if the
 * fetch succeeds, posts showAdList through the handler to the main thread, which adds one row per
 * app with an install button. download fetches a package in the background and then opens the
 * system installer on the main thread. onResume removes apps that are now installed from
 * adAppStack and hides the install toolbar once the stack is empty.
 */
package com.melvevel;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.qzsjdjyx3d.R;
import com.melvevel.appdiy.system.pojo.GGApp;
import com.melvevel.base.BaseActivity;
import com.melvevel.base.CheckAppInstall;
import com.melvevel.craw.Finder;
import com.melvevel.store.QyData;
import com.melvevel.utils.FileUtils;
import com.melvevel.view.MyRelativeLayout;

import java.io.File;
import java.util.Iterator;
import java.util.Stack;

/**
 * 广告墙：推广应用列表
 * 
 */
public class GGActivity extends BaseActivity {
	/**
	 * 正在安装的推广应用
	 */
	Stack<GGApp> adAppStack = new Stack<GGApp>();
	private LinearLayout adListContent;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qyad);
		adListContent = findViewById(R.id.adListContent);
		// 后台读取推广应用列表
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "http://" + QyData.getInstance().getHost() + "/appClientAjax!FindAdApp.do";
				if (Finder.findAdAppList(url, url, "utf-8", null, null, null, null)) {
					// Views may only be changed on the main thread, so the list is built there;
					// when the fetch fails nothing is shown.
					handler.post(new Runnable() {
						@Override
						public void run() {
							showAdList();
						}
					});
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从安装界面返回时检查
		checkAdAppInstallStatus();
	}

	/**
	 * 每个推广应用一行：名称和安装按钮
	 */
	private void showAdList() {
		// Rows are appended to whatever adListContent already holds.
		for (GGApp ad : QyData.getInstance().getAdAppList()) {
			MyRelativeLayout row = new MyRelativeLayout(this);
			row.setBackgroundColor(Color.parseColor("#ffffff"));
			row.setPadding(20, 20, 20, 20);
			TextView name = new TextView(this);
			name.setText(ad.getName());
			name.setTextColor(Color.BLACK);
			RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
			row.addView(name, nameParams);
			Button install = new Button(this);
			install.setText("安装");
			RelativeLayout.LayoutParams installParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			installParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			row.addView(install, installParams);
			// The whole row gets a touch listener, but only the button starts an install; each
			// button's listener keeps the app's id and the app object.
			row.setOnTouchListener(new BottomPanelTouchListener(this, row));
			install.setOnClickListener(new AdInstallClickListener(this, ad.getId(), ad));
			adListContent.addView(row);
		}
	}

	/**
	 * 后台下载安装包（保存在 qyad/images/），下载完后打开安装界面
	 */
	void download(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Finder.download(url, url, "utf-8") != null) {
					// The path joins external storage, qyad/images and the file name FileUtils
					// derives from the URL; the download result is only checked for null.
					final File file = new File(Environment.getExternalStorageDirectory()
							+ "/qyad/images/" + FileUtils.getFileNameFromAbs(url));
					handler.post(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// The package-archive MIME type makes the system installer handle the
							// file.
							intent.setDataAndType(Uri.fromFile(file),
									"application/vnd.android.package-archive");
							startActivity(intent);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 去掉已安装的推广应用，全部装好后隐藏安装提示
	 */
	void checkAdAppInstallStatus() {
		// The singleton checker is given the application context before any check.
		CheckAppInstall.getInstance().setContext(getApplicationContext());
		Iterator<GGApp> it = adAppStack.iterator();
		// Removal goes through the iterator, because removing from the stack directly while
		// looping over it would throw ConcurrentModificationException.
		while (it.hasNext()) {
			if (CheckAppInstall.getInstance().checkPrograme(it.next().getPackagename(), null)) {
				it.remove();
			}
		}
		if (adAppStack.isEmpty()) {
			findViewById(R.id.installToolbar).setVisibility(View.GONE);
		}
	}
}
