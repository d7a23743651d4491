/*
 * Plays one full session of the example game through GameSteps and prints it as it goes. It starts
 * the program, agrees, registers, logs out and back in, and opens the pay page twice. The first
 * time it closes the page unpaid; the second time GameServer marks the order paid first. It then
 * reports the role, checks the report server's request, logs out and confirms the exit dialog.
 * After each stage, step prints a label and then every listener answer added since the last print.
 * The printed cursor it keeps is also handed to waitForAnswer.
 */
package com.game.usdk.example;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import gameserver.GameServer;
import gameserver.GameServerTest;

/**
 * Starts the program and plays the example game as a person does, printing each answer the game's
 * listeners get: mvn -B test -Dtest=PlayExampleGame
 * Not named like a test, so `mvn test` leaves it out.
 */
public class PlayExampleGame extends GameServerTest {

    /**
     * Set once at the start of play() and read by step, so step can only run after startProgram
     * has returned.
     */
    private GameSteps play;
    /**
     * Index of the first entry in play.game.answers not yet printed; it starts at 0 and only step
     * moves it forward. Example: with three answers and printed at 1, step prints answers 1 and 2
     * and leaves printed at 3.
     */
    private int printed;

    @Test
    public void play() throws Exception {
        play = GameSteps.startProgram();
        step("started " + play.game.getClass().getName() + " through the splash");

        play.agree();
        step("accepted the agreement and the permission request");

        play.loginAs("player01", "secret01", true);
        step("registered player01 on the login screen");

        play.tap(play.game.logoutButton);
        play.waitForAnswer(printed, "logout");
        step("logged out");

        play.loginAs("player01", "secret01", false);
        step("logged in as player01 with its password");

        play.tap(play.game.payButton);
        // The pay page is the next activity the program started; it goes through cover here, and
        // the matching uncover follows once back has closed it.
        Activity payPage = play.cover(GameSteps.nextStartedActivity());
        step("opened the pay page " + payPage.getClass().getSimpleName() + " for order " + play.game.order.getCpOrderId());
        payPage.onBackPressed();
        play.uncover();
        play.waitForAnswer(printed, "pay");
        step("closed the pay page without paying");

        play.tap(play.game.payButton);
        payPage = play.cover(GameSteps.nextStartedActivity());
        // Marking the order paid on the game server while the page is still open is the only
        // difference from the first pay round above.
        GameServer.markPaid(play.game.order.getCpOrderId());
        payPage.onBackPressed();
        play.uncover();
        play.waitForAnswer(printed, "pay");
        step("paid order " + play.game.order.getCpOrderId() + " on the pay page, then closed it");

        play.tap(play.game.reportButton);
        // Waits for the report server's request whose role_name has this value and returns that
        // request's parameters, which the line below prints.
        Map<String, String> report = GameSteps.waitForRequest("https://report.example", "role_name", "勇者");
        step("reported the role; the report server got role " + report.get("role_id") + " " + report.get("role_name")
                + " level " + report.get("role_level") + " in zone " + report.get("zone_name"));

        play.tap(play.game.logoutButton);
        play.waitForAnswer(printed, "logout");
        step("logged out");

        play.tap(play.game.exitButton);
        // The exit button shows an alert dialog, and its positive button is the confirmation.
        GameSteps.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        play.waitForAnswer(printed, "exit");
        step("confirmed the exit dialog");
    }

    private void step(String what) {
        System.out.println("[example game] " + what);
        // Prints only the answers added since the last call, then leaves printed equal to the
        // list's size.
        for (; printed < play.game.answers.size(); printed++) {
            System.out.println("    listener: " + play.game.answers.get(printed));
        }
    }
}
