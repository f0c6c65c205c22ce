/*
 * Empty interface implemented by OperBaseClass, the base of the table operators.
 */
package com.nd.todo.task.atomoperation;

public interface IAtomInterface {

}
