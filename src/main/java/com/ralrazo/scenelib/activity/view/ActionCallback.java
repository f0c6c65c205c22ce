/*
 * A single action with no arguments, run when the caller chooses.
 */
package com.ralrazo.scenelib.activity.view;

public interface ActionCallback {

    void execute();
}
