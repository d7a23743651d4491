package com.lanrato.gamessdk.modules.deviceid;

/**
 * Makers without a known OAID interface: there is nothing to ask, so OAIDManager reports onError.
 */
public class DefaultOaidImpl extends OaidHelper {
    @Override
    public String getOaid() {
        // Empty means no OAID; nothing is bound or queried.
        return "";
    }
}
