package info.prilevan.network.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Trusted_Devices database holds one Device table keyed by MAC, so each MAC appears at most
 * once.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	// Logcat tag
	private static final String LOG = "DatabaseHelper";

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "Trusted_Devices";

	// Table Name

	private static final String TABLE_DEVICE = "Device";

    private String sqlInsertDevice = "INSERT INTO "+ TABLE_DEVICE +" (MAC, Hostname, Vendor) VALUES (?, ?, ?)";

	// Common column names
	private static final String MAC = "MAC";

	// Device Table - column names
	private static final String HOSTNAME = "Hostname";
	private static final String VENDOR = "Vendor";

	// Table Create Statements
	private static final String CREATE_TABLE_DEVICE = "CREATE TABLE "
			+ TABLE_DEVICE + "(" + MAC + " varchar(17) NOT NULL PRIMARY KEY,"
			+ HOSTNAME + " varchar(50)," + VENDOR + " varchar(50)" + ")";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// creating required tables
		db.execSQL(CREATE_TABLE_DEVICE);
	}

	/**
	 * An upgrade drops the Device table, so every trusted device is lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// on upgrade drop older tables
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE);

		// create new tables
		onCreate(db);
	}

	public boolean insertDevice(String MAC, String HOSTNAME, String VENDOR) {
		ContentValues cv = new ContentValues();
		cv.put("MAC", MAC);
		cv.put("Hostname", HOSTNAME);
		cv.put("Vendor", VENDOR);

		SQLiteDatabase db = this.getWritableDatabase();
		// insert returns -1 on error, for example a MAC that is already stored, so a duplicate
		// gives false.
		long r = db.insert("Device", null, cv);

		if (r == -1)
			// insert failed!
			return false;
		else
			// insert successful!
			return true;
	}

	/**
	 * The returned cursor is left open; the caller must close it.
	 */
	public Cursor getDevice(String id) {
		String selectQuery = "SELECT * FROM " + TABLE_DEVICE + " WHERE "
				+ MAC + " = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db
				.rawQuery(selectQuery, new String[] { (id) });

		return c;
	}

	public void deleteDevice(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_DEVICE, MAC + "=?", new String[]{id});
	}

	public void deleteAllDevices() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_DEVICE, null, null);
	}

	/**
	 * Changes only the hostname. If the MAC is not stored, no row changes and nothing signals it.
	 */
	public void updateHostname(String newHostname, String MAC_) {
		ContentValues cv= new ContentValues();
		cv.put(HOSTNAME, newHostname);

		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_DEVICE, cv, MAC+"=?", new String[]{MAC_});
	}

	public Cursor getCursor() {
		String selectQuery = "SELECT * FROM " + TABLE_DEVICE;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		return c;
	}


}
