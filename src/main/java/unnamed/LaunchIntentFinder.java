/*
 * Turns a package name into an explicit ACTION_MAIN intent for the first activity the
 * PackageManager resolves in that package. It returns null when nothing matches, so callers must
 * handle that case.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class LaunchIntentFinder {

    /**
     * An intent for the package's first ACTION_MAIN activity, or null when it has none.
     */
    public static Intent findLaunchIntent(String packageName, PackageManager pm) {
        Intent query = new Intent(Intent.ACTION_MAIN);
        query.setPackage(packageName);
        List activities = pm.queryIntentActivities(query, 0);
        if (activities == null || activities.isEmpty()) {
            return null;
        }
        // Only the first match counts; when there are several, their order is the one
        // queryIntentActivities gives.
        ActivityInfo info = ((ResolveInfo) activities.get(0)).activityInfo;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(info.packageName, info.name);
        return intent;
    }
}
