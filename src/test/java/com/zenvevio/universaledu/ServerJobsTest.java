/*
 * Exercises the screens whose data comes over HTTPS from StubServer, which each test starts with a
 * data file before building any activity. Replies arrive on OkHttp threads and are posted back, so
 * each test waits with Start.idleUntil for a visible effect before asserting: a stored key, a
 * toast, a dialog or a started activity. It covers login for both roles, and the two home screens
 * with their ad slider, fetched mobile and share text. It also covers the course list when courses
 * are found, when the category is unknown, and when the server fails.
 */
package com.zenvevio.universaledu;

import static com.zenvevio.universaledu.ScreensTest.FORMS;
import static com.zenvevio.universaledu.ScreensTest.assertOpensPage;
import static com.zenvevio.universaledu.ScreensTest.prefs;
import static com.zenvevio.universaledu.Start.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.view.menu.MenuBuilder;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that talk to the web server, answered by its stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Set by serve; every test must call serve, because stopServer dereferences it after each
     * test.
     */
    private StubServer server;

    private void serve(Path dataFile) throws Exception {
        server = new StubServer(dataFile);
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static Intent login(String loginId, String password) throws Exception {
        // A fresh MainActivity each time. With isFirstRun already stored it would skip the form
        // and the fields would be null, hence the clear before the second login.
        return Start.login(Robolectric.buildActivity(MainActivity.class).setup().get(), loginId, password);
    }

    private static String session(String key) {
        // Every value comes back as text, so the boolean isFirstRun reads as "true"; a missing key
        // throws instead of giving null.
        return prefs("SESSION").getAll().get(key).toString();
    }

    @Test
    public void loginOpensTheHomeOfTheRole() throws Exception {
        serve(StubServer.DATA);
        // A wrong password: no screen is started, the toast appears and nothing is written.
        assertEquals(null, login("hub1", "wrong"));
        assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs("SESSION").getAll().isEmpty());

        assertEquals(BusinessHubMainActivity.class.getName(), login("hub1", "hub123").getComponent().getClassName());
        assertEquals("EDUCATION HUB", session("role"));
        assertEquals("Asha Verma", session("user_name"));
        assertEquals("Viewers: 1", session("viewers"));
        // All ads after the third field stay together in adsText, still joined by ";".
        assertEquals("Admissions open for 2027;New: Tally with GST;Free career counselling every Saturday", session("adsText"));
        assertEquals("hub1", session("login_id"));
        assertEquals("true", session("isFirstRun"));

        // Clearing removes isFirstRun, without which the next MainActivity would open the hub home
        // at once.
        prefs("SESSION").edit().clear().commit();
        assertEquals(coordinator_main.class.getName(), login("coord1", "coord123").getComponent().getClassName());
        assertEquals("Viewers: 2", session("viewers"));
    }

    // the text that Share hands to the chooser
    private static String shared(Activity home, Button share) {
        share.performClick();
        // Share starts a chooser; the send intent carrying the text sits in its EXTRA_INTENT
        // extra.
        return shadowOf(home).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void hubHomeShowsTheAdsAndSharesTheFetchedMobile() throws Exception {
        serve(StubServer.DATA);
        prefs("SESSION").edit().putString("login_id", "hub1").putString("adsText", "one;two;three").commit();
        BusinessHubMainActivity home = Robolectric.buildActivity(BusinessHubMainActivity.class).setup().get();
        // adsText "one;two;three" gives three slides.
        assertEquals(3, home.sliderAdp.getCount());
        // The mobile is fetched in the background after onCreate, so the test idles until the key
        // appears.
        assertTrue(idleUntil(() -> prefs("SESSION").contains("mobileCell")));
        assertEquals("9876500001", session("mobileCell"));
        // The "cell" placeholder in the share string is replaced by the fetched number.
        assertEquals(home.getString(R.string.shareTextHub).replace("cell", "9876500001"), shared(home, home.btn_share));
        home.btn_renewal.performClick();
        assertOpensPage(home, FORMS + "renewal.php?user_id=hub1&role=EDUCATION HUB", "Renewal");
    }

    @Test
    public void coordinatorHomeReachesTheAppsServer() throws Exception {
        serve(StubServer.DATA);
        prefs("SESSION").edit().putString("login_id", "centre1").putString("adsText", "one").commit();
        coordinator_main home = Robolectric.buildActivity(coordinator_main.class).setup().get();
        // centre1 has no mobile: the empty reply stores "TEST"
        assertTrue(idleUntil(() -> prefs("SESSION").contains("mobileCell")));
        assertEquals("TEST", session("mobileCell"));
        // Though "TEST" is stored, the coordinator's share text gets an empty string in place of
        // "cell".
        assertEquals(home.getString(R.string.shareTextCoordinator).replace("cell", ""), shared(home, home.btn_share));
        home.btn_student_registration.performClick();
        assertOpensPage(home, FORMS + "student_registration.php?user_id=centre1&role=COORDINATOR", "Student Registration");
        home.btn_renewal.performClick();
        assertOpensPage(home, FORMS + "renewal.php?user_id=centre1&role=COORDINATOR", "Renewal");
        home.btn_myprofile.performClick();
        assertOpensPage(home, FORMS + "myprofile.php?user_id=centre1&role=COORDINATOR", "My Profile");
    }

    private static CourseListActivity courseList(String category) throws Exception {
        prefs("SESSION").edit().putString("courses", category).commit();
        CourseListActivity list = Robolectric.buildActivity(CourseListActivity.class).setup().get();
        // Waits for either outcome, the total toast or the error dialog. The result of idleUntil
        // is not checked here; the callers' assertions catch a timeout.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        return list;
    }

    @Test
    public void courseListNumbersTheCoursesAndColoursTheirGroups() throws Exception {
        serve(StubServer.DATA);
        CourseListActivity list = courseList("Computer");
        LinearLayout buttons = list.findViewById(R.id.btn_layout);
        // The Computer category in the stub data holds five courses, one button each.
        assertEquals(5, buttons.getChildCount());
        assertEquals("Total Course : 5", ShadowToast.getTextOfLatestToast());
        Button tally = (Button) buttons.getChildAt(1);
        assertEquals("2. Tally & GST", tally.getText().toString());
        // The text colour follows the course's group: here button 2 is white and button 4 yellow.
        assertEquals(Color.WHITE, tally.getCurrentTextColor());
        assertEquals("4. Advanced Excel", ((Button) buttons.getChildAt(3)).getText().toString());
        assertEquals(Color.YELLOW, ((Button) buttons.getChildAt(3)).getCurrentTextColor());
        // Nothing in SESSION marks a login in this test, and the options menu stays empty. Compare
        // the two items in the unknown-category test, where isFirstRun is stored.
        MenuBuilder menu = new MenuBuilder(list);
        list.onCreateOptionsMenu(menu);
        assertEquals(0, menu.size());

        tally.performClick();
        // The course name is URL-encoded: "Tally & GST" becomes "Tally%20%26%20GST", with spaces
        // as %20 and & as %26.
        assertOpensPage(list, "https://universal-edu.example/client/universalapp/course_details.php?course_name=Tally%20%26%20GST", "View Course Details");
    }

    @Test
    public void unknownCategoryGivesNoCourseList() throws Exception {
        serve(StubServer.DATA);
        prefs("SESSION").edit().putBoolean("isFirstRun", true).putString("role", "TRAINING CENTRE").putString("login_id", "centre1").commit();
        CourseListActivity list = courseList("Sports");
        LinearLayout buttons = list.findViewById(R.id.btn_layout);
        // With no course for the category, the list still gets one numbered placeholder button.
        assertEquals(1, buttons.getChildCount());
        assertEquals("1. No Course List", ((Button) buttons.getChildAt(0)).getText().toString());
        MenuBuilder menu = new MenuBuilder(list);
        list.onCreateOptionsMenu(menu);
        assertEquals(2, menu.size());
        shadowOf(list).clickMenuItem(R.id.menuMail);
        assertOpensPage(list, FORMS + "mail.php?user_id=centre1&role=TRAINING CENTRE", "Mail");
    }

    @Test
    public void serverErrorShowsTheErrorDialogThatReturnsToCourses() throws Exception {
        serve(Paths.get("target", "no-such-data.txt"));
        CourseListActivity list = courseList("Computer");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(error).getTitle().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's handler posts its work; idling the main looper runs it before the started
        // activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CoursesActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }
}
