package com.norvomex.main.model;

/**
 * 课程详细信息
 */
public class LessonDetailEntity {
    private String category, name_zh, course_cover, course_description, course_name, end_at, end_page,
            slide_url, start_at, subject, vid, waiting_page, event_url, knowledge;
    private int lessonId, sku_id, stage, status, trystatus;
    private long start, end, duration;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setName_zh(String name_zh) {
        this.name_zh = name_zh;
    }

    public void setCourse_cover(String course_cover) {
        this.course_cover = course_cover;
    }

    public void setCourse_description(String course_description) {
        this.course_description = course_description;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }

    public String getEnd_page() {
        return end_page;
    }

    public void setEnd_page(String end_page) {
        this.end_page = end_page;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setSku_id(int sku_id) {
        this.sku_id = sku_id;
    }

    public String getSlide_url() {
        return slide_url;
    }

    public void setSlide_url(String slide_url) {
        this.slide_url = slide_url;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public String getStart_at() {
        return start_at;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getWaiting_page() {
        return waiting_page;
    }

    public void setWaiting_page(String waiting_page) {
        this.waiting_page = waiting_page;
    }

    public String getEvent_url() {
        return event_url;
    }

    public void setEvent_url(String event_url) {
        this.event_url = event_url;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public void setTrystatus(int trystatus) {
        this.trystatus = trystatus;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
