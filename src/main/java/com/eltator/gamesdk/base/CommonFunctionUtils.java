/*
 * Picks the site id. A value saved in the SDK preferences wins over the manifest entry.
 */
package com.eltator.gamesdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.SPUtils;

public class CommonFunctionUtils {

    /**
     * The stored media_site_id, else the manifest meta-data site_id.
     */
    public static String getSiteId(Context context) {
        String siteId = SPUtils.get(context, "media_site_id", "");
        if (TextUtils.isEmpty(siteId)) {
            // String.valueOf turns an int meta-data entry such as 77 into "77". A missing entry
            // gives "".
            siteId = String.valueOf(TWHttpUtils.getObjectFromMateData(context, "site_id"));
        }
        return siteId;
    }
}
