package com.mm.mediasdk.videoprocess;

import android.text.TextUtils;

import com.immomo.moment.mediautils.cmds.VideoEffects;
import com.mm.mmutil.StringUtils;

public class MoVideo {
    //视频文件路径
    public String path;
    //音乐文件路径
    public String musicPath;
    //音乐截取起始时间  毫秒
    public int musicStartMillTime = 0;
    //音乐截取结束时间  毫秒
    public int musicEndMillTime = 0;
    //原声音量
    public int osPercent = 100;
    //配乐音量
    public int psPercent = 0;
    //特效
    public VideoEffects videoEffects;


    public boolean hasMusic(){
        if(!TextUtils.isEmpty(musicPath)){return true;}
        return false;
    }


    @Override
    public boolean equals(Object obj) {
        if(obj instanceof MoVideo){
            MoVideo moVideo = (MoVideo)obj;
            // Equality rests only on path; an empty or null path never matches, so such an
            // instance is not even equal to itself. hashCode follows path.
            if(StringUtils.notEmpty(path) && path.equals(moVideo.path)){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }


}
