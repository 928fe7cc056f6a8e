/*
 * Checks that one language change through updataSDKLanguage reaches AIHelp, the activity's
 * resource locale and the login request, and is still sent with init after a restart.
 */
package com.fy.mike_fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LanguageTest extends FusionTestBase {

    @Test
    public void languageChangeReachesAihelpRequestsAndResourcesAndSurvivesRestart() throws Exception {
        start();
        assertEquals("en-us", server.language("init"));
        activity.callExtMethod("updataSDKLanguage", "[\"FR\"]");
        assertFalse(log("AIHelpStub", "updateSDKLanguage FR").isEmpty());
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());

        login();
        assertEquals("fr-fr", server.language("login"));

        restart();
        assertEquals("fr-fr", server.language("init"));
    }
}
