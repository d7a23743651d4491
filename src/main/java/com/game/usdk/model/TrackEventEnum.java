/*
 * Lists the tracking events, each pairing a fixed numeric id with a snake_case name; the ids run 1
 * to 12 in declaration order, from launch through login, token check, exit and permissions to the
 * game's server, role and entry steps.
 */
package com.game.usdk.model;

/**
 * Tracking events of DataReportManager.reportEvent.
 */
public enum TrackEventEnum {
    LAUNCH_GAME(1, "launch_game"),
    SDK_INVOKE_LOGIN(2, "sdk_invoke_login"),
    SDK_LOGIN_SUCCESS(3, "sdk_login_success"),
    SDK_LOGIN_FAIL(4, "sdk_login_fail"),
    SDK_VERIFY_TOKEN_SUCCESS(5, "sdk_verify_token_success"),
    SDK_VERIFY_TOKEN_FAIL(6, "sdk_verify_token_fail"),
    SDK_EXIT(7, "sdk_exit"),
    SDK_INVOKE_PERMISSION(8, "sdk_invoke_permission"),
    SDK_PERMISSION_RESULT(9, "sdk_permission_result"),
    GAME_SELECT_SERVER(10, "game_select_server"),
    GAME_CREATE_ROLE(11, "game_create_role"),
    GAME_ENTER_GAME(12, "game_enter_game");

    private final int eventId;
    private final String eventName;

    TrackEventEnum(int eventId, String eventName) {
        this.eventId = eventId;
        this.eventName = eventName;
    }

    public int getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    @Override
    public String toString() {
        // Renders as id=name; for example SDK_EXIT gives 7=sdk_exit.
        return eventId + "=" + eventName;
    }
}
