package com.zenrebex.menzhionlineschool

/**
 * The number of unread messages, posted to the main screen's badge on the message tab.
 */
class CornerMarkerCode {
    var unReadNumber = 0
}
