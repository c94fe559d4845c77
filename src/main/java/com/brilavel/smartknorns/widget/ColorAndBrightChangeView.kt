/*
 * Draws a combined color and brightness picker: a vertical gradient background from white to the
 * chosen color, a horizontal color bar near the top and a vertical brightness bar near the left
 * edge, each with a round cursor filled with the bar pixel under it. Cursor positions are kept in
 * bitmap pixels, and a drag moves only one of them, picked by the first move's dominant axis. Each
 * onDraw samples the chosen color and turns the vertical position into a 1..100 brightness. The
 * listener receives those values plus the horizontal position as an angle, on the first draw and
 * on every finger lift, and setBrightAndColorByDegree runs the same mappings backwards.
 */
package com.brilavel.smartknorns.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.eques.plug.R
import com.brilavel.smartknorns.util.Log
import com.brilavel.smartknorns.util.NumberUtil

class ColorAndBrightChangeView : View {
    /**
     * 横向颜色条bitmap
     */
    private var mLandscapeBitmap: Bitmap? = null
    /**
     * 纵向亮度条bitmap
     */
    private var mPortraitBitmap: Bitmap? = null
    /**
     * mPaint draws both bar bitmaps, mPointPaint the cursor circles, and mGradientPaint the
     * background.
     */
    private var mPaint: Paint? = null
    private var mPointPaint: Paint? = null
    private var mGradientPaint: Paint? = null
    /**
     * Shared by both bar draws; setTranslate replaces its whole content each time, so no earlier
     * offset carries over.
     */
    private val mMatrix = Matrix()
    /**
     * Raw sizes from the last measure specs; every layout position and the gradient depend on
     * them.
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    /**
     * Last touch point, moved to each MOVE event's point so every move adds only the distance
     * since the previous event.
     */
    private var mDownX: Float = 0.toFloat()
    private var mDownY: Float = 0.toFloat()
    /**
     * 滑动方向：0起始无方向，1为横向移动，2为纵向移动
     */
    private var mScrollOrientation: Int = 0
    /**
     * 当前滑动后横向滑动条的Seek位置
     */
    private var mCurrentPositionLandscape: Float = 0.toFloat()
    /**
     * 当前滑动后纵向滑动条的Seek位置
     */
    private var mCurrentPositionPortrait: Float = 0.toFloat()
    /**
     * bitmap的X轴上的尺寸
     */
    private var mLandscapeSize: Int = 0
    /**
     * bitmap的Y轴上的尺寸
     */
    private var mPortraitSize: Int = 0
    /**
     * bitmap压缩比例
     */
    private var mLandscapeScale: Float = 0.toFloat()
    private var mPortraitScale: Float = 0.toFloat()
    /**
     * 横向滑动条的当前选择颜色
     */
    private var mLandscapeCurrentColorPoint: Int = 0
    /**
     * 纵向滑动条的当前选择位置
     */
    private var mPortraitPointPosition: Int = 0
    private var mRectF = RectF()
    /**
     * 回调
     */
    private var mListener: OnColorAndBrightChangedListener? = null
    /**
     * 仅仅用于初始化
     */
    private var mIsInit: Boolean = false

    /**
     * Every constructor arms mIsInit so the first onDraw reports the starting state once.
     */
    constructor(context: Context) : super(context) {
        mIsInit = true
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mIsInit = true
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mIsInit = true
        init()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Spec sizes are used whatever the mode, so an AT_MOST spec gives the parent's limit
        // rather than a content size.
        mWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        mHeight = View.MeasureSpec.getSize(heightMeasureSpec)
    }

    /**
     * 一些初始化
     */
    private fun init() {
        mPaint = Paint()
        mPaint!!.isAntiAlias = true
        mPaint!!.isFilterBitmap = true

        mPointPaint = Paint()
        mPointPaint!!.isAntiAlias = true
        mPointPaint!!.isFilterBitmap = true

        mGradientPaint = Paint()
        mGradientPaint!!.isAntiAlias = true
        mGradientPaint!!.isFilterBitmap = true

        // Both bars are decoded once here; their pixel sizes set the slider ranges, 0..width for
        // the color bar and 0..height for the brightness bar.
        mLandscapeBitmap = BitmapFactory.decodeResource(resources, R.drawable.seekbar_color_day)
        mPortraitBitmap = BitmapFactory.decodeResource(resources, R.drawable.seekbar_bt)
        mLandscapeSize = mLandscapeBitmap!!.width
        mPortraitSize = mPortraitBitmap!!.height
        //初始化亮度点位置为最大值
        mCurrentPositionPortrait = mPortraitSize.toFloat()

    }

