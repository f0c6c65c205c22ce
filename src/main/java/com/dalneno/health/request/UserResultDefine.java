/*
 * Class with no members and no behaviour.
 */
package com.dalneno.health.request;

public class UserResultDefine {

}
