package app.net.api.http;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public class ContextUtil {

    /**
     * Walks the view's context through any ContextWrapper layers to the Activity underneath. Gives
     * null when no Activity is found.
     */
    public static Activity toActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
