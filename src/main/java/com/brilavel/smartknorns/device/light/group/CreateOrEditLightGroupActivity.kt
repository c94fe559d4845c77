/*
 * Lets the user pick which devices belong to a light group, working with PCreateOrEditLightGroup.
 * The presenter supplies the title, list rows and commit state through the view callbacks. After
 * each row tap, this activity sends the selected MACs back as one comma-joined string. The save
 * icon in the title bar triggers commit, and a DeviceConfigSuccessEvent from EventBus closes the
 * screen. Registration in init() is paired with unregistering in onDestroy().
 */
package com.brilavel.smartknorns.device.light.group

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.eques.plug.R
import com.brilavel.smartknorns.event.DeviceConfigSuccessEvent
import com.brilavel.smartknorns.widget.base.BaseActivity
import com.brilavel.smartknorns.widget.base.BaseAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CreateOrEditLightGroupActivity : BaseActivity() , PCreateOrEditLightGroup.IVCreateOrEditLightGroup
        ,View.OnClickListener,BaseAdapter.AdapterDataAndViewManagerListener<GroupDeviceBean>{
    init {
        // Assigned during construction, so the value is in place before any Activity lifecycle
        // method is called.
        layoutId = R.layout.activity_create_or_edit_light_group
    }

    private lateinit var mAdapter:BaseAdapter<GroupDeviceBean>
    private lateinit var commitBT:ImageView

    private lateinit var mPCreateOrEditLightGroup:PCreateOrEditLightGroup

    override fun init() {
        EventBus.getDefault().register(this)
        // The save button is built in code without an id, so its id stays View.NO_ID (-1), which
        // is the value onClick matches.
        commitBT = ImageView(this)
        commitBT.setImageResource(R.drawable.selector_common_save)
        commitBT.background = getSystemRippleDrawable()
        commitBT.setOnClickListener(this)
        addViewToRight(commitBT)


        findViewById<RecyclerView>(com.brilavel.smartplugcronus.R.id.deviceListRV).layoutManager = LinearLayoutManager(this)
        mAdapter= BaseAdapter(this,this)
        findViewById<RecyclerView>(com.brilavel.smartplugcronus.R.id.deviceListRV).adapter = mAdapter
        mPCreateOrEditLightGroup= PCreateOrEditLightGroup(this,this)
    }

    override fun getItemViewLayout(): Int {
        return R.layout.adapter_create_or_edit_group_item
    }

    override fun populateDataIntoItemView(holder: BaseAdapter.ViewHolder, viewType: Int, position: Int, d: GroupDeviceBean) {
        var name = holder.itemView.findViewById<TextView>(R.id.deviceNameTV)
        var mac = holder.itemView.findViewById<TextView>(R.id.deviceMacTV)
        var selector = holder.itemView.findViewById<CheckBox>(R.id.selectorIV)

        name.text = d.deviceModel.name
        mac.text = d.deviceModel.mac
        selector.isChecked = d.isSelector

        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The toggle is applied first so the limit check sees the new selection. If the
                // check rejects it, the flag is flipped back, a toast is shown and the checkbox is
                // left unchanged.
                d.isSelector = !d.isSelector
                if(mPCreateOrEditLightGroup.checkIsMoreThanLimit(mAdapter.getList())){
                    d.isSelector = !d.isSelector
                    Toast.makeText(this@CreateOrEditLightGroupActivity, getString(R.string.group_kbulb_no_more_than_8),Toast.LENGTH_SHORT).show()
                    return
                }

                selector.isChecked = d.isSelector
                // Every accepted toggle resends the full selection to the presenter.
                checkSelected()
            }
        })
    }

    // Collects the MACs of selected rows in list order. With A and B selected, the buffer is
    // "A,B," and the trailing comma is dropped, giving "A,B". With none selected, an empty string
    // is passed.
    private fun checkSelected(){
        var sb = StringBuffer()
        for(deviceBean in mAdapter.getList()){
            if(deviceBean.isSelector){
                sb.append(deviceBean.deviceModel.mac)
                sb.append(",")
            }
        }

        if(sb.endsWith(",")){
            val bufferString = sb.substring(0,sb.length - 1);
            mPCreateOrEditLightGroup.setDeviceMacs(bufferString)
        }else{
            val bufferString = sb.toString()
            mPCreateOrEditLightGroup.setDeviceMacs(bufferString)
        }

    }

    override fun onClick(v: View?) {
        if(v == null){
            return
        }

        when(v.id){
            -1 -> mPCreateOrEditLightGroup.commit()
        }
    }

    override fun setTitle(title: String) {
        findViewById<TextView>(com.brilavel.smartplugcronus.R.id.titleTV).text = title
    }

    override fun setCommitIsEnable(isEnable: Boolean) {
        commitBT.isSelected = isEnable
        commitBT.isEnabled = isEnable
    }

    override fun setListData(data: ArrayList<GroupDeviceBean>) {
        // Posted to the UI thread so the presenter may supply data from a background thread.
        runOnUiThread {
            mAdapter.updateDatas(data)
        }
    }

    @Subscribe
    fun onDeviceConfigSuccess(event: DeviceConfigSuccessEvent){
        // A device configuration success leaves the screen through the same path as the back
        // button.
        onBackClick()
    }

    override fun onBackClick() {
        super.onBackClick()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
