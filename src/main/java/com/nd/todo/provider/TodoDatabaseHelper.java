package com.nd.todo.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens todo.db for TodoProvider, with the tables and upgrades of
 * com.nd.todo.task.storage.TodoDatabaseHelper, the app's own opener of the file.
 */
public class TodoDatabaseHelper extends SQLiteOpenHelper {

	public TodoDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creation is handed to the helper's onOpen, so on the first open that method runs twice:
		// once here and once from onOpen below.
		com.nd.todo.task.storage.TodoDatabaseHelper.getInstance().onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		com.nd.todo.task.storage.TodoDatabaseHelper.getInstance().onUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// The base onOpen runs before the helper's onOpen touches the tables.
		super.onOpen(db);
		com.nd.todo.task.storage.TodoDatabaseHelper.getInstance().onOpen(db);
	}
}
