/*
 * Plain mutable holder for one order. Every string field starts as an empty string rather than
 * null, the flag starts false and both counters start at 0. Each value changes only through its
 * setter. Nothing is checked or converted on the way in, so a setter given null stores null and
 * the getter returns it.
 */
package com.lanrato.h5gamessdk.model;

/**
 * One game order waiting for its pay result: the distribute data the game passed, the SDK order id,
 * the query count (0 until its pay page closes; the game hears the reply at 1) and the time of the
 * first pending answer (epoch seconds).
 */
public class SQPayInfo {

    /**
     * The fields from appId through cpSign carry the game's distribute data one to one. Amounts,
     * times and coin counts are kept as text, so any arithmetic on money or gameCoin must parse
     * them first.
     */
    private String appId = "";
    private String uid = "";
    private String gameId = "";
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String cpOrderId = "";
    private String money = "";
    private String subject = "";
    private String orderTime = "";
    private String gameCoin = "";
    private String productId = "";
    private String referer = "";
    /**
     * pData and extData are pass-through strings whose content this class never reads.
     */
    private String pData = "";
    private String extData = "";
    private String deviceInfo = "";
    private String cpSign = "";
    /**
     * The SDK's own order id, kept apart from cpOrderId; it stays empty until setSqOrderId is
     * called.
     */
    private String sqOrderId = "";
    private boolean isSuccess;
    /**
     * setRequestCount replaces this count rather than incrementing it, so a caller that counts
     * queries reads the value and writes back the next one. For example, 0 becomes 1 when the
     * first reply is due for the game.
     */
    private int requestCount;
    /**
     * Epoch seconds in an int, not milliseconds in a long, so it must be compared with a seconds
     * clock. It stays 0 until the first pending answer is recorded.
     */
    private int requestTime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getGameCoin() {
        return gameCoin;
    }

    public void setGameCoin(String gameCoin) {
        this.gameCoin = gameCoin;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getpData() {
        return pData;
    }

    public void setpData(String pData) {
        this.pData = pData;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public String getSqOrderId() {
        return sqOrderId;
    }

    public void setSqOrderId(String sqOrderId) {
        this.sqOrderId = sqOrderId;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public int getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(int requestTime) {
        this.requestTime = requestTime;
    }
}
