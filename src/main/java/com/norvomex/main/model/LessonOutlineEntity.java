package com.norvomex.main.model;

/**
 * 线路中的课程概要（LineEntity.lessons 的元素）
 */
public class LessonOutlineEntity {
}
