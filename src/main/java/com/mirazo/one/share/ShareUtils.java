/*
 * Dispatches a share request that arrives as a List to WxUtils, WWxUtils or DingUtils. Element 0
 * picks the platform: 1, 2 or 3. Element 1 picks the share type: 20 to 29 are links and 30 to 39
 * are text. The helper's string is returned, and it is empty on success.
 */
package com.mirazo.one.share;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.List;

public class ShareUtils {
    public static String share(Object data){
        try {
            if (!(data instanceof List)){
                return "参数错误";
            }
            List list= (List) data;
            if (list.size()<3){
                return "参数缺失";
            }
            int platform = (int) list.get(0);
            int shareType = (int) list.get(1);
            // Only types 20 and 30 use the session scene. Any other type, for example 21 for a
            // link, uses the timeline scene, and only WxUtils takes a scene.
            int scene=(shareType==20||shareType==30) ? SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline;
            String result="";
            if (shareType>=20&&shareType<=29){
                // Link types read elements 2 to 5 as url, title, description and thumbnail URL.
                String url = (String) list.get(2);
                String title = (String) list.get(3);
                String description = (String) list.get(4);
                String thumbUrl = (String) list.get(5);
                if (platform==1){
                    result=WxUtils.shareLink(scene, url, title, description, thumbUrl);
                }else if (platform==2){
                    result=WWxUtils.shareLink(url, title, description, thumbUrl);
                }else if (platform==3){
                    result=DingUtils.shareLink(url, title, description, thumbUrl);
                }else {
                    return "未知平台";
                }
            }else if (shareType>=30&&shareType<=39){
                String text = (String) list.get(2);
                if (platform==1){
                    result= WxUtils.shareTxt(scene, text);
                }else if (platform==2){
                    result=WWxUtils.shareTxt(text);
                }else if (platform==3){
                    result=DingUtils.shareTxt(text);
                }else {
                    return "未知平台";
                }
            }
            // A share type outside both ranges skips both branches and returns the empty string.
            return result;
        } catch (Exception e){
            return "分享失败";
        }
    }
}
