/*
 * Fixed, distinct integer codes from 0 to 6, one for each named download state.
 */
package com.zenrebex.menzhionlineschool.Bean

object DownLoadStata{
    val DownLoading=0
    val DownLoaded=1
    val noDownLoad=2
    val NoFinishDown=3
    val DownLoadError=4
    val DownPause=5
    val DownLoadCancele=6
}
