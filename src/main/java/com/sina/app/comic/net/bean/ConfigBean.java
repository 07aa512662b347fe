/*
 * Parses the app config response. It reads the site image setting, stored statically and persisted
 * to preferences, and the latest-version info, and it clears the logged-in user when the response
 * carries no user_flag. After parsing it compares versions to set isNeedUpload. readConfig
 * restores site_image from preferences, and saveConfig writes it.
 */
package com.sina.app.comic.net.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.base.Parser;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigBean implements Parser {
    public static final String CONFIG_SITE_IMAGE = "CONFIG_SITE_IMAGE";

    public String version;
    public String uploadMessage;
    public String downloadUrl;
    public boolean isForce;
    public boolean isNeedUpload;

    /**
     * Static, so every instance shares the value; parse and readConfig both overwrite it.
     */
    public static String site_image;

    public static void readConfig() {
        // The current value is the default, so a missing preference leaves site_image unchanged,
        // and an empty stored value is ignored.
        String config = PrefsHelper.getInstance().getString(CONFIG_SITE_IMAGE, site_image);
        if (!TextUtils.isEmpty(config)) {
            site_image = config;
        }
    }

    /**
     * An empty value is never written, so the last saved value survives.
     */
    public void saveConfig() {
        if (!TextUtils.isEmpty(site_image)) {
            PrefsHelper.getInstance().putString(CONFIG_SITE_IMAGE, site_image);
        }
    }

    @Override
    public void parse(Object object, Gson gson) throws JSONException {
        if (object != null && object instanceof JSONObject) {
            JSONObject mainObject = (JSONObject) object;
            JSONObject configObject = mainObject.optJSONObject("config");
            JSONObject userObject = mainObject.optJSONObject("user");
            if (configObject != null) {
                JSONObject site_image_obj = configObject.optJSONObject("site_image");
                JSONObject version_obj = configObject.optJSONObject("andriod_latest_version");
                if (site_image_obj != null) {
                    site_image = site_image_obj.optString("cfg_val");
                    saveConfig();
                }
                if (version_obj != null) {
                    version = version_obj.optString("cfg_val");
                    JSONObject versionObject = version_obj.optJSONObject("cfg_args");
                    if(versionObject != null){
                        downloadUrl = versionObject.optString("app_download_url");
                        uploadMessage = versionObject.optString("app_update_message");
                        // Any value other than "yes" means not forced. isForce is left untouched
                        // when cfg_args is absent.
                        if ("yes".equals(versionObject.optString("app_update_force"))) {
                            isForce = true;
                        } else {
                            isForce = false;
                        }
                    }
                }
            }
            // This runs even when "config" is missing: a response without a non-empty user_flag
            // logs the local user out.
            if (userObject == null || TextUtils.isEmpty(userObject.optString("user_flag"))) {
                UserInfo.clear();
            }
        }
        // Config 的解析末端，检测 是否需要升级
        String currentVersion = AppContext.getVersionName();
        // Versions are compared part by part, numerically where a part is a number, so "1.10"
        // is newer than "1.9". An update also needs both a message and a download URL. It runs even
        // when object was not parsed; version is then null and nothing is flagged.
        if (!TextUtils.isEmpty(version)
                && compareVersion(version, currentVersion) > 0) {
            if (!TextUtils.isEmpty(uploadMessage)
                    && !TextUtils.isEmpty(downloadUrl)) {

                isNeedUpload = true;
            }
        }
    }

    /**
     * Splits both strings on dots and treats missing trailing parts as "0", so "1.2" equals
     * "1.2.0". Each pair of parts is compared as longs, or case-insensitively as strings if either
     * part is not a number. The first non-zero result is returned; only its sign matters. Example:
     * "1.2.1" against "1.2" compares 1 with 0 and is positive.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            // trim lets parts like " 3" still parse as numbers.
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareToIgnoreCase(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
