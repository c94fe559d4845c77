/*
 * Converts a locally stored remote control and its button codes into the cloud transfer objects,
 * and converts them back. trans2CloudData fills a RemoteControlDTO from a RemoteControlModel and
 * calls getButtons for the button array. save2Local does the reverse: it writes the control row
 * first and then calls saveRemoteControlButtons, and it skips both when a control with the same id
 * already exists locally. Subclasses supply getExtraInfo, whose result is stored in the model
 * field on import, and a single-button conversion from a panel row. They may also override the two
 * button methods to change how buttons map.
 */
package com.brilavel.smartknorns.activity.account.model.cloudsync;

import android.content.Context;
import android.view.LayoutInflater;

import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlButtonDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.database.dao.DeviceDao;
import com.brilavel.smartknorns.database.dao.MasterRemoteControlPannelDao;
import com.brilavel.smartknorns.database.dao.RemoteControlCodeDao;
import com.brilavel.smartknorns.database.dao.RemoteControlDao;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;

import java.util.List;

public abstract class CloudRemoteControl {
    /**
     * Copies each model field into a new DTO and takes the button array from getButtons, so a
     * subclass override of getButtons changes the export here.
     */
    public RemoteControlDTO trans2CloudData(Context context, RemoteControlModel model)
    {
        RemoteControlDTO result = new RemoteControlDTO();
        // The numeric id travels as a decimal string, and save2Local parses it back with
        // Integer.parseInt, so the two sides must stay in step.
        result.setRcid("" + model.getId());
        result.setRcname(model.getName());
        result.setDeviceMac(model.getMac());
        result.setRctype(DataUtil.getControlTypeForUpload(model.getType()));
        result.setRcinfoname(model.getDname());
        result.setRcparentname(model.getRcParentName());
        // Port 3031 marks an infrared control and every other port is sent as rf_module.
        // save2Local maps rf_module back to 3035, so a port of 3035 round-trips and any other
        // non-3031 port comes back as 3035.
        result.setPlugname((model.getPort() == 3031)?"ir_module":"rf_module");
        // A null brand or brand type is sent as an empty string rather than null.
        result.setBrand((model.getBrand() != null)?model.getBrand(): "");
        result.setBrand_type((model.getBrandType() != null)?model.getBrandType(): "");
        result.setButtons(getButtons(context, model));
        return result;
    }

    protected RemoteControlButtonDTO[] getButtons(Context context, RemoteControlModel model)
    {
        // Starts as an empty array, so a control with no stored codes exports zero buttons rather
        // than null.
        RemoteControlButtonDTO[] buttons = new RemoteControlButtonDTO[0];
        LayoutInflater inflater = LayoutInflater.from(context);
        int xml = DataUtil.getControlXml(model.getType());
        inflater.inflate(xml, null);
        List<RemoteControlCodeModel> codes = RemoteControlCodeDao.getListByControlId(context, model.getId());
        if(codes!=null && !codes.isEmpty())
        {
            buttons = new RemoteControlButtonDTO[codes.size()];
            for(RemoteControlCodeModel codeModel : codes)
            {
                RemoteControlButtonDTO dto = new RemoteControlButtonDTO();
                dto.setRcbuttonid(codeModel.getId());
                dto.setRcid(model.getId());
                dto.setRcbuttonname(codeModel.getButtonName());
                // The code number travels in the timestamp field as text, and
                // saveRemoteControlButtons parses it back to an int on import.
                dto.setRcbuttontimestamp(codeModel.getCodeNo() + "");
                dto.setRcbuttonuname(codeModel.getButtonEName());
                // A button whose English name ends with _CUSTOM also has a panel row found by
                // control id and code number. When that row exists, its x and icon are copied and
                // y is always sent as 0.
                if(codeModel.getButtonEName().endsWith("_CUSTOM"))
                {
                    MasterRemoteControlPannelModel mmodel = MasterRemoteControlPannelDao.getMasterRemoteControlPannelByCpidAndIcon(context, codeModel.getRemoteControlId(), codeModel.getCodeNo());
                    if(mmodel != null)
                    {
                        dto.setX(mmodel.getX());
                        dto.setY(0);
                        dto.setIcontype(mmodel.getIcon());
                    }
                }
                // The slot is the element's index in codes, so the array keeps the order in which
                // the DAO returned the codes.
                buttons[codes.indexOf(codeModel)] = dto;
            }
        }

        return buttons;
    }

