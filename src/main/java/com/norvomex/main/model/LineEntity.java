/*
 * Groups the lesson outlines of one line under its id, channel and trial status; the list is
 * created on the first addLesson call.
 */
package com.norvomex.main.model;

import java.util.ArrayList;
import java.util.List;

public class LineEntity {

   private int channelId, line_id, line_trystatus;
   private List<LessonOutlineEntity> lessons;
   
   public int getLine_trystatus() {
		return line_trystatus;
	}

	public void setLine_trystatus(int line_trystatus) {
		this.line_trystatus = line_trystatus;
	}

   public int getLine_id() {
		return line_id;
	}

	public void setLine_id(int line_id) {
		this.line_id = line_id;
	}

	public int getChannelId( ) {
		return channelId;
	}

	public void setChannelId( int channelId ) {
		this.channelId = channelId;
	}

   public List<LessonOutlineEntity> getLessons(){
		return lessons;
	}
	
	/**
	 * getLessons returns null until this has run once. After that it returns the live list, so
	 * changes made through that list show here.
	 */
	public void addLesson(LessonOutlineEntity  lessons) {
		if( this.lessons == null){
			this.lessons = new ArrayList<LessonOutlineEntity>();
		}
		this.lessons.add(lessons);
	}	 
}
