/*
 * Stores picked addresses with their coordinates in the historyAddress table and reads them back
 * as AddressEntity objects, all through the helper returned by MySqliteOpenHelper.getInstance.
 * Coordinates are written as text with String.valueOf and parsed back with Double.valueOf, so the
 * round trip depends on that text form.
 */
package com.dorrolor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrolor.ddbb.entity.AddressEntity;

import java.util.ArrayList;
import java.util.List;

public class HistoryAddress {
	public static final String TABLE_NAME = "historyAddress";
	public static final String COLUMN_NAME_ADDRESS = "address";
	public static final String COLUMN_NAME_LATITUDE = "latitude";
	public static final String COLUMN_NAME_LONGITUDE = "longitude";
	
	private MySqliteOpenHelper dbHelper;
	
	public HistoryAddress(Context context){
		this.dbHelper = MySqliteOpenHelper.getInstance(context);		
	}
	
	public List<AddressEntity> getHistoryAddressList(){
		List<AddressEntity> addressList = new ArrayList<AddressEntity>();
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        if (db.isOpen()) {
        	String sql = "select * from " + TABLE_NAME;
        	Cursor cursor = db.rawQuery(sql, null);
        	try {
            // Each row becomes one entity, in query order. A null or non-numeric coordinate text
            // makes Double.valueOf throw, and the finally block still closes the cursor.
            while (cursor.moveToNext()) {
                String address = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ADDRESS));
                String latitude = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LATITUDE));
                String longitude = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LONGITUDE));                               
				AddressEntity addressEntity = new AddressEntity();
				addressEntity.setAddress(address);
				addressEntity.setLatitude(Double.valueOf(latitude));
				addressEntity.setLongitude(Double.valueOf(longitude));
				addressList.add(addressEntity);
            }
        	} finally {
        		cursor.close();
        	}
            return addressList;
        }
        return addressList;
	}
	
	public void insertSingleAddress(AddressEntity addressEntity){
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(HistoryAddress.COLUMN_NAME_ADDRESS, addressEntity.getAddress());
		cv.put(HistoryAddress.COLUMN_NAME_LATITUDE, String.valueOf(addressEntity.getLatitude()));
		cv.put(HistoryAddress.COLUMN_NAME_LONGITUDE, String.valueOf(addressEntity.getLongitude()));
		// Address is the table's primary key, so inserting an address that is already stored fails
		// and insert returns -1. The stored coordinates stay unchanged.
		db.insert(HistoryAddress.TABLE_NAME, null, cv);
	}

	public boolean clearHistoryAddress() {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		// A null where clause deletes every row. The method returns false when the table was
		// already empty.
		int row = db.delete(HistoryAddress.TABLE_NAME, null, null);
		return row > 0;
	}
}
