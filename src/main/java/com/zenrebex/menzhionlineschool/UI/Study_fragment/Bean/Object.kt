/*
 * Holds a flat account record as an immutable value with no default arguments, so every caller
 * must supply all thirty-seven constructor values.
 */
package com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean

/**
 * As a data class, equality, hashCode, toString and copy cover every property. The Any-typed
 * fields accept a value of any non-null type, because no field is declared nullable.
 */
data class Object(
    val birthday: Any,
    val children: Any,
    val createBy: String,
    val createTime: String,
    val credential: Any,
    val email: Any,
    val headerUrl: String,
    val id: String,
    val introduce: Any,
    val invCode: String,
    val isRegisterAurora: Int,
    val jobTitle: String,
    val labels: Any,
    val loginDate: Any,
    val loginInfo: Any,
    val loginIp: Any,
    val loginType: Any,
    val merchantsCode: String,
    val mobile: String,
    val modifyTime: String,
    val name: String,
    val nickname: String,
    val parent: Any,
    val parentId: Any,
    val positions: Any,
    val recommendShowName: String,
    val referUserId: Any,
    val registeredSourceType: String,
    val remark: Any,
    val sex: String,
    val status: String,
    val subjects: Any,
    val token: Any,
    val updateBy: String,
    val userSourceType: String,
    val userType: String,
    val username: String
)
