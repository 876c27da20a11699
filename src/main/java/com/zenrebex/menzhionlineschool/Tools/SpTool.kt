/*
 * Keeps the signed-in user's session data and app flags in one private SharedPreferences file
 * named cswxLocalData, which getSp reopens on every call. Most strings (token, avatar, nickname,
 * student id, login type, category id, user id) are stored as Base64 text through encode and read
 * back through decode, so each getter only round-trips values written by its matching save method.
 * Mobile, identity, user type and image host are stored as given, while ints and booleans use the
 * typed calls with per-key defaults. Writes use apply, so later reads see them at once while the
 * disk write happens in the background.
 */
package com.zenrebex.menzhionlineschool.Tools

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

import com.blankj.utilcode.util.Utils

import java.nio.charset.Charset

object SpTool {


    private const val Agreement           = "Agreement"
    private const val LOGIN_STATUS = "LOGIN_STATE"
    private const val AUTOMATIC_STATUS ="2790462FABC009AB"
    private const val TOKEN = "credential"
    private const val HEAD_PORTRAIT = "headUrl"
    private const val NICKNAME = "nickName"
    private const val STUDENT_ID = "studentId"
    private const val LOGIN_TYPE = "LoginType"
    private const val USER_TYPE = "studentIdeaId"
    private const val SEX = "sex"
    private const val STUDENT_IDEA = "studentIdeaId"
    private const val CATEGORY_ID = "16AD9C64C7D45726"
    private const val USER_ID = "658FBD15557CF1C4"
    private const val DEFAULT_CATEGORY_STATUS = "44F3594E3F230FE2"
    private const val IS_GUDIE_FINISHED = "FD0433B20AC62D24"
    private const val MOBILE = "mobile"
    private const val ImgHost = "ImgHost"


    /** Callers read these both as properties and as getWexin()/getTourists(), so the vals are plain fields. */
    class LoginMode {
        @JvmField val wexin = "weixin"
        val phone = "phone"

        @JvmField val tourists = "tourists"

        fun getWexin() = wexin

        fun getTourists() = tourists
    }

    /**
     * One shared LoginMode instance; getLoginType returns this same object rather than a new one.
     */
    @JvmField val loginType = LoginMode()

    fun getLoginType() = loginType


    fun encode(inputArray: ByteArray): String {
        // Base64.DEFAULT wraps output and ends it with a newline, so "ab" becomes "YWI=\n"; decode
        // with the same flag accepts that form.
        return Base64.encodeToString(inputArray, Base64.DEFAULT)
    }

    fun encode(input: String): String {
        // Bytes come from the platform default charset, and decode reads them back with the same
        // charset to round-trip the text.
        return Base64.encodeToString(input.toByteArray(Charset.defaultCharset()), Base64.DEFAULT)
    }

    fun decode(input: String): String {

        // An empty input decodes to an empty string, which is how the getters return "" for a key
        // never saved.
        return String(Base64.decode(input, Base64.DEFAULT), Charset.defaultCharset())
    }

    /**
     * 获取SP对象
     */
    fun getSp(): SharedPreferences {
        return Utils.getApp().getSharedPreferences("cswxLocalData", Context.MODE_PRIVATE)
    }


    /**
     * 保存Token
     */
    fun saveToken(token: String) {
        getSp().edit().putString(TOKEN, encode(token)).apply()
    }

    fun getToken(): String {
        // The !! holds because a non-null "" default is passed, which decode turns back into "".
        return decode(getSp().getString(TOKEN, "")!!)
    }

    /***
     *清空所有数据
     */
    fun clear():SharedPreferences.Editor  {
        // Returns the editor without committing, so nothing is removed until the caller calls
        // apply or commit on it.
        return getSp().edit().clear()
    }


    /**
     * 保存头像Url
     */
    fun saveHeadPortrait(headPortrait: String) {

        getSp().edit().putString(HEAD_PORTRAIT, encode(headPortrait)).apply()
    }

    fun getHeadPortrait(): String {

        return decode(getSp().getString(HEAD_PORTRAIT, "")!!)
    }

    /**
     * 保存昵称
     */
    fun saveNickname(nickname: String) {
        getSp().edit().putString(NICKNAME, encode(nickname)).apply()
    }

    fun getNickname(): String {
        return decode(getSp().getString(NICKNAME, "")!!)


    }

    /**
     * 保存学生ID
     */
    fun saveStudentId(studentId: String) {
        getSp().edit().putString(STUDENT_ID, encode(studentId)).apply()
    }

    fun getStudentId(): String {
        return decode(getSp().getString(STUDENT_ID, "")!!)
    }
    fun savelogintype(loginType: String) {
        getSp().edit().putString(LOGIN_TYPE, encode(loginType)).apply()
    }

