package com.youku.cloud.player;

/**
 * The video cloud credentials the host app sets at start-up, read by the UPS and stats requests.
 */
public class YoukuProfile {
  public static String CLIENT_ID;
  public static String CLIENT_SECRET;
  public static String pid;
}
