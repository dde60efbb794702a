/*
 * Keeps FAQ question-and-answer pairs for several categories, plus a serialized set of account
 * members, in a local SQLite database named FAQ. Each category has its own table: an add method
 * writes one row, and the matching get method reads every row back as FaqItem objects. MoreFAQ
 * holds questions only. Member records go through Gson: savePrimaryDependentMember stores the
 * primary, dependent and parent members as JSON text in one row, and getPrimaryDependentMember
 * parses them back into a LoginResponse. Tables are created on first open, and all of them are
 * dropped and rebuilt when the schema version rises.
 */
package com.evvario.allyhealth.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.health.model.FaqItem;
import app.account.LoginResponse;
import app.account.Member;

import java.util.ArrayList;
import java.util.List;

public class FaqDatabaseHelper extends SQLiteOpenHelper {

    public FaqDatabaseHelper(Context context) {
        // Database file "FAQ" at schema version 1 with the default cursor factory. The first
        // getReadableDatabase or getWritableDatabase call runs onCreate, and a higher version
        // number here would run onUpgrade.
        super(context, "FAQ", null, 1);
    }

    /**
     * Reads every row of CounsellorFAQ, in the order the cursor yields them, into a new list. An
     * empty table gives an empty list, never null.
     */
    public List<FaqItem> getCounsellorFaqs()
    {
        List<FaqItem> results = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor =database.rawQuery("select * from CounsellorFAQ",null);
        // A cursor starts before the first row, so moveToNext both advances it and ends the loop
        // after the last row. The column-count check skips reading when the result has no columns.
        if(cursor!=null && cursor.getColumnCount() > 0) {
            while (cursor.moveToNext()) {
                // getColumnIndex returns -1 for a column the result lacks, so both Questions and
                // Answers must be present for these reads to succeed.
                String questions = cursor.getString(cursor.getColumnIndex("Questions"));
                String answers = cursor.getString(cursor.getColumnIndex("Answers"));
                results.add(new FaqItem(questions,answers));
            }
        }
        // The cursor is closed once all rows are copied, so the returned items do not depend on
        // it.
        if(cursor!=null) cursor.close();
        return results;
    }

    public List<FaqItem> getExpertFaqs()
    {
        List<FaqItem> results = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor =database.rawQuery("select * from ExpertFAQ",null);
        if(cursor!=null && cursor.getColumnCount() > 0) {
            while (cursor.moveToNext()) {
                String questions = cursor.getString(cursor.getColumnIndex("Questions"));
                String answers = cursor.getString(cursor.getColumnIndex("Answers"));
                results.add(new FaqItem(questions,answers));
            }
        }
        if(cursor!=null) cursor.close();
        return results;
    }

    public List<FaqItem> getHealthcareAdvFaqs()
    {
        List<FaqItem> results = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor =database.rawQuery("select * from HealthcareAdvFAQ",null);

        if(cursor!=null && cursor.getColumnCount() > 0) {
            while (cursor.moveToNext()) {
                String questions = cursor.getString(cursor.getColumnIndex("Questions"));
                String answers = cursor.getString(cursor.getColumnIndex("Answers"));
                results.add(new FaqItem(questions,answers));
            }
        }
        if(cursor!=null) cursor.close();
        return results;
    }

    public List<FaqItem> getMedReductionFaqs()
    {
        List<FaqItem> results = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor =database.rawQuery("select * from MedReductionFAQ",null);

        if(cursor!=null && cursor.getColumnCount() > 0) {
            while (cursor.moveToNext()) {
                String questions = cursor.getString(cursor.getColumnIndex("Questions"));
                String answers = cursor.getString(cursor.getColumnIndex("Answers"));
                results.add(new FaqItem(questions,answers));
            }
        }
        if(cursor!=null) cursor.close();
        return results;
    }

    public List<FaqItem> getMoreFaqs()
    {
        List<FaqItem> results = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        // MoreFAQ is created with only a Questions column, so only that column is selected and
        // every item gets a null answer.
        Cursor cursor =database.rawQuery("select Questions from MoreFAQ",null);

        if(cursor!=null && cursor.getColumnCount() > 0) {
            while (cursor.moveToNext()) {
                String questions = cursor.getString(cursor.getColumnIndex("Questions"));
                String answers = null;
                results.add(new FaqItem(questions,answers));
            }
        }
        if(cursor!=null) cursor.close();
        return results;
    }

