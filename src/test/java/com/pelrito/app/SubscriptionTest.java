/*
 * Tests of Subscription: storing days as an end date and reading them back, the older
 * "remain_days" count, which server errors expire the plan, and the final-week warning.
 */
package com.pelrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps a status and a JSON body in a NetworkResponse, which handlePlanError reads from the
     * error.
     */
    private static VolleyError error(int status, String body) {
        return new VolleyError(new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8),
                false, 0, new ArrayList<>()));
    }

    @Test
    public void daysBecomeAnEndDateAndComeBack() {
        Subscription.setDaysLeft(context, 5);
        assertEquals(5, Subscription.daysLeft(context));
        // Once an end date exists, a rewritten "remain_days" is ignored.
        Prefs.putString(context, "remain_days", "0");
        assertEquals(5, Subscription.daysLeft(context));
        Subscription.setDaysLeft(context, "4.9");
        // The fraction is dropped, so "4.9" gives 4 days; "junk" then gives 0, which is not
        // active.
        assertEquals(4, Subscription.daysLeft(context));
        Subscription.setDaysLeft(context, "junk");
        assertEquals(0, Subscription.daysLeft(context));
        assertFalse(Subscription.isActive(context));
    }

    @Test
    public void legacyDayCountIsUsedAndUpgraded() {
        Prefs.putString(context, "plan_end", "");
        // With an empty end date, the old day count of 6 is used and turned into an end date, so
        // the later 0 changes nothing.
        Prefs.putString(context, "remain_days", "6");
        assertEquals(6, Subscription.daysLeft(context));
        Prefs.putString(context, "remain_days", "0");
        assertEquals(6, Subscription.daysLeft(context));
    }

    @Test
    public void onlyA403PlanExpiredBlocksThePlan() {
        Subscription.setDaysLeft(context, 30);
        assertFalse(Subscription.handlePlanError(context, error(403, "{\"code\":\"other\",\"RemainDays\":0}")));
        assertFalse(Subscription.handlePlanError(context, error(500, "{\"code\":\"plan_expired\",\"RemainDays\":0}")));
        assertFalse(Subscription.handlePlanError(context, new VolleyError()));
        // A 403 with another code, a 500 with plan_expired and an error with no response each
        // return false and keep the 30 days.
        assertEquals(30, Subscription.daysLeft(context));
        assertTrue(Subscription.handlePlanError(context, error(403, "{\"code\":\"plan_expired\",\"RemainDays\":5}")));
        // Only a 403 with plan_expired ends the plan, and it does so even though the body says 5
        // days remain.
        assertTrue(Subscription.daysLeft(context) <= 0);
        assertFalse(Subscription.isActive(context));
    }

    @Test
    public void endingSoonIsTheFinalWeek() {
        // Pairs of {days, 1 if ending soon}: 1 through 7 count, while 0, 8 and -2 do not.
        int[][] cases = {{0, 0}, {1, 1}, {7, 1}, {8, 0}, {-2, 0}};
        for (int[] c : cases) {
            Subscription.setDaysLeft(context, c[0]);
            assertEquals("days " + c[0], c[1] == 1, Subscription.isEndingSoon(context));
        }
    }
}
