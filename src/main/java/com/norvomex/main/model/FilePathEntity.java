/*
 * Describes one local or remote photo or video for upload: its path, compressed and alternate
 * paths, size, location strings, times and upload counters. Items sort newest first by camera
 * time, or by creation time when no camera time is set. Both times are in seconds and are turned
 * into cached "yyyy-MM-dd" strings on demand. An item counts as uploaded when it is flagged so or
 * when its path is already an http or https URL.
 */
package com.norvomex.main.model;

import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.Utils;

import java.io.Serializable;
import java.util.Date;

public class FilePathEntity implements Serializable, Comparable<FilePathEntity> {
 
	private String path; // 本地地址
	private int uploadTimes; // 上传次数
 
	private boolean completeUpload; // 是否已经上传到服务器
	private String compressPath; // image compression will be saved invoke
	/**
	 * Set lazily to the text after the last "/" in path by isPngorLittle or isGif; once set, later
	 * setPath calls do not refresh it.
	 */
	private String endfix;
 
	// 照片拍照时间 秒
	private long cameraTime;
	private String cameraDateStr;
 
	// 创建时间
	private long createTime;
	private String createDateStr;

	private boolean isVideo;
	/**
	 * Cached size in MB, computed from fileSize during the first JPEG check.
	 */
	private float filesizeInmb;
	private long fileSize;

	private String longitude, latitude; // 经度，纬度

	private String originalpath;
    /**
     * Unlike uploadTimes, this counter is never reset.
     */
    private int totalFailTimes;
	private String embellishpath;
	
	public String getEmbellishpath() {
		return embellishpath;
	}

	public void setEmbellishpath(String embellishpath) {
		this.embellishpath = embellishpath;
	}
	
	public int getTotalFailTimes() {
		return totalFailTimes;
	}
	
	public void addTotalFailTimes() {
		totalFailTimes++;
	}

	/**
	 * Case-insensitive prefix check; a null or empty path returns false.
	 */
	public boolean inNetwork(){
		return path != null && !path.isEmpty() &&
				( path.toLowerCase().startsWith("http:") || path.toLowerCase().startsWith("https:")) ;
	}
	
	public String getOriginalpath() {
		return originalpath;
	}

	public void setOriginalpath(String originalpath) {
		this.originalpath = originalpath;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public boolean isVideo() {
		return isVideo;
	}

	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	public int getUploadTimes() {
		return uploadTimes;
	}

	public void addUploadTimes() {
		// Each upload attempt bumps both counters. resetUploadTimes clears only uploadTimes, so
		// totalFailTimes keeps counting across resets.
		uploadTimes++;
		totalFailTimes++;
	}

	public void resetUploadTimes() {
		uploadTimes = 0;
	}

    public long getCompareDate(){
    	// Seconds. A camera time of 0 means none, so createTime is used instead.
    	return cameraTime == 0 ? createTime : cameraTime; 
    }
	public void setCameraTime(long takenTime) {
		this.cameraTime = takenTime;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileLength) {
		this.fileSize = fileLength;
	}

	/**
	 * For a name containing jpg or jpeg, returns true only when the file is under 2 MB: a fileSize
	 * of 3145728 gives 3.0 MB and false, and 1048576 gives 1.0 MB and true. Any other name returns
	 * true. The MB value is computed only while it is below 0.0001, so a later setFileSize is not
	 * seen.
	 */
	public boolean isPngorLittle() {
		if ( TextUtils.isEmpty( endfix ) ) {
			   endfix = path.substring( path.lastIndexOf("/")+1 );
		}
		if(  endfix.toLowerCase().contains("jpg") ||
				 endfix.toLowerCase().contains("jpeg") ){
		   
		  if(filesizeInmb < 0.0001f){
			   filesizeInmb = fileSize/1024f/1024f ;
		  }
		  if(filesizeInmb < 2){
			   return true;
		  }else{
			   return false;
		  }
		}
	    return true;
	}

	public boolean isGif() {
		if ( TextUtils.isEmpty( endfix ) ) {
			  endfix = path.substring( path.lastIndexOf("/")+1 );
		}		
		// Matches gif anywhere in the last path segment, case-insensitively; for example,
		// "photo.GIF" returns true.
		return endfix == null ? false: endfix.toLowerCase().contains("gif") ;
	}

	public String getCompressPath() {
		return compressPath;
	}

	public void setCompressPath(String compressPath) {
		this.compressPath = compressPath;
	}

	public void setCreateDateStr(String createDatestr) {
		this.createDateStr = createDatestr;
	}

	public void setCreateTime(long fileCreateDate) {
		this.createTime = fileCreateDate;
	}

	public String getCompareDateStr() {
		// The call fills cameraDateStr as a side effect; its return value is not needed here.
		getCameraDateStr(); // to populate the cameraDateStr
		return TextUtils.isEmpty(cameraDateStr) ? getCreateDateStr()
				: this.cameraDateStr;
	}

	public String getCreateDateStr() {
		if ( TextUtils.isEmpty(createDateStr) ) {
				// createTime is in seconds, so it is multiplied by 1000 for Date. Once formatted,
				// the string is cached and not rebuilt if createTime changes later.
				Date date = new Date(createTime * 1000);
				createDateStr = AppConst.getFormatter("yyyy-MM-dd").format(date);
		}
		return createDateStr ;
	}

	private String getCameraDateStr() {
		// Stays empty when cameraTime is 0, which makes getCompareDateStr fall back to the
		// creation date.
		if (TextUtils.isEmpty(cameraDateStr) && cameraTime != 0) {
				Date date = new Date(cameraTime * 1000);
				cameraDateStr = AppConst.getFormatter("yyyy-MM-dd").format(date);
		}
		return cameraDateStr;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isCompleteUpload() {
		return completeUpload || inNetwork() ;
	}

	public void setCompleteUpload(boolean completeUpload) {
		this.completeUpload = completeUpload;
	}

	@Override
	public int compareTo(FilePathEntity another) {
		// A larger time returns -1, so sorting puts the newest item first; equal times return 0.
		if ( getCompareDate() > another.getCompareDate()) {
			return -1;
		} else if(getCompareDate() == another.getCompareDate() ) {
			return 0;
		}
		return 1;
	}

	public boolean isFileExist() {
		return Utils.isFileExist(path);
	} 
}
