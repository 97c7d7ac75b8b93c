/*
 * Callbacks for lesson and playback events; LiveRoom keeps one implementation, set and read
 * through setLessonStatus and getLessonStatus.
 */
package com.garrora.abctimesdk.impl;

/**
 *@ClassName LessonStatus
 *@Description 课程状态回调
 */
public interface LessonStatus {
    void enterLesson();

    void leaveLesson(boolean flag);

    void videoComplete();

    void videoPlay();

    void videoResume();

    void viewReport(String nickName);

    void watchDuration(int watchAt);
}
