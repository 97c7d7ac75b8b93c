/*
 * Plain holder for one purchasable membership or price option: display strings and three int
 * fields, with no logic beyond getters and setters.
 */
package com.norvomex.main.model;

public class MemberpriceEntity {
   /**
    * Prices are kept as strings exactly as supplied; nothing here parses or compares them.
    */
   private String name, couponlabel, goodsprice, originprice,urlicon, coupontab;
   
    /**
     * canBuy is an int, not a boolean; this class places no range on it or on type.
     */
    private int id, type, canBuy;
    
    public String getCoupontab() {
		return coupontab;
	}

	public void setCoupontab(String coupontab) {
		this.coupontab = coupontab;
	}
   
   public int getCanBuy() {
		return canBuy;
	}

	public void setCanBuy(int canBuy) {
		this.canBuy = canBuy;
	}

	public String getOriginprice() {
		return originprice;
	}

	public void setOriginprice(String originprice) {
		this.originprice = originprice;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrlicon() {
		return urlicon;
	}

	public void setUrlicon(String urlicon) {
		this.urlicon = urlicon;
	}

   public String getCouponlabel() {
		return couponlabel;
	}

	public void setCouponlabel(String couponlabel) {
		this.couponlabel = couponlabel;
	}

	public String getGoodsprice() {
		return goodsprice;
	}

	public void setGoodsprice(String goodsprice) {
		this.goodsprice = goodsprice;
	}

    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