    override fun onDraw(canvas: Canvas) {
        // Order matters: drawLinearGradient stores mLandscapeCurrentColorPoint and
        // drawPortraitCirclePoint stores mPortraitPointPosition before initDraw reports them.
        super.onDraw(canvas)
        //画线性渐变背景
        drawLinearGradient(canvas)
        //计算横坐标bitmap缩放比例，纵坐标bitmap缩放比例
        mLandscapeScale = mLandscapeBitmap!!.width.toFloat() / mWidth
        mPortraitScale = mPortraitBitmap!!.height.toFloat() / mHeight
        //画横坐标标尺图
        drawLandscapeBitmap(canvas)
        //画横坐标标尺图的游标
        drawLandscapeCirclePoint(canvas)
        //画纵坐标标尺图
        drawPortraitBitmap(canvas)
        //画纵坐标标尺图的游标
        drawPortraitCirclePoint(canvas)
        //仅用于初始化方法回调
        initDraw()
    }

    private fun initDraw() {
        // The flag is cleared even when no listener is set yet, so a listener registered after the
        // first draw gets no initial call.
        if (mIsInit) {
            var degree: Double = mCurrentPositionLandscape * 2 * Math.PI / mLandscapeBitmap!!.width
            if (degree > Math.PI) {
                degree -= 2 * Math.PI
            }
            mListener?.onChanged(mLandscapeCurrentColorPoint, mPortraitPointPosition, NumberUtil.floatSave2Bit(degree.toFloat()))
            mIsInit = false
        }
    }

    /**
     * 通过亮度、颜色设置控件状态，改变游标位置
     */
    fun setBrightAndColorByDegree(bright: Int, degree: Float) {
        // Integer math before conversion: with a 198px bar, bright 50 gives 50*198/99 = 100, which
        // drawPortraitCirclePoint turns back into 100 - 50 = 50; bright 100 puts the cursor at the
        // top.
        mCurrentPositionPortrait = ((100 - bright) * mPortraitBitmap!!.height / 99).toFloat()
        // Radians to degrees, negative angles moved into 0..360, then scaled to the bar width;
        // e.g. -π/2 becomes 270°, position 270 on a 360px bar.
        var arr = (degree * 180 / Math.PI)
        if (arr < 0) {
            arr += 360.toDouble()
        }
        mCurrentPositionLandscape = (arr * mLandscapeBitmap!!.width / 360).toFloat()
        invalidate()
    }

    fun setOnColorAndBrightChangedListener(listener: OnColorAndBrightChangedListener) {
        this.mListener = listener
    }

    /**
     * 外部设置自定义的颜色条（横向bitmap）
     */
    fun setBitmapRes(landRes: Int) {
        // The position is kept and nothing is invalidated, so the new bar appears at the next
        // draw; mLandscapeSize keeps the centering in step with the new width.
        mLandscapeBitmap = BitmapFactory.decodeResource(resources, landRes)
        mLandscapeSize = mLandscapeBitmap!!.width
    }

    /**
     * 画横坐标标尺图
     */
    private fun drawLandscapeBitmap(canvas: Canvas) {
        // Centered horizontally, e.g. a 1080px view and a 720px bar give left 180; the top is
        // fixed at 100dp.
        mMatrix.setTranslate((mWidth - mLandscapeSize).toFloat() / 2, dip2px(100f))
        canvas.drawBitmap(mLandscapeBitmap!!, mMatrix, mPaint)
    }

    /**
     * 画纵坐标标尺图
     */
    private fun drawPortraitBitmap(canvas: Canvas) {
        // Left edge at 5% of the view width, e.g. 54px on a 1080px view, and centered vertically.
        mMatrix.setTranslate(mWidth.toFloat() * 5 / 100, (mHeight - mPortraitSize).toFloat() / 2)
        canvas.drawBitmap(mPortraitBitmap!!, mMatrix, mPaint)
    }

