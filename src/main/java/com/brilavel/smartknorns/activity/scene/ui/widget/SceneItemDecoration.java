/*
 * Draws a header above the first row of each group in a RecyclerView and keeps the topmost group's
 * header pinned to the top while scrolling. That header is pushed up as its group's last row
 * scrolls past. DecorationCallback supplies each position's group id and header text.
 * getItemOffsets reserves space above each group's first row, and onDrawOver paints a white band,
 * an icon, the text and a divider line over the rows.
 */
package com.brilavel.smartknorns.activity.scene.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.eques.plug.R;
import com.brilavel.smartknorns.commonutil.ScreenUtil;

public class SceneItemDecoration extends RecyclerView.ItemDecoration {

    private DecorationCallback callback;
    private TextPaint textPaint;
    private Paint.FontMetrics fontMetrics;
    private final Paint linePaint;

    /**
     * Header height is topGap + bottomGap, 20dp + 30dp = 50dp; topGap also sets the text baseline
     * 10dp above the header's bottom.
     */
    private int topGap;
    private final int bottomGap;
    private Context context;


    private Paint paint;

    public interface DecorationCallback {

        long getGroupId(int position);

        String getGroupFirstLine(int position);
    }

    public SceneItemDecoration(Context context, DecorationCallback callback) {
        Resources res = context.getResources();
        this.callback = callback;
        this.context = context;

        paint = new Paint();
        paint.setColor(res.getColor(R.color.white));

        linePaint = new Paint();
        linePaint.setColor(res.getColor(R.color.text_gray3));

        textPaint = new TextPaint();
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtil.sp2px(context,17));
        textPaint.setColor(res.getColor(R.color.text_gray3));
        textPaint.getFontMetrics(fontMetrics);
        textPaint.setTextAlign(Paint.Align.LEFT);

        fontMetrics = new Paint.FontMetrics();

        topGap = ScreenUtil.dip2px(context, 20);
        bottomGap = ScreenUtil.dip2px(context, 30);
    }

    /***
     * 获取item之间的偏移量
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        long groupId = callback.getGroupId(position);
        // A negative group id keeps the offset the superclass set, so the row gets no header
        // space.
        if (groupId < 0) return;
        // Example: for groups [0, 0, 1], positions 0 and 2 get a 50dp top offset and position 1
        // gets none.
        if (position == 0 || isFirstInGroup(position)) {
            outRect.top = topGap + bottomGap;
        } else {
            outRect.top = 0;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int totalItemCount = state.getItemCount();
        int childCount = parent.getChildCount();

        final int textX = parent.getPaddingLeft() + ScreenUtil.dip2px(context,20);
        int bottom = 0;

        final int right = parent.getWidth();
        float fontTextHeight = textPaint.getTextSize() ;
        float fontLineHeight = fontMetrics.descent ;
        //上一个分组id
        long preGroupId = -1;

        float yOffset;
        long groupId;
        // Children are walked in layout order, and preGroupId makes only the topmost visible row
        // of each group draw a header.
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            //获取item视图的位置
            int adapterPosition = parent.getChildAdapterPosition(view);
            groupId = callback.getGroupId(adapterPosition);
            if (groupId < 0) {
                preGroupId = groupId;
                continue;
            }
            if (groupId == preGroupId) continue;
            preGroupId = groupId;


            String textLine = callback.getGroupFirstLine(adapterPosition);
            // Empty text skips drawing, but preGroupId is already updated, so later rows of that
            // group still draw no header.
            if (TextUtils.isEmpty(textLine)) continue;

            //bottom 是item视图的底坐标
            bottom = view.getBottom();

            //topGap + bottomGap为header分组视图总高度，scrollY = max(最小y坐标,当前child顶部坐标)
            yOffset = Math.max(topGap + bottomGap, view.getTop());
            //找出下一个item位置的groupId,
            int nextPosition = adapterPosition + 1;
            // Push-up: if the next position starts a new group and this row's bottom is above the
            // pinned header bottom, the header follows the row's bottom. Example: with the header
            // pinned at 50dp and the last manual row's bottom at 30dp, the header spans -20dp to
            // 30dp.
            if (nextPosition < totalItemCount) {
                long nextGroupId = callback.getGroupId(nextPosition);
                if (nextGroupId != groupId && bottom < yOffset) {
                    //如果和下一个item不在一个组并且当前item底部小于y坐标，就把y坐标设为item底部
                    yOffset = bottom;
                }
            }
            // The header band spans 50dp up from yOffset. A first row whose top has scrolled to
            // -40dp still gets a band from 0 to 50dp, pinned at the top.
            float headerLineTop = yOffset - topGap - bottomGap;

            canvas.drawRect(0, headerLineTop, right, yOffset, paint);
            Bitmap drawable;
            // Group 0 takes the manual icon and every other non-negative id the auto icon.
            if (groupId == 0) {
                drawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.scene_ic_scene_manual);
            } else {
                drawable = BitmapFactory.decodeResource(context.getResources(), R.drawable.scene_ic_scene_auto);
            }
            // Text starts 10dp right of the icon (textX + icon width + 10dp), with its baseline
            // topGap / 2 = 10dp above the header bottom.
            canvas.drawText(textLine,
                    textX+drawable.getWidth()+ScreenUtil.dip2px(context,10),
                    yOffset- topGap / 2,
                    textPaint);


            //  -   -   -   -   -   -   -   -   - - - -   -   -   -   -   -   -   -   -   分割线
            canvas.drawLine(ScreenUtil.dip2px(context,20),
                    headerLineTop, right-ScreenUtil.dip2px(context,20), headerLineTop, linePaint);

            // The icon is drawn at textX with its top 25dp above the header bottom, over the white
            // band painted first.
            canvas.drawBitmap(drawable, textX,yOffset -ScreenUtil.dip2px(context,25), paint);

        }
    }

    /**
     * 判断是不是组中的第一个位置
     */
    private boolean isFirstInGroup(int pos) {
        if (pos == 0) {
            return true;
        } else {
            //上一个item的id
            long preGroupId = callback.getGroupId(pos - 1);
            //当前位置的id
            long groupId = callback.getGroupId(pos);
            //不相同，说明是不同的组
            return preGroupId != groupId;
        }
    }
}
