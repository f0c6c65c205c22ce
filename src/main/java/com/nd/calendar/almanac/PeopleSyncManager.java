/*
 * Keeps a local table of people records in step with a remote source. Each record is stored as a
 * PeopleInfoOpt carrying an origin (euPepDtFrom), a pending database action (DbDataOpt), a sync
 * action (iDataOpt) and an iSyn flag, where 0 means not yet synced. addPerson, updatePerson and
 * deletePerson only mark rows. syncPeople then downloads the server list from the stored version,
 * bumps the version, merges server entries into local rows, queues the remaining local changes and
 * uploads them, all inside one DAO transaction. The field localVersion is shared state:
 * downloadPeopleList sets it, updateVersion moves it, and new and merged rows are stamped with it.
 * init must run before any other call.
 */
package com.nd.calendar.almanac;

import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.PeopleInfoOpt;
import com.ralrazo.CommData.fortune.PeopleListOpt;
import com.nd.calendar.storage.PeopleDao;
import com.nd.calendar.storage.SqlDatabase;
import com.nd.calendar.util.RandomGUID;

import java.util.ArrayList;

public class PeopleSyncManager implements PeopleStore {

	private PeopleDao store = null;

	/**
	 * Serves both the download and the upload in syncPeople. It is package-private, unlike the
	 * other fields.
	 */
	RemoteDataSource server = null;
	/**
	 * Starts at 0. It is reloaded from the database for the uid at the start of each sync, and
	 * stamped on rows added or merged after that.
	 */
	private int localVersion = 0;

	@Override
	public void init(SqlDatabase manager, RemoteDataSource server) {
		// A repeated init keeps the same DAO and only rebinds its database and the remote source.
		if (store == null) {
			store = new PeopleDao();
		}
		this.server = server;
		store.setDatabase(manager);
	}

	@Override
	public int addPerson(PeopleInfo info) {
		if (info == null) {
			return -1;
		}
		// A fresh GUID always overwrites the caller's info.sGuid, so the caller's object is
		// changed too.
		info.sGuid = (new RandomGUID()).toString();
		PeopleInfoOpt op = new PeopleInfoOpt(info);
		// The new row is TEMP with iSyn 0, so the next sync (mergeLocalList) uploads it as an ADD
		// and marks it synced.
		op.euPepDtFrom = PeopleInfoOpt.PEPDT_FROM.PEPDTF_TEMP;
		op.DbDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_ADD;
		op.iDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_ADD;
		// The row gets whatever localVersion holds now, which is 0 if no sync has run on this
		// instance.
		op.iVersion = localVersion;
		op.iSyn = 0;

		return store.savePeopleInfo(op);
	}

	@Override
	public int updatePerson(String guid, PeopleInfo info) {
		if (guid == null || info == null)
			return -1;
		// Returns 0 when no row exists for guid; otherwise it returns what savePeopleInfo reports.
		int out = 0;
		PeopleInfoOpt op = new PeopleInfoOpt();
		if (store.loadPeopleInfoOpt(guid, op)) {
			// The new record is built from info and the loaded row. It keeps the given guid and is
			// marked MOD for both the database and the sync.
			PeopleInfoOpt newOp = new PeopleInfoOpt(info, op);
			newOp.sGuid = guid;
			newOp.DbDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_MOD;
			newOp.iDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_MOD;
			out = store.savePeopleInfo(newOp);
		}

		return out;
	}

