/*
 * Builds the coordinator home screen from values stored in the "SESSION" preferences: the title,
 * the ad slider slides and the login id used in every form URL. onCreate sends an asynchronous
 * request for the coordinator's mobile number and keeps the reply in ResponseString for the share
 * text, also saving it under "mobileCell". The registration, renewal and profile buttons, and the
 * mail menu item, each write a form URL ("url2") and a heading ("myprofile") into the "myKey"
 * preferences before starting MyProfile. The logout item clears the session and returns to
 * MainActivity.
 */
package com.zenvevio.universaledu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class coordinator_main extends AppCompatActivity {

    SliderView sliderView;
    SliderAdp sliderAdp;

    public Button btn_courses, btn_data, btn_student_registration, btn_renewal, btn_myprofile, btn_share;
    public TextView title;

    /**
     * ResponseString stays null until a successful reply is handed to the UI thread, so the share
     * button may run before it is set and must handle null.
     */
    public String login_id, user_name, user_role, url, url_visit, ResponseString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coordinator_main);

        // If "viewers" was never saved, the title shows the literal fallback "default value".
        setTitle(getSharedPreferences("SESSION", MODE_PRIVATE).getString("viewers", "default value"));

        sliderView = findViewById(R.id.slider_view);
        // Each ';'-separated piece of adsText becomes one slide: "A;B;C" gives three. Trailing
        // empty pieces are dropped by split, so "A;B;" gives two. A missing key gives a single
        // slide reading "default value".
        sliderAdp = new SliderAdp(getSharedPreferences("SESSION", MODE_PRIVATE).getString("adsText", "default value").split(";"));
        sliderView.setSliderAdapter(sliderAdp);
        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.startAutoCycle();

        btn_share = findViewById(R.id.btn_share);
        btn_courses = findViewById(R.id.btn_courses);
        btn_data = findViewById(R.id.btn_data);
        btn_student_registration = findViewById(R.id.btn_student_registration);
        btn_renewal = findViewById(R.id.btn_renewal);
        btn_myprofile = findViewById(R.id.btn_myprofile);

        user_role = getSharedPreferences("SESSION", MODE_PRIVATE).getString("role", "default value");

        // A missing login_id falls back to "default value", which is then placed verbatim into
        // every user_id query parameter below.
        login_id = getSharedPreferences("SESSION", MODE_PRIVATE).getString("login_id", "default value");
        user_name = getSharedPreferences("SESSION", MODE_PRIVATE).getString("user_name", "default value");

        // Fetch the coordinator's mobile number, used in the share text
        url = "https://universal-edu.example/client/universalapp/getmobile.php?user_id=" + login_id;
        OkHttpClient client2 = new OkHttpClient();
        Request request2 = new Request.Builder().url(url).build();
        // enqueue returns at once and both callbacks run on an OkHttp worker thread, so onCreate
        // finishes before the number is known.
        client2.newCall(request2).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the error is only logged; ResponseString stays null and
                // "mobileCell" keeps whatever was stored before.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read here on the worker thread, before close() below releases
                    // the response. Only the resulting string is passed to the UI thread.
                    final String myResponse = response.body().string();
                    // The field is assigned on the UI thread, the same thread the share click
                    // handler reads it from.
                    coordinator_main.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ResponseString = myResponse;
                            if (!ResponseString.equals("")) {
                                getSharedPreferences("SESSION", MODE_PRIVATE).edit().putString("mobileCell", ResponseString).commit();
                            } else {
                                getSharedPreferences("SESSION", MODE_PRIVATE).edit().putString("mobileCell", "TEST").commit();
                            }
                        }
                    });
                }
                // Runs for unsuccessful responses too, so the connection is released whether or
                // not the body was read.
                response.close();
            }
        });

        btn_courses.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(coordinator_main.this, CoursesActivity.class);
                        startActivity(intent);
                    }
                });

        btn_data.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(coordinator_main.this, EducationData.class);
                        startActivity(intent);
                    }
                });

        btn_student_registration.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(coordinator_main.this, MyProfile.class);
                        // commit() writes synchronously, so both "myKey" values are saved before
                        // startActivity runs. The renewal and profile buttons repeat this pattern
                        // and differ only in the form path and the heading.
                        getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("url2", "https://universal-edu.example/client/universalapp/form/student_registration.php?user_id=" + login_id + "&role=COORDINATOR").commit();
                        getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("myprofile", "Student Registration").commit();
                        startActivity(intent);
                    }
                });

        btn_renewal.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(coordinator_main.this, MyProfile.class);
                        getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("url2", "https://universal-edu.example/client/universalapp/form/renewal.php?user_id=" + login_id + "&role=COORDINATOR").commit();
                        getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("myprofile", "Renewal").commit();
                        startActivity(intent);
                    }
                });

        btn_myprofile.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(coordinator_main.this, MyProfile.class);
                        getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("url2", "https://universal-edu.example/client/universalapp/form/myprofile.php?user_id=" + login_id + "&role=COORDINATOR").commit();
                        getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("myprofile", "My Profile").commit();
                        startActivity(intent);
                    }
                });

        btn_share.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        // String.replace swaps every literal "cell" in the resource text,
                        // including inside longer words. For example, "Call cell now" with the
                        // reply "98" becomes "Call 98 now". Before any reply arrives, "cell" is
                        // replaced by an empty string.
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.shareTextCoordinator).replace("cell", ResponseString == null ? "" : ResponseString));
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
                        startActivity(Intent.createChooser(sharingIntent, "Share with"));
                    }
                });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.findItem(R.id.menuLogout);
        // Returning true makes the inflated logout menu visible.
        getMenuInflater().inflate(R.menu.logout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuLogout:
                // clear() removes every SESSION key, including login_id and adsText. apply() saves
                // asynchronously, which is enough because the next screen is started right after.
                SharedPreferences preferences = getSharedPreferences("SESSION", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.apply();
                Toast.makeText(this, "Logout", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, MainActivity.class));
                // finish() removes this screen from the back stack, so pressing Back from
                // MainActivity does not return to a logged-out coordinator view.
                finish();
                return true;
            case R.id.menuMail:
                Intent intent = new Intent(getApplicationContext(), MyProfile.class);
                // The login id is read from preferences again rather than from the field. It
                // matches the field unless the session changed after onCreate.
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("url2", "https://universal-edu.example/client/universalapp/form/mail.php?user_id=" + getSharedPreferences("SESSION", MODE_PRIVATE).getString("login_id", "default value") + "&role=COORDINATOR").commit();
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("myprofile", "Mail").commit();
                startActivity(intent);
                return true;


        }
        // Any other item is reported as handled without calling the superclass.
        return true;
    }

}
