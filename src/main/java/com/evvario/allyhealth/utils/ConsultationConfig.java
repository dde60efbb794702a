/*
 * Keeps process-wide settings in one shared object: five URL strings, a branding string list and
 * an integer-keyed label map, each read and written through plain accessors. getInstance gives
 * every caller the same object, so a value set anywhere is seen by all later readers. The class
 * also turns eleven pairs of string resources, each with a drawable, into SpecialistItem entries
 * for a specialist list.
 */
package com.evvario.allyhealth.utils;

import android.content.Context;

import com.evvario.allyhealth.R;

import app.health.model.SpecialistItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the service base URLs the API clients are rebuilt on, and the branding values, for the
 * whole process. The single instance is created lazily, without locking, on the first getInstance
 * call.
 */
public class ConsultationConfig {
    /**
     * Stays null until the first getInstance call and is never reset, so the settings last as long
     * as the class stays loaded.
     */
    private static ConsultationConfig instance;

    /**
     * Starts as an empty list, so getBranding returns a non-null list unless setBranding is given
     * null.
     */
    private List<String> branding = new ArrayList<>();
    private String endPointUrl;
    private String raldaFenBaseUrl;
    /**
     * Starts as an empty map, so getLabels is non-null unless setLabels stores null.
     */
    private Map<Integer, String> labels = new HashMap<>();
    private String icyBaseUrl;
    private String powerFlexBaseUrl;
    private String ucmsBaseUrl;

    private ConsultationConfig() {
    }

    /**
     * Every call after the first returns the same object, so values stored through the setters are
     * shared by all callers.
     */
    public static ConsultationConfig getInstance() {
        if (instance == null) {
            instance = new ConsultationConfig();
        }
        return instance;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes to it are seen by
     * every other reader.
     */
    public List<String> getBranding() {
        return branding;
    }

    /**
     * Keeps the caller's reference, not a copy; later changes made through that reference show up
     * in getBranding.
     */
    public void setBranding(List<String> branding) {
        this.branding = branding;
    }

    /**
     * Only the end-point URL is null-guarded: it returns an empty string when unset, while the
     * other getters can return null.
     */
    public String getEndPointUrl() {
        return endPointUrl != null?endPointUrl:"";
    }

    public void setEndPointUrl(String endPointUrl) {
        this.endPointUrl = endPointUrl;
    }

    /**
     * Returns the stored map itself, so edits by a caller change the shared labels.
     */
    public Map<Integer, String> getLabels() {
        return labels;
    }

    /**
     * Keeps the caller's map reference; no entries are copied.
     */
    public void setLabels(Map<Integer, String> labels) {
        this.labels = labels;
    }

    public String getIcyBaseUrl() {
        return icyBaseUrl;
    }

    public void setIcyBaseUrl(String icyBaseUrl) {
        this.icyBaseUrl = icyBaseUrl;
    }

    public String getRaldaFenBaseUrl() {
        return raldaFenBaseUrl;
    }

    public void setRaldaFenBaseUrl(String raldaFenBaseUrl) {
        this.raldaFenBaseUrl = raldaFenBaseUrl;
    }

    public String getPowerFlexBaseUrl() {
        return powerFlexBaseUrl;
    }

    public void setPowerFlexBaseUrl(String powerFlexBaseUrl) {
        this.powerFlexBaseUrl = powerFlexBaseUrl;
    }

    public String getUcmsBaseUrl() {
        return ucmsBaseUrl;
    }

    public void setUcmsBaseUrl(String ucmsBaseUrl) {
        this.ucmsBaseUrl = ucmsBaseUrl;
    }

    /**
     * Builds a new list of 11 entries from string resources on every call, in fixed order, so a
     * caller may modify it without affecting later calls. The branding field is left untouched.
     */
    public List<SpecialistItem> buildSpecialistList(Context context) {
        List<SpecialistItem> items = new ArrayList<>();
        // Each name and description is resolved through the given context's resources at call
        // time, so the text follows that context's configuration.
        items.add(new SpecialistItem(context.getResources().getString(R.string.content_cons_specialist_rec_itemname1), context.getResources().getString(R.string.content_cons_specialist_rec_itemdes1), R.drawable.pharmacists));
        items.add(new SpecialistItem(context.getResources().getString(R.string.content_cons_specialist_rec_itemname2), context.getResources().getString(R.string.content_cons_specialist_rec_itemdes2), R.drawable.alternate_medicine));
        items.add(new SpecialistItem(context.getResources().getString(R.string.content_cons_specialist_rec_itemname3), context.getResources().getString(R.string.content_cons_specialist_rec_itemdes3), R.drawable.eye_doctor));
        items.add(new SpecialistItem(context.getResources().getString(R.string.content_cons_specialist_rec_itemname4), context.getResources().getString(R.string.content_cons_specialist_rec_itemdes4), R.drawable.prime_care));
        items.add(new SpecialistItem(context.getResources().getString(R.string.content_cons_specialist_rec_itemname5), context.getResources().getString(R.string.content_cons_specialist_rec_itemdes5), R.drawable.pediatricians));
        items.add(new SpecialistItem(context.getResources().getString(R.string.content_cons_specialist_rec_itemname6), context.getResources().getString(R.string.content_cons_specialist_rec_itemdes6), R.drawable.psychiatry));
        // The eighth name and description resources are added before the seventh. The seventh list
        // element therefore uses itemname8 and itemdes8 with the dieticians drawable, and the
        // eighth uses itemname7 and itemdes7.
        items.add(new SpecialistItem(context.getResources().getString(R.string.content_cons_specialist_rec_itemname8), context.getResources().getString(R.string.content_cons_specialist_rec_itemdes8), R.drawable.dieticians));
        items.add(new SpecialistItem(context.getResources().getString(R.string.content_cons_specialist_rec_itemname7), context.getResources().getString(R.string.content_cons_specialist_rec_itemdes7), R.drawable.service_bicycle));
        items.add(new SpecialistItem(context.getResources().getString(R.string.content_cons_specialist_rec_itemname9), context.getResources().getString(R.string.content_cons_specialist_rec_itemdes9), R.drawable.dermatologists));
        items.add(new SpecialistItem(context.getResources().getString(R.string.content_cons_specialist_rec_itemname10), context.getResources().getString(R.string.content_cons_specialist_rec_itemdes10), R.drawable.gerontologists));
        items.add(new SpecialistItem(context.getResources().getString(R.string.content_cons_specialist_rec_itemname11), context.getResources().getString(R.string.content_cons_specialist_rec_itemdes11), R.drawable.obgyn));
        return items;
    }
}
