/*
 * Mutable holder of one role report. The game fills the fields that fit its dataType and passes
 * the object to reportData. No field is checked or given a default, so unset strings stay null and
 * numbers stay 0.
 */
package com.game.usdk.model;

import com.game.usdk.interfaces.IData;

/**
 * Role data reported by the game; dataType is one of the IData GAMEDATA_TYPE_* values.
 */
public class GameUGameData implements IData {
    /**
     * Implementing IData lets the constants be named as GameUGameData.GAMEDATA_TYPE_*; any other
     * int is stored as given.
     */
    private int dataType;
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;
    /**
     * Times here are kept as text; the class parses and checks no format.
     */
    private String roleCTime;
    /**
     * Kept as an int while the other role fields are strings; 0 when not set.
     */
    private int roleLevel;
    private String roleLevelMTime;
    private String roleBronLevel;
    private String roleType;
    private String vipLevel;
    /**
     * A float amount; an unset balance reads as 0, the same as a real zero.
     */
    private float balance;
    private String partyName;
    /**
     * Coin amounts are strings, so any numeric form the game writes is kept as is.
     */
    private String totleCoin;
    private String remainCoin;
    private String consumeCoin;
    private String consumeTime;
    private String productId;
    private String productName;
    private String productPrice;
    /**
     * An int with 0 as default, so an unset power cannot be told from a real 0.
     */
    private int power;
    /**
     * Kept as text, not a number.
     */
    private String ranking;
    private String powerChangeTime;
    /**
     * Free-form extra data; the class sets no format.
     */
    private String extData;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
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

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public String getRoleBronLevel() {
        return roleBronLevel;
    }

    public void setRoleBronLevel(String roleBronLevel) {
        this.roleBronLevel = roleBronLevel;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getTotleCoin() {
        return totleCoin;
    }

    public void setTotleCoin(String totleCoin) {
        this.totleCoin = totleCoin;
    }

    public String getRemainCoin() {
        return remainCoin;
    }

    public void setRemainCoin(String remainCoin) {
        this.remainCoin = remainCoin;
    }

    public String getConsumeCoin() {
        return consumeCoin;
    }

    public void setConsumeCoin(String consumeCoin) {
        this.consumeCoin = consumeCoin;
    }

    public String getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(String consumeTime) {
        this.consumeTime = consumeTime;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getPowerChangeTime() {
        return powerChangeTime;
    }

    public void setPowerChangeTime(String powerChangeTime) {
        this.powerChangeTime = powerChangeTime;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
