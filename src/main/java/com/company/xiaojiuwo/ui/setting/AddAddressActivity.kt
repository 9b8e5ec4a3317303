/*
 * Lets the user create a delivery address or edit an existing one, chosen by whether the launching
 * intent carries an address id. init prefills the phone, starts a location request whose first
 * usable fix presets the region picker, and in edit mode loads the saved address into the form.
 * setListener wires the region picker, tag selection, gender radios and the submit button. Submit
 * validates the fields, builds one request from the form and the stored region, and finishes the
 * screen only when the response reports ret == 1.
 */
package com.company.xiaojiuwo.ui.setting

import android.graphics.Color
import android.view.View

import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.AddressTagAdapter
import com.company.xiaojiuwo.manager.LocationManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.flow.FlowLayout
import com.company.xiaojiuwo.views.flow.TagFlowLayout
import com.lljjcoder.citypickerview.widget.CityPicker
import com.tencent.map.geolocation.TencentLocationRequest
import kotlinx.android.synthetic.main.activity_add_address.*

class AddAddressActivity : BaseActivity() {

    // Created on first use, which is the edit-mode load in init or the first submit.
    val viewModel by lazy {
        SettingViewModel()
    }

    // Array order is the adapter position, so submit sends addressTags[currentPosition].second,
    // and edit mode finds the index whose second equals the saved code; a saved addressClassify of
    // 4 selects index 3.
    var addressTags = arrayOf("家" to 1, "父母家" to 2, "朋友家" to 3, "公司" to 4, "学校" to 5, "其他" to 6)

    // Sent as sex: 1 when rb1 is checked and 2 when rb2 is checked.
    var gender = 1

    val tagAdapter by lazy { AddressTagAdapter(addressTags) }

    // Empty means add mode; any other value makes init load that address and makes submit send it
    // as addressId.
    var editAddressId = ""

    override fun init() {
        // In edit mode the loaded phone number later replaces this prefilled value.
        et_phone.setText(SPUtils.getInstance().getString("USERMOBILE").toString())
        initPositionForPicker()
        editAddressId = intent.getStringExtra("addressId")
        tag.adapter = tagAdapter
        if (editAddressId.isEmpty()) {
            rb1.isChecked = true
        } else {
            // Only a response with ret == 1 fills the form. The commit fields are set here so that
            // saving without reopening the picker keeps the stored region.
            viewModel.editAddressInfo(EditAddressBean(editAddressId)).observe(this, Observer {
                if (it != null && it.ret == 1) {
                    it.apply {
                        et_receive_name.setText(it.data.name)
                        et_phone.setText(it.data.phoneNum)
                        et_address.text = it.data.address
                        commitProvince = it.data.province
                        commitCity = it.data.city
                        commitDistrict = it.data.district
                        et_detail_address.setText(it.data.detailAddress)
                        gender = it.data.sex
                        if (gender == 1) {
                            rb1.isChecked = true
                        } else {
                            rb2.isChecked = true
                        }
                        // Every tag is checked; if no code matches, the adapter keeps whatever
                        // selection it already had.
                        addressTags.forEachIndexed { index, pair ->
                            if (pair.second == it.data.addressClassify) {
                                tagAdapter.currentPosition = index
                                tagAdapter.notifyDataChanged()
                            }
                        }
                    }
                }
            })
        }

    }

    // The first fix with a non-empty city becomes the picker default and stops updates; fixes with
    // an empty city are ignored and location keeps running.
    private fun initPositionForPicker(){
        val request = TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
        LocationManager.startLocation(request)
        LocationManager.setOnLocationChangeListener { location ->
            println("---onStatusUpdate----" + location.city + "---" + location.longitude + "------" + location.latitude)
            if(location.city.isNotEmpty()){
                defaultProvince = location.province
                defaultCity = location.city
                defaultDistrict = location.district
                LocationManager.stopLocation()
            }


        }
    }

    // A new picker is built on each tap, so it uses the defaults as they are at that moment;
    // before any fix they are empty strings.
    private fun initCityPicker():CityPicker{
        val cityPicker = CityPicker.Builder(this)
            .textSize(20)
            .title("选择地址")
            .backgroundPop(0x80000000.toInt())
            .titleTextColor("#000000")
            .textColor(Color.parseColor("#0085f6"))
            .province(defaultProvince)
            .city(defaultCity)
            .district(defaultDistrict)
            .provinceCyclic(true)
            .districtCyclic(true)
            .districtCyclic(true)
            .onlyShowProvinceAndCity(false)
            .build()
        return cityPicker
    }

    // These only preset the picker and are never submitted.
    var defaultProvince = ""
    var defaultCity = ""
    var defaultDistrict = ""

    // These are what submit sends; only a picker selection or the edit-mode load sets them.
    var commitProvince = ""
    var commitCity = ""
    var commitDistrict = ""

    override fun setListener() {
        super.setListener()
        et_address.setOnClickListener {
            val cityPicker = initCityPicker()
            cityPicker.show()
            //监听方法，获取选择结果
            cityPicker.setOnCityItemClickListener(object : CityPicker.OnCityItemClickListener {
                override fun onSelected(vararg citySelected: String?) {
                    // The values arrive in the order province, city, district, and toString turns
                    // a null entry into the text "null".
                    commitProvince = citySelected[0].toString()
                    commitCity = citySelected[1].toString()
                    commitDistrict = citySelected[2].toString()
                    // For example, picks A, B and C show the text "A B C", which is what the
                    // submit check on et_address tests.
                    et_address.text = commitProvince + " " + commitCity + " " + commitDistrict
                }

                override fun onCancel() {
                }
            })
        }
        toolbar.setOnBackClickListener { finish() }
        tag.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout) {
                // Selection is single: the new position replaces the old one, and
                // notifyDataChanged redraws the tags.
                tagAdapter.currentPosition = position
                tagAdapter.notifyDataChanged()
            }
        })

        // A checked id other than rb1 or rb2 leaves gender unchanged.
        rg.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb1) {
                gender = 1
            } else if (checkedId == R.id.rb2) {
                gender = 2
            }
        }

        tv_add_address.setOnClickListener {
            // The checks run in order, and the first empty field shows a toast and stops the
            // submit.
            if (et_receive_name.text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入收货人姓名")
                return@setOnClickListener
            }
            if (et_phone.text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入电话")
                return@setOnClickListener
            }
            if (et_address.text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入地址")
                return@setOnClickListener
            }
            if (et_detail_address.text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入详细地址")
                return@setOnClickListener
            }
            val addAddressBean = AddAddressBean(
                name = et_receive_name.text.toString(),
                sex = gender,
                phoneNum = et_phone.text.toString(),
                province = commitProvince,
                city = commitCity,
                district = commitDistrict,
                detailAddress = et_detail_address.text.toString(),
                addressClassify = addressTags[tagAdapter.currentPosition].second
            )
            // This id is the only difference between an add request and an edit request.
            if (editAddressId != "") {
                addAddressBean.addressId = editAddressId
            }
            // The dialog is dismissed in the observer on both success and failure.
            dialog.show()
            viewModel.addAddress(addAddressBean).observe(this, Observer {
                if (it != null && it.ret == 1) {
                    finish()
                } else {
                    // A null response makes toString produce the text "null" for the toast.
                    ToastUtils.showShort(it?.errmsg.toString())
                }
                dialog.dismiss()
            })
        }
    }

    override fun setContentView() = R.layout.activity_add_address

    override fun onDestroy() {
        super.onDestroy()
        // Stops location updates, so a fix that comes after leaving does not reach this
        // activity's views.
        LocationManager.stopLocation()
    }
}
