/*
 * Returns the current date, preferring a time read from an NTP server over the device clock.
 * initServerDate stores one server timestamp with the elapsedRealtime reading taken when it
 * arrived. getDate then adds the monotonic time passed since, so later changes to the device clock
 * don't shift the result. Until a sync succeeds, getDate uses the device clock, and isSyncDate
 * reports which case holds.
 */
package com.taldelio.AlpacaCharger;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * セキュアな現在日時の取得クラス
 */
public class SecureDate {
    // instance
    private static final SecureDate instance = new SecureDate();

    private Date mServerDate;
    private long mElapsedRealtime;

    private SecureDate() {
        mServerDate = null;
    }

    public static SecureDate getInstance() {
        return instance;
    }


    public Date getDate() {
        Date date;

        if (mServerDate == null) {
            date = new Date();
        }
        else {
            Calendar calendar = Calendar.getInstance();
            // Example: a server time of T with 5000 ms elapsed since the sync gives T + 5000 ms.
            calendar.setTimeInMillis(mServerDate.getTime() + (SystemClock.elapsedRealtime() - mElapsedRealtime));
            date = calendar.getTime();
        }

        return date;
    }

    public String getDateString() {

        // Formats the day as eight digits in the default time zone.
        SimpleDateFormat st = new SimpleDateFormat("yyyyMMdd");

        return st.format(this.getDate());
    }

    public boolean isSyncDate() {
        return (mServerDate != null);
    }


    /**
     * Tries three hosts in turn with a 1000 ms timeout each and stops at the first answer. If all
     * fail, any earlier sync is kept.
     */
    public void initServerDate() {
        SntpClient client = new SntpClient();

        if (client.requestTime("133.100.11.8", 1000)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(client.getNtpTime());
            mServerDate = calendar.getTime();
            mElapsedRealtime = SystemClock.elapsedRealtime();
        } else {
            if (client.requestTime("pool.ntp.org", 1000)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(client.getNtpTime());
                mServerDate = calendar.getTime();
                mElapsedRealtime = SystemClock.elapsedRealtime();
            } else if (client.requestTime("time.windows.com", 1000)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(client.getNtpTime());
                mServerDate = calendar.getTime();
                mElapsedRealtime = SystemClock.elapsedRealtime();
            }
        }
    }

}
