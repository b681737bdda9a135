package info.prilevan.network.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import info.prilevan.network.Network.HostBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Works on block_ip_table in the BlockIPData database. Each method opens its own database handle
 * and closes it before returning.
 */
public class BlockedIpTable extends SQLiteOpenHelper {
    /*
     * Variables for Table Creation
     */
    private static int VERSION_NAME = 1;
    private static String DATABASE_NAME = "BlockIPData";

    /*
     * Shared Preference Files
     */
    SharedPreferences spreferences;
    SharedPreferences.Editor editor;

    /*
     * String Ip Records
     */
    String ipRecords;

    /*
     * Create an object for HashMap
     */
    HashMap<String, String> recordFetch = new HashMap<String, String>();

    Context context;

    /*
     * Constructor for SQLiteOpenHelper
     */
    public BlockedIpTable(Context context) {
        // The version comes from VERSION_NAME, which stays 1 unless onUpgrade has assigned a new
        // value.
        super(context, DATABASE_NAME, null, VERSION_NAME);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Only Id is unique, so the same IP and MAC pair can be stored more than once.
        ipRecords = "CREATE TABLE if not exists block_ip_table(" +
                "Id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userIP TEXT," +
                "macAddress Text," +
                "deviceName Text" +
                ")";
        sqLiteDatabase.execSQL(ipRecords);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        VERSION_NAME = newVersion;
        // An upgrade drops the table, so every blocked entry is lost.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+"block_ip_table");
        onCreate(sqLiteDatabase);
    }

    /*
     * insert the data using HashMap
     */
    public void insertIPData(HashMap<String, String> queryValues) {
        // Keys missing from queryValues give null from HashMap.get and are stored as NULL.
        SQLiteDatabase dataBase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("userIP", queryValues.get("userIP"));
        contentValues.put("macAddress", queryValues.get("macAddress"));
        contentValues.put("deviceName", queryValues.get("deviceName"));
        dataBase.insert("block_ip_table", null, contentValues);
        Log.i("values1", "" + contentValues);
        dataBase.close();

        // Reopens the database to read the whole table back; the rows are only logged.
        dataBase = this.getReadableDatabase();
        Cursor readData = dataBase.rawQuery("select * from block_ip_table", null);
        int length = readData.getCount();
        Log.d("Cursor length", "" + length);
        if (length > 0) {
            readData.moveToFirst();
            do {
                // recordFetch is reused for every row, so after the loop it holds only the last
                // row.
                recordFetch.put("id", readData.getString(readData.getColumnIndex("Id")));
                recordFetch.put("userIP", readData.getString(readData.getColumnIndex("userIP")));
                recordFetch.put("macAddress", readData.getString(readData.getColumnIndex("macAddress")));
                recordFetch.put("deviceName", readData.getString(readData.getColumnIndex("deviceName")));
                Log.w("message1", "" + recordFetch);
             }while(readData.moveToNext());
        }
        readData.close();
        dataBase.close();
    }

    /*
     * assign the values to hashMap
     */
    public List<BlockIpModel> fetchAllBlockIPData() {
        List<BlockIpModel> blockdevice = new ArrayList<BlockIpModel>();
        SQLiteDatabase dataBase = this.getReadableDatabase();
        Cursor readData = dataBase.rawQuery("select * from block_ip_table ", null);
        int length = readData.getCount();
        if (length > 0) {
            readData.moveToFirst();
            do {
                recordFetch.put("id", readData.getString(readData.getColumnIndex("Id")));
                recordFetch.put("userIP", readData.getString(readData.getColumnIndex("userIP")));
                recordFetch.put("macAddress", readData.getString(readData.getColumnIndex("macAddress")));
                recordFetch.put("deviceName", readData.getString(readData.getColumnIndex("deviceName")));
                // Each model is built straight after its row's values are put, so it gets that
                // row's strings even though the map is shared.
                blockdevice.add(new BlockIpModel(recordFetch.get("userIP"), recordFetch.get("macAddress"), recordFetch.get("deviceName")));
                Log.w("message1", "" + recordFetch);
            }while(readData.moveToNext());
        }
        readData.close();

        dataBase.close();
        return blockdevice;
    }

    /**
     * Returns true only when one row matches all three of IP, MAC and vendor name.
     */
    public boolean fetchBlockIPData(String ip_address, String mac_address,String vendor_name){
        boolean isBlocked;
        SQLiteDatabase dataBase = this.getReadableDatabase();
        String[] args1 = new String[] {  ip_address, mac_address, vendor_name};
        Cursor readData = dataBase.rawQuery("select * from block_ip_table where userIP = ? and macAddress = ? and deviceName = ?", args1);
        int length = readData.getCount();
        readData.close();
        if (length > 0) {
            isBlocked = true;
            dataBase.close();
        }
        else {
            isBlocked = false;
            dataBase.close();
        }
        return isBlocked;
    }

    public boolean fetchBlockIPDataSingle(String ip_address){
        boolean isBlocked;
        SQLiteDatabase dataBase = this.getReadableDatabase();
        String[] args1 = new String[] {  ip_address};
        // Matches on IP alone, whatever the MAC or vendor.
        Cursor readData = dataBase.rawQuery("select * from block_ip_table where userIP = ? ", args1);
        int length = readData.getCount();
        readData.close();
        if (length > 0) {
            isBlocked = true;
            dataBase.close();
        }
        else {
            isBlocked = false;
            dataBase.close();
        }
        return isBlocked;
    }

    /*
     * Delete the Selected record
     */
    public boolean deleteBlockIpData(String userIp, String macAddress) {
        boolean boolIP;
        SQLiteDatabase dataBase = this.getWritableDatabase();
        String[] ipAddrress = new String[]{userIp, macAddress};
        dataBase.execSQL("DELETE FROM block_ip_table where userIP = ? " + " and " + "macAddress = ?", ipAddrress);

        // Success is judged by re-querying for the pair. A pair that was never stored also returns
        // true.
        Cursor readData = dataBase.rawQuery("select * from block_ip_table where userIP = ? and macAddress = ?", ipAddrress);
        int length = readData.getCount();
        readData.close();

        if (length > 0) {
            boolIP = false;
            dataBase.close();
        }
        else {
            boolIP = true;
            dataBase.close();
        }
        return boolIP;
    }

    public boolean fetchData(HostBean bean) {
        boolean isIPBlock;
        SQLiteDatabase dataBase = this.getWritableDatabase();
        String[] userIP = new String[]{bean.ipAddress};
        // Returns true if bean.ipAddress appears in any row, whatever its MAC.
        Cursor readData = dataBase.rawQuery("select * from block_ip_table where userIP = ?", userIP);
        int length = readData.getCount();
        readData.close();
        if (length > 0) {
            isIPBlock = true;
            dataBase.close();
        }
        else {
            isIPBlock = false;
            dataBase.close();
        }
        return isIPBlock;
    }
}
