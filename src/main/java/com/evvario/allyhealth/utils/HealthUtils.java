package com.evvario.allyhealth.utils;

/**
 * The name many screens use for the static helpers in ThemeUtils; every helper lives there.
 */
public class HealthUtils extends ThemeUtils {
}
