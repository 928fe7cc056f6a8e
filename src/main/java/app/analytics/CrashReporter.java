/*
 * Wraps the CrashReport API so that user data, the user id and caught exceptions are only sent
 * once KuLocalSaveManager reports that its init succeeded; otherwise each call does nothing. The
 * two setters also catch and log any exception, so callers never see a failure.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.util.KuLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CrashReporter {
    public static void setUserData(Context context,String userKey, String userValue){
        try{
            if(KuLocalSaveManager.getInstance().isBuglyInitSuccess()){
                // Strips punctuation and also every ASCII space inside the value, e.g. "Lv.10
                // Hero!" becomes "Lv10Hero"; a null value makes the matcher throw, which the catch
                // below logs, and no data is put.
                userValue = sanitizeValue(userValue);
                CrashReport.putUserData(context, userKey, userValue);
                KuLog.d("set bugly user data, userKey= "+userKey+", userValue="+userValue);
            }
        }
        catch (Exception e){
            KuLog.e(e.getMessage(),e);
        }
    }

    public static void setUserId(Activity activity,String playerId){
        try{

            // Null or empty ids are skipped.
            if(KuLocalSaveManager.getInstance().isBuglyInitSuccess() && !TextUtils.isEmpty(playerId)){
                CrashReport.setUserId(activity,playerId);
                KuLog.d("set bugly userID, roleID="+playerId);
            }
        }
        catch(Exception e){
            KuLog.e(e.getMessage(),e);
        }
    }

    /**
     * 去除中英文标点符号，并去掉首尾空白
     */
    private static String sanitizeValue(String content) {

        String regEx="[-`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& *（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(content);
        return matcher.replaceAll("").trim();
    }

    public static void reportException(Throwable e) {
        if(KuLocalSaveManager.getInstance().isBuglyInitSuccess()) {
            CrashReport.postCatchedException(e);
        }
    }
}
