/*
 * Custom view that draws a value label in degrees Celsius and a thumb bitmap at a position set by
 * the caller, with the label 20 pixels above the bitmap's top edge. The setters only store values
 * and do not call invalidate, so callers must trigger the redraw themselves.
 */
package com.brilavel.smartknorns.activity.snj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.eques.plug.R;

public class DrawSeekNumView extends View {

    private int checkedX;
    private int checkedY;
    private String checkedTemp;
    protected Paint paint1 = new Paint();

    private Bitmap bitmap;

    public DrawSeekNumView(Context context) {
        super(context);
        paint1.setColor(getResources().getColor(R.color.bamboo_green));

        paint1.setStyle(Paint.Style.FILL);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snj_seekbar_thum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null)
            canvas = new Canvas();
        // A null checkedTemp is drawn as "null℃"; the text's baseline sits 20 pixels above
        // checkedY.
        canvas.drawText(checkedTemp + "℃", checkedX, checkedY - 20, paint1);

        canvas.drawBitmap(bitmap, checkedX, checkedY, null);

    }

    public int getCheckedX() {
        return checkedX;
    }

    public void setCheckedX(int checkedX) {
        this.checkedX = checkedX;
    }

    public int getCheckedY() {
        return checkedY;
    }

    public void setCheckedY(int checkedY) {
        this.checkedY = checkedY;
    }

    public String getCheckedTemp() {
        return checkedTemp;
    }

    public void setCheckedTemp(String checkedTemp) {
        this.checkedTemp = checkedTemp;
    }
}
