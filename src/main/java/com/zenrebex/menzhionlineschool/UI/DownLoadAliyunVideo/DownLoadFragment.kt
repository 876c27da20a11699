/*
 * Shows a course's chapters as a collapsible list and downloads lecture videos through the Aliyun
 * download manager. `initialize` sets up the list, requests the chapter list, wires clicks and
 * configures the manager. The chapter response becomes header rows in the adapter, with child rows
 * kept in `allData`; tapping a header inserts or removes its children. Tapping a child requests
 * STS credentials, the response calls `prepareDownload`, and `onPrepared` opens the quality
 * dialog, whose choice is checked against stored records before `startDownload`. `posDownload`
 * carries the tapped row across these async steps, and `UserMenmary` refreshes the bottom storage
 * bar after start, completion, error and resume.
 */
package com.zenrebex.menzhionlineschool.UI.DownLoadAliyunVideo

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.source.VidSts
import com.aliyun.vodplayerview.constants.PlayParameter
import com.aliyun.vodplayerview.utils.database.DatabaseManager
import com.aliyun.vodplayerview.utils.download.AliyunDownloadInfoListener
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager
import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo
import com.aliyun.vodplayerview.view.download.DownloadDataProvider
import com.google.gson.Gson
import com.zenrebex.menzhionlineschool.Bean.DownLoadStata
import com.zenrebex.menzhionlineschool.Dialog.DefinitionDialog
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.DurationFormat
import com.zenrebex.menzhionlineschool.Tools.GetSha1
import com.zenrebex.menzhionlineschool.Tools.MenmaryTool
import com.zenrebex.menzhionlineschool.Tools.SizeConverter
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Bean.broad_item_Bean
import com.zenrebex.menzhionlineschool.UI.Home_fragment.Broad_Activity
import com.zenrebex.menzhionlineschool.UI.Home_fragment.adapter.B_child_Adapter
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.ChapterLecture
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.ChapterObject
import com.zenrebex.menzhionlineschool.UI.Study_fragment.Bean.ClassChapterBean
import com.zenrebex.menzhionlineschool.base.BaseFragment
import kotlinx.android.synthetic.main.child_activity.*
import org.json.JSONObject
import java.util.Collections

class DownLoadFragment : BaseFragment() {
    /**
     * Requires the arguments set by `newInstance`; without them the `!!` throws on first use. It
     * is used both in the chapter request and as an argument to `prepareDownload`.
     */
    private val SourceId by lazy { arguments!!.getString("SourceId") }
    private val columnName by lazy { arguments!!.getString("columnName") }
    /**
     * Holds the rows currently visible. It is internal so `VedioDetailCallback` can refresh it.
     */
    internal val mAdapter by lazy { B_child_Adapter(context!!, java.util.ArrayList()) }
    private var definitioninfos: AliyunDownloadMediaInfo? = null
    /**
     * Holds every lecture row of every chapter in response order. Only `addRecycleDataTopSecond`
     * fills it, and it adds child rows only, never headers.
     */
    private val allData by lazy { ArrayList<broad_item_Bean>() }
    /**
     * Request codes that `handlerRespSuccess` uses to tell the chapter response from the STS
     * response.
     */
    private val CHAPTER_LIST = 10101
    private var GetVidSts = 121351
    private var IsDownLoading = DownLoadStata.noDownLoad
    private var downloadManager: AliyunDownloadManager? = null
    private var downloadDataProvider: DownloadDataProvider? = null
    private var Definitiondialog: DefinitionDialog? = null
    /**
     * Holds a copy of the latest prepared variants handed to the definition dialog.
     */
    private var currentPreparedMediaInfo: MutableList<AliyunDownloadMediaInfo>? = null
    var pos = 0
    /**
     * Adapter position of the row whose download is in progress. `DownLoadVideo` sets it and the
     * dialog callback clears it once the row is marked as downloaded.
     */
    private var posDownload: Int? = null

