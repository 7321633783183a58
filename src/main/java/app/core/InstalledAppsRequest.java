/*
 * Adds to the request body an app_list array holding the package name of each installed package
 * that is not flagged as a system app, after the fields the parent ApiRequest writes.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This request refers to that which has a field named &quot;app_list&quot; in
 * the body data structure.
 */
public final class InstalledAppsRequest extends ApiRequest {
    private Context context;

    public InstalledAppsRequest(Context ctx) {
        super(ctx);
        this.context = ctx;
    }

    @Override
    protected final void addFields(JSONObject jo) throws JSONException {
        super.addFields(jo);
        List<String> appList = new ArrayList<String>();
        // Flags 0 asks the package manager for basic PackageInfo only, with no extra sections.
        List<PackageInfo> packages = this.context.getPackageManager()
                .getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // Bitwise test against FLAG_SYSTEM: preinstalled system packages are skipped and
            // user-installed ones are kept.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                appList.add(info.packageName);
            }
        }
        jo.put("app_list", new JSONArray(appList));
    }
}
