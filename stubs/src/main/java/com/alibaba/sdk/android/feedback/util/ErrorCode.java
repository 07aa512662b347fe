// Stand-in for the Alibaba feedback SDK's ErrorCode (vendor SDK, not served by Maven Central): why a feedback could not be sent.
package com.alibaba.sdk.android.feedback.util;

public enum ErrorCode {
    NO_APP_KEY,
    EMPTY_CONTENT
}
