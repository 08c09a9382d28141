/*
 * Sends POST requests through one shared asynchronous HTTP client, whose timeout is set once when
 * the class loads to 10*1000 ms, or 10 seconds. postEncrypted builds its body only from the auth
 * JSON, which it encrypts with AesCipher.encryptDefault and sends as plain text with the given
 * response handler.
 */
package apps.qinqinxiong.com.qqbearsong.utils;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import apps.qinqinxiong.com.qqbearsong.config.UrlFactory;
import cz.msebera.android.httpclient.entity.StringEntity;

public class HttpHelper {
    private static AsyncHttpClient httpClient = new AsyncHttpClient();
    
    static {
    	httpClient.setTimeout(10*1000);
    }

    public static RequestHandle postEncrypted(Context context, String url, RequestParams params,
        AsyncHttpResponseHandler responseHandler) {
        StringEntity entity = null;

        // encrypt
        entity = new StringEntity(AesCipher.encryptDefault(UrlFactory.buildAuthJson()), "UTF-8");

        // send
        return httpClient.post(context, url, entity, " text/plain", responseHandler);
    }
}
