/*
 * Declares the contract for a video player controller: setting up the render view, preparing live
 * or recorded playback for a device, seeking, speed and retry settings, distortion and YUV input,
 * and a state delegate. Both overloads of seek with recorded time data take a PLAYBACK_TYPE, which
 * selects the playback mode.
 */
package com.v2.clsdk.player;

import android.content.Context;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

public interface CLXPlayerControllerInterface {
    /**
     * Interface fields are implicitly public static final.
     */
    int PLAY_TYPE_LIVE = 0;

    public enum PLAYBACK_TYPE{
        TYPE_NORMAL,    //快进快退
        TYPE_AI,        //AI回放
        TYPE_FAST,      //2.0倍速
        TYPE_KEY        //仅回关键帧，主要用于跳帧预览
    }

    /**
     * These values name the available data transports.
     */
    public enum PLAYER_TYPE{
        PLAYER_RELAY,
        PLAYER_HTTP,
        PLAYER_PATH,
        PLAYER_P2P
    }

    /**
     * Init renderView
     */
    void initRenderView(Context context);

    /**
     * 直播场景手动切码流
     */
    void switchVCODEC();

    /**
     * SurfaceView 初始化或者被移除的代理函数，
     * 一般在视频播放相关的页面退出时需要相关释放一些资源，对于大部分接口需要进行资源重置，之后需要调用prepare相关函数初始化
     */
    public interface SurfaceViewInitCallback {
        /**
         * 创建或者移除时候的回调方法。
         * @param surfaceView 返回SurfaceView
         */
        void onSurfaceViewInit(SurfaceView surfaceView);
        /**
         * This is called when the view is removed, the point at which player resources are
         * released.
         */
        void onSurfaceViewRemove(SurfaceView surfaceView);
    }

    public CLXPlayer getMediaPlayer();

    public PLAYBACK_TYPE getPlaybackType();

    /**
     * reset
     */
    public void resetSurfaceView();

    /**
     * 准备播放
     */
    void preparePlayer();

    /**
     * This overload reads its options, such as buffering, from a CLXPlayerParam.
     */
    void preparePlayer(CLXPlayerParam param);

    void preparePlayer(String deviceId);

    /**
     * 准备播放
     */
    void preparePlayer(String deviceId, long[] time, PLAYBACK_TYPE playerType, String beginTime);

    /**
     * 释放
     */
    void releasePlayer();

    /**
     * 判断是否硬解
     */
    public boolean isHardWareMode();

    public void setDistortionParam(String param);

    /**
     * frameNum is passed with the buffer and describes the frames it holds.
     */
    public void setFEYUVBuffer(ByteBuffer dataBuffer, int frameNum);

    /**
     * 拖动
     */
    void seek(int time);

    /**
     * 快进快退
     */
    void seek(int time, long[] data);

    /**
     * 录像播放（seek中包含了直播播放）
     */
    public void seek(int time, long[] data, String key, PLAYBACK_TYPE type, String beginTime);

    /**
     * 设置播放数据源
     */
    public void setPlayerDataSource(CLXPlayerDataSource dataSource);


    /**
     * The boolean result reports whether the speed was accepted.
     */
    boolean setPlaybackSpeed(double speed);

    public boolean setPlayRetryTime(int time);

    /**
     * 设置回调
     */
    void setPlayerStateDelegate(CLXPlayerDelegate delegate);

    public long getCurrentTime();
}