    fun getlogintype(): String {
        return decode(getSp().getString(LOGIN_TYPE, "")!!)
    }

    /**
     * 保存性别
     */
    fun saveSex(sex: Int) {
        getSp().edit().putInt(SEX, sex).apply()
    }

    fun getSex(): Int {
        // Reads 1 until saveSex has been called.
        return getSp().getInt(SEX, 1)
    }

    /**
     * 自动播放状态
     */
    fun saveAutomaticStatus(status: Int) {
        getSp().edit().putInt(AUTOMATIC_STATUS, status).apply()
    }

    fun getAutomaticStatus(): Int {
        // Reads 0 until a status has been saved.
        return getSp().getInt(AUTOMATIC_STATUS, 0)
    }

    /**
     * Widens the Byte to Int and writes the same key as the Int overload.
     */
    fun saveAutomaticStatus(status: Byte) = saveAutomaticStatus(status.toInt())

    val automaticStatus: Int
        /**
         * Without the JvmName, this getter would clash on the JVM with the getAutomaticStatus()
         * function above.
         */
        @JvmName("automaticStatusValue") get() = getAutomaticStatus()

    /**
     * 登录状态保存
     */
    fun saveLoginStatus(status:Boolean){
        getSp().edit().putBoolean(LOGIN_STATUS,status).apply()
    }
    fun getLoginStatus():Boolean{
        // A fresh install reads false until saveLoginStatus(true) runs.
        return getSp().getBoolean(LOGIN_STATUS,false)
    }

    fun saveMobile(mobile: String){
        getSp().edit().putString(MOBILE,mobile).apply()
    }
    fun getMobile():String?{
        val mobile =getSp().getString(MOBILE,"")
        // Only the stored text "null" is mapped to ""; any other value, including the "" default,
        // is returned unchanged.
        return if(mobile=="null"){
            ""
        }else{
            mobile
        }
    }
    /**
     * 学生身份标识
     */
    fun saveIdea(idea: String) {
        // Stored as plain text, unlike the Base64-encoded fields, so read it back only through
        // getIdea or getUserType.
        getSp().edit().putString(STUDENT_IDEA, idea).apply()
    }

    fun getIdea(): String? {
        return getSp().getString(STUDENT_IDEA, "")
    }

    /**
     * 用户类型（与学生身份标识共用同一个key）
     */
    fun saveUserType(userType: String) {
        // USER_TYPE and STUDENT_IDEA hold the same string, so whichever of saveIdea or
        // saveUserType runs last decides what both getters return.
        getSp().edit().putString(USER_TYPE, userType).apply()
    }

    fun getUserType(): String? {
        return getSp().getString(USER_TYPE, "")
    }

    /**
     * 类别ID
     */
    fun saveCategoryId(id: String) {
        getSp().edit().putString(CATEGORY_ID, encode(id)).apply()
    }


    fun getCategoryId(): String {
        return decode(getSp().getString(CATEGORY_ID, "")!!)
    }

    /**
     * 当前用户ID
     */
    fun saveUserId(id: String) {
        getSp().edit().putString(USER_ID, encode(id)).apply()
    }

    fun getUserId(): String {
        return decode(getSp().getString(USER_ID, "")!!)
    }

    /**
     * 默认分类状态
     */
    fun saveDefaultCategoryStatus(status: Boolean) {
        getSp().edit().putBoolean(DEFAULT_CATEGORY_STATUS, status).apply()
    }

    fun getDefaultCategoryStatus(): Boolean {
        // Reads false until saveDefaultCategoryStatus is called.
        return getSp().getBoolean(DEFAULT_CATEGORY_STATUS, false)
    }

    /**
     * 是否显示过引导页
     */
    fun saveIsGuideFinished(status: Boolean) {
        getSp().edit().putBoolean(IS_GUDIE_FINISHED, status).apply()
    }

    fun getIsGuideFinished(): Boolean {
        // Reads false until the guide is marked finished.
        return getSp().getBoolean(IS_GUDIE_FINISHED, false)
    }
    /*
    用户隐私和协议
     */
    fun saveIsAgreement(status: Boolean){
        getSp().edit().putBoolean(Agreement, status).apply()
    }
    fun getIsAgreement():Boolean{
        // Reads false until the user's acceptance is saved.
        return getSp().getBoolean(Agreement,false)
    }

    /***
     * 图片host
     */
    fun saveImgHost(url:String){
        getSp().edit().putString(ImgHost,url).apply()
    }
    fun getImgHost():String?{
        // Returns a fixed default host until saveImgHost stores one; the value is kept as plain
        // text.
        return getSp().getString(ImgHost, "https://images.example")
    }



}
