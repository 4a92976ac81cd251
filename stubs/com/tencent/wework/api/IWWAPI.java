/*
 * Stand-in for the WeCom (企业微信) SDK, which stands for the WeCom app on the phone. Called members
 * only. WeCom is installed when package com.tencent.wework is installed; its API is supported when
 * that package's versionCode is at least WWAPIFactory.MIN_SUPPORTED_VERSION_CODE (10000); sendMessage
 * hands the message to the WeCom app as an intent (startActivity, package com.tencent.wework,
 * FLAG_ACTIVITY_NEW_TASK) whose extras are the message's fields.
 */
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    boolean isWWAppSupportAPI();

    boolean sendMessage(BaseMessage message);
}
