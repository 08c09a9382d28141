// Stand-in for the Mtop SDK's response (mtopsdk.mtop.domain.MtopResponse): the HTTP status and
// body of one gateway call; the gateway's "ret" list says whether the API call succeeded.
package mtopsdk.mtop.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class MtopResponse {
    /** -1: no connection */
    private final int responseCode;
    private final byte[] bytedata;
    private String retCode = "";

    public MtopResponse(int responseCode, byte[] bytedata) {
        this.responseCode = responseCode;
        this.bytedata = bytedata;
        try {
            JSONObject body = JSON.parseObject(new String(bytedata, "UTF-8"));
            JSONArray ret = body == null ? null : body.getJSONArray("ret");
            if (ret != null && ret.size() > 0) {
                retCode = ret.getString(0);
            }
        } catch (Exception e) {
        }
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isApiSuccess() {
        return responseCode == 200 && retCode.startsWith("SUCCESS");
    }

    public boolean isNetworkError() {
        return responseCode < 0;
    }

    public boolean isSystemError() {
        return responseCode >= 500 || retCode.startsWith("FAIL_SYS");
    }

    public boolean isSessionInvalid() {
        return retCode.startsWith("FAIL_SYS_SESSION_EXPIRED");
    }

    public boolean isExpiredRequest() {
        return retCode.startsWith("FAIL_SYS_REQUEST_EXPIRED");
    }

    public boolean is41XResult() {
        return responseCode >= 410 && responseCode < 420;
    }

    public boolean isApiLockedResult() {
        return responseCode == 420;
    }

    public boolean isMtopSdkError() {
        return responseCode == 0;
    }
}
