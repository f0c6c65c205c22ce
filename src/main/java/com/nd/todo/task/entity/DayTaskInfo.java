package com.nd.todo.task.entity;

/**
 * Plain int counters starting at 0; nothing ties total to the others.
 */
public class DayTaskInfo {
        public int finished;      //完成

        public int unfinished;    //未完成

        public int total;         //总数

        public int overdue;       //逾期

        public int today;         //今日
}