    /**
     * Returns null when the table has no rows. Each row overwrites loginResponse, so if several
     * rows were saved, the result comes from the last row the cursor yields.
     */
    public LoginResponse getPrimaryDependentMember()
    {
        LoginResponse loginResponse = null;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor =database.rawQuery("select * from PrimaryDependentMemberTable",null);

        if(cursor!=null && cursor.getColumnCount() > 0) {
            while (cursor.moveToNext()) {
                String primaryMemberStr = cursor.getString(cursor.getColumnIndex("PrimaryMember"));
                String dependentsStr = cursor.getString(cursor.getColumnIndex("DependentMember"));
                String parentMemberJson = cursor.getString(cursor.getColumnIndex("ParentMember"));
                Gson gson = new Gson();
                Member primaryMember = gson.fromJson(primaryMemberStr,Member.class);
                // A TypeToken is needed because List<Member> cannot be written as a plain class
                // literal under type erasure; without it Gson would not build Member elements.
                java.lang.reflect.Type dependentType = new TypeToken<List<Member>>() {}.getType();
                List<Member> dependents = gson.fromJson(dependentsStr,dependentType);
                // A parent stored as the JSON text null parses back to a null Member.
                Member parentMember = gson.fromJson(parentMemberJson,Member.class);
                loginResponse = new LoginResponse(primaryMember,dependents,parentMember);
            }
        }
        if(cursor!=null) cursor.close();
        return loginResponse;
    }

    public int getPlaceholderCount()
    {
        List<Integer> p = new ArrayList<>();
        p.size();
        return p.size();
    }

    public List<FaqItem> getSpecialistFaqs()
    {
        List<FaqItem> results = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor =database.rawQuery("select * from SpecialistFAQ",null);

        if(cursor!=null && cursor.getColumnCount() > 0) {
            while (cursor.moveToNext()) {
                String questions = cursor.getString(cursor.getColumnIndex("Questions"));
                String answers = cursor.getString(cursor.getColumnIndex("Answers"));
                results.add(new FaqItem(questions,answers));
            }
        }
        if(cursor!=null) cursor.close();
        return results;
    }

    public List<FaqItem> getWellnessFaqs()
    {
        List<FaqItem> results = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor =database.rawQuery("select * from WellnessFAQ",null);

        if(cursor!=null && cursor.getColumnCount() > 0) {
            while (cursor.moveToNext()) {
                String questions = cursor.getString(cursor.getColumnIndex("Questions"));
                String answers = cursor.getString(cursor.getColumnIndex("Answers"));
                results.add(new FaqItem(questions,answers));
            }
        }
        if(cursor!=null) cursor.close();
        return results;
    }

    /**
     * insert returns the new row id, or -1 without throwing when the row cannot be stored, for
     * example when a null answer meets the not-null Answers column. The result is not checked, so
     * the caller is not told.
     */
    public void addCounsellorFaq(FaqItem faqItem)
    {
        ContentValues values = new ContentValues();
        values.put("Questions",faqItem.getQuestion());
        values.put("Answers",faqItem.getAnswer());

        SQLiteDatabase database = this.getWritableDatabase();
        database.insert("CounsellorFAQ",null,values);
    }

    /**
     * Same pattern as the other add methods, writing to DoctorFAQ, which getDoctorFaqs reads back.
     */
    public void addDoctorFaq(FaqItem faqItem)
    {
        ContentValues values = new ContentValues();
        values.put("Questions",faqItem.getQuestion());
        values.put("Answers",faqItem.getAnswer());

        SQLiteDatabase database = this.getWritableDatabase();
        database.insert("DoctorFAQ",null,values);
    }

    public void addExpertFaq(FaqItem faqItem)
    {
        ContentValues values = new ContentValues();
        values.put("Questions",faqItem.getQuestion());
        values.put("Answers",faqItem.getAnswer());

        SQLiteDatabase database = this.getWritableDatabase();
        database.insert("ExpertFAQ",null,values);
    }

    public void addHealthcareAdvFaq(FaqItem faqItem)
    {
        ContentValues values = new ContentValues();
        values.put("Questions",faqItem.getQuestion());
        values.put("Answers",faqItem.getAnswer());

        SQLiteDatabase database = this.getWritableDatabase();
        database.insert("HealthcareAdvFAQ",null,values);
    }

    public void addMoreFaq(FaqItem faqItem)
    {
        ContentValues values = new ContentValues();
        values.put("Questions",faqItem.getQuestion());
        values.put("Answers",faqItem.getAnswer());

        SQLiteDatabase database = this.getWritableDatabase();
        database.insert("MoreFAQ",null,values);
    }

    /**
     * Inserts a new row on every call and keeps earlier rows, so repeated saves add rows rather
     * than replace one.
     */
    public void savePrimaryDependentMember(Member primaryMember, List<Member> dependents, Member parentMember)
    {
        Gson gson = new Gson();
        String primaryMemberStr = gson.toJson(primaryMember,Member.class);
        String dependentsString = gson.toJson(dependents);
        // A null parentMember is written as the JSON text null, so the stored value is not SQL
        // NULL.
        String parentMemberJson = gson.toJson(parentMember);

        ContentValues values = new ContentValues();
        values.put("PrimaryMember",primaryMemberStr);
        values.put("DependentMember",dependentsString);
        values.put("ParentMember",parentMemberJson);

        SQLiteDatabase database = this.getWritableDatabase();
        database.insert("PrimaryDependentMemberTable",null,values);
    }

