package com.garrora.abctimesdk.logcollect;

import com.alibaba.fastjson.annotation.JSONField;

public class MyBugBean {
	public String type;             //错误级别error、warn、info
	public String sku;				//Sku
	public String loglevel;			//日志级别TRACE、DEBUG、INFO、WARN、ERROR
	public String time;				//运行时间
	public String platform;         //平台
	public String version;		    //平台版本
	public String sid;				//用户所属机构标识
	public String uid;				//用户标识
	public String username;			//用户名称
	public String tele;             //用户电话
	public String module;			//所属模块
	public String content;			//日志信息
	public String logger;			//日志打印类
	@JSONField(name="user-agent")
	public String useragent;		//浏览器UA
	public String device;			//设备型号
	@JSONField(name="request-url")
	public String requesturl;		//接口地址
	@JSONField(name="request-query")
	public String requestquery;		//请求参数
	@JSONField(name="error-code")
	public String errorcode;        //错误状态码
}
