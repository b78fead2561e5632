/*
 * Reads country, state and city rows from the database opened by LocationHelper and turns each row
 * into a MustacheBean whose key is the row id and whose value is its name. Every query opens a
 * readable database, runs one parameterised select, copies the matching rows and closes the
 * database before it returns, so no connection is held between calls. States link to countries,
 * and cities to states, through a parent column that the list queries filter on. The state and
 * city list queries can also add a localised placeholder entry with a null key.
 */
package com.ralrofen.sociality.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.mustache.LocationHelper;
import com.ralrofen.sociality.lib.mustache.MustacheBean;

public class LocationDao {
	private LocationHelper helper;

	/**
	 * Reassigned by every query method to the database it has just opened, and closed again at the
	 * end of that call, so it only means something during one call.
	 */
	private SQLiteDatabase db;

	private String queryText;

	/**
	 * Used only to look up the localised labels of the placeholder entries added to state and city
	 * lists.
	 */
	private Context mContext;

	public LocationDao(Context mContext) {
		helper = new LocationHelper(mContext);
		this.mContext = mContext;
	}

	/**
	 * Sizes the array from the cursor's row count, so each row fills exactly one slot in sn order.
	 * A null cursor gives an empty array rather than null.
	 */
	public MustacheBean[] queryAllCountry() {
		db = helper.getReadableDatabase();
		queryText = "select * from country order by sn";
		Cursor cursor = db.rawQuery(queryText, null);
		int index = 0;
		MustacheBean[] arr;
		if (cursor != null) {
			arr = new MustacheBean[cursor.getCount()];
			while (cursor.moveToNext()) {
				MustacheBean map = new MustacheBean();
				map.setKey(cursor.getString(cursor.getColumnIndex("id")));
				map.setValue(cursor.getString(cursor.getColumnIndex("name")));
				arr[index++] = map;
			}
		} else {
			arr = new MustacheBean[0];
		}
		db.close();
		return arr;
	}

