/*
 * Stores the app's dialing-prefix settings and favorite contacts in a local SQLite database with
 * two tables, prefix_setting and favorite_contact. onCreate builds both tables and seeds one
 * Default prefix row. onUpgrade drops and rebuilds them. The public methods open the database on
 * each call, run one query or change, and close their cursors before returning. Reads copy each
 * row into a CountryCodeModel or FavoriteContactModel list, and the two insert methods work as
 * upserts: prefix rows are keyed by pid, favorite rows by contactId.
 */
package com.application.prefix.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.application.prefix.Model.CountryCodeModel;
import com.application.prefix.Model.FavoriteContactModel;

import java.util.ArrayList;
import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "prefix.db";
    private HashMap hp;

    public DBHelper(Context context) {
        // The schema version is fixed at 1. Raising it makes SQLiteOpenHelper call onUpgrade,
        // which deletes every saved prefix and favorite.
        super(context, DATABASE_NAME , null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //create prefix setting table
        db.execSQL("create table prefix_setting (pid integer primary key, country_code text, select_flag text, country_name text,delete_flag text, default_value text)");
        //create favorite contact
        db.execSQL("create table favorite_contact (fid integer primary key, contactname text, contact_number text, contactId long, remove_flag text, check_flag text)");
        // The Default row backs the prefix list's Default entry: "Auto Setting" dials with no prefix.
        ContentValues contentValues = new ContentValues();
        contentValues.put("country_code", "Auto Setting");
        contentValues.put("select_flag", "true");
        contentValues.put("country_name", "Default");
        contentValues.put("delete_flag", "undelete");
        contentValues.put("default_value", "true");
        // This seed row is written only when the tables are first created. Because pid is an
        // integer primary key, it takes pid 1 in the empty table.
        db.insert("prefix_setting", null, contentValues);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No data is migrated: both tables are dropped, then rebuilt with only the Default row,
        // whatever the old and new versions are.
        db.execSQL("DROP TABLE IF EXISTS prefix_setting");
        db.execSQL("DROP TABLE IF EXISTS favorite_contact");
        onCreate(db);
    }


    //prefix setting
    public boolean insertCountryCode(int cid, String country_code,String select_flag,String country_name,String delete_flag,String default_value){
        // Upserts a prefix row by pid. When no row has pid cid, the insert leaves out cid and
        // SQLite assigns the next pid; for example, cid 7 on a table whose highest pid is 3
        // creates pid 4. The method returns true whether it updated or inserted.
        SQLiteDatabase db = this.getWritableDatabase();
        String qcount = "select * from prefix_setting where pid='"+cid+"'";
        Cursor res = db.rawQuery( qcount, null );
        int count = res.getCount();
        res.close();
        if(count > 0)
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("country_code", country_code);
            contentValues.put("select_flag", select_flag);
            contentValues.put("country_name", country_name);
            contentValues.put("delete_flag", delete_flag);
            contentValues.put("default_value", default_value);
            db.update("prefix_setting", contentValues, "pid = ? ", new String[]{Integer.toString(cid)});
        }else{
            ContentValues contentValues = new ContentValues();
            contentValues.put("country_code", country_code);
            contentValues.put("select_flag", select_flag);
            contentValues.put("country_name", country_name);
            contentValues.put("delete_flag", delete_flag);
            contentValues.put("default_value", default_value);
            db.insert("prefix_setting", null, contentValues);
        }
        return true;
    }

    public Integer getPrefixCount(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts the rows whose select_flag is exactly the text 'true'. The Default row counts
        // while its flag stays 'true'.
        String qcount = "select * from prefix_setting where select_flag='true'";
        Cursor res =  db.rawQuery( qcount, null );
        int count=res.getCount();
        res.close();
        return count;
    }

    /**
     * Returns the pid of the first row with this country_code. A matching row must exist, because
     * the cursor is read without checking what moveToFirst returns.
     */
    public Integer getPID(String country_code){
        SQLiteDatabase db = this.getReadableDatabase();
        String cq="select * from prefix_setting where country_code=?";
        Cursor res =  db.rawQuery( cq, new String[]{String.valueOf(country_code)} );
        res.moveToFirst();
        Integer pid=res.getInt(res.getColumnIndex("pid"));
        res.close();
        return pid;
    }

    public ArrayList<CountryCodeModel> getCountry(String default_value){
        ArrayList<CountryCodeModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Matches default_value as text, so passing "true" selects the seeded Default row. The
        // default_value column itself is not copied into the model.
        String q="select * from prefix_setting where default_value=?";
        Cursor res =  db.rawQuery( q, new String[]{String.valueOf(default_value)} );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            CountryCodeModel codemodel=new CountryCodeModel();
            codemodel.id=res.getInt( res.getColumnIndex( "pid" ) );
            codemodel.country_code=res.getString( res.getColumnIndex( "country_code" ) );
            codemodel.country_name=res.getString( res.getColumnIndex( "country_name" ) );
            codemodel.select_flag=res.getString( res.getColumnIndex( "select_flag" ) );
            codemodel.delete_flag=res.getString(res.getColumnIndex("delete_flag"));
            arrayList.add(codemodel);
            res.moveToNext();
        }
        res.close();

        return arrayList;
    }


    public ArrayList<CountryCodeModel> getAllCountry(){
        ArrayList<CountryCodeModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String q="select * from prefix_setting";
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them, which for
        // this table is normally pid order.
        Cursor res =  db.rawQuery( q, null );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            CountryCodeModel codemodel=new CountryCodeModel();
            codemodel.id=res.getInt( res.getColumnIndex( "pid" ) );
            codemodel.country_code=res.getString( res.getColumnIndex( "country_code" ) );
            codemodel.country_name=res.getString( res.getColumnIndex( "country_name" ) );
            codemodel.select_flag=res.getString( res.getColumnIndex( "select_flag" ) );
            codemodel.delete_flag=res.getString(res.getColumnIndex("delete_flag"));
            arrayList.add(codemodel);
            res.moveToNext();
        }
        res.close();
        return arrayList;
    }

    public void DeleteByCode(String country_code){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this country_code, including the Default row if "Auto Setting" is
        // passed.
        db.delete("prefix_setting", "country_code=?", new String[]{String.valueOf(country_code)});
    }

    //favorite
    public boolean insertFavoriteContact(String contactname, String contactNumber, long contactId, String remove_flag,String check_flag){
        // Upserts a favorite keyed by contactId rather than by name or fid, so saving the same
        // contact again overwrites its flags, name and number.
        SQLiteDatabase db = this.getWritableDatabase();
        String fq = "select * from favorite_contact where contactId='" + contactId + "'";
        Cursor res = db.rawQuery(fq,null);
        int count = res.getCount();
        if(count > 0) {
            // The row to update is the first one found for this contactId, so a changed name
            // still updates this contact's own row.
            res.moveToFirst();
            Integer f_id=res.getInt(res.getColumnIndex("fid"));
            ContentValues contentValues = new ContentValues();
            contentValues.put("contactname", contactname);
            contentValues.put("contact_number", contactNumber);
            contentValues.put("contactId", contactId);
            contentValues.put("remove_flag", remove_flag);
            contentValues.put("check_flag", check_flag);
            db.update("favorite_contact", contentValues, "fid = ? ", new String[]{Integer.toString(f_id)});
        }
        else
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("contactname", contactname);
            contentValues.put("contact_number", contactNumber);
            contentValues.put("contactId", contactId);
            contentValues.put("remove_flag", remove_flag);
            contentValues.put("check_flag", check_flag);
            db.insert("favorite_contact", null, contentValues);
        }
        // The lookup cursor stays open while the update or insert runs and is closed here on both
        // paths.
        res.close();
        return true;

    }

    /**
     * Returns the fid of the first favorite with exactly this name. A match must exist, because
     * the cursor is read without checking moveToFirst.
     */
    public Integer getFID(String contactname){
        SQLiteDatabase db = this.getReadableDatabase();
        String cq="select * from favorite_contact where contactname=?";
        Cursor res =  db.rawQuery( cq, new String[]{String.valueOf(contactname)} );
        res.moveToFirst();
        Integer fid=res.getInt(res.getColumnIndex("fid"));
        res.close();
        return fid;
    }


    public ArrayList<FavoriteContactModel> getFavoriteContact(){
        ArrayList<FavoriteContactModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns every favorite whatever its remove_flag or check_flag, in table order. The fid
        // column is not copied into the model.
        String q="select * from favorite_contact";
        Cursor res =  db.rawQuery( q, null );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            FavoriteContactModel codemodel=new FavoriteContactModel();
            codemodel.contact_name=res.getString( res.getColumnIndex( "contactname" ) );
            codemodel.contact_number=res.getString( res.getColumnIndex( "contact_number" ) );
            codemodel.contactId=res.getLong( res.getColumnIndex( "contactId" ) );
            codemodel.remove_flag=res.getString( res.getColumnIndex( "remove_flag" ) );
            codemodel.check_flag=res.getString( res.getColumnIndex( "check_flag" ) );
            arrayList.add(codemodel);
            res.moveToNext();
        }
        res.close();
        return arrayList;
    }

    public Integer getFavoriteCount(){
        SQLiteDatabase db = this.getReadableDatabase();
        String qcount = "select * from favorite_contact";
        // Counts all favorite rows; the flags are not used for filtering.
        Cursor res =  db.rawQuery( qcount, null );
        int count=res.getCount();
        res.close();
        return count;
    }

    public void DeleteFavorite(long contactId){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every favorite row with this contactId; the upsert normally keeps one row per
        // id.
        db.delete("favorite_contact", "contactId='" + contactId + "'", null);
    }

    public void DeleteAllFavorite(){
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row in favorite_contact.
        db.delete("favorite_contact", null, null);
    }
}
