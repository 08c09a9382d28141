/*
 * the outcome of one network call: response code, internal error code, raw bytes, headers,
 * statistics and optionally an mtop response
 */
package com.youku.network;

import anetwork.channel.statist.StatisticData;

import com.youku.network.config.ErrorConstants;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class NetworkResponse
{
    private int ykErrorCode;
    private String ykErrorMsg;
    private StatisticData statisticData;
    private Throwable error;
    private int responseCode;
    private String desc;
    private byte[] bytedata;
    private Map<String, List<String>> connHeadFields;
    private MtopResponse mtopResponse;
    
    public NetworkResponse() {
        // defaults of 0 for the internal code and -1 for the response code mean a fresh object
        // reports error code -1 and isSuccess returns false
        this.ykErrorCode = 0;
        this.responseCode = -1;
    }
    
    /**
     * always builds a new instance; nothing is pooled
     */
    public static NetworkResponse obtain() {
        return new NetworkResponse();
    }
    
    // a negative internal error code wins over the response code
    public int getErrorCode() {
        // e.g. ykErrorCode -3 with responseCode 200 gives -3, while ykErrorCode 0 with
        // responseCode 200 gives 200
        return (this.ykErrorCode < 0) ? this.ykErrorCode : this.responseCode;
    }
    
    public StatisticData getStatisticData() {
        return this.statisticData;
    }
    
    public Map<String, List<String>> getConnHeadFields() {
        return this.connHeadFields;
    }
    
    public MtopResponse getMtopResponse() {
        return this.mtopResponse;
    }
    
    public void setErrorCode(final int ykErrorCode) {
        this.ykErrorCode = ykErrorCode;
    }
    
    public void setStatisticData(final StatisticData statisticData) {
        this.statisticData = statisticData;
    }
    
    public void setDesc(final String desc) {
        this.desc = desc;
    }
    
    public void setError(final Throwable error) {
        this.error = error;
    }
    
    public void setConnHeadFields(final Map<String, List<String>> connHeadFields) {
        this.connHeadFields = connHeadFields;
    }
    
    public void setMtopResponse(final MtopResponse mtopResponse) {
        this.mtopResponse = mtopResponse;
    }
    
    public void setBytedata(final byte[] bytedata) {
        this.bytedata = bytedata;
    }
    
    public boolean hasMtopResponse() {
        return this.mtopResponse != null;
    }
    
    public byte[] getBytedata() {
        return this.bytedata;
    }
    
    public int getResponseCode() {
        return this.responseCode;
    }
    
    public void setResponseCode(final int responseCode) {
        this.responseCode = responseCode;
    }
    
    public boolean isSuccess() {
        // when an mtop response is present, its api success alone decides and the codes stored
        // here are ignored
        if (this.hasMtopResponse()) {
            return this.mtopResponse.isApiSuccess();
        }
        // otherwise the internal code must not count as an error and the response code must be
        // positive, so the default -1 fails
        return !ErrorConstants.isError(this.ykErrorCode) && this.responseCode > 0;
    }
    
    @Override
    public String toString() {
        // bytes are decoded with the platform default charset and null bytes print as Null
        return "YKResponse{ykErrorCode=" + this.ykErrorCode + ", ykErrorMsg='" + this.ykErrorMsg + '\'' + ", error=" + this.error + ", responseCode=" + this.responseCode + ", desc='" + this.desc + '\'' + ", bytedata=" + ((this.bytedata == null) ? "Null" : new String(this.bytedata)) + ", connHeadFields=" + this.connHeadFields + ", statisticData=" + this.statisticData + '}';
    }
}
