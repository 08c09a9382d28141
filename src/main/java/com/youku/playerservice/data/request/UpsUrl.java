/*
 * Holds a URL mode, host, extra query and ticket, and builds a request URL for a video id from
 * them.
 */
package com.youku.playerservice.data.request;

public class UpsUrl {

    private int urlMode;
    private String host;
    private String extraQuery;
    private String ticket;


    public String getHost() {
        return host;
    }

    /**
     * When urlMode is 0, baseUrl is ignored and the URL is composed from host, the vid query,
     * extraQuery and a fixed trailing parameter block; for any other mode baseUrl is returned
     * unchanged.
     */
    public String buildUrl(String baseUrl, String vid) {
        String reUrl = baseUrl;

        if (0 == urlMode) {
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append("http://" + "");
            if (host != null) {
                sBuilder.append(host);
            } else {
                sBuilder.append(host);
            }
            sBuilder.append("/ups/get.json?" + "vid=").append(vid);
            sBuilder.append("&").append(extraQuery);
            sBuilder.append("&client_ip=192.168.1.1&utid=JTdyEbCIRwcCAWoLIhkAX9rF&client_ts=1494663722");

            reUrl = sBuilder.toString();
        }

        return reUrl;
    }

    public String getTicket() {
        return ticket;
    }

}
