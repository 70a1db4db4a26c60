/*
 * getInstance builds a new object on each call. It tries the SIM country, then the network
 * country, then the default locale's country, and each fallback runs only when the one before is
 * null or empty.
 */
package com.nornefen.driver.reusables;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The device's country, from the SIM, else the network, else the locale.
 */
public class TelephonyInfo {

    private String countryISO;

    public static TelephonyInfo getInstance(Context context) {
        TelephonyInfo telephonyInfo = new TelephonyInfo();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyInfo.countryISO = manager.getSimCountryIso();
        if (TextUtils.isEmpty(telephonyInfo.countryISO)) {
            telephonyInfo.countryISO = manager.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(telephonyInfo.countryISO)) {
            // Locale.getCountry gives upper case, such as "FR", while the telephony values are
            // usually lower case, such as "fr", so comparisons should ignore case.
            telephonyInfo.countryISO = Locale.getDefault().getCountry();
        }
        return telephonyInfo;
    }

    public String getcountryISO() {
        return countryISO;
    }
}