    companion object {
        /**
         * Packs the column id and name into arguments so the lazy fields can read them after
         * recreation.
         */
        fun newInstance(columnId: String, columnName: String): DownLoadFragment {
            val args = Bundle()
            val fragment = DownLoadFragment()
            args.putString("SourceId", columnId)
            args.putString("columnName", columnName)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The list and adapter are attached before `GetListChapter`, so the chapter response has a
     * list to fill. `Init` only has to run before the user's first download tap, because
     * `prepareDownload` is reached only through that path.
     */
    override fun initialize() {
        Definitiondialog = DefinitionDialog(context!!)
        rv_recycle.layoutManager = LinearLayoutManager(context!!)
        rv_recycle.adapter = mAdapter
        (rv_recycle.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        //刷新界面底部显示view
        UserMenmary()
        GetListChapter()
        onclick()
        Init()
    }

    override fun initLayout(): Int {
        return R.layout.child_activity
    }

    /**
     * 下载代码配置
     */
    private fun Init() {
        // The manager is obtained with the application context and so outlives this screen. The
        // listener set below replaces any earlier one, and `onDestroy` clears it.
        downloadManager = AliyunDownloadManager.getInstance(JMRTCInternalUse.getApplicationContext())
        // Both paths sit in app-specific external storage. `getExternalFilesDir` returns null when
        // that storage is unavailable, and the `!!` then throws.
        downloadManager!!.setEncryptFilePath(
                requireContext().getExternalFilesDir(null)!!.absolutePath + "/zenrebex/encryptedApp.dat")
        downloadManager!!.setDownloadDir(requireContext().getExternalFilesDir(null)!!.absolutePath + "/zenrebexVideo_save/")
        // The number of parallel downloads comes from the stored "DownLoadSameNum" setting and
        // falls back to 3.
        downloadManager!!.setMaxNum(Tool_Data.getInstance().getInt(JMRTCInternalUse.getApplicationContext()!!, "DownLoadSameNum", 3))
        // The certificate fingerprint is only logged.
        val sha1 = GetSha1.getCertificateSHA1Fingerprint(context!!)
        Log.d("app_sha1", sha1)
        downloadDataProvider =
                DownloadDataProvider.getSingleton(JMRTCInternalUse.getApplicationContext())
        downloadManager!!.setDownloadInfoListener(object : AliyunDownloadInfoListener {
            // Receives the prepared variants of the requested video and passes them to the quality
            // dialog.
            override fun onPrepared(mediaInfo: MutableList<AliyunDownloadMediaInfo>?) {
                // Sorts the variants by ascending size so the smallest is listed first. For
                // example, sizes 30, 10 and 20 end up ordered 10, 20, 30.
                Collections.sort(mediaInfo) { info, info1 ->
                    if (info.size > info1.size) {
                        1
                    } else if (info.size < info1.size) {
                        -1
                    } else {
                        when {
                            info.size < info1.size -> -1
                            info.size == info1.size -> 0
                            else -> 1
                        }
                    }
                }
                IsDownLoading = DownLoadStata.noDownLoad
                ShowDownLoadView(mediaInfo!!)
            }

            override fun onStart(info: AliyunDownloadMediaInfo?) {
                ToastTool.show("开始下载" + info!!.title)
                UserMenmary()
            }

            // Progress, stop, file-progress, delete and add events are received but not acted on
            // here.
            override fun onProgress(info: AliyunDownloadMediaInfo?, progress: Int) {

            }

            override fun onStop(info: AliyunDownloadMediaInfo?) {

            }

            override fun onCompletion(info: AliyunDownloadMediaInfo?) {
                UserMenmary()
            }

            override fun onError(
                    info: AliyunDownloadMediaInfo?,
                    code: ErrorCode?,
                    msg: String?,
                    requestId: String?
            ) {
                // If `msg` is null, Kotlin's `toString` on it shows the text "null".
                ToastTool.show(msg.toString())
                UserMenmary()
            }

            override fun onWait(info: AliyunDownloadMediaInfo) {
                ToastTool.show("正在等待下载中")
            }

            override fun onFileProgress(info: AliyunDownloadMediaInfo?) {
            }

            override fun onDeleteAll() {
            }

            override fun onDelete(info: AliyunDownloadMediaInfo?) {
            }

            override fun onAdd(info: AliyunDownloadMediaInfo?) {
            }
        })
    }


    private fun onclick() {
        mAdapter.setOnItemClickListener({
            val flag: broad_item_Bean = mAdapter.getItem(it)
            // A tap on a header toggles its expanded flag and shows or hides that chapter's
            // lectures.
            if (flag.getViewType() == mAdapter.father_view) {
                if (flag.getZhankai() == false) {
                    flag.setZhankai(true)
                    // Walks `allData` backwards and inserts each matching child directly below the
                    // header. Each insert pushes the earlier ones down, so children A, B, C are
                    // inserted as C, then B, then A and end up in order A, B, C.
                    for (i in allData.size - 1 downTo 0) {
                        val row: broad_item_Bean = allData.get(i)
                        if (row.getViewType() == flag.getViewType()) {
                            break
                        }
                        if (row.getItem_id() == flag.getItem_id()) {
                            mAdapter.data.add(it + 1, row)
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    flag.setZhankai(false)
                    // Scans backwards from the last row down to the header, removing rows with the
                    // header's item id. Going backwards means a removal never shifts indices still
                    // to be visited; rows with an empty id and the header itself are kept.
                    var i = mAdapter.itemCount - 1
                    while (i >= it) {
                        val bean: broad_item_Bean = mAdapter.getItem(i)
                        if (!TextUtils.isEmpty(bean.getItem_id())
                                && bean.getItem_id() == flag.getItem_id()
                                && i != it
                        ) {
                            mAdapter.data.removeAt(i)
                        }
                        if (i == it) break
                        i--
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
            // Reads the row again after any expand or collapse. A header stays at position `it`,
            // so only lecture rows start a download.
            if (mAdapter.data[it].getViewType() == mAdapter.downLoadChildItem) {
                DownLoadVideo(it)
            }
        }, false)
        // Only the download icon on a lecture row reacts; taps on other rows are ignored.
        mAdapter.setOnChildClickListener {
            view, position ->
            if (mAdapter.data[position].getViewType() != mAdapter.downLoadChildItem) return@setOnChildClickListener
            when (view.id) {
                R.id.downImg -> {
                    DownLoadVideo(position)
                }
            }
        }
    }

    /**
     * Rows already marked as downloaded stop here. Otherwise the position is remembered and the
     * STS request is sent for the row's video and lecture.
     */
    private fun DownLoadVideo(pos: Int) {
        val flag: broad_item_Bean = mAdapter.data[pos]
        if (flag.getIsDown() == true) {
            ToastTool.show("视频已下载")
            return
        }
        posDownload = pos
        GetSts(flag.getVedioId(), flag.getLectureId())
    }

    /**
     * 获取当前课程章节目录
     */
    private fun GetListChapter() {
        // The query asks for video chapters with their children and watch time.
        val param = HashMap<String, String>()
        param["type"] = "video"
        param["children"] = "true"
        param["watchTime"] = "true"
        GETParams(
                context, CHAPTER_LIST,
                "https://api.courses.example/v3/api/kc/classroom/chapter/" + SourceId,
                CHAPTER_LIST,
                param,
                true
        )
    }

    /**
     * Builds one header per chapter and keeps its lectures in `allData`, tagged with the chapter
     * id. The adapter receives only the headers, after which the first chapter is expanded.
     */
    private fun addRecycleDataTopSecond(objList: ArrayList<ChapterObject>) {
        val headers: ArrayList<broad_item_Bean> = ArrayList()
        for (b in objList.indices) {
            val flag = objList[b]
            val mFlags = flag.getLectures()
            val first: broad_item_Bean = broad_item_Bean()
            val pid = flag.getId()
            first.setViewType(mAdapter.father_view)
            first.setFather_title_name(flag.getName())
            first.setItem_id(pid)
            headers.add(first)
            var i = 0
            while (i < mFlags.size) {
                val lect = mFlags[i]
                val second = broad_item_Bean()
                second.setItem_id(first.getItem_id())
                second.setLectureId(lect.getId())
                second.setViewType(mAdapter.downLoadChildItem)
                second.setTitle_name_broad(lect.getName())
                second.setEntityId(lect.getEntityId())
                second.setTag(lect.isFree())
                allData.add(second)
                FormatVedioDetail(second, lect)
                mAdapter.notifyItemChanged(i)
                i++
            }
        }

        //设置初始收起状态
        mAdapter.setNewData(headers)
        // Expands the first chapter the same way a header tap does, inserting its lectures at
        // position 1, directly below the header at 0.
        if (mAdapter.data.size > 0) {
            val flag: broad_item_Bean = mAdapter.data[0]
            flag.setZhankai(true)
            for (i in allData.size - 1 downTo 0) {
                val row: broad_item_Bean = allData.get(i)
                if (row.getViewType() == flag.getViewType()) {
                    break
                }
                if (row.getItem_id() == flag.getItem_id()) {
                    mAdapter.getData().add(1, row)
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun handlerRespSuccess(reqcode: Int, response: String) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == CHAPTER_LIST) {
            val gson = Gson()
            // The chapters are parsed from the `object` field of the response.
            val chapter = gson.fromJson(response, ClassChapterBean::class.java)
            addRecycleDataTopSecond(chapter.`object`)
        } else if (reqcode == GetVidSts) {
            val json = JSONObject(response)
            val `object` = json.getJSONObject("object")
            // The STS credentials go into the shared `PlayParameter` fields. `Vid` and `LectureId`
            // are read back there, having been set by `GetSts` when the request was sent.
            PlayParameter.PLAY_PARAM_AK_ID = `object`.getString("accessKeyId")
            PlayParameter.PLAY_PARAM_AK_SECRE = `object`.getString("accessKeySecret")
            PlayParameter.PLAY_PARAM_SCU_TOKEN = `object`.getString("securityToken")
            PlayParameter.LectureId = PlayParameter.LectureId
            val vidSts = VidSts()
            vidSts.setVid(PlayParameter.Vid)    // 视频ID
            vidSts.setAccessKeyId(PlayParameter.PLAY_PARAM_AK_ID)
            vidSts.setAccessKeySecret(PlayParameter.PLAY_PARAM_AK_SECRE)
            vidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN)
            vidSts.setRegion(PlayParameter.PLAY_PARAM_REGION)
            // Preparation runs asynchronously and reports through `onPrepared`.
            downloadManager!!.prepareDownload(vidSts, SourceId, columnName, PlayParameter.LectureId)
        }
    }

    private fun FormatVedioDetail(flag: broad_item_Bean, lect: ChapterLecture) {
        // The duration is truncated to an Int before `DurationFormat` formats it for display.
        val time: String = DurationFormat.change(lect.getEntity().getDuration().toInt())
        flag.setPlay_time(time)
        flag.setVedioId(lect.getEntity().getVideoId())
        flag.setImg_path(lect.getEntity().getCoverUrl())
    }


    /**
     * 统计下载和存储占用的总空间
     */
    private fun UserMenmary() {
        // Counts downloading and stopped records and adds up their sizes; completed records are
        // not included. The bar shows the count, that total and the available internal memory,
        // both sizes converted with `SizeConverter.BTrim`.
        val downloadingList = DatabaseManager.getInstance().selectDownloadingList()
        val starttingList = DatabaseManager.getInstance().selectStopedList()
        val size = downloadingList.size + starttingList.size
        var sizeMenmary: Long = 0
        for (i in downloadingList.indices) {
            val info = downloadingList[i]
            sizeMenmary +=info.size
        }
        for (i in starttingList.indices) {
            val info = starttingList[i]
            sizeMenmary += info.size
        }
        BottomView(
                size.toString(),
                SizeConverter.BTrim.convert(sizeMenmary).toString(),
                SizeConverter.BTrim.convert(MenmaryTool.getAvailableInternalMemorySize()).toString()
        )
    }

    private fun BottomView(size: String, used: String, available: String) {
        (activity as Broad_Activity).SetBottomView(size, used, available)
    }

    private fun GetSts(vid: String, lecId: String) {//请求视频 sts 授权
        val param = HashMap<String, String>()
        param["lectureId"] = lecId
        GETParams(
                context, GetVidSts,
                "https://api.courses.example/v3/api/kc/video-auth/$vid", GetVidSts, param, true
        )
        // These are stored after the request is sent. `handlerRespSuccess` reads them when the
        // response arrives.
        PlayParameter.LectureId = lecId
        PlayParameter.Vid = vid
    }

    /**
     * 显示清晰度选择弹窗
     *
     * @param infos
     */
    private fun ShowDownLoadView(infos: List<AliyunDownloadMediaInfo>) {
        // The dialog receives a fresh copy of the prepared list rather than the callback's list.
        currentPreparedMediaInfo =
                java.util.ArrayList()
        currentPreparedMediaInfo!!.addAll(infos)
        Definitiondialog!!.setonItemclickListener(currentPreparedMediaInfo,
                DefinitionDialog.onItemListnener setOn@{ it, bean ->
                    if (it == false && bean == null) {
                        return@setOn
                    }
                    //已下载完成
                    var liscompleted = DatabaseManager.getInstance().selectCompletedList()
                    for (i in liscompleted.indices) {
                        val record = liscompleted[i]
                        if (record.vid == bean!!.tag.vid && record.quality == bean.tag.quality) {
                            ToastTool.show("已下载完成该清晰度视频")
                            return@setOn
                        }
                    }
                    //正在下载
                    val downloadingList = DatabaseManager.getInstance().selectDownloadingList()
                    for (i in downloadingList.indices) {
                        val record = downloadingList[i]
                        if (record.vid == bean!!.tag.vid && record.quality == bean.tag.quality) {
                            // A downloading record counts only if the manager's live list holds
                            // the same vid and quality. Otherwise the record is deleted and the
                            // download goes ahead; if there is no manager, the callback returns
                            // silently.
                            if (downloadManager != null) {
                                if (downloadManager!!.downloadingList.size > 0) {
                                    for (k in downloadManager!!.downloadingList.indices) {
                                        val bean2 =
                                                downloadManager!!.downloadingList[k] as AliyunDownloadMediaInfo
                                        if (bean2.vid == bean.tag.vid && bean2.quality == bean.tag.quality) {
                                            ToastTool.show("该视频正在下载中哦")
                                            return@setOn
                                        }
                                    }
                                }
                                DatabaseManager.getInstance().delete(record)
                            } else {
                                return@setOn
                            }
                        }
                    }
                    //已停止
                    val starttingList = DatabaseManager.getInstance().selectStopedList()
                    for (i in starttingList.indices) {
                        val record = starttingList[i]
                        if (record.vid == bean!!.tag.vid && record.quality == bean.tag.quality) {
                            ToastTool.show("该视频正处于下载队列中哦")
                            return@setOn
                        }
                    }
                    // The stored "CanDown" flag defaults to false. Without it no download starts
                    // and the chosen variant is only kept in `definitioninfos`.
                    if (!(Tool_Data.getInstance().get(context, "CanDown", false) as Boolean)) {
                        definitioninfos = bean!!.tag//暂时保存当前下载清晰度视频
                        ToastTool.show("没有相关权限，无法下载视频")
                    } else {
                    // Marks the tapped row as downloaded before starting, so a later tap is
                    // stopped by the check in `DownLoadVideo`.
                    if (posDownload != null) {
                        mAdapter.data[posDownload!!].setIsDown(true)
                        mAdapter.notifyDataSetChanged()
                        posDownload = null
                    }
                        downloadManager!!.startDownload(bean!!.tag)
                    }
                })
        // The listener is replaced on every call, but the dialog is shown only if it is not
        // already visible.
        if (!Definitiondialog!!.isShowing) {
            Definitiondialog!!.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes storage figures that may have changed while the screen was away.
        UserMenmary()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The manager outlives this screen, so it stops reporting to it once it is gone.
        downloadManager?.setDownloadInfoListener(null)
    }
}