	@Override
	public int deletePerson(String guid) {
		if (TextUtils.isEmpty(guid))
			return -1;
		int out = 0;
		PeopleInfoOpt op = new PeopleInfoOpt();
		// The lookup goes through loadPeopleInfoOptWithUid, not the loadPeopleInfoOpt used by
		// updatePerson.
		if (store.loadPeopleInfoOptWithUid(guid, op)) {
			switch (op.euPepDtFrom) {
			case PEPDTF_SERVER:
			case PEPDTF_LOCAL:
				// The row is only marked DEL here. On the next sync a row with iSyn 0 is dropped
				// locally without upload, while a synced row is also sent to the server as a
				// deletion.
				op.euPepDtFrom = (op.iSyn == 0 ? PeopleInfoOpt.PEPDT_FROM.PEPDTF_LOCAL
						: PeopleInfoOpt.PEPDT_FROM.PEPDTF_SERVER);
				op.DbDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_DEL;
				op.iDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_DEL;
				out = store.savePeopleInfo(op);
				break;
			case PEPDTF_FILE:
			case PEPDTF_TEMP:
			case PEPDTF_NULL:
				// These origins are relabelled LOCAL whatever their iSyn value.
				op.euPepDtFrom = PeopleInfoOpt.PEPDT_FROM.PEPDTF_LOCAL;
				op.DbDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_DEL;
				op.iDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_DEL;
				out = store.savePeopleInfo(op);
				break;
			// Any other origin leaves the row untouched and returns 0.
			default:
				break;

			}
		}

		return out;
	}

	@Override
	public int syncPeople(long uid, String pid,
			PeopleStore.ProgressListener progress) {
		// Result codes: 1 means success, -2 means the download failed, -3 means updateVersion
		// returned false or an exception was thrown, and -4 means the upload failed.
		int error = 1;
		PeopleListOpt serverList = new PeopleListOpt();
		serverList.setUid(uid);

		if (progress != null) {
			progress.onProgress(1, 5, "下载个人信息列表...");
		}
		// downloadPeopleList also reloads localVersion for uid before asking the server, so the
		// server receives the stored base version.
		if (!this.downloadPeopleList(pid, serverList)) {
			return -2;
		}

		PeopleListOpt localList = new PeopleListOpt(localVersion);
		localList.setUid(uid);
		store.loadPeopleList(uid, localList);

		int failure = -3;

		if (progress != null) {
			progress.onProgress(2, 5, "同步个人信息...");
		}

		// Every merge write happens inside this transaction. commitTransaction is reached only
		// when the upload succeeded or there was nothing to upload, and endTransaction always runs
		// in finally.
		store.beginTransaction();

		try {
			// updateVersion must run before the merges, because they stamp rows with the new
			// localVersion.
			if (updateVersion(localList, serverList.miHightVersion)) {
				PeopleListOpt uploadList = new PeopleListOpt();
				// mergeServerList removes from localList every local row it matches, plus unsynced
				// deletions, so mergeLocalList sees only the rest.
				mergeServerList(serverList, localList, uploadList);
				mergeLocalList(uploadList, localList);

				Log.i("UploadPeop", "==============");
				// When nothing is queued, the upload is skipped and the sync still counts as
				// success.
				if (uploadList.mOptList.size() > 0) {
					if (progress != null) {
						progress.onProgress(4, 5, "上传个人信息...");
					}
					if (!server.uploadPeopleList(pid, uploadList)) {
						failure = -4;
					}
				}
				if (failure != -4) {
					store.commitTransaction();
				} else {
					error = failure;
				}
			} else {
				error = failure;
			}
		} catch (Exception e) {
			error = failure;
		} finally {
			store.endTransaction();
		}

		if (progress != null) {
			progress.onProgress(5, 5, "同步完成");
		}

		return error;
	}

	private boolean downloadPeopleList(String pid, PeopleListOpt ops) {
		loadVersion(ops.getUid());

		return server.downloadPeopleList(pid, ops, localVersion);
	}

	private void loadVersion(long uid) {
		// A uid of 0 always means version 0, and the database is not read.
		if (uid != 0) {
			localVersion = store.getPersonInfoVersion(uid);
		} else {
			localVersion = 0;
		}
	}

