/*
 * Three compile-time int constants, referred to by field name.
 */
package app.res;

public final class ResourceIds {
    public static final int app_name = 2131820635;
    public static final int consultation_reconnecting = 2131820851;
    public static final int status_bar_notification_info_overflow = 2131821677;
}
