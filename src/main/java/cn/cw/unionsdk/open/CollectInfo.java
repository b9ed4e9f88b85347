/*
 * Holds one game-behaviour record: a numeric data type plus server id, role name and an extend
 * string, set by the four-argument constructor or by setters. Each channel's collectData passes
 * the four values, in that order, to the platform's collectGameData.
 */
package cn.cw.unionsdk.open;

//游戏行为记录结构
public class CollectInfo {

	/**
	 * 数据类型
	 */
	private int dataType;
	/**
	 * 当前登录的游戏区服id
	 */
	private String serverId;
	/**
	 * 当前登录的玩家角色名字
	 */
	private String roleName;
	
	/**
	 * 扩展
	 */
	private String extend;
	
	public CollectInfo() {
	
	}
	
	public CollectInfo(int dataType, String serverid,
			String rolename, String extend) {
		super();
		this.dataType = dataType;
		this.serverId = serverid;
		this.roleName = rolename;
		this.extend = extend;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * Accessor names are getServerid and getRolename, not the field names; collectData calls them
	 * under these names.
	 */
	public String getServerid() {
		return serverId;
	}

	public void setServerid(String serverid) {
		this.serverId = serverid;
	}

	public String getRolename() {
		return roleName;
	}

	public void setRolename(String rolename) {
		this.roleName = rolename;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}
}
