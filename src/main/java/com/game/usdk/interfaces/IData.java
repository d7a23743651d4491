package com.game.usdk.interfaces;

/**
 * Data-type constants of the role reports (GameUGameData.setDataType). 1000 is the SDK's own
 * login report.
 */
public interface IData {
    /**
     * The values follow 1000, the SDK's own login report, and must not clash with it.
     */
    int GAMEDATA_TYPE_SELECT_SERVER = 1001;
    int GAMEDATA_TYPE_CREATE_ROLE = 1002;
    int GAMEDATA_TYPE_ENTER_GAME = 1003;
    int GAMEDATA_TYPE_ROLE_UPDATE = 1004;
    int GAMEDATA_TYPE_EXIT = 1005;
    int GAMEDATA_TYPE_INGOT_CONSUME = 1006;
    int GAMEDATA_TYPE_POWER_CHANGE = 1007;
}
