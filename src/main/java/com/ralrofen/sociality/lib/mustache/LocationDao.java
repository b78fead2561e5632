/*
 * Reads countries, states and cities from the bundled location database and turns each row's id
 * and name columns into a MustacheBean key and value. Every query asks LocationHelper for a new
 * database handle, runs one parameterised select, copies the rows out, and then closes the cursor
 * before the handle, so no connection outlives a call. State rows point to their country, and city
 * rows point to their state, through a parent column; this is how the list queries walk down the
 * hierarchy. The two list queries can add a localized All or Other entry, using the stored Context
 * to load its label.
 */
package com.ralrofen.sociality.lib.mustache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralrofen.sociality.lib.R;

public class LocationDao {

    /**
     * Used only to load the localized All and Other labels in the state and city list queries.
     */
    private Context mContext;
    private LocationHelper helper;
    /**
     * Most queries reuse this slot. Each of them opens and closes its own handle, so between calls
     * it refers to an already closed database.
     */
    private SQLiteDatabase db;
    /**
     * Counts the null opens in queryAllCountry. It only grows, so that method retries at most
     * three times over the whole life of this object.
     */
    private int retryCount = 0;

    /**
     * Constructor Function
     * @param context
     */
    public LocationDao(Context context) {
        // The helper only keeps the context; no database is opened until a query runs.
        helper = new LocationHelper(context);
        mContext = context;
    }

