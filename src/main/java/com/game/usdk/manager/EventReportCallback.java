/*
 * A network callback that logs whether an event report succeeded, failed on the server side or
 * failed on the network, tagged with the event's id and name.
 */
package com.game.usdk.manager;

import com.game.usdk.model.TrackEventEnum;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;

class EventReportCallback implements SDKNetworkCallback{
    final TrackEventEnum eventEnum;
    /**
     * Kept together with the event enum at construction time. Only the event is read by the
     * logging methods.
     */
    final DataReportManager manager;

    EventReportCallback(DataReportManager manager, TrackEventEnum trackEventEnum) {
        this.manager = manager;
        this.eventEnum = trackEventEnum;
    }

    @Override
    public void onSuccess(int callbackCode, String callbackDesc, String callbackParam) {
        // eventEnum must not be null, because each handler calls its getters and would throw
        // NullPointerException.
        LoggerU.i("[report event] success! [" + eventEnum.getEventId() + "=" + eventEnum.getEventName() + "], msg:"+callbackDesc);
    }

    @Override
    public void onError(int callbackCode, String callbackErrorDesc, String callbackErrorParam) {
        LoggerU.e("[report event] onError! [" + eventEnum.getEventId() + "=" + eventEnum.getEventName() + "], code=" + callbackCode + ", msg:" + callbackErrorDesc);
    }

    @Override
    public void onNetError(String data) {
        LoggerU.e("[report event] onNetError! [" + eventEnum.getEventId() + "=" + eventEnum.getEventName() + "], msg:" + data);
    }
}
