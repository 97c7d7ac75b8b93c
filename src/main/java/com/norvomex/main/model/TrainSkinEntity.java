/*
 * Holds a small and a large resource id plus the wisdom-coin cost of one training skin, all plain
 * ints with setters.
 */
package com.norvomex.main.model;

public class TrainSkinEntity
{
	private int bigResourceId; 
	private int resourceId;
	private int wisdomCoins;
	
	/**
	 * Arguments come in the order small id, large id, cost, which differs from the field order;
	 * swapping the first two is not detected.
	 */
	public TrainSkinEntity(int resourceId,int bigResourceId,int wisdomCoins)
	{
		this.resourceId = resourceId;
		this.bigResourceId = bigResourceId;
		this.wisdomCoins = wisdomCoins;
	}
	/**
	 * 得到小的资源Id
	 */
	public int getResourceId() {
		return resourceId;
	}
	/**
	 * 设置小的resourceId
	 */
	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
	/**
	 * 获取大的resourceId
	 */
	public int getBigResourceId() {
		return bigResourceId;
	}
	/**
	 * 设置大的resourceId
	 */
	public void setBigResourceId(int big) {
		this.bigResourceId = big;
	}
	/**
	 * 获取所需的智慧币
	 */
	public int getWisdomCoins() {
		return wisdomCoins;
	} 
	/**
	 * 设置所需要的智慧币
	 */
	public void setWisdomCoins(int wisdom) {
		this.wisdomCoins = wisdom;
	}
	
}
