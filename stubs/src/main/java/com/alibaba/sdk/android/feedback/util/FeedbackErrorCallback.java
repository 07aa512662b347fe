// Stand-in for the Alibaba feedback SDK's error callback (written util.a_2 in the recovered code; vendor SDK).
package com.alibaba.sdk.android.feedback.util;

import android.content.Context;

public interface FeedbackErrorCallback {
    void onError(Context context, String message, ErrorCode code);
}
