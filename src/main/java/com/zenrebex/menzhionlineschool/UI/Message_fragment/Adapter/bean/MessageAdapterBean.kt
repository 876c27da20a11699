/*
 * Immutable message payload that combines an Extras sender record and text with group-event
 * fields: group ID, operator, flags and member name lists.
 */
package com.zenrebex.menzhionlineschool.UI.Message_fragment.Adapter.bean

data class MessageAdapterBean(
    val extras: Extras,
    val text: String,
    val containsGroupOwner: Boolean,
    val custom: String,
    val eventNotificationType: String,
    val groupID: Int,
    val groupMemberUserNames: List<String>,
    val isContainsMyself: Boolean,
    val operator: Int,
    val userDisplayNames: List<String>,
    val userNames: List<String>
)
