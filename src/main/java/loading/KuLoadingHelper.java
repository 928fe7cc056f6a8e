/*
 * Holds one shared progress dialog for login and bind requests; each show replaces the previous
 * dialog, and dismiss removes it.
 */
package loading;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 登录、绑定请求进行中显示的加载框
 */
public class KuLoadingHelper {

    private static KuLoadingHelper instance;
    private ProgressDialog dialog;

    public static KuLoadingHelper getInstance() {
        if (instance == null) {
            instance = new KuLoadingHelper();
        }
        return instance;
    }

    public void show(Activity activity) {
        // Runs before the activity check, so even a skipped show removes the earlier dialog.
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
