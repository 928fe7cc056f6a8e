/*
 * Returns UI text for a string id in the language saved by UsLocalSaveHelper, handing the lookup
 * to one of two tables. The saved language is read again on every call, so a change takes effect
 * on the next lookup without a restart.
 */
package com.welbelix.fusionsdk.resource.utils;

import android.text.TextUtils;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

/**
 * 资源Text管理类转发
 */
public class ResourceString {

    /**
     * The saved language, read again on each call; "US" while none is saved.
     */
    private static String CURRENT_LANGUAGE = "US";

    //中文
    private static final String LANGUAGE_ZH_CN = "CN";

    //繁体
    private static final String LANGUAGE_ZH_HK = "HK";
    private static final String LANGUAGE_ZH_MO = "MO";
    private static final String LANGUAGE_ZH_TW = "TW";

    //韩语
    private static final String LANGUAGE_KO_KR = "KR";

    //日语
    private static final String LANGUAGE_JPN_JPN = "JP";

    //越南
    private static final String LANGUAGE_VI_VN = "VN";

    //阿拉伯
    private static final String LANGUAGE_AR_VN = "AR";

    //泰国
    private static final String LANGUAGE_TH_TH = "TH";

    //德语
    private static final String LANGUAGE_DE_DE = "DE";

    //葡萄牙语
    private static final String LANGUAGE_PT_PT = "PT";

    //法语
    private static final String LANGUAGE_FR_FR = "FR";

    //土耳其语
    private static final String LANGUAGE_TR_TR = "TR";

    //西班牙语
    private static final String LANGUAGE_ES_ES = "ES";

    /**
     * A null or empty id yields "" before any table is asked; a missing saved language is treated
     * as "US".
     */
    public static String getString(String id){
        // The static field is overwritten here on each call, so its "US" initial value matters
        // only before the first call.
        CURRENT_LANGUAGE = UsLocalSaveHelper.getInstance().getCurrentLanguage();
        if(TextUtils.isEmpty(CURRENT_LANGUAGE)){
            CURRENT_LANGUAGE = "US";
        }
        if(TextUtils.isEmpty(id)) {
            return "";
        }else if(CURRENT_LANGUAGE.equals(LANGUAGE_AR_VN)){
            // Six codes reach ResourceStringAR4AR: "AR", "DE", "PT", "FR", "TR" and "ES".
            return  ResourceStringAR4AR.getString(id);
        }else if(CURRENT_LANGUAGE.equals(LANGUAGE_DE_DE)){
            return  ResourceStringAR4AR.getString(id);
        }else if(CURRENT_LANGUAGE.equals(LANGUAGE_PT_PT)){
            return  ResourceStringAR4AR.getString(id);
        }else if(CURRENT_LANGUAGE.equals(LANGUAGE_FR_FR)){
            return  ResourceStringAR4AR.getString(id);
        }else if(CURRENT_LANGUAGE.equals(LANGUAGE_TR_TR)){
            return  ResourceStringAR4AR.getString(id);
        }else if(CURRENT_LANGUAGE.equals(LANGUAGE_ES_ES)){
            return  ResourceStringAR4AR.getString(id);
        }else{
            // Every other code, such as "US", "CN" or "JP", is answered by ResourceStringEN4US.
            return ResourceStringEN4US.getString(id);
        }
    }
}
