/*
 * Query options with a fluent builder; the event name defaults to empty and is sent as the event
 * parameter by LeyoTracking.querySDKEvent.
 */
package com.vellalia.sdk.core.tracking;

/**
 * 查询事件参数
 */
public class LeyoQuerySDKEventParam {

    public String mEventName = "";

    public static class Builder {

        private final LeyoQuerySDKEventParam param = new LeyoQuerySDKEventParam();

        public Builder setEventName(String eventName) {
            param.mEventName = eventName;
            return this;
        }

        public LeyoQuerySDKEventParam build() {
            return param;
        }
    }
}
