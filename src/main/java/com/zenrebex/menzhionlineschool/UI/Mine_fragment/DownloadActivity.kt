/*
 * Lists finished lecture downloads. onCreate reads the completed records from the download
 * database once and gives that list to an inline adapter, which shows each record's title in a
 * download_item row. The empty placeholder is then set from the same list. The rows are not
 * reloaded while the screen stays open, and start() is how other screens open it.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.aliyun.vodplayerview.utils.database.DatabaseManager
import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import com.zenrebex.menzhionlineschool.base.BaseHolder
import kotlinx.android.synthetic.main.download_activity.*

/** The lectures whose download has finished, from the download database. */
class DownloadActivity : BaseCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.download_activity)
        tv_title.text = "我的下载"
        iv_back.setOnClickListener { finish() }
        // Read directly in onCreate, so the rows show the database as it was when the screen
        // opened.
        val list = DatabaseManager.getInstance().selectCompletedList()
        rv_download.layoutManager = LinearLayoutManager(this)
        rv_download.adapter = object : BaseAdapter<AliyunDownloadMediaInfo>(this, list) {
            override fun initLayout(viewType: Int): Int = R.layout.download_item

            override fun convert(holder: BaseHolder?, item: AliyunDownloadMediaInfo?, position: Int) {
                // Only the title is bound, and both holder and item are asserted non-null.
                holder!!.setText(R.id.tv_lecture_title, item!!.title)
            }
        }
        // NoData is visible only when zero downloads have completed.
        NoData.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DownloadActivity::class.java))
        }
    }
}
