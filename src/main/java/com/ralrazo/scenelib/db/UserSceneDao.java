/*
 * Mirrors the user's scenes into user_scene through the shared handle. save writes one scene by
 * id, and clear empties the table. Each does nothing before SceneDatabase.open.
 */
package com.ralrazo.scenelib.db;

import android.database.sqlite.SQLiteDatabase;

import com.ralrazo.scenelib.model.SceneInfo;

/**
 * The user's own scenes, kept for showing them offline. SceneDatabase must be open.
 */
public class UserSceneDao {

	public static void save(SceneInfo scene) {
		SQLiteDatabase db = SceneDatabase.getInstance().getDatabase();
		if (db == null) {
			return;
		}
		// Saving an existing id replaces the whole row with the scene's current values rather than
		// merging them.
		db.execSQL("insert or replace into user_scene (id, location, channel_id, favor, see, creator,"
				+ " \"desc\", create_time, from_net, approve_stat, cover) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { scene.id, scene.location, scene.channel_id, scene.favor, scene.see,
						scene.creator, scene.desc, scene.create_time, scene.from_net, scene.approve_stat,
						scene.cover });
	}

	public static void clear() {
		SQLiteDatabase db = SceneDatabase.getInstance().getDatabase();
		if (db != null) {
			// Removes every row but keeps the table.
			db.execSQL("delete from user_scene");
		}
	}
}
