/*
 * Empty event type; only its class carries meaning to subscribers.
 */
package com.ralrazo.UI.eventbus;

public class PersonInfoChangeEvent {
}
