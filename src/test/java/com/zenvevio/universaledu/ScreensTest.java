/*
 * Drives single screens under Robolectric with the SESSION and myKey preferences prepared by hand,
 * checking what they show and which page a click opens. Every page-opening click is checked
 * through assertOpensPage: the next started activity must be MyProfile, and the address and title
 * it will read must be in myKey. The tests cover the role-dependent data screen, MyProfile itself,
 * the course categories, logout, and a launch with a stored login.
 */
package com.zenvevio.universaledu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens' jobs that need no answer from the web server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Base of the form pages the screens open; each expected URL appends the page, user_id and
     * role to it.
     */
    static final String FORMS = "https://universal-edu.example/client/universalapp/form/";

    /**
     * Uses the application context, so it reads and writes the same preference files as the
     * activities; Robolectric starts each test with them empty.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // the page and title a click left in "myKey", checked against MyProfile being started
    static void assertOpensPage(Activity from, String url2, String title) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // consecutive clicks in order.
        assertEquals(MyProfile.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertEquals(url2, prefs("myKey").getString("url2", null));
        assertEquals(title, prefs("myKey").getString("myprofile", null));
    }

    @Test
    public void dataScreenShowsTheButtonsOfTheRole() {
        prefs("SESSION").edit().putString("role", "EDUCATION HUB").putString("login_id", "hub1").commit();
        EducationData hub = Robolectric.buildActivity(EducationData.class).setup().get();
        assertEquals(View.VISIBLE, hub.layout_hub.getVisibility());
        assertEquals(View.GONE, hub.layout_centre.getVisibility());
        hub.btn_admission_list.performClick();
        // The role goes into the URL unencoded, space included, exactly as stored.
        assertOpensPage(hub, FORMS + "centre_details.php?user_id=hub1&role=EDUCATION HUB&view=admission", "View Admissions");
        shadowOf(hub).clickMenuItem(R.id.menuMail);
        assertOpensPage(hub, FORMS + "mail.php?user_id=hub1&role=EDUCATION HUB", "Mail");

        // Only the role changes: login_id stays hub1 from the earlier commit, which is why the
        // centre's URLs carry user_id=hub1.
        prefs("SESSION").edit().putString("role", "TRAINING CENTRE").commit();
        EducationData centre = Robolectric.buildActivity(EducationData.class).setup().get();
        assertEquals(View.GONE, centre.layout_hub.getVisibility());
        assertEquals(View.VISIBLE, centre.layout_centre.getVisibility());
        centre.btn_centre_money.performClick();
        assertOpensPage(centre, FORMS + "money.php?user_id=hub1&role=TRAINING CENTRE", "View Money");
        shadowOf(centre).clickMenuItem(R.id.menuMail);
        assertOpensPage(centre, FORMS + "mail.php?user_id=hub1&role=TRAINING CENTRE", "Mail");
    }

    @Test
    public void myProfileShowsTheStoredPageUnderItsTitle() {
        prefs("myKey").edit().putString("url2", FORMS + "myprofile.php?user_id=hub1").putString("myprofile", "My Profile").commit();
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        assertEquals("My Profile", profile.getTitle().toString());
        assertEquals(FORMS + "myprofile.php?user_id=hub1", shadowOf(profile.webView).getLastLoadedUrl());
    }

    @Test
    public void courseCategoryTapOpensItsCourseList() {
        CoursesActivity courses = Robolectric.buildActivity(CoursesActivity.class).setup().get();
        // Row 1 is the second category; the assertion below expects it to be Management.
        shadowOf(courses.list_categories).performItemClick(1);
        assertEquals("Management", prefs("SESSION").getString("courses", null));
        assertEquals(CourseListActivity.class.getName(), shadowOf(courses).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() {
        // isFirstRun is stored too, so the check after logout shows that every key is removed, not
        // only role and login_id.
        prefs("SESSION").edit().putString("role", "COORDINATOR").putString("login_id", "coord1").putBoolean("isFirstRun", true).commit();
        coordinator_main home = Robolectric.buildActivity(coordinator_main.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menuMail);
        assertOpensPage(home, FORMS + "mail.php?user_id=coord1&role=COORDINATOR", "Mail");
        shadowOf(home).clickMenuItem(R.id.menuLogout);
        assertTrue(prefs("SESSION").getAll().isEmpty());
        assertEquals("Logout", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Logout both starts MainActivity and finishes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void loggedInStartGoesStraightToTheRolesHome() {
        // No login_id is stored: the stored-login path needs only isFirstRun and role, and
        // MainActivity starts coordinator_main without showing the form.
        prefs("SESSION").edit().putString("role", "COORDINATOR").putBoolean("isFirstRun", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(coordinator_main.class.getName(), home.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
