/*
 * Fetches the course list for the category saved earlier under the SESSION key courses and shows
 * one button per course. The reply is ";"-separated text in which "[BREAK]" entries mark group
 * boundaries, and the groups alternate between white and yellow text. Tapping a course stores a
 * detail URL and title in myKey and opens MyProfile. A non-2xx reply shows a dialog that leads
 * back to CoursesActivity. The options menu is built only when SESSION has isFirstRun set to true.
 */
package com.zenvevio.universaledu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CourseListActivity extends AppCompatActivity {
    ProgressBar progressBar;
    Menu myMenu;
    public Boolean isFirstRun;
    String url,ResponseString,category;
    /**
     * Starts as an empty array, not null, so its length is 0 until a reply is handled.
     */
    String[] courses_list=new String[0];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        // Defaults to false, so the menu is not built when the key is absent.
        isFirstRun=getSharedPreferences("SESSION", MODE_PRIVATE).getBoolean("isFirstRun",false);
        category=getSharedPreferences("SESSION", MODE_PRIVATE).getString("courses","default value");
        setTitle(category+" Courses");
        // Uri.encode percent-encodes the category, so a space or "&" in it stays inside the view
        // parameter.
        url="https://universal-edu.example/client/universalapp/courses.php?view="+Uri.encode(category);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // The call runs on OkHttp's worker thread, and the screen shows the progress bar until one
        // of the callbacks hides it.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                CourseListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(CourseListActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Only a non-2xx reply shows the error dialog. A network failure reaches
                // onFailure, which hides the progress bar and shows a toast.
                if (response.isSuccessful()){
                    // The body is read on the worker thread because string() blocks on I/O and can
                    // be read only once.
                    final String myResponse = response.body().string();

                    CourseListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ResponseString=myResponse;
                            if (!ResponseString.equals(""))
                            {
                                // For example, "A;;B" gives three entries, the middle one empty,
                                // and that empty entry gets a button of its own labelled "2. ".
                                // The raw reply is saved under courseList only in this non-empty
                                // branch.
                                courses_list=ResponseString.split(";");
                                getSharedPreferences("SESSION", MODE_PRIVATE).edit().putString("courseList", ResponseString).commit();

                            }else {
                                // An empty body becomes a single entry, so one button "1. No
                                // Course List" is drawn and the toast reports 1. Tapping it still
                                // opens a details URL for that text.
                                courses_list=new String[]{"No Course List"};

                            }

                            LinearLayout layout = findViewById(R.id.btn_layout);
                            layout.setOrientation(LinearLayout.VERTICAL);
                            // x counts the "[BREAK]" markers seen so far, and j numbers the
                            // buttons from 1, skipping markers.
                            int x=0,j=1;
                            // Worked example: "A;B;[BREAK];C" gives A as "1. A", white, id 1; B as
                            // "2. B", white, id 2; the marker makes x 1; C as "3. C", yellow, id
                            // 4. The toast then reports 4 - 1 = 3.
                            for (int i=0;i<courses_list.length;i++)
                            {
                                if (courses_list[i].equals("[BREAK]"))
                                {
                                    x++;

                                }else {
                                    // The entry is copied into a final local so that each button's
                                    // listener captures its own course name.
                                    final String course=courses_list[i];
                                    Button btnTag = new Button(CourseListActivity.this);
                                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    btnTag.setLayoutParams(lparams);
                                    btnTag.setText(j+". "+courses_list[i]);
                                    j++;
                                    // Progress is set to the next button number, not to a share of
                                    // the list, so how full the bar looks depends on its maximum.
                                    progressBar.setProgress(j);
                                    // The id comes from the list index, so marker positions leave
                                    // gaps: C in the example gets 4 although it is numbered 3.
                                    btnTag.setId(i+1);
                                    // Parity of the break count picks the colour: the first group
                                    // is white, the group after one break yellow, after two breaks
                                    // white again.
                                    if (x%2==0)
                                    {
                                        btnTag.setTextColor(Color.WHITE);

                                    }else {
                                        btnTag.setTextColor(Color.YELLOW);
                                    }

                                    btnTag.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent i=new Intent(CourseListActivity.this, MyProfile.class);
                                            getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("myprofile", "View Course Details").commit();
                                            // The course name is percent-encoded, so "&", "+" or
                                            // "#" in it cannot end or alter the parameter.
                                            getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("url2", "https://universal-edu.example/client/universalapp/course_details.php?course_name="+Uri.encode(course)).commit();
                                            startActivity(i);
                                        }
                                    });
                                    layout.addView(btnTag);
                                }

                            }
                            // Entries minus markers; empty entries are counted as courses.
                            Toast.makeText(CourseListActivity.this, "Total Course : "+(courses_list.length-x), Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }else {
                    // dialogs must be built on the UI thread
                    CourseListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CourseListActivity.this);
                            builder.setTitle("Error");
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setMessage("Please Check Internet Connection")
                                    .setCancelable(false)
                                    .setPositiveButton("OK",  new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            startActivity(new Intent(CourseListActivity.this, CoursesActivity.class));
                                            // finish closes this list, so Back from
                                            // CoursesActivity does not return to the failed
                                            // screen.
                                            finish();
                                        }
                                    })
                                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            //  Action for 'NO' Button
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                }
                // Reached after either branch has posted its UI work; the posted runnables already
                // hold the body text they need.
                response.close();

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // isFirstRun is set in onCreate, which runs before the menu is first created.
        if (isFirstRun)
        {
            menu.findItem(R.id.menuLogout);
            getMenuInflater().inflate(R.menu.logout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menuLogout:
                SharedPreferences preferences = getSharedPreferences("SESSION", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                // Every SESSION key is removed, and apply writes in the background.
                editor.apply();
                Toast.makeText(this, "Logout", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return true;
            case R.id.menuMail:
                Intent i=new Intent(getApplicationContext(), MyProfile.class);
                // Unlike the hub screen, the role sent here is read from SESSION.
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("url2", "https://universal-edu.example/client/universalapp/form/mail.php?user_id="+getSharedPreferences("SESSION", MODE_PRIVATE).getString("login_id","default value")+"&role="+getSharedPreferences("SESSION", MODE_PRIVATE).getString("role","default value")).commit();
                getSharedPreferences("myKey", MODE_PRIVATE).edit().putString("myprofile", "Mail").commit();
                startActivity(i);
                return true;
        }

        // Items that match neither case also report the selection as handled.
        return true;
    }
}
