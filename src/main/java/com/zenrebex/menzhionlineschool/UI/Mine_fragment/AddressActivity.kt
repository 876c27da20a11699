/*
 * Shows the signed-in user's shipping addresses and lets them add, edit, delete or mark one as the
 * default, or pick one when opened in choose mode. Each server call carries a request code, and
 * the base class hands the reply to handlerRespSuccess with that code. A list reply goes through
 * add_data, which rebuilds the adapter's rows. A delete stores the row position before sending, so
 * the reply removes the right row. Setting a default posts an update and then fetches the whole
 * list again.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.Adapter.Mine_item_address_Adapter
import com.zenrebex.menzhionlineschool.UI.Mine_fragment.Bean.address_bean
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.address.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Network calls (GET, POST, DELETE) and the success callback come from BaseCompatActivity; this
 * class only picks URLs, bodies and request codes.
 */
class AddressActivity : BaseCompatActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * One builder slot is shared by the delete and default-address confirmations, and each new
     * dialog replaces the previous reference.
     */
    var dialog_add: QMUIDialog.MessageDialogBuilder? = null
    private var default_set = 0
    /**
     * Only one pending deletion position is held at a time. It is written when the delete is
     * confirmed and read when the DELETE_ADDRESS reply arrives.
     */
    var pos_delete = 0// 记录当前删除了哪一条
    /**
     * Starts with an empty list and is filled only by add_data, which replaces the whole data set.
     */
    private val mAdapter by lazy { Mine_item_address_Adapter(this, ArrayList()) }
    /**
     * These codes are passed to each request and come back in handlerRespSuccess to tell replies
     * apart, so the three values must stay distinct.
     */
    private val RECEVICING_ADDRESS_LIST = 10000
    private val DELETE_ADDRESS = 10001
    private val UPDATA_DEFAULT = 10002

    /**
     * When true, the next successful default update skips its toast once and then clears the flag.
     */
    private var Is = false

    /**
     * 是否为从选择地址跳转过来
     */
    private val Choose by lazy { intent.getBooleanExtra("ChooseAddress", false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(AddressActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.address)
        ma_recycle.layoutManager = LinearLayoutManager(this)
        ma_recycle.adapter = mAdapter
        item_onclick()
        add_address.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                Add_address.start(this@AddressActivity)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // Load-more is off because one list request returns every address and add_data replaces
        // the rows.
        SmartRefresh.setEnableLoadMore(false)
        /**
         * 刷新事件
         */
        SmartRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh reloads the list for the stored user id. The id falls back to an
                // empty string, so the URL then ends at the trailing slash.
                GET(
                    this@AddressActivity,
                    RECEVICING_ADDRESS_LIST,
                    "https://api.school.example/v3/api/address/list/" + Tool_Data.getInstance().get(this@AddressActivity, "id", ""),
                    RECEVICING_ADDRESS_LIST,
                    false
                )
            }
        })
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                finish()
                NBSActionInstrumentation.onClickEventExit()
            }

        })

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Routes each reply by the request code it was sent with. Codes other than the three known
     * ones are left to the base class.
     */
    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == RECEVICING_ADDRESS_LIST) {
            // The reply's "object" field holds the address array as JSON text, which add_data
            // parses.
            val string = NBSJSONObjectInstrumentation.init(response).getString("object")
            add_data(string)
        } else if (reqcode == DELETE_ADDRESS) {
            // Removes the confirmed row locally instead of fetching the list again.
            mAdapter.removeItem(pos_delete)
            ToastTool.show("删除成功")
        } else if (reqcode == UPDATA_DEFAULT) {
            // In choose mode, confirming a default closes the screen, but the list reload below is
            // still issued.
            if (Choose) {
                finish()
            }
            GET(
                this@AddressActivity,
                RECEVICING_ADDRESS_LIST,
                "https://api.school.example/v3/api/address/list/" + Tool_Data.getInstance().get(this@AddressActivity, "id", ""),
                RECEVICING_ADDRESS_LIST,
                true
            )
            if (Is) {
                Is = false

            } else
                ToastTool.show("设置成功")
        }
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AddressActivity::class.java.name);
        super.onResume()
        // Fetching on every resume makes entries added or edited in Add_address show up after
        // returning here.
        GET(
            this@AddressActivity,
            RECEVICING_ADDRESS_LIST,
            "https://api.school.example/v3/api/address/list/" + Tool_Data.getInstance().get(this@AddressActivity, "id", ""),
            RECEVICING_ADDRESS_LIST,
            true
        )
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private fun item_onclick() {
        mAdapter.setOnChildClickListener(object : BaseAdapter.OnChildClickListener {
            override fun click(view: View, position: Int) {
                when (view.getId()) {
                    R.id.is_true, R.id.check -> {
                        // An is_check value of 0 (from the server's defaultAddr) means not
                        // default, so only then is a confirmation shown. A row that is already the
                        // default just gets a toast.
                        if ((mAdapter.getData().get(position) as address_bean).is_check == 0) {
                            default_address(position, true)
                        } else {
                            ToastTool.show("已设置默认收货地址")
                        }
                    }
                    R.id.edit -> {
                        // Passes every field of the tapped row so the edit screen can pre-fill it.
                        // The argument order must match change_address_new's parameter order.
                        Add_address.change_address_new(
                            this@AddressActivity,
                            (mAdapter.getData().get(position) as address_bean).getId(),
                            (mAdapter.getData().get(position) as address_bean).user_name,
                            (mAdapter.getData().get(position) as address_bean).user_phone,
                            (mAdapter.getData().get(position) as address_bean).provinceName,
                            (mAdapter.getData().get(position) as address_bean).urbanName,
                            (mAdapter.getData().get(position) as address_bean).districtName,
                            (mAdapter.getData().get(position) as address_bean).detailAddr,
                            (mAdapter.getData().get(position) as address_bean).is_check,
                            (mAdapter.getData().get(position) as address_bean).provinceID,
                            (mAdapter.getData().get(position) as address_bean).urbanID,
                            (mAdapter.getData().get(position) as address_bean).districtID
                        )
                    }
                    R.id.delete -> {
                        dialog_add = QMUIDialog.MessageDialogBuilder(this@AddressActivity)
                            .setTitle("是否删除该地址")
                            .setMessage("删除该地址后所有对应收货地址将失效，是否删除")
                            .addAction("确定", object : QMUIDialogAction.ActionListener {
                                override fun onClick(dialog: QMUIDialog?, index: Int) {
                                    dialog?.dismiss()
                                    // The tapped position is captured by the closure and stored so
                                    // the DELETE reply removes that same row.
                                    pos_delete = position
                                    val jsonObject = JSONObject()
                                    // Sends an empty JSON body; the address is identified only by
                                    // the id at the end of the URL.
                                    DELETE(
                                        this@AddressActivity,
                                        DELETE_ADDRESS,
                                        "https://api.school.example/v3/api/address/delete/" + (mAdapter.getData().get(position) as address_bean).getId(),
                                        jsonObject,
                                        DELETE_ADDRESS,
                                        true
                                    )
                                }
                            }).addAction("取消", object : QMUIDialogAction.ActionListener {
                                override fun onClick(dialog: QMUIDialog?, index: Int) {
                                    dialog?.dismiss()
                                }
                            })
                        dialog_add!!.show()
                    }
                    else -> {
                    }
                }
            }
        })
        mAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun click(i: Int) {
                // Taps on a row do something only in choose mode. The address is posted as a
                // sticky event, so a subscriber that registers after this screen closes still
                // receives it.
                if (Choose) {
                    EventBus.getDefault().postSticky(mAdapter.getData().get(i))
                    finish()
                }
            }
        })
    }

    /**
     * 默认地址
     * isDefault:  1--设置为默认收货地址 ， 0--取消默认收货地址
     */
    fun default_address(position: Int, isDefault: Boolean) {
        // Confirming runs SetDefault with the given flag. The only caller here passes true, so
        // this dialog only ever sets a default.
        dialog_add = QMUIDialog.MessageDialogBuilder(this@AddressActivity)
            .setTitle("设置确认")
            .setMessage("是否设置该地址为默认收货地址")
            .addAction("确定", object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog?, index: Int) {
                    SetDefault(position, isDefault)
                    dialog?.dismiss()
                }
            })
            .addAction("取消", object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog?, index: Int) {
                    dialog?.dismiss()
                }
            })

        dialog_add?.show()
    }

    /**
     * Clears the adapter, turns each array element into an address_bean and shows the empty-state
     * view when no rows result. org.json getInt/getString throw if any listed key is missing,
     * which aborts the whole rebuild. Example: an array of two objects gives two beans and hides
     * NoData, and "[]" gives none and shows NoData.
     */
    private fun add_data(Json_String: String) {
        mAdapter.clear()
        val json = NBSJSONArrayInstrumentation.init(Json_String)
        val list = ArrayList<address_bean>()
        // For an empty array the range is 0..-1, so the loop body never runs.
        for (i in 0..json.length() - 1) {
            val value = json.getJSONObject(i)
            val bean = address_bean()
            // The server's defaultAddr flag (1 or 0) becomes is_check, which the click handler
            // tests against 0.
            bean.is_check = value.getInt("defaultAddr")
            bean.setId(value.getString("id"))
            bean.address = value.getString("fullAddr")
            bean.detailAddr = value.getString("detailAddr")
            bean.user_name = value.getString("consignee")
            bean.user_phone = value.getString("mobile")
            bean.provinceID = value.getString("province")
            bean.urbanID = value.getString("urban")
            bean.districtID = value.getString("district")
            bean.provinceName = value.getString("provinceName")
            bean.urbanName = value.getString("urbanName")
            bean.districtName = value.getString("districtName")
            list.add(bean)
        }
        mAdapter.setNewData(list)
        if (mAdapter.getData().size > 0) {
            NoData.visibility = View.GONE
        } else {
            NoData.visibility = View.VISIBLE
        }
        // finishRefresh also runs for loads started by onResume, where no pull is in progress, and
        // any exception from it is ignored.
        try {
            SmartRefresh.finishRefresh()
        } catch (e: Exception) {

        }
    }

    /**
     * Builds the update body from the row at pos. For example, b = true gives
     * {"defaultAddr":1,"id":<row id>,"userId":<stored id>}.
     */
    private fun SetDefault(pos: Int, b: Boolean) {
        val jsonObject = JSONObject()
        jsonObject.put("defaultAddr", if (b) 1 else 0)
        jsonObject.put("id", (mAdapter.getData().get(pos) as address_bean).getId())
        jsonObject.put("userId", Tool_Data.getInstance().get(this@AddressActivity, "id", ""))
        POST(
            this@AddressActivity,
            UPDATA_DEFAULT,
            "https://api.school.example/v3/api/address/update",
            jsonObject,
            UPDATA_DEFAULT,
            false
        )
        default_set = pos
    }

    companion object {
        /**
         * Opens management mode; no extra is set, so Choose reads false.
         */
        fun start(context: Context) =
            context.startActivity(Intent(context, AddressActivity::class.java))

        /**
         * Opens choose mode: a row tap posts the address back and finishes.
         */
        fun startChoose(context: Context) =
            context.startActivity(Intent(context, AddressActivity::class.java).apply {
                putExtra("ChooseAddress", true)

            })

    }

    /**
     * The remaining lifecycle and key overrides only wrap the super call with tracing hooks and
     * change no screen behaviour.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AddressActivity::class.java.name);
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AddressActivity::class.java.name);
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AddressActivity::class.java.name);
        super.onStop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AddressActivity::class.java.name);
        return super.onKeyDown(keyCode, event)
    }
}
