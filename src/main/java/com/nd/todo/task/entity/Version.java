package com.nd.todo.task.entity;

/**
 * One row of todo.db tb_version; field names are the column names (see _BaseClass).
 */
public class Version extends _BaseClass {
	private static final long serialVersionUID = 1L;
	public String versionid = "";
	public long version;
	public String uid = "";
	public String id = "";
	public String edition_type = "";
	public int type;
	public long dstversion;
	public String srcid = "";
	public String dstid = "";
	public long srcversion;
}
