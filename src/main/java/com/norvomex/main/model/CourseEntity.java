/*
 * Plain holder for one scheduled course or lesson: ids, titles, teacher details, page strings and
 * times. The four time setters (start, end, actual start, actual end) multiply their argument by
 * 1000 before storing it, while daytime is stored as given. setCourse_cover_src and
 * setTeacher_avator also derive a local file name through Utils.resolveWebfileName, and those file
 * names have getters only.
 */
package com.norvomex.main.model;

import com.norvomex.main.util.Utils;

public class CourseEntity {

	private int course_id, course_type, lesson_id, show_stage, status,
			teacher_id;
	private String course_cover_file, course_resource_url, course_tips,
			course_title, duration, show_age, teacher_avator_file, // 头像文件名
			teacher_avator, // 头像网络路径
			teacher_name;
	/**
	 * initialJson is stored as given; nothing in this class parses it.
	 */
	private String initialJson, course_cover_src, course_ipad_cover_src,
			course_introduce, end_page, wait_page;
	/**
	 * The four *_time fields hold the already scaled value; daytime is not scaled.
	 */
	private long actual_end_time, actual_start_time, end_time, start_time,
			daytime;
	private int channelId, teacher_uid;

	public String getInitialJson() {
		return initialJson;
	}

	public void setInitialJson(String initialJson) {
		this.initialJson = initialJson;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public long getDaytime() {
		return daytime;
	}

	/**
	 * Unlike the *_time setters, no scaling is applied here.
	 */
	public void setDaytime(long daytime) {
		this.daytime = daytime;
	}

	/**
	 * Set only by setTeacher_avator and null until that has been called.
	 */
	public String getTeacher_avator_file() {
		return teacher_avator_file;
	}

	/**
	 * Set only by setCourse_cover_src and null until that has been called.
	 */
	public String getCourse_cover_file() {
		return course_cover_file;
	}

	public long getActual_end_time() {
		return actual_end_time;
	}

	public void setActual_end_time(long actual_end_time) {
		// For example, passing 1700 stores 1700000. Passing back a value read from
		// getActual_end_time would scale it a second time.
		this.actual_end_time = actual_end_time * 1000;
	}

	public long getActual_start_time() {
		return actual_start_time;
	}

	public void setActual_start_time(long actual_start_time) {
		// Same scaling by 1000 as setActual_end_time, so the getter returns 1000 times the
		// argument.
		this.actual_start_time = actual_start_time * 1000;
	}

	public String getCourse_cover_src() {
		return course_cover_src;
	}

	public void setCourse_cover_src(String course_cover_src) {
		this.course_cover_src = course_cover_src;
		// Derived from the same string on every call; course_ipad_cover_src gets no such file
		// name.
		course_cover_file = Utils.resolveWebfileName( course_cover_src);
	}

	public String getCourse_introduce() {
		return course_introduce;
	}

	public void setCourse_introduce(String course_introduce) {
		this.course_introduce = course_introduce;
	}

	public String getCourse_ipad_cover_src() {
		return course_ipad_cover_src;
	}

	public void setCourse_ipad_cover_src(String course_ipad_cover_src) {
		this.course_ipad_cover_src = course_ipad_cover_src;
	}

	public String getCourse_resource_url() {
		return course_resource_url;
	}

	public void setCourse_resource_url(String course_resource_url) {
		this.course_resource_url = course_resource_url;
	}

	public String getCourse_tips() {
		return course_tips;
	}

	public void setCourse_tips(String course_tips) {
		this.course_tips = course_tips;
	}

	public String getCourse_title() {
		return course_title;
	}

	public void setCourse_title(String course_title) {
		this.course_title = course_title;
	}

	public int getCourse_type() {
		return course_type;
	}

	public void setCourse_type(int course_type) {
		this.course_type = course_type;
	}

	public int getCourse_id() {
		return course_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getEnd_page() {
		return end_page;
	}

	public void setEnd_page(String end_page) {
		this.end_page = end_page;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		// Scaled by 1000 like the other *_time setters; callers must pass the unscaled value.
		this.end_time = end_time * 1000;
	}

	public int getLesson_id() {
		return lesson_id;
	}

	public void setLesson_id(int lesson_id) {
		this.lesson_id = lesson_id;
	}

	public String getShow_age() {
		return show_age;
	}

	public void setShow_age(String show_age) {
		this.show_age = show_age;
	}

	public int getShow_stage() {
		return show_stage;
	}

	public void setShow_stage(int show_stage) {
		this.show_stage = show_stage;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		// Scaled by 1000; getStart_time returns the stored, scaled value.
		this.start_time = start_time * 1000;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTeacher_avator() {
		return teacher_avator;
	}

	public void setTeacher_avator(String teacher_avator) {
		this.teacher_avator = teacher_avator;
		// Keeps teacher_avator_file in step with teacher_avator; it is refreshed only here.
		teacher_avator_file = Utils.resolveWebfileName( teacher_avator );
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public int getTeacher_uid() {
		return teacher_uid;
	}

	public void setTeacher_uid(int teacher_uid) {
		this.teacher_uid = teacher_uid;
	}

	public int getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(int teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getWait_page() {
		return wait_page;
	}

	public void setWait_page(String wait_page) {
		this.wait_page = wait_page;
	}
}
