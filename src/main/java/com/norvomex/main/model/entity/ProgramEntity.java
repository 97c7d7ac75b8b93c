/*
 * Plain mutable record of ten values: a boxed Long id, int classID, groupID, pay and upnew, and
 * String image, seriesID, uu, videoname and vu. It is filled either through the full constructor
 * or through the no-arg constructor followed by setters, and toString renders every field on one
 * line.
 */
package com.norvomex.main.model.entity;

public class ProgramEntity {
    /**
     * Boxed so an unset id stays null; getId can return null, and unboxing that into a long throws
     * NullPointerException.
     */
    private Long id;
    private int  classID;
    private int groupID;
    private String image;
    private String seriesID;
    private String uu;
    private String videoname;
    private int pay;
    private int upnew;
    private String vu;

    /**
     * Arguments are stored in parameter order without checks; swapping two int or two String
     * arguments still compiles and silently puts values in the wrong fields.
     */
    public ProgramEntity(Long id, int classID, int groupID, String image, String seriesID, String uu, String videoname, int pay, int upnew, String vu){
        this.id = id;
        this.classID = classID;
        this.groupID = groupID;
        this.image = image;
        this.seriesID = seriesID;
        this.uu = uu;
        this.videoname = videoname;
        this.pay = pay;
        this.upnew = upnew;
        this.vu = vu;
    }

    /**
     * Leaves id and all string fields null and the int fields 0 until setters run.
     */
    public ProgramEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSeriesID() {
        return seriesID;
    }

    public void setSeriesID(String seriesID) {
        this.seriesID = seriesID;
    }

    public String getUu() {
        return uu;
    }

    public void setUu(String uu) {
        this.uu = uu;
    }

    public String getVideoname() {
        return videoname;
    }

    public void setVideoname(String videoname) {
        this.videoname = videoname;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public int getUpnew() {
        return upnew;
    }

    public void setUpnew(int upnew) {
        this.upnew = upnew;
    }

    public String getVu() {
        return vu;
    }

    public void setVu(String vu) {
        this.vu = vu;
    }

    /**
     * String fields are wrapped in single quotes and numbers and id left bare; an unset image
     * prints as image='null', an unset id as id=null.
     */
    @Override
    public String toString() {
        return "ProgramEntity{" +
                "id=" + id +
                ", classID=" + classID +
                ", groupID=" + groupID +
                ", image='" + image + '\'' +
                ", seriesID='" + seriesID + '\'' +
                ", uu='" + uu + '\'' +
                ", videoname='" + videoname + '\'' +
                ", pay=" + pay +
                ", upnew=" + upnew +
                ", vu='" + vu + '\'' +
                '}';
    }
}
