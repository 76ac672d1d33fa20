/*
 * Builds the main screen for hub users. It reads the SESSION preferences saved at login to set the
 * title, fill an auto-cycling slider and get the user's id, then fetches the user's mobile number
 * in the background and keeps it in a field and in SESSION under mobileCell. Most buttons write a
 * target URL and a screen title into the myKey preferences and then open MyProfile; the courses
 * and data buttons open their activities directly. The share button puts the fetched number into
 * the shared text if it has arrived, and the options menu offers logout, which wipes SESSION, and
 * a mail form.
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

public class BusinessHubMainActivity extends AppCompatActivity {

    SliderView sliderView;
    public Button btn_share,btn_courses,btn_data,btn_center_registration,btn_renewal,btn_myprofile;
    SliderAdp sliderAdp;
    /**
     * ResponseString stays null until a successful reply has been handled on the UI thread; the
     * share button reads it.
     */
    public String login_id,url,user_role,user_name,ResponseString;
    public TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_hub_main);
        // A missing preference key falls back to the literal "default value", so a screen opened
        // without a saved session shows that text instead of failing.
        setTitle(getSharedPreferences("SESSION", MODE_PRIVATE).getString("viewers","default value"));
        sliderView = findViewById(R.id.slider_view);
        // The adsText preference holds one string with ";" between entries, so "A;B" gives the
        // adapter two entries. String.split drops trailing empty strings, so "A;B;" also gives
        // two.
        sliderAdp=new SliderAdp(getSharedPreferences("SESSION", MODE_PRIVATE).getString("adsText","default value").split(";"));
        sliderView.setSliderAdapter(sliderAdp);
        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.startAutoCycle();
        btn_share=findViewById(R.id.btn_share);
        btn_courses=findViewById(R.id.btn_courses);
        btn_data=findViewById(R.id.btn_data);
        btn_center_registration=findViewById(R.id.btn_center_registration);
        btn_renewal=findViewById(R.id.btn_renewal);
        btn_myprofile=findViewById(R.id.btn_myprofile);
        user_role=getSharedPreferences("SESSION", MODE_PRIVATE).getString("role","default value");
        login_id=getSharedPreferences("SESSION", MODE_PRIVATE).getString("login_id","default value");
        user_name=getSharedPreferences("SESSION", MODE_PRIVATE).getString("user_name","default value");
        url="https://universal-edu.example/client/universalapp/getmobile.php?user_id="+login_id;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue runs the call on OkHttp's worker thread and returns at once, so onCreate goes on
        // to wire the buttons before any reply arrives.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call only logs. Nothing is stored and ResponseString stays null.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()){
                    // The body is read here on the worker thread because string() does blocking
                    // I/O, and a body can only be read once.
                    final String myResponse = response.body().string();

                    // The field and the preferences are updated on the main thread, where the
                    // share click also runs, so that click sees a complete value.
                    BusinessHubMainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ResponseString=myResponse;
                            if (!ResponseString.equals(""))
                            {
                                // commit writes synchronously. An empty body stores the
                                // placeholder "TEST" instead, while ResponseString itself stays
                                // "".
                                getSharedPreferences("SESSION", MODE_PRIVATE).edit().putString("mobileCell", ResponseString).commit();
                            }else {
                                getSharedPreferences("SESSION", MODE_PRIVATE).edit().putString("mobileCell", "TEST").commit();
                            }

                        }
                    });
                }
                // Reached for both successful and non-2xx replies; a non-2xx reply sets nothing,
                // so ResponseString stays null.
                response.close();

            }
        });
        btn_courses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(BusinessHubMainActivity.this, CoursesActivity.class);
                startActivity(i);
            }
        });

        btn_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(BusinessHubMainActivity.this, EducationData.class);
                startActivity(i);
            }
        });
        btn_center_registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(BusinessHubMainActivity.this, MyProfile.class);
                // The MyProfile intent carries no extras, so url2 and myprofile in myKey are the
                // only values this code hands over. commit finishes writing them before
                // startActivity runs.
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("url2", "https://universal-edu.example/client/universalapp/form/centre_registration.php?user_id="+login_id+"&role=EDUCATION HUB").commit();
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("myprofile", "Centre Registration").commit();
                startActivity(i);
            }
        });
        btn_renewal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(BusinessHubMainActivity.this, MyProfile.class);
                // Same pattern as centre registration; only the form path and the title differ.
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("url2", "https://universal-edu.example/client/universalapp/form/renewal.php?user_id="+login_id+"&role=EDUCATION HUB").commit();
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("myprofile", "Renewal").commit();
                startActivity(i);
            }
        });
        btn_myprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(BusinessHubMainActivity.this, MyProfile.class);
                // Same pattern again, with the profile form path and the title "My Profile".
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("url2", "https://universal-edu.example/client/universalapp/form/myprofile.php?user_id="+login_id+"&role=EDUCATION HUB").commit();
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("myprofile", "My Profile").commit();
                startActivity(i);
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // the mobile number may not have arrived yet
                String cell = ResponseString == null ? "" : ResponseString;
                // Every occurrence of "cell" in the shareTextHub string is replaced, so before the
                // number arrives each one becomes empty.
                String shareBody = getResources().getString(R.string.shareTextHub).replace("cell",cell);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.findItem(R.id.menuLogout);
        getMenuInflater().inflate(R.menu.logout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menuLogout:
                SharedPreferences preferences = getSharedPreferences("SESSION", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // clear removes every SESSION key, including login_id and role, and apply writes
                // to disk in the background.
                editor.clear();
                editor.apply();
                Toast.makeText(this, "Logout", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, MainActivity.class));
                // finish removes this screen, so pressing Back from MainActivity does not return
                // to a logged-out hub screen.
                finish();
                return true;
            case R.id.menuMail:
                Intent i=new Intent(getApplicationContext(), MyProfile.class);
                // login_id is read again from SESSION here rather than taken from the field set in
                // onCreate.
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("url2", "https://universal-edu.example/client/universalapp/form/mail.php?user_id="+getSharedPreferences("SESSION", MODE_PRIVATE).getString("login_id","default value")+"&role=EDUCATION HUB").commit();
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("myprofile", "Mail").commit();
                startActivity(i);
                return true;
        }

        // Items that match neither case also report the selection as handled.
        return true;
    }
}
