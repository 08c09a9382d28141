package apps.qinqinxiong.com.qqbearsong.utils;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.a;
import com.loopj.android.http.n;

import apps.qinqinxiong.com.qqbearsong.config.UrlFactory;
import cz.msebera.android.httpclient.entity.StringEntity;

public class HttpHelper {
    private static a httpClient = new a();
    
    static {
    	httpClient.a(10*1000);
    }

    public static n postEncrypted(Context context, String url, RequestParams params,
        com.loopj.android.http.b responseHandler) {
        StringEntity entity = null;

        // encrypt
        entity = new StringEntity(AesCipher.encryptDefault(UrlFactory.buildAuthJson()), "UTF-8");

        // send
        return httpClient.a(context, url, entity, " text/plain", responseHandler);
    }
}
