/*
 * Syncs controls whose buttons are placed freely on a panel grid. Export builds one button DTO per
 * panel row, turns the row's stored pixel position into a grid cell with DataUtil helpers, and
 * attaches the code whose button id equals the row id. Import goes the other way: each button's
 * 1-based column and row select a pixel origin from a locally computed three-column grid. A panel
 * row is then saved at that origin plus 20, and a code row is saved only when the button carries a
 * code number.
 */
package com.brilavel.smartknorns.activity.account.model.cloudsync;

import android.content.Context;

import com.eques.plug.R;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlButtonDTO;
import com.brilavel.smartknorns.activity.account.model.dto.RemoteControlDTO;
import com.brilavel.smartknorns.commonutil.DataUtil;
import com.brilavel.smartknorns.commonutil.ScreenUtil;
import com.brilavel.smartknorns.database.dao.MasterRemoteControlPannelDao;
import com.brilavel.smartknorns.database.dao.RemoteControlCodeDao;
import com.brilavel.smartknorns.database.model.MasterRemoteControlPannelModel;
import com.brilavel.smartknorns.database.model.RemoteControlCodeModel;
import com.brilavel.smartknorns.database.model.RemoteControlModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudRemoteControlUniversal extends CloudRemoteControl {

    @Override
    protected RemoteControlButtonDTO[] getButtons(Context context, RemoteControlModel model)
    {
        // Unlike the base class, buttons come from the panel rows rather than the code rows, and
        // with no panel rows the result is null instead of an empty array.
        List<MasterRemoteControlPannelModel> list = MasterRemoteControlPannelDao.getMasterRemoteControlPannelByCpid(context, model.getId());
        RemoteControlButtonDTO[] buttons = null;
        if(list!=null && !list.isEmpty())
        {
            buttons = new RemoteControlButtonDTO[list.size()];
            for(MasterRemoteControlPannelModel mmodel : list)
            {
                RemoteControlButtonDTO dto = new RemoteControlButtonDTO();
                dto.setRcbuttonname(mmodel.getTitle());
                dto.setRcbuttonuname(mmodel.getId() + "");
                dto.setIcontype(mmodel.getIcon());
                dto.setRcid(model.getId());
                // When the stored position matches no grid cell, the button is sent as cell (1,1).
                List<Map<String, Integer>> array = DataUtil.getPositionList(context);
                Map<String, Integer> map = DataUtil.getPosition(array, mmodel.getX(), mmodel.getY());
                if(map == null)
                {
                    dto.setX(1);
                    dto.setY(1);
                }
                else
                {
                    dto.setX(map.get("x"));
                    dto.setY(map.get("y"));
                }

                // An empty timestamp means no code is bound to this button, and import then skips
                // the code row for it.
                dto.setRcbuttontimestamp("");
                // The first code whose button id equals the panel row id supplies the code number;
                // the code list is fetched again for every panel row.
                List<RemoteControlCodeModel> codes = RemoteControlCodeDao.getListByControlId(context, model.getId());
                if(codes!=null && codes.size() > 0)
                {
                    for(RemoteControlCodeModel codeModel : codes)
                    {
                        if(codeModel.getButtonId() == mmodel.getId())
                        {
                            dto.setRcbuttontimestamp(codeModel.getCodeNo() + "");
                            break;
                        }
                    }
                }

                buttons[list.indexOf(mmodel)] = dto;
            }
        }

        return buttons;
    }

    /**
     * Converts one panel row the same way getButtons does, but it also sets the button id and
     * takes the control id from the row's cpid instead of from a model.
     */
    @Override
    public RemoteControlButtonDTO trans2CloudDataByMasterRemoteControlPannelModel(Context context, MasterRemoteControlPannelModel mmodel) {
        RemoteControlButtonDTO dto = new RemoteControlButtonDTO();
        dto.setRcbuttonname(mmodel.getTitle());
        dto.setRcbuttonuname(mmodel.getId() + "");
        dto.setIcontype(mmodel.getIcon());
        dto.setRcbuttonid(mmodel.getId());
        dto.setRcid(mmodel.getCpid());
        List<Map<String, Integer>> array = DataUtil.getPositionList(context);
        Map<String, Integer> map = DataUtil.getPosition(array, mmodel.getX(), mmodel.getY());
        if(map == null)
        {
            dto.setX(1);
            dto.setY(1);
        }
        else
        {
            dto.setX(map.get("x"));
            dto.setY(map.get("y"));
        }

        dto.setRcbuttontimestamp("");
        List<RemoteControlCodeModel> codes = RemoteControlCodeDao.getListByControlId(context, mmodel.getCpid());
        if(codes!=null && codes.size() > 0)
        {
            for(RemoteControlCodeModel codeModel : codes)
            {
                if(codeModel.getButtonId() == mmodel.getId())
                {
                    dto.setRcbuttontimestamp(codeModel.getCodeNo() + "");
                    break;
                }
            }
        }

        return dto;
    }


    /**
     * Import for panel buttons. A button whose cell falls outside the computed grid is skipped
     * entirely, with neither a panel row nor a code row written.
     */
    @Override
    protected void saveRemoteControlButtons(Context context, RemoteControlDTO dto)
    {

        List<Map<String, Integer>> postionList = this.getPositionList(context);
        RemoteControlButtonDTO[] buttons = dto.getButtons();
        for(int i = 0; i < buttons.length; i ++)
        {
            String timeStamp = buttons[i].getRcbuttontimestamp();

            MasterRemoteControlPannelModel mmodel = new MasterRemoteControlPannelModel();
            // grid of 3 columns, x and y are 1-based
            int numIndex =( buttons[i].getX() - 1) + 3 * (buttons[i].getY() - 1) ;
            if(numIndex < 0 || numIndex >= postionList.size()) continue;
            Map<String, Integer> map = postionList.get(numIndex);
            if(map == null) continue;
            // Icon type 1 marks the panel row as auto and keeps the button name on the code row;
            // every other icon type saves empty names.
            mmodel.setAuto((buttons[i].getIcontype() == 1)?true:false);
            mmodel.setCpid(buttons[i].getRcid());
            mmodel.setIcon(buttons[i].getIcontype());
            mmodel.setId(buttons[i].getRcbuttonid());
            // The tag and the stored position both use the grid origin plus 20. For example, an
            // origin of (40, 150) gives tag btn60170 and a stored position of (60, 170).
            mmodel.setTag("btn" + (map.get("x") + 20) + "" + (map.get("y") + 20));
            mmodel.setTitle(buttons[i].getRcbuttonname());
            mmodel.setX(map.get("x") + 20);
            mmodel.setY(map.get("y") + 20);

            MasterRemoteControlPannelDao.saveMasterRemoteControlPannelWithId(context, mmodel);

            // Only a non-empty timestamp creates a code row, and that timestamp must parse as an
            // int.
            if(!timeStamp.isEmpty())
            {
                RemoteControlCodeModel codeModel = new RemoteControlCodeModel();
                if(buttons[i].getIcontype() == 1)
                {
                    codeModel.setButtonEName(buttons[i].getRcbuttonname());
                    codeModel.setButtonName(buttons[i].getRcbuttonname());
                }
                else
                {
                    codeModel.setButtonEName("");
                    codeModel.setButtonName("");
                }
                codeModel.setButtonId(buttons[i].getRcbuttonid());
                codeModel.setCodeNo(Integer.parseInt(buttons[i].getRcbuttontimestamp()));
                codeModel.setRemoteControlId(buttons[i].getRcid());

                RemoteControlCodeDao.save(context, codeModel);
            }
        }

    }

    /**
     * Computes the pixel origins of a three-column grid of square cells, starting 50dp from the
     * top. Because both loops use <=, it yields 11 rows of 3, which is 33 maps in row-major order.
     */
    private List<Map<String, Integer>> getPositionList(Context context)
    {
        // For example, a screen width of 1080 and padding of 60 leave 1020, so cells are 340 wide
        // and the x origins are 60, 400 and 740.
        int screenWidth = ScreenUtil.getScreenWidth(context) - (int)context.getResources().getDimension(R.dimen.tv_control_countxpadding);

        int countx = 3, county = 10;
        int itemWidth = screenWidth / countx;
        int itemHeight = itemWidth;

        List<Map<String, Integer>> array = new ArrayList<Map<String,Integer>>();
        for(int i = 0; i <= itemHeight * county; i+= itemHeight)
        {
            for(int j = 0; j <= itemWidth * (countx - 1); j += itemWidth)
            {
                Map<String, Integer> map = new HashMap<String, Integer>();
                map.put("x", j + (int)context.getResources().getDimension(R.dimen.tv_control_countxpadding));
                map.put("y", i + ScreenUtil.dip2px(context, 50));
                array.add(map);
            }
        }
        return  array;
    }

    /**
     * Panel-based controls always store 0 as their extra info.
     */
    @Override
    protected int getExtraInfo(RemoteControlDTO dto) {
        return 0;
    }

}
