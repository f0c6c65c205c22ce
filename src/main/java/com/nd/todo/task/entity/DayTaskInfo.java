package com.nd.todo.task.entity;

/**
 * One day's count of tasks due and how many of them are overdue.
 */
public class DayTaskInfo {
        public int month;         //月

        public int day;           //日

        public int year;          //年

        public int overdue;       //逾期

        public int count;         //总数
}