    /**
     * Runs once, when the database file is first created: it builds eight FAQ tables and the
     * member table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLite does not enforce varchar lengths, so 500 and 1000 limit nothing. Only the
        // not-null constraints reject rows.
        String expertFaqSql ="create table ExpertFAQ" +
                " (Questions varchar(500) not null," +
                " Answers varchar(1000) not null)";
        db.execSQL(expertFaqSql);

        String specialistFaqSql ="create table SpecialistFAQ" +
                " (Questions varchar(500) not null," +
                " Answers varchar(1000) not null)";
        db.execSQL(specialistFaqSql);

        String wellnessFaqSql ="create table WellnessFAQ" +
                " (Questions varchar(500) not null," +
                " Answers varchar(1000) not null)";
        db.execSQL(wellnessFaqSql);

        String healthcareAdvFaqSql ="create table HealthcareAdvFAQ" +
                " (Questions varchar(500) not null," +
                " Answers varchar(1000) not null)";
        db.execSQL(healthcareAdvFaqSql);

        String counsellorFaqSql ="create table CounsellorFAQ" +
                " (Questions varchar(500) not null," +
                " Answers varchar(1000) not null)";
        db.execSQL(counsellorFaqSql);

        // Unlike every other FAQ table, MoreFAQ has no Answers column.
        String morFaqSql ="create table MoreFAQ" +
                " (Questions varchar(500) not null)";
        db.execSQL(morFaqSql);

        String docFaqSql ="create table DoctorFAQ" +
                " (Questions varchar(500) not null," +
                " Answers varchar(1000) not null)";
        db.execSQL(docFaqSql);

        String medFaqSql ="create table MedReductionFAQ" +
                " (Questions varchar(500) not null," +
                " Answers varchar(1000) not null)";
        db.execSQL(medFaqSql);

        // These columns declare no type, so they accept any value. PrimaryMember and
        // DependentMember must be non-null, while ParentMember may hold NULL.
        String primaryDependentMemberSql ="create table PrimaryDependentMemberTable" +
                " (PrimaryMember not null," +
                " DependentMember not null," +
                " ParentMember)";
        db.execSQL(primaryDependentMemberSql);

    }

    /**
     * Any version increase drops all nine tables together with their rows and rebuilds them empty
     * through onCreate. "if exists" keeps a drop from failing when a table is missing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists ExpertFAQ");
        db.execSQL("drop table if exists SpecialistFAQ");
        db.execSQL("drop table if exists WellnessFAQ");
        db.execSQL("drop table if exists HealthcareAdvFAQ");
        db.execSQL("drop table if exists CounsellorFAQ");
        db.execSQL("drop table if exists MoreFAQ");
        db.execSQL("drop table if exists DoctorFAQ");
        db.execSQL("drop table if exists MedReductionFAQ");
        db.execSQL("drop table if exists PrimaryDependentMemberTable");
        onCreate(db);

    }

    /**
     * Writes one row to SpecialistFAQ, which getSpecialistFaqs reads back. Both columns are
     * not-null, so a null question or answer is not stored.
     */
    public void addSpecialistFaq(FaqItem faqItem)
    {
        ContentValues values = new ContentValues();
        values.put("Questions",faqItem.getQuestion());
        values.put("Answers",faqItem.getAnswer());

        SQLiteDatabase database = this.getWritableDatabase();
        database.insert("SpecialistFAQ",null,values);
    }

    public void addWellnessFaq(FaqItem faqItem)
    {
        ContentValues values = new ContentValues();
        values.put("Questions",faqItem.getQuestion());
        values.put("Answers",faqItem.getAnswer());

        SQLiteDatabase database = this.getWritableDatabase();
        database.insert("WellnessFAQ",null,values);
    }

    /**
     * Writes one row to MedReductionFAQ, read back by getMedReductionFaqs.
     */
    public void addMedReductionFaq(FaqItem faqItem)
    {
        ContentValues values = new ContentValues();
        values.put("Questions",faqItem.getQuestion());
        values.put("Answers",faqItem.getAnswer());

        SQLiteDatabase database = this.getWritableDatabase();
        database.insert("MedReductionFAQ",null,values);
    }

    /**
     * Reads DoctorFAQ the same way as the other category readers, and returns an empty list for an
     * empty table.
     */
    public List<FaqItem> getDoctorFaqs()
    {
        List<FaqItem> results = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor =database.rawQuery("select * from DoctorFAQ",null);

        if(cursor!=null && cursor.getColumnCount() > 0) {
            while (cursor.moveToNext()) {
                String questions = cursor.getString(cursor.getColumnIndex("Questions"));
                String answers = cursor.getString(cursor.getColumnIndex("Answers"));
                results.add(new FaqItem(questions,answers));
            }
        }
        if(cursor!=null) cursor.close();
        return results;
    }
}
