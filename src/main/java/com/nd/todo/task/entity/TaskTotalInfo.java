/*
 * An empty entity class with no fields or methods.
 */
package com.nd.todo.task.entity;

public class TaskTotalInfo {
}
