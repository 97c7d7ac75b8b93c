/*
 * Mutable public-field holder with empty-string and flag defaults, written directly by callers.
 */
package com.norvomex.main.model;

public class NickInfo {
	
	/**没有就是空**/
    public  String pinyin = "" ;	
	/**当前语音的声音path***/
    public  String namemp3 = "" ;	
    /**定制提示机会***/
    public  boolean showDingzhi = false ; 
    public boolean isFirstAblePlay = true; 
    
}
