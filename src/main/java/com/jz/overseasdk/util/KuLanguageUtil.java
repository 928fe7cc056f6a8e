/*
 * Maps the saved current language, a region code such as "TW", to a language tag for API requests.
 * It also maps that tag to the lower-case region part used for asset text files. Codes that are
 * unknown or missing fall back to the US entry.
 */
package com.jz.overseasdk.util;

import com.jz.overseasdk.manager.KuLocalSaveManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class KuLanguageUtil {
    /**
     * Keys are upper-case region codes, and several regions share a tag; HK and MO both map to
     * "zh-tw". Lookups are case sensitive, so "tw" falls back to "en-us".
     */
    private static Map<String, String> regionLanguageMap = new HashMap<>();
    static {
        regionLanguageMap.put( "CN", "zh-cn" );
        regionLanguageMap.put( "TW", "zh-tw" );
        regionLanguageMap.put( "HK", "zh-tw" );
        regionLanguageMap.put( "MO", "zh-tw" );
        regionLanguageMap.put( "US", "en-us" );
        regionLanguageMap.put( "KR", "ko-kr" );
        regionLanguageMap.put( "JP", "ja-jp" );
        regionLanguageMap.put( "ID", "en-id" );
        regionLanguageMap.put( "TH", "th-th" );
        regionLanguageMap.put( "VN", "vi-vn" );
        regionLanguageMap.put( "AE", "ar-ae" );
        regionLanguageMap.put( "RU", "ru-ru" );
        regionLanguageMap.put( "DE", "de-de" );
        regionLanguageMap.put( "PT", "pt-pt" );
        regionLanguageMap.put( "FR", "fr-fr" );
        regionLanguageMap.put( "TR", "tr-tr" );
        regionLanguageMap.put( "ES", "es-es" );
    }

    public static String getApiRequestLanguage() {
        String curLanguage = KuLocalSaveManager.getInstance().getCurrentLanguage();

        KuLog.d("curLanguage " + curLanguage);

        // For example, "HK" gives "zh-tw", while null or "GB" has no entry and gives "en-us".
        String language = regionLanguageMap.get( curLanguage ) != null ? regionLanguageMap.get( curLanguage ) : regionLanguageMap.get( "US" );

        return language;
    }

    public static String getAssetsTxtRegionLanguage() {
        String language = KuLanguageUtil.getApiRequestLanguage();
        try {
            // Takes the part after the first hyphen, so "zh-tw" becomes "tw" and "en-id" becomes
            // "id". A tag without a hyphen makes index 1 throw, and the fallback "us" is used.
            language = language.split("-")[1].toLowerCase(Locale.US);
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
            language = getDefaultSettingLanguage();
            language = language.toLowerCase(Locale.US);
        }
        return language;
    }

    /**
     * Returns the upper-case region code "US"; getAssetsTxtRegionLanguage lowercases it.
     */
    public static String getDefaultSettingLanguage(){
        return "US";
    }
}
