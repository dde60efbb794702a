package com.evvario.allyhealth.utils;

import java.util.ArrayList;

/**
 * Holds the tenant's branding colours (hex strings) for the whole process once the dashboard has
 * loaded them.
 */
public class BrandingColors {

    private static BrandingColors instance;
    private ArrayList<String> colors = new ArrayList<>();

    public static BrandingColors getInstance() {
        if (instance == null) {
            instance = new BrandingColors();
        }
        return instance;
    }

    public void setColors(ArrayList<String> colors) {
        this.colors = colors;
    }
}
