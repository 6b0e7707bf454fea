/*
 * Manages the app's local SQLite database counter_sqlite, which holds menu, rate, floor, order,
 * counter and combo tables as schema strings kept in constants. The nested helper runs those
 * strings to build the schema when the file is new, or to add missing tables and columns when an
 * older file is upgraded. Callers construct the class, call open() to obtain a writable handle in
 * db, then use delete, setterValues or getterClass, and finally close(). The file and its schema
 * are created only on the first open(), not in the constructor.
 */
package Support_Class;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SqliteClass {
	private static final String TAG = "Database_Class";

	private static final String DATABASE_NAME = "counter_sqlite";

	/**
	 * Passed to SQLiteOpenHelper: a fresh install runs onCreate and stores this number directly,
	 * while a device holding a lower number runs onUpgrade with both numbers. Any new table or
	 * column must be added to onCreate and also to a guarded branch in onUpgrade, or upgraded
	 * devices will lack it.
	 */
	public static final int DATABASE_VERSION = 5;

	/**
	 * Table names are shared by the CREATE strings below and by delete(). Renaming one points the
	 * code at a new table, and installed devices keep the old one under its old name.
	 */
	private static final String DATABASE_TABLE_MENU_MAIN_CAT = "tbl_menumaincategory";
	private static final String DATABASE_TABLE_MENUMASTER = "tbl_menumaster";
	private static final String DATABASE_TABLE_MENU_PREF_MAS = "tbl_menuprefmaster";
	private static final String DATABASE_TABLE_MENU_RATE_MAS = "tbl_menuratetakeaway";
	private static final String DATABASE_TABLE_MENU_SUB_CAT = "tbl_menusubcategory";
	private static final String DATABASE_TABLE_PORTION_MAS = "tbl_portionmaster";
	private static final String DATABASE_TABLE_PREF_MASTER = "tbl_preferencemaster";
	private static final String DATABASE_TABLE_MENU_STOCK = "tbl_menustock";
	private static final String DATABASE_TABLE_MENU_ORDER = "tbl_tableorder";
	private static final String DATABASE_TABLE_ORDER_NUMBER = "tbl_ordernumber";
	private static final String DATABASE_TABLE_FLOOR_MASTER = "tbl_floormaster";
	private static final String DATABASE_TABLE_MENU_DINE_RATE = "tbl_menuratemaster";
	private static final String DATABASE_TABLE_HOTEL_NAME = "tbl_hotelname";
	private static final String DATABASE_TABLE_COUNTER_MASTER = "tbl_kotcountermaster";
	private static final String DATABASE_TABLE_ORDER_COUNTER_ORDER = "tbl_counter_order";
	private static final String DATABASE_TABLE_ORDER_TA_HA_ORDER = "tbl_ta_ha_order";
	private static final String DATABASE_TABLE_COUNTER_ORDER_NUMBER = "tbl_counter_ordernumber";
	private static final String DATABASE_TABLE_COUNTER_RATE_MAS = "tbl_menurate_counter";
	private static final String DATABASE_TABLE_DAYCLOSE_DATE = "tbl_dayclose";
	private static final String DATABASE_TABLE_MENU_IAMGES = "tbl_menuimages";
	private static final String DATABASE_TABLE_UNIT_MASTER = "tbl_unit_master";
	private static final String DATABASE_TABLE_BASE_UNIT_MASTER = "tbl_base_unit_master";
	private static final String DATABASE_TABLE_COMBO_MENU = "tbl_combo_name";
	private static final String DATABASE_TABLE_COMBO_PACKS = "tbl_combo_packs";
	private static final String DATABASE_TABLE_COMBO_PACK_MENU = "tbl_combo_pack_menus";
	private static final String DATABASE_TABLE_COMBO_PACK_RATES = "tbl_combo_pack_rates";
	private static final String DATABASE_TABLE_COMBO_MENU_LABELS = "tbl_combo_menu_labels";
	private static final String DATABASE_TABLE_COMBO_ORDERING_DETAILS = "tbl_combo_ordering_details";
	private static final String DATABASE_TABLE_COMBO_ADDING_DETAILS = "tbl_combo_adding_details";

	/**
	 * None of these tables declares a primary key, unique key or foreign key, so inserting the
	 * same mmy_maincategoryid twice stores two rows. SQLite accepts sizes such as varchar(50),
	 * int(11) and decimal(15,5) only as type-affinity hints and does not enforce them.
	 */
	private static final String DATABASE_CREATE_MENU_MAIN_CATE = "CREATE TABLE "
			+ DATABASE_TABLE_MENU_MAIN_CAT
			+ " (mmy_maincategoryid TEXT NOT NULL, mmy_maincategoryname TEXT NOT NULL, mmy_active TEXT NOT NULL DEFAULT 'Y', mmy_headofficeid INTEGER NOT NULL, mmy_displayorder INTEGER)";
	private static final String DATABASE_CREATE_MENU_SUB_CATE = "CREATE TABLE "
			+ DATABASE_TABLE_MENU_SUB_CAT
			+ " (msy_subcategoryid TEXT NOT NULL , msy_headofficeid INTEGER NOT NULL, msy_subcategoryname TEXT NOT NULL, msy_active TEXT NOT NULL DEFAULT 'Y')";
	private static final String DATABASE_CREATE_MENU_PREF_MASTER = "CREATE TABLE "
			+ DATABASE_TABLE_MENU_PREF_MAS
			+ " (mpr_menuid TEXT NOT NULL, mpr_prefeernce INTEGER NOT NULL)";
	/**
	 * A backtick-quoted name ends at its closing backtick, so `mta_rate`TEXT still declares column
	 * mta_rate with type TEXT. Rates in this table are stored as text.
	 */
	private static final String DATABASE_CREATE_MENU_RATEMASTER = "CREATE TABLE "
			+ DATABASE_TABLE_MENU_RATE_MAS
			+ " (`mta_menuid` TEXT NOT NULL, `mta_portion` TEXT NOT NULL, `mta_branchid` TEXT NOT NULL, `mta_rate`TEXT NOT NULL)";
	/**
	 * The default '0' is converted by REAL affinity, so a row inserted without mmr_rate reads back
	 * 0.0. The unit columns at the end are nullable and may be omitted.
	 */
	private static final String DATABASE_CREATE_MENU_DINE_RATEMASTER = "CREATE TABLE "
			+ DATABASE_TABLE_MENU_DINE_RATE
			+ " (mmr_menuid TEXT NOT NULL, mmr_floorid TEXT NOT NULL, mmr_portion INTEGER NOT NULL, mmr_rate REAL NOT NULL DEFAULT '0', mmr_default text not null,mmr_rate_type varchar(30),mmr_unit_type varchar(50),mmr_unit_weight decimal(15,5),mmr_unit_id int(11),mmr_base_unit_id int(11))";
	private static final String DATABASE_CREATE_MENU_MASTER = "CREATE TABLE "
			+ DATABASE_TABLE_MENUMASTER + "" +
			" (mr_menuid TEXT  DEFAULT NULL , mr_menuname TEXT  DEFAULT NULL, mr_maincatid TEXT DEFAULT NULL, " +
			"mr_subcatid TEXT DEFAULT NULL, mr_description TEXT, mr_diet TEXT NULL, mr_time_min INTEGER NULL, " +
			"mr_active TEXT NULL, mr_kotcounter TEXT NULL, mr_modifieddate DATETIME NULL, mr_modifieduser TEXT NULL, " +
			"mr_rating INTEGER, mr_prepmode TEXT, mr_headofficeid INTEGER NULL, mr_branchadd TEXT NULL DEFAULT 'N', " +
			"mr_branchid INTEGER NULL, mr_manualrateentry TEXT NULL,mr_itemcode TEXT NULL,mr_dailystock text not null," +
			"mr_dailystock_in_number text not null,mr_rate_type varchar(50),mr_unit_type varchar(30),mr_base_unit int(11))";
	private static final String DATABASE_CREATE_PORTION_MASTER = "CREATE TABLE "
			+ DATABASE_TABLE_PORTION_MAS
			+ " (pm_id INTEGER NOT NULL, pm_portionname TEXT NOT NULL, pm_portionshortcode text not null, pm_ratio text not null);";
	private static final String DATABASE_CREATE_PREF_MAS = "CREATE TABLE "
			+ DATABASE_TABLE_PREF_MASTER
			+ " (pmr_id INTEGER NOT NULL, pmr_name TEXT NOT NULL)";
	private static final String DATABASE_CREATE_MENU_STOCK = "CREATE TABLE "
			+ DATABASE_TABLE_MENU_STOCK
			+ " (mk_menuid TEXT NOT NULL, mk_date TEXT NOT NULL, mk_stock TEXT NOT NULL)";
	private static final String DATABASE_CREATE_FLOOR_MAS = "CREATE TABLE "
			+ DATABASE_TABLE_FLOOR_MASTER
			+ " (fr_floorid TEXT NOT NULL, fr_branchid INTEGER NOT NULL, fr_floorname TEXT NOT NULL, fr_status TEXT NOT NULL DEFAULT 'Active')";
	/**
	 * Holds a single column with no key or constraint, so the table keeps as many rows as are
	 * inserted into it.
	 */
	private static final String DATABASE_CREATE_ORDER_NUMBER = "CREATE TABLE "
			+ DATABASE_TABLE_ORDER_NUMBER
			+ " (temp_ordernumber TEXT DEFAULT NULL)";
	/**
	 * IF NOT EXISTS matters because this string runs both in onCreate and in the oldVersion < 3
	 * branch of onUpgrade. Plain CREATE TABLE strings such as the one above would throw if their
	 * table already existed.
	 */
	private static final String DATABASE_CREATE_COUNTER_ORDER_NUMBER = "CREATE TABLE IF NOT EXISTS "
			+ DATABASE_TABLE_COUNTER_ORDER_NUMBER
			+ " (temp_ordernumber TEXT  DEFAULT NULL)";
	/**
	 * The last three columns (ter_combo_entry_id, ter_count_combo_ordering, ter_combo) are also
	 * appended by ALTER TABLE in onUpgrade. Keeping them last here gives fresh and upgraded
	 * databases the same column order. ter_portion has no declared type, so it takes no type
	 * affinity and stores values exactly as given.
	 */
	private static final String DATABASE_CREATE_ORDER = "CREATE TABLE "
			+ DATABASE_TABLE_MENU_ORDER + " " +
			"(id INTEGER PRIMARY KEY AUTOINCREMENT, ter_orderno TEXT NOT NULL, ter_branchid " +
			"TEXT NOT NULL, ter_menuid TEXT NOT NULL, ter_portion DEFAULT NULL," +
			"ter_rate REAL DEFAULT '0', ter_qty TEXT NOT NULL, ter_status TEXT NOT NULL, " +
			"ter_preference TEXT, ter_preferencetext TEXT, ter_orderfrom TEXT NOT NULL, " +
			"ter_entrydate DATE DEFAULT  NULL, ter_entrytime TIME  DEFAULT NULL, ter_entryuser TEXT" +
			" NOT NULL, ter_esttime TEXT, ter_staff TEXT NOT NULL, ter_type TEXT NOT NULL, ter_kotno TEXT," +
			" ter_billnumber TEXT, ter_cancel TEXT,ter_rate_type TEXT DEFAULT null,ter_floorid TEXT not null,ter_flag TEXT not null," +
			"ter_unit_type varchar(50) DEFAULT NULL,ter_unit_weight decimal(15,5) DEFAULT '0.00000',ter_unit_id int(11) DEFAULT NULL," +
			"ter_base_unit_id int(11) DEFAULT NULL,ter_base_rate decimal(15,3) DEFAULT NULL," +
			"ter_combo_entry_id int(11) DEFAULT NULL,ter_count_combo_ordering int(11) DEFAULT NULL,ter_combo char(1) DEFAULT 'N')"
			+ "";
	private static final String DATABASE_CREATE_HOTEL_NAME = "CREATE TABLE "
			+ DATABASE_TABLE_HOTEL_NAME + " (name text DEFAULT null)";
	private static final String DATABASE_CREATE_MENU_KOT_COUNTER_MASTER = "CREATE TABLE "
			+ DATABASE_TABLE_COUNTER_MASTER
			+ " (kr_kotcode TEXT NOT NULL, kr_branchid TEXT NOT NULL, kr_kotname TEXT NOT NULL,kr_checked text not null)";
	/**
	 * Shares the column names of tbl_tableorder, but ter_portion, ter_entrydate, ter_entrytime and
	 * ter_rate_type are NOT NULL here, and there are no ter_floorid or combo columns. An insert
	 * copied from the table-order code must supply those four values and drop the others.
	 */
	private static final String DATABASE_CREATE_COUNTER_ORDER = "CREATE TABLE "
			+ DATABASE_TABLE_ORDER_COUNTER_ORDER + " " +
			"(id INTEGER PRIMARY KEY AUTOINCREMENT, ter_orderno TEXT NOT NULL, ter_branchid " +
			"TEXT NOT NULL, ter_menuid TEXT NOT NULL, ter_portion TEXT NOT NULL, " +
			"ter_rate REAL DEFAULT '0', ter_qty TEXT NOT NULL, ter_status TEXT NOT NULL, " +
			"ter_preference TEXT, ter_preferencetext TEXT, ter_orderfrom TEXT NOT NULL, " +
			"ter_entrydate DATE NOT NULL, ter_entrytime TIME NOT NULL, ter_entryuser TEXT" +
			" NOT NULL, ter_esttime TEXT, ter_staff TEXT NOT NULL, ter_type TEXT NOT NULL, ter_kotno TEXT," +
			" ter_billnumber TEXT, ter_cancel TEXT,ter_rate_type TEXT not null,ter_flag TEXT not null," +
			"ter_unit_type varchar(50) DEFAULT NULL,ter_unit_weight decimal(15,5) DEFAULT '0.00000'," +
			"ter_unit_id int(11) DEFAULT NULL,ter_base_unit_id int(11) DEFAULT NULL," +
			"ter_base_rate decimal(15,3) DEFAULT NULL)" + "";
	/**
	 * Uses the same layout as tbl_counter_order without the unit and base-rate columns, so inserts
	 * that include ter_unit_type or ter_base_rate fail on this table.
	 */
	private static final String DATABASE_CREATE_TA_HA_ORDER = "CREATE TABLE IF NOT EXISTS "
			+ DATABASE_TABLE_ORDER_TA_HA_ORDER + " " +
			"(id INTEGER PRIMARY KEY AUTOINCREMENT, ter_orderno TEXT NOT NULL, ter_branchid " +
			"TEXT NOT NULL, ter_menuid TEXT NOT NULL, ter_portion TEXT NOT NULL, " +
			"ter_rate REAL DEFAULT '0', ter_qty TEXT NOT NULL, ter_status TEXT NOT NULL, " +
			"ter_preference TEXT, ter_preferencetext TEXT, ter_orderfrom TEXT NOT NULL, " +
			"ter_entrydate DATE NOT NULL, ter_entrytime TIME NOT NULL, ter_entryuser TEXT" +
			" NOT NULL, ter_esttime TEXT, ter_staff TEXT NOT NULL, ter_type TEXT NOT NULL, ter_kotno TEXT," +
			" ter_billnumber TEXT, ter_cancel TEXT,ter_rate_type TEXT not null,ter_flag TEXT not null)" + "";
	/**
	 * mrc_rate is TEXT, unlike mmr_rate, which is REAL. Ordering or comparing on it is done
	 * lexically, so '10' sorts before '9' unless the query casts it.
	 */
	private static final String DATABASE_CREATE_COUNTER_RATE_MAS = "CREATE TABLE IF NOT EXISTS "
			+ DATABASE_TABLE_COUNTER_RATE_MAS
			+ " (`mrc_menuid` TEXT NOT NULL, `mrc_portion` TEXT NOT NULL, `mrc_branchid` TEXT NOT NULL, `mrc_rate`TEXT NOT NULL, " +
			"`mrc_rate_type` varchar(30),`mrc_unit_type` varchar(50),`mrc_unit_weight` decimal(15,5),`mrc_unit_id` int(11)," +
			"`mrc_base_unit_id` int(11))";
	private static final String DATABASE_CREATE_DAY_DETAILS = "CREATE TABLE IF NOT EXISTS "
			+ DATABASE_TABLE_DAYCLOSE_DATE
			+ " (dc_id INTEGER NOT NULL, dc_day TEXT NOT NULL)";
	private static final String DATABASE_CREATE_MENU_IMAGES = "create table if not exists " + DATABASE_TABLE_MENU_IAMGES
			+ " (mes_imagename varchar(60), mes_menuid varchar(30))";
	private static final String DATABASE_CREATE_UNIT_MASTER = "create table if not exists " + DATABASE_TABLE_UNIT_MASTER
			+ " (u_id int(11), u_name varchar(50))";
	private static final String DATABASE_CREATE_BASE_UNIT_MASTER = "create table if not exists " + DATABASE_TABLE_BASE_UNIT_MASTER
			+ " (bu_id int(11), bu_name varchar(50))";
	private static final String DATABASE_CREATE_COMBO_MENU = "create table if not exists " + DATABASE_TABLE_COMBO_MENU
			+ "(cn_id int(11),cn_name varchar(50),cn_type varchar(50),cn_stock_check varchar(50))";
	private static final String DATABASE_CREATE_COMBO_PACKS = "create table if not exists " + DATABASE_TABLE_COMBO_PACKS
			+ "(cp_id int(11),cp_pack_name varchar(50),cp_combo varchar(50),cp_pack_qty varchar(50))";
	private static final String DATABASE_CREATE_COMBO_PACK_MENU = "create table if not exists " + DATABASE_TABLE_COMBO_PACK_MENU
			+ "(cpm_id int(11),cpm_menu_id int(11),cpm_combo_pack_id int(11),cpm_combo_id int(11),cpm_menu_sale_type varchar(50),cpm_menu_type_label_id int(11),cpm_menu_qty int(11),cpm_menu_active varchar(50))";
	private static final String DATABASE_CREATE_COMBO_PACK_RATES = "create table if not exists " + DATABASE_TABLE_COMBO_PACK_RATES
			+ "(cpr_id int(11),cpr_combo_pack_id int(11),cpr_combo_id int(11),cpr_floor_id int(11),cpr_mode varchar(50),cpr_rate TEXT(50))";
	private static final String DATABASE_CREATE_COMBO_MENU_LABELS = "create table if not exists " + DATABASE_TABLE_COMBO_MENU_LABELS
			+ "(cml_id int(11),cml_label varchar(50))";
	/**
	 * cod_id is filled automatically when omitted. The adding-details table below repeats every
	 * one of these columns and adds cod_menu_add, cod_type and cod_label, so a change to one
	 * layout usually needs the same change in the other.
	 */
	private static final String DATABASE_CREATE_TABLE_COMBO_ORDERING_DETAILS = "create table if not exists " + DATABASE_TABLE_COMBO_ORDERING_DETAILS
			+ "(cod_id INTEGER PRIMARY KEY AUTOINCREMENT,cod_count_combo_ordering int(11),cod_orderno varchar(100),"
			+ "cod_combo_id int(11),cod_combo_pack_id int(11),cod_slno int(11),cod_combo_qty int(11),"
			+ "cod_combo_pack_rate decimal(15,3),cod_combo_total_rate decimal(15,3),cod_menu_id int(11),cod_menu_qty int(11),"
			+ "cod_combo_preference varchar(250),cod_entry_date datetime,cod_dayclosedate date,cod_order_status varchar(30),cod_kot_no varchar(15),"
			+ "cod_cancel char(1),cod_menu_name varchar(15))";
	private static final String DATABASE_CREATE_TABLE_COMBO_ADDING_DETAILS = "create table if not exists " + DATABASE_TABLE_COMBO_ADDING_DETAILS
			+ "(cod_id INTEGER PRIMARY KEY AUTOINCREMENT,cod_count_combo_ordering int(11),cod_orderno varchar(100),"
			+ "cod_combo_id int(11),cod_combo_pack_id int(11),cod_slno int(11),cod_combo_qty int(11),"
			+ "cod_combo_pack_rate decimal(15,3),cod_combo_total_rate decimal(15,3),cod_menu_id int(11),cod_menu_qty int(11),"
			+ "cod_combo_preference varchar(250),cod_entry_date datetime,cod_dayclosedate date,cod_order_status varchar(30),cod_kot_no varchar(15),"
			+ "cod_cancel char(1),cod_menu_name varchar(15),cod_menu_add char(1),cod_type varchar(50),cod_label varchar(50))";
	/**
	 * Null until open() runs. delete, setterValues and getterClass dereference it directly, so
	 * calling any of them before open() throws NullPointerException.
	 */
	private SQLiteDatabase db;
	private final Context context;
	/**
	 * Building the helper only records the name and version. The database file is opened, created
	 * or upgraded on the first getWritableDatabase call.
	 */
	private DatabaseHelper DBHelper;

	public SqliteClass(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Declared static, so it holds no reference to the enclosing SqliteClass. The null factory
	 * argument gives the platform's default cursors.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * SQLiteOpenHelper runs this once, when the file has no stored version, inside a
		 * transaction. If any statement throws, the whole creation rolls back and no version is
		 * recorded, so the next open tries again. No table references another, so the order of
		 * these statements is free.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			//Creating Main Category Table
			db.execSQL(DATABASE_CREATE_MENU_MAIN_CATE);
			//Creating Menu Master Table
			db.execSQL(DATABASE_CREATE_MENU_MASTER);
			//Creating Menu Preference Master Table
			db.execSQL(DATABASE_CREATE_MENU_PREF_MASTER);
			//Creating Menu Rate Master Table
			db.execSQL(DATABASE_CREATE_MENU_RATEMASTER);
			//Creating Sub Category Table
			db.execSQL(DATABASE_CREATE_MENU_SUB_CATE);
			//Creating PortionMaster Table
			db.execSQL(DATABASE_CREATE_PORTION_MASTER);
			//Creating Preference Table
			db.execSQL(DATABASE_CREATE_PREF_MAS);
			//Creating Menu Stock Table
			db.execSQL(DATABASE_CREATE_MENU_STOCK);
			//Creating Order table
			db.execSQL(DATABASE_CREATE_ORDER);
			//Creating ordernumber table
			db.execSQL(DATABASE_CREATE_ORDER_NUMBER);
			//Creating floor master table
			db.execSQL(DATABASE_CREATE_FLOOR_MAS);
			//Creating dine rate master table
			db.execSQL(DATABASE_CREATE_MENU_DINE_RATEMASTER);
			//Creating Counter Orders table
			db.execSQL(DATABASE_CREATE_COUNTER_ORDER);
			//Creating hotelmaster table
			db.execSQL(DATABASE_CREATE_HOTEL_NAME);
			//Creating KOT Counter master table
			db.execSQL(DATABASE_CREATE_MENU_KOT_COUNTER_MASTER);
			//Creating Counter ordernumber table
			db.execSQL(DATABASE_CREATE_COUNTER_ORDER_NUMBER);
			//Creating TA HA Counter Orders table
			db.execSQL(DATABASE_CREATE_TA_HA_ORDER);
			//Creating Counter Rate master table
			db.execSQL(DATABASE_CREATE_COUNTER_RATE_MAS);
			//Creating Dayclose date  master table
			db.execSQL(DATABASE_CREATE_DAY_DETAILS);
			//Creating tbl_menuimages table,getting image
			db.execSQL(DATABASE_CREATE_MENU_IMAGES);
			//Creating tbl_unit_master table,getting unit data
			db.execSQL(DATABASE_CREATE_UNIT_MASTER);
			//Creating tbl_base_unit_master table,getting base unit data
			db.execSQL(DATABASE_CREATE_BASE_UNIT_MASTER);
			//Creating tbl_combo_name table,getting combo  data
			db.execSQL(DATABASE_CREATE_COMBO_MENU);
			//Creating tbl_combo_packs table,getting combo packs data
			db.execSQL(DATABASE_CREATE_COMBO_PACKS);
			//Creating tbl_combo_pack_menus table,getting combo pack menu data
			db.execSQL(DATABASE_CREATE_COMBO_PACK_MENU);
			//Creating tbl_combo_pack_rates table,getting combo pack rate data
			db.execSQL(DATABASE_CREATE_COMBO_PACK_RATES);
			//Creating tbl_combo_menu_labels table,getting combo menu label data
			db.execSQL(DATABASE_CREATE_COMBO_MENU_LABELS);
			//Creating tbl_combo_ordering_details table,for order combo details
			db.execSQL(DATABASE_CREATE_TABLE_COMBO_ORDERING_DETAILS);
			//Creating tbl_combo_adding_details table,for sync adding details
			db.execSQL(DATABASE_CREATE_TABLE_COMBO_ADDING_DETAILS);
		}

		/**
		 * The branches are separate ifs, not else-if, so they run cumulatively inside the helper's
		 * upgrade transaction. For example, old=2 and new=5 runs both blocks; old=3 runs only the
		 * < 4 block; old=4 runs neither and only the stored version moves to 5.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// These blocks only create tables and add columns. Nothing is dropped or emptied, so
			// existing rows survive the upgrade. Every table in this block uses IF NOT EXISTS, so
			// re-running it on a database that already has them does nothing.
			if (oldVersion < 3) {
				//Creating Counter ordernumber table
				db.execSQL(DATABASE_CREATE_COUNTER_ORDER_NUMBER);
				//Creating TA HA Counter Orders table
				db.execSQL(DATABASE_CREATE_TA_HA_ORDER);
				//Creating Counter Rate master table
				db.execSQL(DATABASE_CREATE_COUNTER_RATE_MAS);
				//Creating Dayclose date  master table
				db.execSQL(DATABASE_CREATE_DAY_DETAILS);
				//Creating tbl_menuimages table,getting image
				db.execSQL(DATABASE_CREATE_MENU_IMAGES);
				//Creating tbl_unit_master table,getting unit data
				db.execSQL(DATABASE_CREATE_UNIT_MASTER);
				//Creating tbl_base_unit_master table,getting base unit data
				db.execSQL(DATABASE_CREATE_BASE_UNIT_MASTER);
			}
			// The combo tables here use IF NOT EXISTS, but the ALTER statements below throw if the
			// column already exists. An exception rolls back the entire upgrade, including the
			// tables created above, and leaves the old version number stored.
			if (oldVersion < 4) {
				//Creating tbl_combo_name table,getting combo  data
				db.execSQL(DATABASE_CREATE_COMBO_MENU);
				//Creating tbl_combo_packs table,getting combo packs data
				db.execSQL(DATABASE_CREATE_COMBO_PACKS);
				//Creating tbl_combo_pack_menus table,getting combo pack menu data
				db.execSQL(DATABASE_CREATE_COMBO_PACK_MENU);
				//Creating tbl_combo_pack_rates table,getting combo pack rate data
				db.execSQL(DATABASE_CREATE_COMBO_PACK_RATES);
				//Creating tbl_combo_menu_labels table,getting combo menu label data
				db.execSQL(DATABASE_CREATE_COMBO_MENU_LABELS);
				//Creating tbl_combo_ordering_details table,for order combo details
				db.execSQL(DATABASE_CREATE_TABLE_COMBO_ORDERING_DETAILS);
				//Creating tbl_combo_adding_details table,for sync adding details
				db.execSQL(DATABASE_CREATE_TABLE_COMBO_ADDING_DETAILS);
				//columns added tbl_tableorder
				db.execSQL("alter table "+DATABASE_TABLE_MENU_ORDER+" add column  ter_combo_entry_id int(11) DEFAULT NULL");
				// SQLite fills the new column in existing rows with its DEFAULT. After this step
				// older orders read ter_combo as 'N' and the two count and id columns as NULL.
				db.execSQL("alter table "+DATABASE_TABLE_MENU_ORDER+" add column  ter_count_combo_ordering int(11) DEFAULT NULL");
				db.execSQL("alter table "+DATABASE_TABLE_MENU_ORDER+" add column  ter_combo char(1) DEFAULT 'N'");
			}
		}
	}

	/**
	 * getWritableDatabase triggers onCreate or onUpgrade when needed. Repeated calls return the
	 * helper's cached handle. Returning this lets callers chain new SqliteClass(ctx).open(), and
	 * an open failure surfaces as an SQLException subclass.
	 */
	public SqliteClass open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the helper's database, but db still holds the old reference. Any later call before
	 * another open() runs against a closed database and fails.
	 */
	public void close() {
		DBHelper.close();
	}

	/**
	 * Empties 23 of the 29 tables while keeping their structure. tbl_hotelname, tbl_ta_ha_order,
	 * tbl_dayclose, tbl_menuimages and both combo detail tables keep their rows. Each DELETE runs
	 * on its own without a transaction, so a failure partway leaves the earlier tables empty and
	 * the later ones full. AUTOINCREMENT ids are not reset, so new order rows continue numbering
	 * after the highest id ever used.
	 */
	public void delete() {
		db.execSQL("DELETE FROM " + DATABASE_TABLE_ORDER_COUNTER_ORDER);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_FLOOR_MASTER);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_MENU_MAIN_CAT);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_MENUMASTER);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_MENU_PREF_MAS);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_MENU_DINE_RATE);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_MENU_RATE_MAS);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_MENU_STOCK);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_MENU_SUB_CAT);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_ORDER_NUMBER);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_COUNTER_ORDER_NUMBER);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_PORTION_MAS);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_PREF_MASTER);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_MENU_ORDER);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_COUNTER_MASTER);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_COUNTER_RATE_MAS);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_UNIT_MASTER);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_BASE_UNIT_MASTER);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_COMBO_MENU);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_COMBO_PACKS);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_COMBO_PACK_MENU);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_COMBO_PACK_RATES);
		db.execSQL("DELETE FROM " + DATABASE_TABLE_COMBO_MENU_LABELS+" ");
	}

	/**
	 * Runs the given text as one SQL statement with no bound arguments, so any values must already
	 * be quoted inside the string. It is meant for statements that return no rows, such as INSERT,
	 * UPDATE and DELETE.
	 */
	public void setterValues(String value) {
		db.execSQL(value);
	}

	/**
	 * Runs a query and moves to the first row before returning. On an empty result moveToFirst
	 * leaves the cursor with no current row, so callers must check getCount or the moveToFirst
	 * state before reading columns. The caller owns the cursor and must close it. Each ? in the
	 * query takes the next of args.
	 */
	public Cursor getterClass(String get, String... args) {
		// Every element of args is bound as a string. SQLite then applies the column's affinity,
		// so binding "5" against an INTEGER column still matches the number 5. An empty args array
		// binds nothing.
		Cursor mCursor = db.rawQuery(get, args);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
