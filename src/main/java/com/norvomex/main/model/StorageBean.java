/*
 * Holds one drive's path and its total and free space in MB, and formats those sizes as short M or
 * G strings.
 */
package com.norvomex.main.model;

public class StorageBean {
	private String drive;
	private String path;
	private float driveTotalMB; //该盘的总空间
	private float driveAvailableMB; //该盘的可用空间
	
	public String getDrive() {
		return drive;
	}
	public void setDrive(String drive) {
		this.drive = drive;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public float getDriveTotalMB() {
		return driveTotalMB;
	}
	
	public String getDriveTotal(){
		return format( driveTotalMB );
	}
	
	public void setDriveTotalMB(float driveTotalMB) {
		this.driveTotalMB = driveTotalMB;
	}
	public float getDriveAvailableMB() {
		return driveAvailableMB;
	}
	
	public String getDriveAvailable(){
		return format( driveAvailableMB );
	}
	
	public void setDriveAvailableMB(float driveAvailableMB) {
		this.driveAvailableMB = driveAvailableMB;
	}
	
	public void  decreaseDriveAvailable(long fileSize){
		// fileSize is in bytes, so 5242880 lowers the free space by 5.0 MB.
		this.driveAvailableMB -= fileSize/1024.0f/1024.0f;
	}

	/**
	 * Below 1024 MB, shows MB to one decimal; otherwise shows GB. For example, 300.26 gives
	 * "300.3M" and 1536 gives "1.5G".
	 */
	private String format( float mb){
		 StringBuilder sb = new StringBuilder();
		 if(mb < 1024.0f){
			  sb.append( Math.round( mb*10.0f)/10.0f + "M");
		 }else{
			 sb.append( Math.round( mb/1024.0f*10.0f)/10.0f + "G");
		 }
	    return sb.toString();
	}
	
 }
