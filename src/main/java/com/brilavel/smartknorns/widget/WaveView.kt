/*
 * Records microphone audio and draws its loudness as a scrolling chart with one vertical line per
 * pixel column. startRecord opens an AudioRecord and starts a thread running RecordRunnable, which
 * reads 160-sample chunks, turns each into one decibel value, stores it in mDBArray and requests a
 * redraw. onDraw paints each stored value as a line centred on the view's middle. The volatile
 * mIsRecording flag is the only signal between the calling thread and the reader thread, and
 * stopRecord clears it and releases the recorder.
 */
package com.brilavel.smartknorns.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.AttributeSet
import android.view.View

@Suppress("DEPRECATION")
class WaveView : View {

    private val mPaint = Paint()

    private var mHeight: Float = 0.toFloat()
    private var mWidth: Float = 0.toFloat()
    private var mHalfHeight: Float = 0.toFloat()
    /**
     * Holds one entry per horizontal screen pixel, as set in init; once the chart is full, each
     * new value scrolls it left.
     */
    internal var mArraySize = 1
    internal var mDBArrayIndex: Int = 0
    internal lateinit var mDBArray: FloatArray

    private var mMinBufferSize: Int = 0
    internal var mAudioRecord: AudioRecord? = null
    /**
     * startRecord and stopRecord write this and the reader thread's loop reads it, so it is
     * volatile; startRecord also skips its body while this is set.
     */
    @Volatile
    internal var mIsRecording = false
    private var mRecordRunnable: Runnable = RecordRunnable()

    internal var mListener: OnRecordDataChangedListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        mPaint.isAntiAlias = true
        //规定画笔的颜色
        mPaint.color = Color.WHITE
        //算出录音时需要缓冲区的长度
        mMinBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT)

        val dm = resources.displayMetrics
        mArraySize = dm.widthPixels
        mDBArray = FloatArray(mArraySize)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()

        mHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        mHalfHeight = mHeight / 2
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //核心的功能，每隔一个像素画一个竖线，高度由db的值确定
        for (i in mDBArray.indices) {
            val db = mDBArray[i]
            canvas.drawLine(i.toFloat(), mHalfHeight + db / 2, i.toFloat(), mHalfHeight - db / 2, mPaint)
        }
    }

    fun setOnRecordDataChangedListener(onRecordDataChangedListener: OnRecordDataChangedListener) {
        mListener = onRecordDataChangedListener
    }

    fun startRecord() {
        if (!mIsRecording) {
            // The buffer is ten times the minimum size. If startRecording throws, the flag and the
            // recorder are reset before the exception is rethrown.
            mAudioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, mMinBufferSize * 10)
            mIsRecording = true
            try {
                mAudioRecord!!.startRecording()
            } catch (e: Exception) {
                mIsRecording = false
                mAudioRecord!!.release()
                mAudioRecord = null
                throw e
            }
            Thread(mRecordRunnable).start()
        }
    }

    fun stopRecord() {
        mIsRecording = false
        //清零
        mDBArray = FloatArray(mArraySize)
        if (mAudioRecord != null) {
            try {
                mAudioRecord!!.stop()
                mAudioRecord!!.release()
                mAudioRecord = null
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    interface OnRecordDataChangedListener {
        fun onRecordDataChanged(dbValue: Float)
    }

    private inner class RecordRunnable : Runnable {
        override fun run() {
            val buffer = ShortArray(size = PER_BUFFER_SIZE)
            //清零
            mDBArray = FloatArray(mArraySize)
            mDBArrayIndex = 0
            val record = mAudioRecord ?: return

            while (mIsRecording) {
                val result = record.read(buffer, 0, PER_BUFFER_SIZE)
                if (result < 0) break
                //降噪处理
                noiseReductionDeal(buffer, 0, PER_BUFFER_SIZE)
                noiseReductionDeal(buffer, 0, PER_BUFFER_SIZE)
                var sum: Long = 0
                for (singleValue in buffer) {
                    sum += (singleValue * singleValue).toLong()
                }
                // Gives the mean square of the samples read, in decibels. For example, 160 samples
                // of 100 sum to 1,600,000, with mean 10000 and log10 of 4, giving 40; that is over
                // 15, so it doubles to 80 and draws as an 80-pixel line.
                var db = 10 * Math.log10(sum.toDouble() / result)
                if (db > 15) {
                    //此处灵敏度 * 2
                    db *= 2.0
                }
                if (mListener != null) {
                    mListener!!.onRecordDataChanged(db.toFloat())
                }
                mDBArray[mDBArrayIndex++] = db.toFloat()
                // When the index reaches the last slot, it stays there and the array rotates by
                // one, so each new value lands in the last slot.
                if (mDBArrayIndex >= mArraySize - 1) {
                    mDBArrayIndex = mArraySize - 1
                    dataShiftLeft(mDBArray)
                }
                postInvalidate()
            }
        }
    }

    /**
     * 做一个简单的降噪处理
     */
    internal fun noiseReductionDeal(dataBuffer: ShortArray, offset: Int, length: Int) {
        for (i in 0 until length) {
            dataBuffer[i + offset] = (dataBuffer[i + offset].toInt() shr 2).toShort()
        }
    }

    /**
     * 数据左移一个位置，最后一个位置空出，给最新的数据
     */
    internal fun dataShiftLeft(dataBuffer: FloatArray) {
        // Swapping neighbours from the front carries the first value to the end, which rotates the
        // array left by one; the next reading overwrites that end slot.
        val size = dataBuffer.size - 1
        for (i in 0 until size) {
            val temp = dataBuffer[i]
            dataBuffer[i] = dataBuffer[i + 1]
            dataBuffer[i + 1] = temp
        }
    }

    companion object {
        private const val SAMPLE_RATE = 16000//每秒钟采样率
        private const val PER_BUFFER_SIZE = 160//每次采样的数据量
    }
}
