/*
 * Holds one immutable set of values describing a broadcast, with no logic beyond the equality,
 * hashing, copy and string form that Kotlin generates for a data class.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean

/**
 * Every property is non-null and read-only. The ones typed Any must be type-checked or cast before
 * use. Times stay plain strings, so nothing here parses or orders them. Equality compares all
 * properties, so two objects that differ only in modifyTime are unequal.
 */
data class BroadDetailObject(
    val broadUrlJson: String,
    val broadcastSourceVO: Any,
    val chatRoom: Any,
    val chatRoomId: String,
    val chatRoomName: String,
    val clickNumber: Any,
    val collectionCount: Int,
    val comment: Any,
    val commentCount: Int,
    val createBy: String,
    val createTime: String,
    val expectEndTime: String,
    val expectStartTime: String,
    val id: String,
    val isFree: Boolean,
    val isPublic: Boolean,
    val isSubscribe: Any,
    val likeCount: Int,
    val lookNumber: Any,
    val mappingId: Any,
    val modifyTime: String,
    val msgTitle: Any,
    val name: String,
    val publicFlag: Int,
    val pushStreamName: String,
    val pushUrl: String,
    val recommendShowName: String,
    val seoDescription: Any,
    val seoKeyword: Any,
    val seoTitle: Any,
    val sourceName: Any,
    val status: String,
    val subjectsId: String,
    val subscribeNumber: Any,
    val teacher: Any,
    val teacherId: String,
    val title: String,
    val updateBy: String,
    val userCollection: Boolean,
    val userLike: Any,
    val videoId: String,
    val videoImg: String,
    val videoTime: Any
)
