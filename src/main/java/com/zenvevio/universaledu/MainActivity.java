/*
 * Chooses between two paths at launch. When SESSION holds isFirstRun as true, it goes straight to
 * the role's home and finishes; otherwise it shows the login form. A login click sends the id and
 * password as query parameters to login.php on OkHttp's background queue. A non-empty reply is
 * split into role, user name, viewers and ads and written to SESSION with isFirstRun set, and only
 * then is openHome called, which reads the role back to pick the screen. An empty reply shows a
 * toast and stores nothing.
 */
package com.zenvevio.universaledu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Launcher: logs in on the app's server and opens the home screen of the role it answers, or goes
 * there at once when a login is stored.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Public so the tests can fill the fields and click the buttons directly; they stay null when
     * onCreate took the stored-login path.
     */
    public EditText edt_login_id,edt_password;
    public Button btn_login,btn_courses;
    public String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isFirstRun true marks a stored login: in this class only the login reply handler below
        // sets it.
        if (getSharedPreferences("SESSION", MODE_PRIVATE).getBoolean("isFirstRun",false))
        {
            openHome();
            // Returning before setContentView means no view is looked up; openHome has already
            // finished this activity.
            return;
        }
        setContentView(R.layout.activity_main);
        setTitle("Login");
        edt_login_id=findViewById(R.id.edt_login_id);
        edt_password=findViewById(R.id.edt_password);
        btn_login=findViewById(R.id.btn_login);
        btn_courses=findViewById(R.id.btn_courses);
        btn_courses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(MainActivity.this, CoursesActivity.class);
                startActivity(i);
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String login_id=edt_login_id.getText().toString();
                url="https://universal-edu.example/client/universalapp/login.php?user_id="+login_id+"&password="+edt_password.getText().toString();
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // enqueue returns at once and runs the callbacks on an OkHttp worker thread, not
                // the main thread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure is only printed: no toast, nothing stored, and the
                        // form stays as it is.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx answer also leaves the screen unchanged; the response is still
                        // closed below.
                        if (response.isSuccessful()){
                            // The body is read here on the worker thread, since reading it is
                            // network I/O; only the finished string is handed to the main thread.
                            final String myResponse = response.body().string();
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty body counts as a refused login; the test with
                                    // password "wrong" expects exactly this toast and an empty
                                    // SESSION.
                                    if (myResponse.equals(""))
                                    {
                                        Toast.makeText(MainActivity.this, "Login Failed", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // "ROLE;user name;viewers;ad 1;ad 2;..." keeps the ads ";"-separated
                                    String[] reply = myResponse.split(";", 4);
                                    // With the limit of 4, "EDUCATION HUB;Asha Verma;Viewers:
                                    // 1;Admissions open for 2027;New: Tally with GST" gives role
                                    // "EDUCATION HUB", name "Asha Verma", viewers "Viewers: 1" and
                                    // adsText "Admissions open for 2027;New: Tally with GST"; a
                                    // three-part reply stores an empty adsText. commit() finishes
                                    // writing before openHome reads the role back.
                                    getSharedPreferences("SESSION", MODE_PRIVATE).edit()
                                            .putString("role", reply[0])
                                            .putString("user_name", reply[1])
                                            .putString("viewers", reply[2])
                                            .putString("adsText", reply.length > 3 ? reply[3] : "")
                                            .putString("login_id", login_id)
                                            .putBoolean("isFirstRun", true)
                                            .commit();
                                    openHome();
                                }
                            });
                        }
                        // Closing releases the connection on every branch, including non-2xx
                        // answers whose body was never read.
                        response.close();
                    }
                });
            }
        });
    }

    // EDUCATION HUB opens the hub's home, any other role the coordinator's
    void openHome() {
        // A missing role falls back to "default value" and so also lands on coordinator_main; the
        // match is exact and case-sensitive.
        if (getSharedPreferences("SESSION", MODE_PRIVATE).getString("role","default value").equals("EDUCATION HUB"))
        {
            startActivity(new Intent(this, BusinessHubMainActivity.class));
        }else {
            startActivity(new Intent(this, coordinator_main.class));
        }
        // finish() drops the login screen, so Back from the home screen does not return to it; the
        // tests check isFinishing on both paths.
        finish();
    }
}