	/**
	 * Returns null when no country has this id. If several rows match, the loop keeps overwriting
	 * obj and returns the last row read. The other single-row lookups below follow the same
	 * pattern.
	 */
	public MustacheBean queryCountryByID(String id) {
		MustacheBean obj = null;
		db = helper.getReadableDatabase();
		queryText = "select * from country where id= ?";
		Cursor cursor = db.rawQuery(queryText, new String[] { id });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				obj = new MustacheBean();
				obj.setKey(cursor.getString(cursor.getColumnIndex("id")));
				obj.setValue(cursor.getString(cursor.getColumnIndex("name")));
			}
		}
		db.close();
		return obj;
	}

	public MustacheBean queryCountryByName(String name) {
		MustacheBean obj = null;
		db = helper.getReadableDatabase();
		queryText = "select * from country where name= ?";
		Cursor cursor = db.rawQuery(queryText, new String[] { name });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				obj = new MustacheBean();
				obj.setKey(cursor.getString(cursor.getColumnIndex("id")));
				obj.setValue(cursor.getString(cursor.getColumnIndex("name")));
			}
		}
		db.close();
		return obj;
	}

	/**
	 * A null parentId, or a country without states, gives null rather than an empty array.
	 * topOption 0 puts an entry with a null key and the all-states label first, so 3 states give 4
	 * entries, with the states at indexes 1 to 3 in name order. Any other value returns only the
	 * states.
	 */
	public MustacheBean[] queryStatesByCountryID(String parentId, int topOption) {
		if (parentId == null) {
			return null;
		}
		db = helper.getReadableDatabase();
		queryText = "select * from state where parent= ?  order by name";
		Cursor cursor = db.rawQuery(queryText, new String[] { parentId });
		int index = 0;
		MustacheBean[] arr = null;
		if (cursor != null && cursor.getCount() > 0) {
			switch (topOption) {
			case 0:
				arr = new MustacheBean[cursor.getCount() + 1];
				MustacheBean map = new MustacheBean();
				map.setKey(null);
				map.setValue(mContext.getString(R.string.All_states));
				arr[index++] = map;
				break;

			default:
				arr = new MustacheBean[cursor.getCount()];
				break;
			}
			while (cursor.moveToNext()) {
				MustacheBean obj = new MustacheBean();
				obj.setKey(cursor.getString(cursor.getColumnIndex("id")));
				obj.setValue(cursor.getString(cursor.getColumnIndex("name")));
				arr[index++] = obj;
			}
		}

		db.close();

		return arr;
	}

	public MustacheBean queryStateByID(String id) {
		MustacheBean obj = null;
		db = helper.getReadableDatabase();
		queryText = "select * from state where id= ?";
		Cursor cursor = db.rawQuery(queryText, new String[] { id });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				obj = new MustacheBean();
				obj.setKey(cursor.getString(cursor.getColumnIndex("id")));
				obj.setValue(cursor.getString(cursor.getColumnIndex("name")));
			}
		}

		db.close();

		return obj;
	}

	/**
	 * If either argument is null, this returns null without opening the database. A matching row
	 * always creates a bean, but key and value are set only when both the id and name columns are
	 * non-null; otherwise the bean comes back with neither set.
	 */
	public MustacheBean queryStateByNameAndCountryID(String stateName,
			String countryId) {
		MustacheBean obj = null;
		if (stateName == null || countryId == null) {
			return obj;
		}
		db = helper.getReadableDatabase();
		queryText = "select * from state where name= ? and parent= ?";
		Cursor cursor = db.rawQuery(queryText, new String[] { stateName,
				countryId });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				obj = new MustacheBean();
				if (cursor.getColumnCount() >= 2) {
					if (!(cursor.isNull(cursor.getColumnIndex("id")) || cursor
							.isNull(cursor.getColumnIndex("name")))) {
						obj.setKey(cursor.getString(cursor
								.getColumnIndex("id")));
						obj.setValue(cursor.getString(cursor
								.getColumnIndex("name")));
					}
				}
			}
		}

		db.close();

		return obj;

	}

	public MustacheBean queryStateByIdAndCountryID(String id, String Parent) {
		MustacheBean obj = null;
		db = helper.getReadableDatabase();
		queryText = "select * from state where id= ? and parent= ?";
		Cursor cursor = db.rawQuery(queryText, new String[] { id, Parent });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				obj = new MustacheBean();
				obj.setKey(cursor.getString(cursor.getColumnIndex("id")));
				obj.setValue(cursor.getString(cursor.getColumnIndex("name")));
			}
		}
		db.close();
		return obj;
	}

	/**
	 * Works like queryStatesByCountryID but for a state's cities, with one more option. 0 prepends
	 * an all-cities entry and 1 appends an other-cities entry, both with null keys. Any other
	 * value returns only the cities.
	 */
	public MustacheBean[] queryCitysByStateID(String parentId, int topOption) {
		if (parentId == null) {
			return null;
		}
		db = helper.getReadableDatabase();
		queryText = "select * from city where parent= ? order by name";
		Cursor cursor = db.rawQuery(queryText, new String[] { parentId });
		int index = 0;
		MustacheBean[] arr = null;
		if (cursor != null && cursor.getCount() > 0) {
			switch (topOption) {
			case 0:
				arr = new MustacheBean[cursor.getCount() + 1];
				MustacheBean map = new MustacheBean();
				map.setValue(mContext.getString(R.string.All_cities));
				map.setKey(null);
				arr[index++] = map;
				break;
			case 1:
				arr = new MustacheBean[cursor.getCount() + 1];
				MustacheBean map2 = new MustacheBean();
				map2.setValue(mContext.getString(R.string.Other_cities));
				map2.setKey(null);
				// The placeholder takes the last slot while index stays 0, so the loop fills the
				// slots before it. With 3 cities, they land at 0 to 2 and the other-cities entry
				// at 3.
				arr[cursor.getCount()] = map2;
				break;
			default:
				arr = new MustacheBean[cursor.getCount()];
				break;
			}
			while (cursor.moveToNext()) {
				MustacheBean obj = new MustacheBean();
				obj.setKey(cursor.getString(cursor.getColumnIndex("id")));
				obj.setValue(cursor.getString(cursor.getColumnIndex("name")));
				arr[index++] = obj;
			}
		}
		db.close();
		return arr;
	}

	public MustacheBean queryCityByID(String id) {
		MustacheBean obj = null;
		db = helper.getReadableDatabase();
		queryText = "select * from city where id= ?";
		Cursor cursor = db.rawQuery(queryText, new String[] { id });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				obj = new MustacheBean();
				obj.setKey(cursor.getString(cursor.getColumnIndex("id")));
				obj.setValue(cursor.getString(cursor.getColumnIndex("name")));
			}
		}

		db.close();

		return obj;
	}
}