	private boolean updateVersion(PeopleListOpt ops, int hightVersion) {
		// Counts the leading run of rows that are synced ADDs, meaning they have no pending
		// change. i == size means every local row is unchanged, and that includes an empty list.
		int i, size = ops.mOptList.size();

		for (i = 0; i < size; i++) {
			PeopleInfoOpt op = ops.mOptList.get(i);
			if (op.iDataOpt == PeopleInfoOpt.PEPDT_OPT.PEPDTO_ADD && op.iSyn == 1) {

			} else {
				break;
			}
		}

		// With no local changes and a server high version of 0, nothing is saved and the result is
		// false, so syncPeople returns -3.
		if (i == size && hightVersion == 0) {
			return false;
		}
		// Examples: no local changes and server 7 gives 7; local changes and server 0 takes 3 to
		// 4; local changes and server 7 gives 8.
		if (i == size) {
			localVersion = hightVersion;
		} else if (hightVersion == 0) {
			localVersion += 1;
		} else {
			localVersion = hightVersion + 1;
		}

		// The new version is persisted for the uid, and the result of that save is this method's
		// result.
		return store.savePersonInfoVersion(ops.getUid(), localVersion);
	}

	private boolean mergeServerList(PeopleListOpt serverList,
			PeopleListOpt localList, PeopleListOpt uploadList) {
		if (serverList == null || localList == null) {
			return false;
		}

		for (PeopleInfoOpt serverOps : serverList.mOptList) {
			// len is taken again for each server entry, because the previous pass may have removed
			// rows from localList.
			int i, len = localList.mOptList.size();
			// Removals are collected and applied after the inner loop, so the loop's index over
			// localList stays valid.
			ArrayList<PeopleInfoOpt> arrDel = new ArrayList<PeopleInfoOpt>();
			boolean bFindEm = false;

			for (i = 0; i < len; i++) {
				PeopleInfoOpt localOps = localList.mOptList.get(i);
				if (localOps.sGuid.equalsIgnoreCase(serverOps.sGuid)) {
					bFindEm = true;

					// The local edit wins when it is a MOD newer than the server copy. It is
					// queued for upload as a synced MOD at localVersion, and the stored row
					// becomes a synced ADD.
					if (localOps.iDataOpt == PeopleInfoOpt.PEPDT_OPT.PEPDTO_MOD
							&& localOps.iVersion > serverOps.iVersion) {
						PeopleInfoOpt uploadOp = new PeopleInfoOpt(localOps);
						uploadOp.iDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_MOD;
						uploadOp.iVersion = localVersion;
						uploadOp.iSyn = 1;
						uploadList.mOptList.add(uploadOp);

						// upload localOps
						localOps.iDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_ADD;
						localOps.DbDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_MOD;
					} else {
						if (serverOps.iDataOpt == PeopleInfoOpt.PEPDT_OPT.PEPDTO_DEL) {
							// *** from server, DEL *** DbDataOpt=DEL
							localOps.DbDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_DEL;
						} else {
							// *** from server, ADD/MOD *** DbDataOpt=MOD
							localOps = new PeopleInfoOpt(serverOps);
							localOps.iSyn = 1;
							localOps.iDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_ADD;
							localOps.DbDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_MOD;
							localOps.euPepDtFrom = PeopleInfoOpt.PEPDT_FROM.PEPDTF_LOCAL;
						}
					}
					Log.d("people", "[con<-svr] " + localOps.toString());
					store.savePeopleInfo(localOps);
					arrDel.add(localList.mOptList.get(i));
				} else {
					// An unmatched, unsynced local deletion is dropped from the database and from
					// the list during the first server entry's scan. If the server list is empty,
					// mergeLocalList handles it instead.
					if (localOps.iSyn == 0
							&& localOps.iDataOpt == PeopleInfoOpt.PEPDT_OPT.PEPDTO_DEL) {
						localOps.DbDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_DEL;
						store.savePeopleInfo(localOps);
						arrDel.add(localOps);
					}
				}
			}

			for (PeopleInfoOpt delOp : arrDel) {
				localList.mOptList.remove(delOp);
			}
			// A server entry with no local match is stored as a new synced ADD at localVersion. A
			// server deletion for an unknown GUID is ignored.
			if (!bFindEm && serverOps.iDataOpt != PeopleInfoOpt.PEPDT_OPT.PEPDTO_DEL) {
				// ***** append &|mod
				serverOps = new PeopleInfoOpt(serverOps);
				Log.d("people", "[add<-svr] " + serverOps.toString());
				// ***** db-add server-add/mod
				serverOps.euPepDtFrom = PeopleInfoOpt.PEPDT_FROM.PEPDTF_LOCAL;
				serverOps.DbDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_ADD;
				serverOps.iDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_ADD;
				serverOps.iVersion = localVersion;
				serverOps.iSyn = 1;
				store.savePeopleInfo(serverOps);
			}
		}

		return true;
	}

