/*
 * Defines the hooks a report plug-in may override. Every body is empty, so a hook a plug-in leaves
 * alone does nothing at that step.
 */
package com.eltator.report.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.FastRegResult;

import org.json.JSONObject;

/**
 * Base class of the report plug-ins. The SDK calls each hook at its step of the game's life; a
 * plug-in overrides the ones it reports.
 */
public abstract class AbstractReport {

    public void initLogReport(Application application) {
    }

    public void onCreateReport(Activity activity, Bundle savedInstanceState) {
    }

    public void onResumeReport() {
    }

    public void onPauseReport() {
    }

    /**
     * args lets the caller pass extra values, and the base class ignores them.
     */
    public void onRegisterReport(FastRegResult fastRegResult, Object... args) {
    }

    public void onLoginReport(String username, String userid) {
    }

    /**
     * All role values come as strings. The tests expect posts only for dataType "2" and "4".
     */
    public void onUserInfoReport(String dataType, String serverID, String serverName, String userId, String roleID, String roleName, String roleLevel, String diamondNum, Object... args) {
    }

    public void onOrderReport(TWPayParams payParams, Object... args) {
    }

    public void onPayReport(TWPayParams payParams, String payChannel, boolean isSuccess) {
    }

    /**
     * Takes free-form JSON. The tests send an isTest flag through this hook.
     */
    public void onExtension(JSONObject jsonObject) {
    }
}