    /**
     * Query all the country in database
     * @return MustacheBean's array
     */
    public MustacheBean[] queryAllCountry() {

        MustacheBean[] countries = null;

        // This method keeps the handle in a local variable, unlike the other queries, which store
        // it in the db field.
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            if (retryCount < 3) {
                retryCount++;
                // The recursive call tries the open again. Once retryCount reaches 3, countries
                // stays null and the method returns null instead of an array.
                countries = queryAllCountry();
            }
        } else {
            String sql = "select * from country";

            Cursor cursor = db.rawQuery(sql, null);

            if (cursor != null) {
                // The array is sized from the row count so each row gets one slot. A country table
                // with no rows yields an empty array, not null.
                countries = new MustacheBean[cursor.getCount()];

                int i = 0;
                while (cursor.moveToNext()) {
                    MustacheBean bean = new MustacheBean();
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));

                    bean.setKey(id);
                    bean.setValue(name);
                    countries[i++] = bean;
                }
                cursor.close();
            } else {
                // A null cursor still gives an empty array, so only a failed open makes this
                // method return null.
                countries = new MustacheBean[] {};
            }

            db.close();
        }

        return countries;
    }

    /**
     * Query country by id
     * @return MustacheBean object
     */
    public MustacheBean queryCountryByID(String id) {

        MustacheBean country = null;

        db = helper.getReadableDatabase();

        String sql = "select * from country where id= ?";

        Cursor cursor = db.rawQuery(sql, new String[] { id });

        if (cursor != null) {
            // Each matching row overwrites country, so the bean holds the last row read. No match
            // leaves the result null.
            while (cursor.moveToNext()) {
                country = new MustacheBean();
                String countryId = cursor.getString(cursor.getColumnIndex("id"));
                String countryName = cursor.getString(cursor
                        .getColumnIndex("name"));

                country.setKey(countryId);
                country.setValue(countryName);
            }
            cursor.close();
        }
        db.close();

        return country;
    }

    /**
     * Query country by name
     * @return MustacheBean object
     */
    public MustacheBean queryCountryByName(String name) {

        MustacheBean country = null;

        db = helper.getReadableDatabase();
        // Returns null both when the database cannot be opened and when no row has this exact
        // name.
        if (db == null) {
            return country;
        }

        String sql = "select * from country where name= ?";

        Cursor cursor = db.rawQuery(sql, new String[] { name });

        if (cursor != null) {
            while (cursor.moveToNext()) {
                country = new MustacheBean();
                String countryId = cursor.getString(
                        cursor.getColumnIndex("id"));
                String countryName = cursor.getString(
                        cursor.getColumnIndex("name"));

                country.setKey(countryId);
                country.setValue(countryName);
            }
            cursor.close();
        }

        db.close();

        return country;
    }

    /**
     * Query states by country id
     * @param countryID
     * @return MustacheBean's array
     */
    public MustacheBean[] queryStatesByCountryID(String countryID, int hasOther) {

        // A null or empty country id returns null before any database work.
        if (TextUtils.isEmpty(countryID)) {
            return null;
        }

        db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }

        String sql = "select * from state where parent= ? order by name";

        Cursor cursor = db.rawQuery(sql, new String[] { countryID });

        MustacheBean[] states = null;
        int count = 0;
        // A missing cursor or zero rows leaves states null, so callers get null rather than an
        // empty array.
        if (cursor != null && cursor.getCount() > 0 ) {
            // hasOther 0 puts an All entry with a null key first; any other value gives only the
            // table rows. Example: three states with hasOther 0 give an array of four, with the
            // All entry at index 0 and the states at 1 to 3 in name order.
            switch (hasOther) {
                case 0:
                    states = new MustacheBean[cursor.getCount() + 1];
                    MustacheBean bean = new MustacheBean();
                    bean.setKey(null);
                    bean.setValue(mContext.getString(R.string.All_states));
                    // count now starts the table rows at index 1, after the All entry.
                    states[count++] = bean;
                    break;
                default:
                    states = new MustacheBean[cursor.getCount()];
                    break;
            }

            while (cursor.moveToNext()) {
                MustacheBean bean = new MustacheBean();
                String countryId = cursor.getString(cursor.getColumnIndex("id"));
                String countryName = cursor.getString(cursor
                        .getColumnIndex("name"));

                bean.setKey(countryId);
                bean.setValue(countryName);
                states[count++] = bean;
            }
        }

        // The cursor is closed here before the database; reading stops before this point.
        if (cursor != null) {
            cursor.close();
        }
        db.close();

        return states;
    }

    /**
     * Query state by state id
     * @return MustacheBean object
     */
    public MustacheBean queryStateByID(String stateID) {

        MustacheBean state = null;

        db = helper.getReadableDatabase();
        String sql = "select * from state where id= ?";
        Cursor cursor = db.rawQuery(sql, new String[] { stateID });

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // As with the country lookups, each row overwrites state, so the last row wins and
                // no match returns null.
                state = new MustacheBean();
                String countryId = cursor.getString(cursor.getColumnIndex("id"));
                String countryName = cursor.getString(cursor
                        .getColumnIndex("name"));

                state.setKey(countryId);
                state.setValue(countryName);
            }
            cursor.close();
        }

        db.close();

        return state;
    }

    /**
     * Query state by state name and country id
     * @param stateName
     * @param countryID
     * @return MustacheBean object
     */
    public MustacheBean queryStateByNameAndCountryID(String stateName,
                                                     String countryID) {

        MustacheBean state = null;
        db = helper.getReadableDatabase();
        // An empty name, an empty country id or a failed open returns null without running the
        // query.
        if (db == null || TextUtils.isEmpty(stateName)
                || TextUtils.isEmpty(countryID)) {
            return state;
        }
        String sql = "select * from state where name= ? and parent= ?";
        // The null third argument is the cancellation signal of the three-argument rawQuery
        // overload.
        Cursor cursor = db.rawQuery(sql,
                new String[] { stateName, countryID }, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                state = new MustacheBean();

                String countryId = cursor.getString(cursor.getColumnIndex("id"));
                String countryName = cursor.getString(cursor
                        .getColumnIndex("name"));

                state.setKey(countryId);
                state.setValue(countryName);
            }
            cursor.close();
        }

        db.close();

        return state;
    }

    /**
     * Query state by state id and country id
     * @param stateId
     * @param countryId
     * @return MustacheBean object
     */
    public MustacheBean queryStateByIdAndCountryID(String stateId,
                                                   String countryId) {

        MustacheBean state = null;
        db = helper.getReadableDatabase();
        String sql = "select * from state where id= ? and parent= ?";
        // Both id and parent must match, so a valid state id that belongs to another country
        // returns null.
        Cursor cursor = db.rawQuery(sql, new String[] { stateId, countryId });

        if (cursor != null) {
            while (cursor.moveToNext()) {
                state = new MustacheBean();
                String countryCode = cursor.getString(cursor
                        .getColumnIndex("id"));
                String countryName = cursor.getString(cursor
                        .getColumnIndex("name"));

                state.setKey(countryCode);
                state.setValue(countryName);
            }
            cursor.close();
        }

        db.close();

        return state;
    }

    /**
     * Query cities by state ID
     * @param stateID
     * @return MustacheBean's array
     */
    public MustacheBean[] queryCitysByStateID(String stateID, int hasAllAndOther) {

        // A null or empty state id returns null before the database is opened.
        if (TextUtils.isEmpty(stateID)) {
            return null;
        }

        db = helper.getReadableDatabase();

        String sql = "select * from city where parent= ? order by name";

        Cursor cursor = db.rawQuery(sql, new String[] { stateID });

        MustacheBean[] cildrens = null;
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {

            // hasAllAndOther 0 puts an All entry first; 1 reserves the last slot for an Other
            // entry; any other value adds nothing. Example: five cities with value 1 give an array
            // of six, with the rows at 0 to 4 and Other at 5.
            switch (hasAllAndOther) {
                case 0:
                    cildrens = new MustacheBean[cursor.getCount() + 1];
                    MustacheBean bean = new MustacheBean();
                    bean.setValue(mContext.getString(R.string.All_cities));
                    // The empty-string key tells All apart from the Other entry, whose key is
                    // null.
                    bean.setKey("");
                    cildrens[count++] = bean;
                    break;
                case 1:
                    cildrens = new MustacheBean[cursor.getCount() + 1];
                    MustacheBean cityOther = new MustacheBean();
                    cityOther.setValue(mContext.getString(R.string.Other_cities));
                    cityOther.setKey(null);
                    // The Other entry goes at index getCount, the slot after the rows. count still
                    // starts at 0, so the rows fill the front of the array.
                    cildrens[cursor.getCount()] = cityOther;
                    break;
                default:
                    cildrens = new MustacheBean[cursor.getCount()];
                    break;
            }

            while (cursor.moveToNext()) {

                MustacheBean bean = new MustacheBean();
                String bean_id = cursor.getString(cursor.getColumnIndex("id"));
                String bean_name = cursor.getString(cursor.getColumnIndex("name"));
                bean.setKey(bean_id);
                bean.setValue(bean_name);
                cildrens[count++] = bean;
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        db.close();

        return cildrens;
    }

    /**
     * Query city by city id
     * @return MustacheBean object
     */
    public MustacheBean queryCityByID(@NonNull String districtID) {

        MustacheBean city = null;

        // The support @NonNull annotation is only a lint hint, so null and empty ids are still
        // checked at run time here.
        if (TextUtils.isEmpty(districtID)) {
            return city;
        }

        db = helper.getReadableDatabase();
        if (db == null) {
            return city;
        }

        String sql = "select * from city where id= ?";
        Cursor cursor = db.rawQuery(sql, new String[] { districtID });

        if (cursor != null) {
            while (cursor.moveToNext()) {

                city = new MustacheBean();
                String cityID = cursor.getString(cursor.getColumnIndex("id"));
                String cityName = cursor.getString(cursor
                        .getColumnIndex("name"));

                city.setKey(cityID);
                city.setValue(cityName);
            }
            cursor.close();
        }

        db.close();

        return city;
    }
}
