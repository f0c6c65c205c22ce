package com.nd.todo.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class TodoProvider extends ContentProvider {
	/**
	 * Odd codes name a table and even codes the same table with a numeric id appended. An
	 * unmatched URI yields NO_MATCH (-1), which every switch below sends to its default branch and
	 * an IllegalArgumentException.
	 */
	private static final UriMatcher URI_MATCHER;	
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI("com.nd.calendar.TodoProvider", "tb_task", 1);
		URI_MATCHER.addURI("com.nd.calendar.TodoProvider", "tb_task/#", 2);
		URI_MATCHER.addURI("com.nd.calendar.TodoProvider", "tb_version", 3);
		URI_MATCHER.addURI("com.nd.calendar.TodoProvider", "tb_version/#", 4);
		URI_MATCHER.addURI("com.nd.calendar.TodoProvider", "tb_schedule", 5);
		URI_MATCHER.addURI("com.nd.calendar.TodoProvider", "tb_schedule/#", 6);
	}
	
	/**
	 * Each operation asks this helper for a database instead of keeping one open between calls.
	 */
	private TodoDatabaseHelper dbHelper;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table;
		// An item URI such as tb_task/5 falls to the default branch here, so removing a single row
		// takes an id condition in selection on the table URI.
		switch (URI_MATCHER.match(uri)) {
		case 1: table = "tb_task";break;
		case 3: table = "tb_version";break;
		case 5: table = "tb_schedule";break; 
		default:
			Log.v("TodoProvider", "Unknown URI " + uri);
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.delete(table, selection, selectionArgs);
		// The notification fires even when count is zero.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;	
	}

	@Override
	public String getType(Uri uri) {
	      // The same two MIME types serve all three tables, one for directory URIs and one for
	      // single-row URIs, so the type does not tell the tables apart.
	      switch (URI_MATCHER.match(uri)) {
	      case 1:
	      case 3:
	    	  	case 5:return "vnd.android.cursor.dir/vnd.nd.todo";
	      case 2:
	      case 4: 
	      case 6:return "vnd.android.cursor.item/vnd.nd.todo";
	      default:
	  	        Log.v("TodoProvider", "Unknown URI " + uri);
	    	    throw new IllegalArgumentException("Unknown URI " + uri);
	  	  }
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		String table;
		switch (URI_MATCHER.match(uri)) {		  
		  case 1: table = "tb_task";break;      
		  case 3: table = "tb_version";break;
		  case 5: table = "tb_schedule";break;      
		  default:
			  Log.v("TodoProvider", "Unknown URI " + uri);
			  throw new IllegalArgumentException("Unknown URI " + uri);
		  }
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, for example when a
		// duplicate primary key id is inserted. Example: row id 12 on the tb_task URI gives
		// .../tb_task/12.
		long item = db.insert(table, null, initialValues);
		// Any id that is not positive, including 0, is treated as a failure and reaches the
		// SQLException below.
		if (item > 0) {
			Uri itemUri = ContentUris.withAppendedId(uri, item);
			getContext().getContentResolver().notifyChange(itemUri, null);
			return itemUri;
		}
		Log.v("TodoProvider", "Failed to insert row into " + uri);
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		// todo.db is opened with schema version 9, the version all its openers use.
		dbHelper = new TodoDatabaseHelper(getContext(),
										  "todo.db",
										  null,
										  9);
		return true;
	}

	@Override
	public Cursor query(Uri uri,
						String[] projection,
						String selection,
						String[] selectionArgs,
						String sortOrder) {
		// The builder carries only the table name. projection, selection and sortOrder pass
		// straight through, with no grouping or having clause.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (URI_MATCHER.match(uri)) {
		case 1: qb.setTables("tb_task");break;	
		case 3: qb.setTables("tb_version");break;
		case 5: qb.setTables("tb_schedule");break;			
		default:
			Log.v("TodoProvider", "Unknown URI " + uri);
			throw new IllegalArgumentException("Unknown URI " + uri);
	   }
	   SQLiteDatabase db = dbHelper.getReadableDatabase();
	   Cursor cr = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	   // Ties the cursor to the requested URI, so notifyChange calls on that URI from delete,
	   // insert and update mark it as changed.
	   cr.setNotificationUri(getContext().getContentResolver(), uri);
	   return cr;
	}

	@Override
	public int update(Uri uri,
					  ContentValues values, 
					  String selection,
					  String[] selectionArgs) {
		String table;
		// Unlike delete and insert, this opens the writable database before checking the URI, so
		// an unknown URI still opens it before throwing.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (URI_MATCHER.match(uri)) {		  		
		case 1: table = "tb_task";break;
		case 3: table = "tb_version";break;
		case 5: table = "tb_schedule";break;
		default:
			Log.v("TodoProvider", "Unknown URI " + uri);
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		int count = db.update(table, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;	
	}
	/**
	 * Creates tb_task and then tb_version from concatenated SQL, then hands off to
	 * createScheduleTable. It always returns 0. Both tables are keyed by a text column (id and
	 * versionid).
	 */
	static int createTables(SQLiteDatabase db)
	{
		StringBuffer sb = new StringBuffer("create table ");	
		sb.append("IF NOT EXISTS tb_task (");
		sb.append("id " + "varchar(50) not null,");
		sb.append("sid " + "varchar(50),");
		sb.append("name " + "varchar(1024),");
		sb.append("project " + "varchar(50),");
		sb.append("isstar " + "bigint, ");
		sb.append("priority " + "varchar(10),");
    	// When an insert leaves endtime out, it defaults to the current local time stored as text.
    	// It is the only column with a default in these schemas.
    	sb.append("endtime " + "DATETIME  DEFAULT  (datetime('now','localtime'))," );
		sb.append("remind " + "varchar(500), ");
		sb.append("estimated  " + "varchar(100), ");
		sb.append("descript " + "varchar(1024),");
		sb.append("project_name " + "varchar(100), ");
		sb.append("executor_name " + "varchar(100), ");
		sb.append("reportor_name  " + "varchar(100), ");
		sb.append("process " + "INTEGER,");
		sb.append("type " + "INTEGER,");
		sb.append("executor_oapid " + "varchar(50), ");
		sb.append("executor_uapid " + "varchar(50),");
		sb.append("reportor_oapid " + "varchar(50), ");
		sb.append("reportor_uapid " + "varchar(50),");
		sb.append("status " + "INTEGER,");
		sb.append("uid " + "varchar(50),");
		sb.append("action " + " INTEGER,");
		sb.append("version " + " INTEGER,");
		sb.append("create_time " + "datetime , ");
		sb.append("modify_time " + "datetime,");
		sb.append("delete_state " + "INTEGER,");
		sb.append("edit_state " + "INTEGER,");
		sb.append("conflict_state " + "INTEGER, ");
		sb.append("is_remind " + "INTEGER, ");
		sb.append("hasother " + "INTEGER,");
		sb.append("voice " + "varchar(100),");
		sb.append("sync_state " + "INTEGER,");
		// Each fragment ends in a comma so the pieces join into one column list. This last one
		// closes the list and ends the statement.
		sb.append("primary key " + "(id));");	
		db.execSQL(sb.toString());
		sb = new StringBuffer("create table ");
		
		sb.append("IF NOT EXISTS tb_version (");
		sb.append("versionid   " + "varchar(50)  not null,");
		sb.append("version  " + "INTEGER   ,");
		sb.append("uid      " + "varchar(50)    ,");
		sb.append("id       " + "varchar(50)    ,");
		sb.append("edition_type  " + "char(30) ,");
		sb.append("type     " + "INTEGER   ,");
		sb.append("dstversion    " + "INTEGER  ,");
		sb.append("srcid    " + "varchar(50)  ,");
		sb.append("dstid    " + "varchar(50)  ,");
		sb.append("srcversion    " + "INTEGER  ,");
		sb.append("   primary key " + "(versionid));");
		db.execSQL(sb.toString());
		
		// Because createScheduleTable is public and static, it can also be run by itself against
		// an open database.
		createScheduleTable(db);
		return 0;
	}
	public static void createScheduleTable(SQLiteDatabase db)
	{
		StringBuffer sb = new StringBuffer("create table ");	
		sb.append("IF NOT EXISTS tb_schedule (");
		sb.append("id " + "varchar(50)  not null,");
		sb.append("sid " + "varchar(50) ,");
		sb.append("parent " + "varchar(50),");
		sb.append("name " + "varchar(1024),");
		sb.append("start " + "DATETIME,");
		sb.append("end " + "DATETIME,");
		sb.append("remind " + "varchar(500),");
		sb.append("descript " + "varchar(1024),");
		sb.append("status " + "INTEGER,");
		sb.append("uid " + "varchar(50),");
		sb.append("interval " + "INTEGER,");
		// SQLite has no boolean storage class. This declared type gives the column NUMERIC
		// affinity, so Boolean values from ContentValues are stored as 1 or 0.
		sb.append("isfullday " + "boolean,");
		sb.append("repeat_weekday " + "INTEGER,");
		sb.append("repeat_start " + "varchar(50),");
		sb.append("repeat_end " + "varchar(50),");
		sb.append("repeat_day " + "INTEGER,");
		sb.append("repeat_week " + "INTEGER,");
		sb.append("repeat_month " + "INTEGER,");
		sb.append("action " + "INTEGER,");
		sb.append("executor_oapid " + "varchar(50),");
		sb.append("executor_uapid " + "varchar(50),");
		sb.append("reportor_oapid " + "varchar(50),");
		sb.append("reportor_uapid " + "varchar(50),");	
		sb.append("executor_name " + "varchar(100),");	
		sb.append("reportor_name " + "varchar(100),");
		sb.append("version " + "INTEGER,");
		sb.append("create_time " + "datetime,");
		sb.append("conflict_state " + "INTEGER,");
		sb.append("repeat_type " + "INTEGER,");
		sb.append("is_remind " + "INTEGER,");
		sb.append("sync_state " + "INTEGER,");
		sb.append(" primary key " + "(id));");	
		
		
		// With IF NOT EXISTS, an existing tb_schedule keeps its current columns, so a column added
		// to this statement never reaches a database that already has the table.
		db.execSQL(sb.toString());
	}
}
