/*
 * An empty public class with no fields or methods.
 */
package com.nd.todo.task.communication;

public class TodoCom {
}
