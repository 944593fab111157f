/*
 * Reports connectivity for a context: whether an active network is available, the active network's
 * type name, and a coarser label that turns a mobile connection into "2g" or "3g" from the
 * telephony network type. Each query asks ConnectivityManager afresh and keeps no result.
 * getInstance hands out one shared object built from the first context it receives.
 */
package com.renritro.activity.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public class NetUtil
{
  private Context context;

  private static NetUtil instance;

  public NetUtil(Context context)
  {
    this.context = context;
  }

  public boolean checkNetwork()
  {
    boolean flag = false;
    ConnectivityManager cwjManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);

    // With no active network getActiveNetworkInfo returns null, so flag stays false.
    if (cwjManager.getActiveNetworkInfo() != null)
      flag = cwjManager.getActiveNetworkInfo().isAvailable();

    return flag;
  }

  /**
   * 获得网络类型
   * 
   * @return
   */
  public String getNetState()
  {

    String netType = "";
    ConnectivityManager connMan = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // No active network gives the empty string rather than null.
    if (connMan.getActiveNetworkInfo() == null)
    {
      return netType;
    }
    netType = connMan.getActiveNetworkInfo().getTypeName();

    if (netType != null)
    {
      if (netType.equalsIgnoreCase("mobile"))
      {
        TelephonyManager phoneMgr = (TelephonyManager) context
            .getApplicationContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        int type = phoneMgr.getNetworkType();
        // Only GPRS, CDMA, 1xRTT and EDGE count as "2g". Any other mobile type, for example LTE,
        // still falls into the "3g" branch. Non-mobile type names such as "WIFI" are returned
        // unchanged.
        if (type == TelephonyManager.NETWORK_TYPE_GPRS
            || type == TelephonyManager.NETWORK_TYPE_CDMA
            || type == TelephonyManager.NETWORK_TYPE_1xRTT
            || type == TelephonyManager.NETWORK_TYPE_EDGE)
        {
          netType = "2g";
        }
        else
        {
          netType = "3g";
        }
      }
    }

    return netType;
  }

  /**
   * Later calls ignore their context argument and return the object built with the first one.
   */
  public static NetUtil getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new NetUtil(context);
    }

    return instance;
  }

  /**
   * 获得网络类型
   * 
   * @return
   */
  public String getNetwork()
  {
    String netType = "";
    ConnectivityManager connMan = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);

    if (connMan.getActiveNetworkInfo() != null)
    {
      netType = connMan.getActiveNetworkInfo().getTypeName();
    }

    return netType;
  }

}
