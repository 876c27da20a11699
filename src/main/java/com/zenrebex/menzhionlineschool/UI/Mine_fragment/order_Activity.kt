/*
 * Fetches the order list once in onCreate and fills a private adapter with one JSONObject per
 * order. handlerRespSuccess pulls the "object" array, maps each index to its element and hands
 * that list to the adapter through setNewData. It then shows NoData when the array is empty. Each
 * row reads course name, price and status straight from the order JSON.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.base.BaseAdapter
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import com.zenrebex.menzhionlineschool.base.BaseHolder
import kotlinx.android.synthetic.main.order_activity.*
import org.json.JSONArray
import org.json.JSONObject

/** The user's orders: course, price and whether it is paid. */
class order_Activity : BaseCompatActivity() {
    private val ORDER_LIST = 10000
    /**
     * Created on first access, which happens in onCreate once the activity can act as its context.
     */
    private val mAdapter by lazy { OrderAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_activity)
        tv_title.text = "我的订单"
        iv_back.setOnClickListener { finish() }
        rv_order.layoutManager = LinearLayoutManager(this)
        rv_order.adapter = mAdapter
        GET(this, ORDER_LIST, Url.GetOrderList, ORDER_LIST, true)
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == ORDER_LIST) {
            // The reply's code is not checked here: a missing or non-array "object" makes
            // getJSONArray throw.
            val array = JSONObject(response).getJSONArray("object")
            mAdapter.setNewData((0 until array.length()).map { array.getJSONObject(it) })
            NoData.visibility = if (array.length() == 0) View.VISIBLE else View.GONE
        }
    }

    private class OrderAdapter(context: Context) : BaseAdapter<JSONObject>(context, ArrayList()) {
        override fun initLayout(viewType: Int): Int = R.layout.order_item

        override fun convert(holder: BaseHolder?, item: JSONObject?, position: Int) {
            // getString throws on a missing key, so every order needs courseName, price and
            // status. A price of "99" shows as "¥99", and any status other than "paid" shows the
            // pending label.
            holder!!.setText(R.id.tv_course_name, item!!.getString("courseName"))
                .setText(R.id.tv_price, "¥" + item.getString("price"))
                .setText(R.id.tv_status, if (item.getString("status") == "paid") "已支付" else "待支付")
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, order_Activity::class.java))
        }
    }
}
