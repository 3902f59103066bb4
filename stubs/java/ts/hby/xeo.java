/*
 * 替身（stand-in）：第三方广告SDK ts.hby.xeo 无法获得。
 * 这里只有 GameActivity 调用的 xeo.a(...)，它只记录日志，不展示广告。
 */
package ts.hby;

import android.content.Context;
import android.util.Log;

public class xeo {

	public static void a(Context context) {
		Log.i("xeo", "广告SDK替身：不展示广告");
	}
}