    /**
     * Imports a cloud control only when no local control has the same id. The DTO id is reused as
     * the local id, and the buttons are written afterwards in the same call.
     */
    public void save2Local(Context context, RemoteControlDTO dto)
    {
        RemoteControlModel model = RemoteControlDao.getControlById(context, Integer.parseInt(dto.getRcid()));
        if(model != null) return;

        model = new RemoteControlModel();
        // When the brand contains the curtain marker string, the DTO's brand is blanked and the
        // model's brand is left unset; any other brand, including null, is copied across.
        if(dto.getBrand()!=null && dto.getBrand().contains("Konke Curtain")){
            dto.setBrand("");
        }else{

            model.setBrand(dto.getBrand());
        }
        model.setBrandType(dto.getBrand_type());
        model.setModel(getExtraInfo(dto));
        model.setDname(dto.getRcinfoname());
        model.setName(dto.getRcname());

        model.setRcParentName(dto.getRcparentname());

        model.setMac(dto.getDeviceMac());
        // The password comes from the local device with the same MAC, or is an empty string when
        // no such device is stored.
        DeviceModel deviceModel = DeviceDao.getDeviceByMac(context,dto.getDeviceMac());
        String password = "";
        if(deviceModel != null){
            password = deviceModel.getPassword();
        }
        model.setPassword(password);
        // Only the exact text ir_module gives port 3031; every other plugname is stored as 3035.
        if(dto.getPlugname().equals("ir_module"))
        {
            model.setPort(3031);
        }
        else
        {
            model.setPort(3035);
        }
        model.setId(Integer.parseInt(dto.getRcid()));
        // Only the text before the first '#' chooses the type, while the text after it is read by
        // subclasses through getExtraInfo. For example, "air#2" gives type 1 here.
        model.setType( getCType(dto.getRctype().split("#")[0]));
        RemoteControlDao.saveRemoteControlWithId(context, model);

        // Buttons are written only after the control row is saved, and not at all when the early
        // return above was taken.
        saveRemoteControlButtons(context, dto);
    }

    /**
     * Writes one code row per button, parsing the timestamp field as the code number. A
     * non-numeric timestamp throws partway through the loop, leaving the earlier buttons already
     * saved.
     */
    protected void saveRemoteControlButtons(Context context, RemoteControlDTO dto)
    {
        RemoteControlButtonDTO[] buttons = dto.getButtons();
        for(int i = 0; i < buttons.length; i ++)
        {
            RemoteControlCodeModel codeModel = new RemoteControlCodeModel();
            codeModel.setButtonEName(buttons[i].getRcbuttonuname());
            codeModel.setButtonName(buttons[i].getRcbuttonname());
            codeModel.setButtonId(buttons[i].getRcbuttonid());
            codeModel.setCodeNo(Integer.parseInt(buttons[i].getRcbuttontimestamp()));
            codeModel.setRemoteControlId(Integer.parseInt(dto.getRcid()));

            // A _CUSTOM button also gets a panel row whose icon is the code number and whose id is
            // the button id. This matches how getButtons looks it up again by control id and code
            // number.
            if(codeModel.getButtonEName().endsWith("_CUSTOM"))
            {
                MasterRemoteControlPannelModel mmodel = new MasterRemoteControlPannelModel();
                mmodel.setIcon(codeModel.getCodeNo());
                mmodel.setX(buttons[i].getX());
                mmodel.setCpid(buttons[i].getRcid());
                mmodel.setId(buttons[i].getRcbuttonid());
                MasterRemoteControlPannelDao.saveMasterRemoteControlPannelWithId(context, mmodel);
            }
            RemoteControlCodeDao.save(context, codeModel);
        }
    }

    /**
     * 获取遥控器的相关信息，可以进行重写，规定拓展信息
     * eg：空调信息主要包括制冷/供热  brand是品牌  brand_type是那两个键位还是三个
     */
    protected abstract int getExtraInfo(RemoteControlDTO dto);
    /**
     * Maps the uploaded type word to the local numeric type. Every match is exact except curtain,
     * which matches any word containing "curtain". An unknown word falls back to 2, the same as
     * "tv"; for example, "fan" gives 2.
     */
    private int getCType(String type){
        if(type.equals("air"))
        {
            return 1;
        }
        else if(type.equals("tv"))
        {
            return 2;
        }
        else if(type.contains("curtain"))
        {
            return 3;
        }
        else if(type.equals("universal"))
        {
            return 4;
        }
        else if(type.equals("tmall"))
        {
            return 5;
        }
        else if(type.equals("radio"))
        {
            return 6;
        }
        else if(type.equals("mi"))
        {
            return 7;
        }
        else if(type.equals("apple"))
        {
            return 8;
        }
        else if(type.equals("garage"))
        {
            return 9;
        }
        else if(type.equals("gehua"))
        {
            return 10;
        }
        else if(type.equals("mc"))
        {
            return 11;
        }
        else if(type.equals("magic"))
        {
            return 12;
        }
        else if(type.equals("dvd"))
        {
            return 13;
        }
        else if(type.equals("light"))
        {
            return 14;
        }
        return 2;

    }

    /**
     * Builds the cloud DTO for one panel button; subclasses that have no panel buttons return
     * null.
     */
    public abstract RemoteControlButtonDTO trans2CloudDataByMasterRemoteControlPannelModel(Context context, MasterRemoteControlPannelModel mmodel);

}