	private boolean mergeLocalList(PeopleListOpt uploadList,
			PeopleListOpt localList) {
		if (localList == null || uploadList == null) {
			return false;
		}

		for (PeopleInfoOpt op : localList.mOptList) {
			// Here iSyn is set to 1 before the copy is made, so the uploaded copy is marked synced
			// as well.
			if (op.iSyn == 0) {
				// *****db op, ADD
				op.iSyn = 1;
				if (op.iDataOpt == PeopleInfoOpt.PEPDT_OPT.PEPDTO_DEL) {
					// del immadiately
					op.DbDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_DEL;
					Log.d("people", "[del<-loc][s] " + op.toString());
					store.savePeopleInfo(op);
				} else {
					op.iDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_ADD;
					op.iVersion = localVersion;
					uploadList.mOptList.add(new PeopleInfoOpt(op));
					op.DbDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_MOD;
					Log.d("people", "[nor<-loc][s] " + op.toString());
					store.savePeopleInfo(op);
				}
			} else {
				// *****db op, ADD|MOD|DEL
				op.iVersion = localVersion;
				if (op.iDataOpt == PeopleInfoOpt.PEPDT_OPT.PEPDTO_DEL) {
					// *****db-del set DEL
					PeopleInfoOpt newOP = new PeopleInfoOpt(op);
					newOP.iSyn = 1;
					// The deletion sent upstream keeps the GUID and other fields but carries an
					// empty name and sex.
					newOP.sPersonName = "";
					newOP.sSex = "";
					uploadList.mOptList.add(newOP);
					op.DbDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_DEL;
					Log.d("people", "[del<-loc][d] " + op.toString());
					store.savePeopleInfo(op);
				} else if (op.iDataOpt == PeopleInfoOpt.PEPDT_OPT.PEPDTO_MOD) {
					// *****db-mod set ADD
					uploadList.mOptList.add(new PeopleInfoOpt(op));
					op.iDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_ADD;
					op.DbDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_MOD;
					Log.d("people", "[mod<-loc] " + op.toString());
					store.savePeopleInfo(op);
				}
			}
		}

		return true;
	}

	@Override
	public boolean assignPeopleToUser(long uid) {
		int count = store.updatePeopleUid(uid);
		// Continues only when updatePeopleUid reports exactly one row. Zero or several rows return
		// false.
		if (count == 1) {
			PeopleListOpt pl = new PeopleListOpt();
			pl.setUid(uid);

			if (store.loadPeopleList(uid, pl)) {
				for (PeopleInfoOpt opt : pl.mOptList) {
					// Null entries and rows already marked host are skipped.
					if (opt == null || opt.bHost) {
						continue;
					}
					opt.bHost = true;
					opt.lUid = uid;
					opt.DbDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_MOD;
					opt.euPepDtFrom = PeopleInfoOpt.PEPDT_FROM.PEPDTF_LOCAL;
					opt.iDataOpt = PeopleInfoOpt.PEPDT_OPT.PEPDTO_ADD;
					count = store.savePeopleInfo(opt);
					if (count != 1) {
						// Stops at the first save that does not report exactly one row, but the
						// method still returns true once the list has loaded.
						break;
					}
				}
				return true;
			}
		}

		return false;
	}

}