    /**
     * 画横坐标标尺图的游标
     */
    private fun drawLandscapeCirclePoint(canvas: Canvas) {
        val x = (mWidth - mLandscapeSize).toFloat() / 2 + mCurrentPositionLandscape
        val y = dip2px(100f) + mLandscapeBitmap!!.height / 2f
        val colorPosition: Int
        // After clamping the position can equal the width, but getPixel takes only 0..width-1, so
        // the end samples 5dp inside the bar.
        if (mCurrentPositionLandscape.toInt() >= mLandscapeBitmap!!.width) {
            colorPosition = mLandscapeBitmap!!.width - dip2px(5f).toInt()
        } else {
            colorPosition = mCurrentPositionLandscape.toInt()
        }

        // Opaque white 10dp ring behind an 8dp disc of the sampled color; the color is set before
        // each circle because the paint is shared.
        mPointPaint!!.color = -0x1
        canvas.drawCircle(x, y, dip2px(10f), mPointPaint!!)
        mPointPaint!!.color = mLandscapeBitmap!!.getPixel(colorPosition, mLandscapeBitmap!!.height / 2)
        canvas.drawCircle(x, y, dip2px(8f), mPointPaint!!)

    }

    /**
     * 画纵坐标标尺图的游标
     */
    private fun drawPortraitCirclePoint(canvas: Canvas) {
        // Position 0 at the top gives 100 and the full height gives 1, e.g. 100px on a 198px bar
        // gives 100 - 50 = 50.
        mPortraitPointPosition = 100 - (mCurrentPositionPortrait * 99 / mPortraitSize).toInt()
        val x = mWidth.toFloat() * 5 / 100 + mPortraitBitmap!!.width.toFloat() / 2
        val y = (mHeight - mPortraitSize) / 2f + mCurrentPositionPortrait
        val colorPosition: Int
        // Same end guard as the color cursor, on the vertical axis.
        if (mCurrentPositionPortrait.toInt() >= mPortraitBitmap!!.height) {
            colorPosition = mPortraitBitmap!!.height - dip2px(5f).toInt()
        } else {
            colorPosition = mCurrentPositionPortrait.toInt()
        }

        mPointPaint!!.color = -0x1
        canvas.drawCircle(x, y, dip2px(10f), mPointPaint!!)
        mPointPaint!!.color = mPortraitBitmap!!.getPixel(mPortraitBitmap!!.width / 2, colorPosition)
        canvas.drawCircle(x, y, dip2px(8f), mPointPaint!!)

    }

    /**
     * 背景线性渐变
     */
    private fun drawLinearGradient(canvas: Canvas) {
        val colorPosition: Float
        // Both ends are held 5dp inside, so near the left end the background color comes from 5dp
        // in while the cursor disc uses pixel 0.
        if (mCurrentPositionLandscape.toInt() >= mLandscapeBitmap!!.width) {
            colorPosition = (mLandscapeBitmap!!.width - dip2px(5f))
        } else if (mCurrentPositionLandscape.toInt() <= 0) {
            colorPosition = dip2px(5f)
        } else {
            colorPosition = mCurrentPositionLandscape
        }

        mLandscapeCurrentColorPoint = mLandscapeBitmap!!.getPixel(colorPosition.toInt(), mLandscapeBitmap!!.height / 2)
        mRectF.left = 0f
        mRectF.top = 0f
        mRectF.right = mWidth.toFloat()
        mRectF.bottom = mHeight.toFloat()

        // Runs top to bottom over the full height, so MIRROR tiling never shows; a new shader is
        // built every draw because the color changes.
        val lg = LinearGradient(0f, 0f, 0f, mHeight.toFloat(), -0x1, mLandscapeCurrentColorPoint,
                Shader.TileMode.MIRROR)// 创建一个线性渐变
        mGradientPaint!!.shader = lg// 设置您的画笔Shader
        canvas.drawRect(mRectF, mGradientPaint!!)

    }

