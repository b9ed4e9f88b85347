/*
 * Channel identifiers. getId supplies the numeric code sent as "cooperationid", and none (0) is
 * the default.
 */
package cn.cw.unionsdk.model;

/**
 * 渠道类型枚举
 */
public enum ChannelType {
	
	
	anzhi(1004),
	gfan(1003),
	wandoujia(1002),
	dorrevik(1001),
    changwan(1000),
	none(0);
	
	private int id;
	
	private ChannelType(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
}
