/*
 * Supplies the home-screen grid of shortcut tiles, each built from a map of string keys to values,
 * and supports drag reordering through DragGridBaseAdapter. The constructor reads the icon theme
 * from shared preferences. For theme 2 it derives maximum icon and badge sizes from the intrinsic
 * widths of two drawables, scaled by screen width. getView inflates a fresh tile on every call and
 * fills it from the map: icon, texts, an on/off badge chosen by shortcut type and state, an
 * offline overlay and a selection mark. During a drag, setHideItem blanks one tile and
 * reorderItems moves its entry within the adapter's own copy of the list, which refreshData
 * replaces wholesale.
 */
package com.brilavel.smartknorns.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eques.plug.R;
import com.brilavel.smartknorns.MainActivity;
import com.brilavel.smartknorns.commonutil.LocalInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IndexGridAdapter extends ArrayAdapter<Map<String, Object>> implements DragGridBaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, Object>> list;
    private Context context;
    /**
     * Position of the tile blanked while it is dragged; -1 means none.
     */
    private int mHidePosition = -1;
    /**
     * Icon theme read from "setinfo"/"theme_icon"; only the value 2 changes the layout and sizing.
     */
    private int themeindex=0;
    /**
     * Maximum icon side in pixels for theme 2 (size2 is the same for the badge); both stay 0 for
     * other themes, where they are not read.
     */
    private int size1=0;
    private int size2=0;

    public IndexGridAdapter(Context context, List<Map<String, Object>> list) {
        super(context, 0, list);
        this.context = context;
        themeindex= LocalInfoUtil.getIntValueFromSP(context,"setinfo","theme_icon");
        // The scale factor depends on screen width: 1.15 at 1080 px or wider, 0.6 below 720, else
        // 0.85. For example, a 96-px icon on a 720-px screen gives (int)(96*0.85) = 81.
        if(themeindex==2){
            if(MainActivity.screenWidth>=1080){
                size1=(int)(getSize1()*1.15);
                size2=(int)(getSize2()*1.15);
            }else if(MainActivity.screenWidth<720){
                size1=(int)(getSize1()*0.6);
                size2=(int)(getSize2()*0.6);
            }else {
                size1=(int)(getSize1()*0.85);
                size2=(int)(getSize2()*0.85);
            }

        }
        // The adapter keeps its own copy and getCount/getItem read from it, so later changes to
        // the caller's list show only after refreshData.
        this.list = new ArrayList<Map<String, Object>>(list);
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return list.size();
    }

    public Map<String, Object> getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Always inflates a new view and ignores convertView, so no state such as INVISIBLE carries
     * over between positions.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if(themeindex==2){
            view = mInflater.inflate(R.layout.index_grid_item_theme2, null);
        }else {
            view = mInflater.inflate(R.layout.index_grid_item, null);
        }

        // The tile's tag is the item's "id" value.
        view.setTag(list.get(position).get("id"));
        ImageView mImageView = (ImageView) view.findViewById(R.id.item_image);
        TextView mTextView = (TextView) view.findViewById(R.id.item_text);
        TextView itemDeviceName = (TextView) view.findViewById(R.id.item_devicename);
        TextView idTv = (TextView) view.findViewById(R.id.id);
        TextView shortcutTv = (TextView) view.findViewById(R.id.shortcutType);
        ImageView item_badge = (ImageView) view.findViewById(R.id.item_badge);
        TextView deviceMacTv = (TextView) view.findViewById(R.id.devicemac);
        TextView pluginMacTv = (TextView) view.findViewById(R.id.pluginmac);
        ImageView offlineoverlay = (ImageView) view.findViewById(R.id.offlineoverlay);
        ImageView selectimg=(ImageView)view.findViewById(R.id.selectimg);
        // For theme 2, adjustViewBounds lets the maximum width and height cap each image while
        // keeping its aspect ratio.
        if(themeindex==2){
            offlineoverlay.setAdjustViewBounds(true);
            offlineoverlay.setMaxHeight(size1);
            offlineoverlay.setMaxWidth(size1);
            selectimg.setAdjustViewBounds(true);
            selectimg.setMaxHeight(size1);
            selectimg.setMaxWidth(size1);
            mImageView.setAdjustViewBounds(true);
            mImageView.setMaxHeight(size1);
            mImageView.setMaxWidth(size1);
            item_badge.setAdjustViewBounds(true);
            item_badge.setMaxHeight(size2);
            item_badge.setMaxWidth(size2);
        }
        offlineoverlay.setImageResource(R.drawable.home_offline_overlay);
        selectimg.setImageResource(R.drawable.icon_selected_img);
        TextView pluginTypeTv = (TextView) view.findViewById(R.id.plugintype);
        // "item_image" must hold an Integer drawable id and "id" an Integer; any other type fails
        // these casts.
        mImageView.setImageResource((Integer) list.get(position).get("item_image"));
        mTextView.setText((CharSequence) list.get(position).get("item_text"));
        idTv.setText((Integer) list.get(position).get("id") + "");
        shortcutTv.setText((CharSequence) list.get(position).get("shortcutType"));
        deviceMacTv.setText((CharSequence) list.get(position).get("deviceMac"));
        pluginMacTv.setText((CharSequence) list.get(position).get("pluginMac"));
        pluginTypeTv.setText((CharSequence) list.get(position).get("pluginType"));
        // The device name is shown only for plugin tiles, meaning those whose "pluginType" text is
        // non-empty.
        if (!pluginTypeTv.getText().equals("")) {
            itemDeviceName.setText("(" + (CharSequence) list.get(position).get("deviceTitle") + ")");
            String deviceName = list.get(position).get("deviceTitle") + "";
            // Names longer than 12 characters are cut to their first 11 plus "...", so a
            // 15-character name shows 11 characters and the ellipsis; the text set just above is
            // always overwritten.
            if (deviceName.length() > 12) {
                itemDeviceName.setText("(" + deviceName.substring(0, 11) + "...)");
            } else {
                itemDeviceName.setText("(" + deviceName + ")");
            }
        }
        if (list.get(position).get("shortcutType") != null) {
            // For device and light-group tiles, "open" gives the orange badge, "closed" or "close"
            // the black one, and any other state hides it.
            if (list.get(position).get("shortcutType").equals("device") || list.get(position).get("shortcutType").equals("klightgroup")) {
                String isOn = list.get(position).get("isOn") + "";
                if (isOn.equals("open")) {
                    item_badge.setVisibility(View.VISIBLE);
                    item_badge.setImageResource(R.drawable.index_light_badge_orange);
                } else if (isOn.equals("closed") || isOn.equals("close")) {
                    item_badge.setVisibility(View.VISIBLE);
                    item_badge.setImageResource(R.drawable.index_light_badge_black);
                } else {
                    item_badge.setVisibility(View.GONE);
                }
                int imageInt = (Integer) list.get(position).get("item_image");
                // Tiles with these icons never show a badge, whatever their state.
                if (imageInt == R.drawable.home_plc || imageInt == R.drawable.home_mul || imageInt == R.drawable.home_mic_muldevice || imageInt == R.drawable.home_fox ||
                        imageInt == R.drawable.home_klight_group_icon || imageInt == R.drawable.home_snj || imageInt == R.drawable.home_doorbell || imageInt == R.drawable.home_bottle)
                    item_badge.setVisibility(View.GONE);
            } else if ((list.get(position).get("shortcutType") + "").startsWith("shortCut_")) {
                // The third "_"-separated part of the type is a 1-based channel number. For
                // "shortCut_x_2" with isOn "open1,close2,open3" it picks index 1, "close2", and
                // shows the black badge. When isOn has a single part, the three-part default
                // matches neither test and the badge keeps its inflated visibility.
                String type = (list.get(position).get("shortcutType") + "").split("_")[2];
                String isOn = "open1,open2,open3";
                if ((list.get(position).get("isOn") + "").split(",").length > 1)
                    isOn = (list.get(position).get("isOn") + "").split(",")[Integer.parseInt(type) - 1];
                if (isOn.equals("open" + type)) {
                    item_badge.setVisibility(View.VISIBLE);
                    item_badge.setImageResource(R.drawable.index_light_badge_orange);
                } else if (isOn.equals("close" + type)) {
                    item_badge.setVisibility(View.VISIBLE);
                    item_badge.setImageResource(R.drawable.index_light_badge_black);
                }
            } else if ((list.get(position).get("shortcutType") + "").equals("fox_nl_module")) {
                // Only an exact "open" or "close" sets the badge; any other state leaves it as
                // inflated.
                String isOn = list.get(position).get("isOn") + "";
                if (isOn.equals("open")) {
                    item_badge.setVisibility(View.VISIBLE);
                    item_badge.setImageResource(R.drawable.index_light_badge_orange);
                } else if (isOn.equals("close")) {
                    item_badge.setVisibility(View.VISIBLE);
                    item_badge.setImageResource(R.drawable.index_light_badge_black);
                }
            } else {
                item_badge.setVisibility(View.GONE);
            }
        } else {
            item_badge.setVisibility(View.GONE);
        }
        // Only the string "1" counts as online; a missing value becomes "null" and shows the
        // overlay.
        String isOnline = list.get(position).get("isOnline") + "";
        if (isOnline.equals("1")) {
            offlineoverlay.setVisibility(View.GONE);
        } else {
            offlineoverlay.setVisibility(View.VISIBLE);
        }

        // The dragged tile keeps its slot as a blank space so the grid keeps its shape.
        if (position == mHidePosition) {
            view.setVisibility(View.INVISIBLE);
        }

        // An "isselected" value of "1" shows the selection mark; anything else hides it.
        String isSelected = list.get(position).get("isselected") + "";
        if (isSelected.equals("1")) {
            selectimg.setVisibility(View.VISIBLE);
        } else {
            selectimg.setVisibility(View.GONE);
        }
        view.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        return view;
    }

    /**
     * Moves the entry by adjacent swaps, shifting each entry in between one step toward
     * oldPosition, so [A,B,C,D] with 0→2 becomes [B,C,A,D]. The final set writes the moved entry
     * into the slot it has already reached. The grid is not notified here.
     */
    public void reorderItems(int oldPosition, int newPosition) {
        Map<String, Object> temp = list.get(oldPosition);
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        list.set(newPosition, temp);
    }

    public void setHideItem(int hidePosition) {
        this.mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    /**
     * Copies newList's entries into the internal list, then sends both the change and the
     * invalidation notices.
     */
    public void refreshData(List<Map<String, Object>> newList) {
        list.clear();
        list.addAll(newList);
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }
    /**
     * With inJustDecodeBounds only the dimensions are read and no bitmap is allocated; outWidth is
     * the width after density scaling. getSize2 does the same for the orange badge.
     */
    public int getSize1() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getContext().getResources(), R.drawable.home_plug_generation3_icon, options);
        return options.outWidth;
    }
    public int getSize2() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getContext().getResources(), R.drawable.index_light_badge_orange, options);
        return options.outWidth;
    }
}