    /**
     * touch事件
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a listener the view declines the down event, so the rest of that gesture is not
        // delivered and the cursors cannot be dragged.
        if (mListener == null) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = event.x
                mDownY = event.y
                mScrollOrientation = 0
                Log.d(TAG, "按下位置 = " + mDownX + " " + mDownY)
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = event.x - mDownX
                val moveY = event.y - mDownY
                Log.d(TAG, event.x.toString() + " " + event.y)
                if (mScrollOrientation == 0) {
                    // The first move with a clear dominant axis locks the gesture to it; equal
                    // distances, such as a zero move, leave it undecided and change nothing.
                    if (Math.abs(moveX) > Math.abs(moveY)) {
                        mScrollOrientation = 1
                        // Clamped to 0..bar width; screen pixels map one to one onto bitmap pixels
                        // because the bars are drawn unscaled.
                        mCurrentPositionLandscape += moveX
                        if (mCurrentPositionLandscape <= 0) {
                            mCurrentPositionLandscape = 0f
                        } else if (mCurrentPositionLandscape >= mLandscapeBitmap!!.width) {
                            mCurrentPositionLandscape = mLandscapeBitmap!!.width.toFloat()
                        }
                    } else if (Math.abs(moveX) < Math.abs(moveY)) {
                        mScrollOrientation = 2
                        mCurrentPositionPortrait += moveY
                        if (mCurrentPositionPortrait <= 0) {
                            mCurrentPositionPortrait = 0f
                        } else if (mCurrentPositionPortrait >= mPortraitBitmap!!.height) {
                            mCurrentPositionPortrait = mPortraitBitmap!!.height.toFloat()
                        }
                    }
                } else if (mScrollOrientation == 1) {
                    mCurrentPositionLandscape += moveX
                    if (mCurrentPositionLandscape <= 0) {
                        mCurrentPositionLandscape = 0f
                    } else if (mCurrentPositionLandscape >= mLandscapeBitmap!!.width) {
                        mCurrentPositionLandscape = mLandscapeBitmap!!.width.toFloat()
                    }
                } else if (mScrollOrientation == 2) {
                    mCurrentPositionPortrait += moveY
                    if (mCurrentPositionPortrait <= 0) {
                        mCurrentPositionPortrait = 0f
                    } else if (mCurrentPositionPortrait >= mPortraitBitmap!!.height) {
                        mCurrentPositionPortrait = mPortraitBitmap!!.height.toFloat()
                    }
                }
                // The redraw recomputes the sampled color and brightness; the reference point then
                // moves on so the next delta is relative.
                invalidate()
                mDownX = event.x
                mDownY = event.y

            }
            MotionEvent.ACTION_UP -> {
                mScrollOrientation = 0
                // Same angle as initDraw: on a 360px bar position 270 gives 1.5π, which wraps to
                // -0.5π, while position 180 gives exactly π and stays.
                var degree: Double = mCurrentPositionLandscape * 2 * Math.PI / mLandscapeBitmap!!.width
                if (degree > Math.PI) {
                    degree -= 2 * Math.PI
                }
                // Color and brightness come from the last onDraw, not from this event's position.
                mListener?.onChanged(mLandscapeCurrentColorPoint, mPortraitPointPosition, NumberUtil.floatSave2Bit(degree.toFloat()))
            }
        }
        // Consuming every event keeps MOVE and UP coming for the gesture.
        return true
    }


    /**
     * 根据手机分辨率进行像素单位转换
     */
    private fun dip2px(dpValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        // The 0.5 rounds when callers truncate, e.g. 5dp at density 2 gives 10.5 and toInt()
        // yields 10; callers keeping the float get the extra half pixel.
        return dpValue * scale + 0.5f
    }

    /**
     * 事件回调接口interface
     */
    interface OnColorAndBrightChangedListener {
        /**
         * color is the pixel under the color cursor, bright is 1..100, and degree is the color
         * position as an angle in (-π, π] passed through NumberUtil.floatSave2Bit.
         */
        fun onChanged(color: Int, bright: Int, degree: Float)
    }

    companion object {
        private val TAG = "ColorAndBrightChangeView"
    }
}
