/*
 * Declares an interface with no members, usable only as a type marker.
 */
package com.brivarex.mobile.stocktrading.mainmenu.contract;

public interface HelpTopic {

}
