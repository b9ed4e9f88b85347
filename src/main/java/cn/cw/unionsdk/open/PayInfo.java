/*
 * Carries what a payment request needs: price, server id, product name and description, and a
 * custom string. Each channel SDK hands the whole object to ApiRequest.pay to create an order. It
 * then passes only the price, cast to int, to the platform pay centre, so a fractional price such
 * as 6.5 arrives as 6.
 */
package cn.cw.unionsdk.open;

//进入支付中心所需要的信息
public class PayInfo {
	/**
	 * 价格
	 */
    private float price;
    /**
     * 当前登录的游戏区服id
     */
    private String serverId;
    /**
     * 产品名字
     */
    private String productName;
    /**
     * 产品描述
     */
    private String productDesc;
    /**
     * 自定义信息
     */
    private String cutsomInfo;
    
    public PayInfo() {

	}
    
    /**
     * All five values are stored as given, with no check on price or on null strings.
     */
    public PayInfo(float price, String serverId, String productName,
			String productDesc, String cutsomInfo) {
		super();
		this.price = price;
		this.serverId = serverId;
		this.productName = productName;
		this.productDesc = productDesc;
		this.cutsomInfo = cutsomInfo;
	}
	
	public float getPrice() {
		return price;
	}
	
	public void setPrice(float price) {
		this.price = price;
	}
	
	public String getServerId() {
		return serverId;
	}
	
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	
	public String getProductName() {
		return productName;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	public String getProductDesc() {
		return productDesc;
	}
	
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
	
	public String getCutsomInfo() {
		return cutsomInfo;
	}
	
	public void setCutsomInfo(String cutsomInfo) {
		this.cutsomInfo = cutsomInfo;
	}
    
    
}
