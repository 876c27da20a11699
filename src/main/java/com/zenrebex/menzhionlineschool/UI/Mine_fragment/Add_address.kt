/*
 * Collects a consignee, phone, detail line, default flag and a three-level region, then posts them
 * as JSON to the add or update endpoint, depending on whether an id extra was given. Editing
 * prefills every field and region pair from the extras change_address_new sets, while start opens
 * a blank form. Region choice is a chain of menu dialogs driven by the city-list response, writing
 * into regionIds and regionNames by level. Only a successful save response closes the screen.
 */
package com.zenrebex.menzhionlineschool.UI.Mine_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.zenrebex.menzhionlineschool.HttpUrl.Url
import com.zenrebex.menzhionlineschool.R
import com.zenrebex.menzhionlineschool.Tools.ToastTool
import com.zenrebex.menzhionlineschool.Tools.Tool_Data
import com.zenrebex.menzhionlineschool.base.BaseCompatActivity
import kotlinx.android.synthetic.main.add_address.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * Adds a delivery address, or edits the one whose fields change_address_new hands over. The region is
 * chosen level by level (province, city, district) from the server's city list.
 */
class Add_address : BaseCompatActivity() {
    private val CITY_LIST = 10000
    private val SAVE = 10001
    /**
     * An empty id means add mode; it switches the title, the prefill and the endpoint together.
     */
    private val id by lazy { intent.getStringExtra("id") ?: "" }
    /** ids and names of the chosen province, city and district */
    private val regionIds = arrayOf("", "", "")
    /**
     * Index 0, 1 and 2 hold province, urban and district in both arrays, the same order as the
     * keys used in onCreate and save.
     */
    private val regionNames = arrayOf("", "", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_address)
        iv_back.setOnClickListener { finish() }
        tv_title.text = if (id.isEmpty()) "新增收货地址" else "编辑收货地址"
        if (id.isNotEmpty()) {
            et_consignee.setText(intent.getStringExtra("userName"))
            et_mobile.setText(intent.getStringExtra("userPhone"))
            et_detail.setText(intent.getStringExtra("detailAddr"))
            cb_default.isChecked = intent.getIntExtra("isDefault", 0) == 1
            // Reads extras such as provinceId and provinceName, the names change_address_new
            // writes.
            for ((i, key) in listOf("province", "urban", "district").withIndex()) {
                regionIds[i] = intent.getStringExtra(key + "Id") ?: ""
                regionNames[i] = intent.getStringExtra(key + "Name") ?: ""
            }
            tv_region.text = regionNames.joinToString(" ")
        }
        // Each tap fetches the city list again and restarts the choice at the province level.
        tv_region.setOnClickListener { GET(this, CITY_LIST, Url.CITY_LIST, CITY_LIST, true) }
        tv_save.setOnClickListener { save() }
    }

    override fun handlerRespSuccess(reqcode: Int, response: String?) {
        super.handlerRespSuccess(reqcode, response)
        if (reqcode == CITY_LIST) {
            choose(JSONObject(response).getJSONArray("object"), 0)
        } else if (reqcode == SAVE) {
            ToastTool.show("保存成功")
            finish()
        }
    }

    /** Offers the places of one level; a choice goes on to its children until the district. */
    private fun choose(places: JSONArray, level: Int) {
        // Menu positions equal array indices, so which indexes straight back into places.
        val names = Array(places.length()) { places.getJSONObject(it).getString("name") }
        QMUIDialog.MenuDialogBuilder(this).addItems(names) { dialog, which ->
            dialog.dismiss()
            val place = places.getJSONObject(which)
            // A choice overwrites only its own level, and lower levels keep earlier values until
            // chosen again. Level 0 leads to its children at level 1, then level 2, and the region
            // text changes only once a district is picked.
            regionIds[level] = place.getString("id")
            regionNames[level] = place.getString("name")
            if (level < 2) {
                choose(place.getJSONArray("children"), level + 1)
            } else {
                tv_region.text = regionNames.joinToString(" ")
            }
        }.create().show()
    }

    private fun save() {
        val fields = listOf(et_consignee.text.toString().trim(), et_mobile.text.toString().trim(), et_detail.text.toString().trim())
        // Any blank field or unchosen region level blocks the save with a toast. Text is trimmed
        // first, so spaces alone count as blank.
        if (fields.any { it.isEmpty() } || regionIds.any { it.isEmpty() }) {
            ToastTool.show("请完善收货地址信息")
            return
        }
        val js = JSONObject()
        // The id is sent only when editing, and the same field set then goes to UPDATA_ADDRESS
        // instead of ADD_ADDRESS.
        if (id.isNotEmpty()) js.put("id", id)
        js.put("userId", Tool_Data.getInstance().get(this, "id", ""))
        js.put("consignee", fields[0])
        js.put("mobile", fields[1])
        js.put("detailAddr", fields[2])
        // The default flag is sent as 1 or 0, the same encoding isDefault uses on the way in.
        js.put("defaultAddr", if (cb_default.isChecked) 1 else 0)
        for ((i, key) in listOf("province", "urban", "district").withIndex()) {
            js.put(key, regionIds[i])
            js.put(key + "Name", regionNames[i])
        }
        POST(this, SAVE, if (id.isEmpty()) Url.ADD_ADDRESS else Url.UPDATA_ADDRESS, js, SAVE, true)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, Add_address::class.java))
        }

        fun change_address_new(
            context: Context, id: String, userName: String, userPhone: String, provinceName: String, urbanName: String,
            districtName: String, detailAddr: String, isDefault: Int, provinceId: String, urbanId: String, districtId: String
        ) {
            context.startActivity(Intent(context, Add_address::class.java).putExtra("id", id).putExtra("userName", userName)
                .putExtra("userPhone", userPhone).putExtra("provinceName", provinceName).putExtra("urbanName", urbanName)
                .putExtra("districtName", districtName).putExtra("detailAddr", detailAddr).putExtra("isDefault", isDefault)
                .putExtra("provinceId", provinceId).putExtra("urbanId", urbanId).putExtra("districtId", districtId))
        }
    }
}
